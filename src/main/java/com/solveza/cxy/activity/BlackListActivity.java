/*
 * Shows the stores the user has blocked and lets them unblock one. The list is fetched from
 * "block/list" on every resume and parsed with Gson into mList, which backs the RecyclerView
 * adapter. Tapping a child view in a row posts "block/cancel" with that row's store id; on success
 * the entry is removed from mList in place and setData2View redraws, switching between the list
 * and the empty placeholder. The header's right button drives the blur menu and the fork view
 * together, and an outside tap on the menu advances the fork view too, so the two stay in step.
 */
package com.solveza.cxy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.BlackNameAdapter;
import com.solveza.cxy.bean.BlackNameBean;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.request.GetRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackListActivity extends BaseActivity {


    /**
     * Starts the screen with no extras, because everything it shows is fetched in onResume.
     */
    public static void startActivity(Context context){
        context.startActivity(new Intent(context,BlackListActivity.class));
    }
    @BindView(R.id.iv_none)
    ImageView iv_none;
    @BindView(R.id.ll_none)
    LinearLayout ll_none;
    @BindView(R.id.menuBlurView)
    MenuBlurView menuBlurView;
    @BindView(R.id.menuForkView)
    MenuAndForkView menuForkView;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.tv_menu)
    TextView tv_menu;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    /**
     * Rows from the last successful "block/list" response. It stays null until then, and
     * cancelBlock removes entries from it in place.
     */
    private List<BlackNameBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        initView();
        // The adapter must exist before onResume runs, since the load callback passes mList to it
        // through setData2View.
        setAdapter();
        setListener();
    }

    private void setListener() {
        //菜单点击外部消失
        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                // An outside tap dismisses the menu without going through onClick, so the fork
                // view is advanced here to keep its state matched to the menu.
                menuForkView.goToNext();
            }
        });
    }

    private void initView() {
        //沉浸式状态栏字体颜色
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont( true,0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white).init();
        tv_title.setText("拉黑列表");
        // The fork view replaces the text menu as the right-hand header control.
        menuForkView.setVisibility(View.VISIBLE);
        tv_menu.setVisibility(View.GONE);
        iv_none.setImageResource(R.mipmap.icon_lahei);
        tv_no_data.setText("亲，您还没有拉黑他人哦~");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume, so the list is refetched when the user returns from another
        // screen.
        loadBlackList();
    }


    @OnClick({R.id.iv_back,R.id.ll_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_right:
                // Status 3 hides the blur menu and status 4 shows it. Any other status only
                // advances the fork view.
                if (menuForkView.getStatus()==3) {
                    menuBlurView.hideBlurMenu();
                }else if (menuForkView.getStatus()==4){
                    menuBlurView.showBlurMenu();
                }
                menuForkView.goToNext();
                break;
        }
    }

    private BlackNameAdapter adapter;
    private void setAdapter() {
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BlackNameAdapter();
        rv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps that arrive before any list has loaded.
                if (mList==null || mList.isEmpty()) return;
                cancelBlock(position);
            }
        });
    }

    /**
     * 移除拉黑
     */
    private void cancelBlock(int position) {
        showRequestLoading();
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            hideRequestLoading();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // The bean is captured here so that the success callback removes this exact object,
        // whatever position it holds by the time the response arrives.
        final BlackNameBean bean = mList.get(position);
        map.put("to_store_id",bean.to_info.store_id);

        NetUtil.postV(mContext, "block/cancel", map).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean next) {
                hideRequestLoading();
                try {
                    JSONObject js = new JSONObject(s);
                    // Only code 200 changes the list. Any other code shows the server's message
                    // and leaves the rows as they were.
                    if (js.optInt("code") == 200) {
                       //成功
                        mList.remove(bean);
                        UiUtil.showToast(mContext, "已解除拉黑");
                        setData2View();
                    } else {
                        String str = js.optString("message");
                        UiUtil.showToast(mContext, str);
                    }
                } catch (JSONException e) {
                    hideRequestLoading();
                }

            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception error) {
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                hideRequestLoading();
            }
        });
    }

    private void loadBlackList() {
        showRequestLoading();
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            hideRequestLoading();
            return;
        }

        GetRequest submitData = NetUtil.getV(mContext, "block/list");
        submitData.tag(mContext).execute(new NetStringCallback(mContext) {
            @Override
            public void onErrorWithSafe(Call call, Response response, Exception error) {
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
                hideRequestLoading();
            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean next) {
                hideRequestLoading();
                try {
                    JSONObject js = new JSONObject(s);
                    int code = js.optInt("code");
                    if (code == 200) {
                        JSONArray data = js.optJSONArray("data");
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<BlackNameBean>>() {
                        }.getType();
                        // A missing "data" array is parsed as "[]", so the result is an empty list
                        // and the placeholder shows. A non-200 code leaves mList and the views
                        // unchanged.
                        mList = gson.fromJson(data == null ? "[]" : data.toString(), type);
                        setData2View();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideRequestLoading();

                }
            }
        });
    }



    private void setData2View() {
        // The empty branch does not call setNewData, so the adapter keeps its old rows while the
        // RecyclerView is hidden.
        if (mList==null || mList.isEmpty()){
            ll_none.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        }else {
            ll_none.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
            adapter.setNewData(mList);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with mContext, which is how the list load is tagged, so its
        // callback does not run against a destroyed activity.
        NetUtil.cancelTag(mContext);
    }
}
