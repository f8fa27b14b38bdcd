/*
 * Shows a pull-to-refresh, load-more list of box refund records fetched page by page from
 * app/fruit-box/refund-apply-list. The first onResume triggers loadData, and after that pulling to
 * refresh resets page to 1 while load-more increments it before calling loadData again. A
 * successful response is parsed with Gson into mList, merged into the accumulated mAddList and
 * pushed to the adapter by updateView. finishLoad ends the refresh or load-more animation and
 * rolls page back on failure; page, mList and mAddList are the state these calls share.
 */
package com.solveza.cxy.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.solveza.cxy.R;
import com.solveza.cxy.adapter.BoxRefundHistoryFirstAdapter;
import com.solveza.cxy.bean.BoxRefundHistoryBean;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FruitBoxRefundHistoryFragment extends ABaseFragment {

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_none)
    LinearLayout ll_none;
    @BindView(R.id.iv_none)
    ImageView iv_none;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    /**
     * mList holds only the latest page's items; mAddList holds every page loaded since the last
     * refresh and is the list the adapter shows.
     */
    private List<BoxRefundHistoryBean> mList;
    private List<BoxRefundHistoryBean> mAddList;
    /**
     * page is 1-based and sent with each request; page_size is the requested length and is also
     * used to detect the last page.
     */
    private int page = 1;
    private int page_size = 10;
    private BoxRefundHistoryFirstAdapter adapter;

    public static FruitBoxRefundHistoryFragment newInstance() {
        FruitBoxRefundHistoryFragment fragment = new FruitBoxRefundHistoryFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fruit_box_left;
    }

    @Override
    protected void initView(View view) {
        tv_no_data.setText("暂无退筐记录～");
        iv_none.setImageResource(R.mipmap.icon_box_none);
        // Lets load-more fire even when the loaded rows don't fill the screen, so a short first
        // page can still be followed by more.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isFirstResumed is an inherited flag; clearing it keeps later resumes from reloading, so
        // afterwards only refresh and load-more fetch data.
        if (isFirstResumed) {
            loadData();
            isFirstResumed = false;
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        if (!enableView()) {
            return;
        }
        // Every exit after this point must call hideLoading, which the offline branch below does
        // before returning.
        showLoading();
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            hideLoading();
            // finishLoad(false) also undoes a load-more's page++, e.g. page 2 goes back to 1.
            finishLoad(false);
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The page size is sent under both page_size and pagesize with the same value.
        map.put("page", page + "");
        map.put("page_size", page_size + "");
        map.put("pagesize", page_size + "");
        // Tagging the request with mContext lets releaseResource cancel it by that tag.
        NetUtil.get(mContext, "app/fruit-box/refund-apply-list", map).tag(mContext).execute(new NetStringCallback(mContext) {
            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(mContext, getString(R.string.net_error));
                hideLoading();
                finishLoad(false);
            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                // Loading and the refresh state end as successful before the body is parsed, so a
                // non-200 code or a JSONException still leaves the control idle.
                hideLoading();
                finishLoad(true);
                isShowLoading = false;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray list = data.optJSONArray("list");
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic element type so Gson
                        // builds BoxRefundHistoryBean objects rather than maps.
                        Type listType = new TypeToken<List<BoxRefundHistoryBean>>() {
                        }.getType();
                        mList = gson.fromJson(list.toString(), listType);
                        // Page 1 replaces the accumulated list and later pages append, e.g. pages
                        // 1 and 2 of ten items each give twenty rows.
                        if (page == 1) mAddList.clear();
                        mAddList.addAll(mList);
                        updateView();
                    } else {
                        // A rejected request steps page back here, since finishLoad(true) above
                        // did not, and the server's message is shown.
                        if (page > 1) page--;
                        UiUtil.showToast(mContext, message);
                    }
                } catch (JSONException e) {
                    // On a parse error the lists and views stay as they were.
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateView() {
        // An empty result hides the list and shows the empty-state panel instead.
        if (mAddList.isEmpty()) {
            refreshLayout.setVisibility(View.GONE);
            ll_none.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            ll_none.setVisibility(View.GONE);
            // The same mAddList instance is handed over on each call.
            adapter.setNewData(mAddList);
            // A page shorter than page_size marks the end: with page_size 10, a page of 7 sets
            // no-more-data, while a full page of 10 leaves load-more on until a later page comes
            // back short or empty.
            refreshLayout.setNoMoreData(mList.size() < page_size);
        }
    }

    private void finishLoad(boolean b) {
        // A failed load-more rolls page back so the next attempt asks for the same page: page 3
        // fails, becomes 2, and the next load-more requests 3 again. Both finish calls run because
        // either action may have started the load.
        if (!b && page > 1) page--;
        refreshLayout.finishRefresh(b);
        refreshLayout.finishLoadMore(b);
    }

    @Override
    protected void registerListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; finishLoad undoes it if the request
                // fails.
                page++;
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadData();
            }
        });
    }

    @Override
    protected void unRegisterListener() {
    }

    @Override
    protected void releaseResource() {
        // Passes mContext, the tag loadData attaches to its request, so a pending list request is
        // cancelled.
        NetUtil.cancelTag(mContext);
    }

    @Override
    protected void initDataToView() {
        // mAddList is created here and used without a null check in onSuccess and updateView, so
        // this must run before any response arrives.
        adapter = new BoxRefundHistoryFirstAdapter();
        mAddList = new ArrayList<>();
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(adapter);
    }

}
