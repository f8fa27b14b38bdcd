/*
 * Lets the user write a report against a video or a user and submit it. startActivity packs the
 * type, report type id, reason name and reported object id as extras. onCreate reads them back
 * before inflating the layout, then fills the title and reason and keeps a live letter counter. A
 * tap on submit posts the ids and trimmed text to report/submit. On code 200 it opens the main
 * page and closes itself; otherwise it shows the server's message. onDestroy cancels network calls
 * under the mContext tag.
 */
package com.solveza.cxy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solveza.cxy.R;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainPubActivity extends BaseActivity {
    private String type;// 类型：video-视频举报，user-用户举报
    /**
     * Page heading, chosen from type in getDataFromPre.
     */
    private String title;
    public static final String COMPLAIN_TYPE_ID = "report_type_id";// 举报类型的id
    public static final String COMPLAIN_REASON = "reason";// 举报类型的名字
    public static final String COMPLAIN_ID = "complainId";// 被举报对象的id

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_menu)
    TextView tv_menu;
    @BindView(R.id.menuForkView)
    MenuAndForkView menuForkView;
    @BindView(R.id.menuBlurView)
    MenuBlurView menuBlurView;
    @BindView(R.id.tv_reason)
    TextView tv_reason;
    @BindView(R.id.et_complain)
    EditText et_complain;
    @BindView(R.id.tv_letter_count)
    TextView tvLetterCount;

    private String reason;// 举报类型的名字
    private String complainTypeId;// 举报类型的id
    private String complainId;// 被举报对象的id
    /**
     * Used as the right-hand number of the counter, e.g. 37 typed characters show "37/200".
     */
    private int num = 200;// 举报内容的字数限制

    /**
     * "type" goes under a literal key and the rest under the public constants; getDataFromPre
     * reads them with the same keys, so both places must change together. By the keys used,
     * reportId is the report type id and id the reported object's id.
     */
    public static void startActivity(Context context, String type, String name, String reportId, String id) {
        Intent intent = new Intent(context, ComplainPubActivity.class);
        intent.putExtra("type", type);
        intent.putExtra(COMPLAIN_TYPE_ID, reportId);
        intent.putExtra(COMPLAIN_REASON, name);
        intent.putExtra(COMPLAIN_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read first so title and reason are ready; initView and addEvents touch the
        // bound views, so they run after setContentView.
        getDataFromPre();
        setContentView(R.layout.activity_complain_pub);

        initView();
        addEvents();
    }

    private void getDataFromPre() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        reason = intent.getStringExtra(COMPLAIN_REASON);
        complainTypeId = intent.getStringExtra(COMPLAIN_TYPE_ID);
        complainId = intent.getStringExtra(COMPLAIN_ID);

        // Any type other than "user", including a missing extra (null), gets the video report
        // heading.
        if ("user".equals(type))
            title = "用户举报";
        else
            title = "视频举报";
    }

    /**
     * Description: 初始化View
     *
     */
    private void initView() {
        // White status and navigation bars with dark status icons; fitsSystemWindows keeps the
        // content below the status bar.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();
        tv_title.setText(title);
        // The fork toggle takes the place of the text menu in the title bar.
        menuForkView.setVisibility(View.VISIBLE);
        tv_menu.setVisibility(View.GONE);
        // A missing reason extra passes null, which the TextView shows as empty.
        tv_reason.setText(reason);
    }

    /**
     * Description: 给View设置监听
     *
     */
    private void addEvents() {
        // 设置举报反馈的文字输入监听
        et_complain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts every character, spaces included, while complain sends the trimmed text,
                // so "  ab " shows 5/200 but posts "ab".
                int letterCount = s.length();
                tvLetterCount.setText(letterCount + "/" + num);

            }
        });
    }

    @OnClick({R.id.iv_back, R.id.ll_right, R.id.tv_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_right:
                // The status is read before goToNext advances the toggle: 3 hides the blur menu, 4
                // shows it, and any other status only advances the toggle.
                if (menuForkView.getStatus() == 3) {
                    menuBlurView.hideBlurMenu();
                } else if (menuForkView.getStatus() == 4) {
                    menuBlurView.showBlurMenu();
                }
                menuForkView.goToNext();
                break;
            case R.id.tv_submit:
                complain();
                break;
        }
    }

    /**
     * Description: 提交举报
     *
     */
    private void complain() {
        // With no connection nothing is sent, and a toast reports the disconnect.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            return;
        }

        // Both ids come straight from the extras and may be null if the caller passed none.
        HashMap<String, String> map = new HashMap<>();
        map.put("report_type_id", complainTypeId);
        map.put("report_data_id", complainId);
        map.put("report_remark", et_complain.getText().toString().trim());// 举报内容
        // No image is attached; the field is sent as an empty string.
        map.put("report_image", "");// 举报图片

        NetUtil.postV(mContext, "report/submit", map).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                try {
                    JSONObject obj = new JSONObject(s);
                    // optInt gives 0 when code is missing or not a number, so such bodies take the
                    // else branch and show message, or an empty string if message is absent too.
                    if (obj.optInt("code") == 200) {
                        startMainPage();
                        UiUtil.showToast(mContext, "举报成功，我们会在审核后告知结果");
                    } else {
                        String msg = obj.optString("message");
                        UiUtil.showToast(mContext, msg);
                    }
                } catch (JSONException e) {
                    // Unparsable bodies log a stack trace and show the user a failure toast.
                    e.printStackTrace();
                    UiUtil.showToast(mContext, getString(R.string.net_error));
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks NetUtil to cancel calls tagged with mContext once the page is gone.
        NetUtil.cancelTag(mContext);
    }

    /**
     * Opens MainActivity with tab 1 and closes this page.
     */
    private void startMainPage() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("tab", 1);
        mContext.startActivity(intent);
        // Finishing drops the form from the back stack, so Back from the main page does not return
        // to a report already sent.
        mContext.finish();
    }
}
