/*
 * Lists report types for a video or a user and hands them to ComplainAdapter. startActivity passes
 * the type and the reported item's id as extras. onCreate reads them before building the views,
 * because initView needs the title and setAdapter needs type and complainId. loadComplainList then
 * requests the list for that type and fills the adapter once a non-empty list arrives.
 */
package com.solveza.cxy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solveza.cxy.R;
import com.solveza.cxy.adapter.ComplainAdapter;
import com.solveza.cxy.bean.ComplainBean;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplainListActivity extends BaseActivity {
    /**
     * Accepted values for the type extra; the same value is sent to the server as
     * report_data_type.
     */
    public static final String VIDEO = "video";
    public static final String USER = "user";
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_menu)
    TextView tv_menu;
    @BindView(R.id.menuForkView)
    MenuAndForkView menuForkView;
    @BindView(R.id.menuBlurView)
    MenuBlurView menuBlurView;
    @BindView(R.id.rv)
    RecyclerView rv;
    /**
     * type and complainId come from the extras and are passed to the adapter; title is derived
     * from type.
     */
    private String type;
    private String complainId;
    private String title;
    private List<ComplainBean> mList;
    private ComplainAdapter adapter;

    /**
     * 跳转到举报页
     *
     * @param context
     * @param type       VIDEO USER
     * @param complainId 被举报对象的id
     */
    public static void startActivity(Context context, String type, String complainId) {
        Intent intent = new Intent(context, ComplainListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("complainId", complainId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromPre();
        setContentView(R.layout.activity_complain_list);
        initView();
        setAdapter();
        loadComplainList();
    }

    private void initView() {
        //设置状态栏颜色和状态栏字体深色或浅色
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();
        tv_title.setText(title);
        menuForkView.setVisibility(View.VISIBLE);
        tv_menu.setVisibility(View.GONE);
    }

    /**
     * Only USER gives the user-report title; VIDEO, any other value or a missing extra all get the
     * video-report title.
     */
    private void getDataFromPre() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        complainId = intent.getStringExtra("complainId");
        if (USER.equals(type)) {
            title = "用户举报";
        } else {
            title = "视频举报";
        }
    }

    /**
     * The adapter is created empty with type and complainId before any data arrives, so
     * loadComplainList only has to call setNewData.
     */
    private void setAdapter() {
        adapter = new ComplainAdapter(type, complainId);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    /**
     * Only code 200 with a non-empty data.list replaces the adapter data. Other codes and an empty
     * list leave the screen unchanged with no message, malformed JSON is only logged, and
     * transport errors show a toast.
     */
    private void loadComplainList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("report_data_type", type);
        NetUtil.getV(mContext, "report/type-list", params)
                .execute(new NetStringCallback(mContext) {
                    @Override
                    public void onSuccess(String s, Call call, Response response, boolean fromCache) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                JSONArray list = data.optJSONArray("list");
                                Gson gson = new Gson();
                                // The TypeToken keeps the generic element type so Gson builds
                                // ComplainBean objects rather than maps.
                                Type listType = new TypeToken<ArrayList<ComplainBean>>() {
                                }.getType();
                                mList = gson.fromJson(list.toString(), listType);
                                if (mList != null && !mList.isEmpty()) {
                                    adapter.setNewData(mList);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorWithSafe(Call call, Response response, Exception e) {
                        UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                    }
                });
    }

    @OnClick({R.id.iv_back, R.id.ll_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_right:
                // Status 3 closes the blur menu and status 4 opens it; goToNext then advances the
                // fork icon either way.
                if (menuForkView.getStatus() == 3) {
                    menuBlurView.hideBlurMenu();
                } else if (menuForkView.getStatus() == 4) {
                    menuBlurView.showBlurMenu();
                }
                menuForkView.goToNext();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止所有网络请求
        NetUtil.cancelTag(mContext);
    }
}
