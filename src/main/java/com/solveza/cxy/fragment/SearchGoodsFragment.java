/*
 * Shows a paged list of goods for the keyword held by the hosting SearchResultActivity, with a
 * horizontal category strip above it and a filter bar. Every reload goes through loadData, which
 * reads the shared page, sort, price, tag and category fields, sends a GET to
 * app/goods/goods_list, and passes the goods array to handleResult and the category array to
 * handleClassResult. Page 1 replaces the accumulated goods, and later pages append to them. A
 * failed load rolls the page counter back. Filter callbacks, category taps, pull-to-refresh,
 * load-more, login events and the reload button each reset or advance page before calling
 * loadData.
 */
package com.solveza.cxy.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.GoodsDetailActivity;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.activity.SearchResultActivity;
import com.solveza.cxy.adapter.SearchGoodsClassAdapter;
import com.solveza.cxy.adapter.ShopGoodsAdapter;
import com.solveza.cxy.bean.GoodsClassBean;
import com.solveza.cxy.bean.ShopGoodsBean;
import com.solveza.cxy.event.LoginEvent;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.layoutmanager.CenterLayoutManager;
import com.solveza.cxy.view.widget.GoodsNewFilterView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGoodsFragment extends ABaseFragment {

    @BindView(R.id.ll_container)
    LinearLayout ll_container;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_top)
    LinearLayout ll_top;
    @BindView(R.id.rv_class)
    RecyclerView rv_class;
    @BindView(R.id.rv_goods)
    RecyclerView rv_goods;
    @BindView(R.id.ll_none)
    LinearLayout ll_none;
    @BindView(R.id.rl_net_error)
    RelativeLayout rl_net_error;
    @BindView(R.id.filterView)
    GoodsNewFilterView filterView;
    @BindView(R.id.ll_none_inner)
    LinearLayout ll_none_inner;

    /**
     * adapter shows mAddList, which accumulates every loaded page; mList holds only the latest
     * page and is what the no-more-data check measures.
     */
    private ShopGoodsAdapter adapter;
    private List<ShopGoodsBean> mList;
    private List<ShopGoodsBean> mAddList;

    /**
     * Sent as "0" until the filter view reports a sort choice; initLoadData does not reset them.
     */
    private String order_key = "0";
    private String order_value = "0";

    /**
     * page is 1-based. pageSize is not sent in the request and is only compared with the size of
     * the latest page.
     */
    private int page = 1;
    private int pageSize = 15;
    private SearchGoodsClassAdapter goodsClassAdapter;
    /**
     * classList is the latest response's categories; classAddList is the merged,
     * gc_id-deduplicated list shown in the strip and indexed by strip taps.
     */
    private List<GoodsClassBean> classList;
    private List<GoodsClassBean> classAddList;
    /**
     * Empty means no category filter, and then gc_id is left out of the query.
     */
    private String gc_id = "";
    private String key_word;
    /**
     * Set by initLoadData so that the next page-1 category result empties the strip before merging
     * instead of adding to the old categories.
     */
    private boolean isChangeSearchWord=false;
    /**
     * Tag filters from the filter view, replaced whole by onFilterChanged and sent as one JSON
     * string in search_tags.
     */
    private HashMap<String,String> params=new HashMap<>();
    /**
     * Price bounds from the filter view; an empty or null value leaves its query parameter out.
     */
    private String start_price;
    private String end_price;
    private String start_unit_price;
    private String end_unit_price;
    /**
     * Running sum of vertical scroll deltas of the goods list since the last page-1 load; it
     * drives how far ll_top is slid up.
     */
    private int mScrollY;


    public static SearchGoodsFragment getInstance() {
        return new SearchGoodsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_goods;
    }

    @Override
    protected void initView(View view) {


    }

    @Override
    protected void registerListener() {
        // Registration lets onEventMainThread receive LoginEvent; unRegisterListener must undo it.
        EventBus.getDefault().register(this);
        setListener();
    }

    @Override
    protected void unRegisterListener() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void releaseResource() {
        // loadData tags its request with this fragment, so cancelling that tag drops any pending
        // goods request and its UI callbacks.
        NetUtil.cancelTag(mContext);
        NetUtil.cancelTag(this);
    }


    @Override
    protected void initDataToView() {
        // Both adapters must exist before loadData runs, because its success path calls setNewData
        // on each of them.
        setGoodsAdapter();
        setClassAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume clears the price bounds and filter UI and loads. Later resumes
        // keep the list as it was.
        if(isFirstResumed){
            start_price="";
            end_price="";
            start_unit_price="";
            end_unit_price="";
            filterView.resetFilterUi();
            loadData();
            isFirstResumed=false;
        }


    }

    /**
     * Copies each params entry into a JSON object; an empty map gives an empty object, which is
     * still sent as search_tags.
     */
    private JSONObject parseJsonObj() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (String key : params.keySet()) {
            jsonObject.put(key, params.get(key));
        }
        return jsonObject;
    }

    private void setListener() {
        filterView.setPopType(2);
        filterView.setFilterListener(new GoodsNewFilterView.FilterListener() {
            @Override
            public void onFilterSearch(String order_key, String order_value) {
                // A new sort restarts from page 1 and keeps category, price and tag filters.
                SearchGoodsFragment.this.page = 1;
                SearchGoodsFragment.this.order_key = order_key;
                SearchGoodsFragment.this.order_value = order_value;
                loadData();
            }

            @Override
            public void onFilterChanged(HashMap<String, String> map, String start_price, String end_price,String start_unit_price, String end_unit_price) {
                // The map replaces params outright, so tags missing from it are dropped from the
                // next request.
                SearchGoodsFragment.this.params = map;
                SearchGoodsFragment.this.start_price = start_price;
                SearchGoodsFragment.this.end_price = end_price;
                SearchGoodsFragment.this.start_unit_price = start_unit_price;
                SearchGoodsFragment.this.end_unit_price = end_unit_price;
                SearchGoodsFragment.this.page = 1;
                loadData();
            }
        });
        rv_goods.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down, so the sum grows as the list moves up.
                mScrollY += dy;
                setScrollY();
            }
        });
    }

    /**
     * Acts only while the category strip is visible. It slides ll_top up by the scroll distance,
     * capped at 95dp: for example, 40dp of scroll gives -40dp, and 200dp gives -95dp.
     */
    private void setScrollY() {
        if (rv_class.getVisibility() == View.VISIBLE) {
            if (Math.abs(mScrollY) <= DisplayUtil.dip2px(mContext,95)) {
                ll_top.setTranslationY(-mScrollY);
            } else {
                ll_top.setTranslationY(-DisplayUtil.dip2px(mContext,95));

            }

        }
    }

    @OnClick({R.id.tv_reload,R.id.tv_go,R.id.tv_go_inner})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_reload:
                initLoadData();
                break;
            case R.id.tv_go:
            case R.id.tv_go_inner:
                startMainPage();
                break;

        }
    }

    /**
     * Opens MainActivity with tab 0, then finishes the host activity if the fragment is still
     * attached.
     */
    private void startMainPage() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("tab", 0);
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Clears category, price bounds and filter UI and flags a search-word change, so the category
     * strip is rebuilt from the next result. The sort fields and params are not cleared here.
     */
    public void initLoadData() {
        page = 1;
        start_price="";
        end_price="";
        start_unit_price="";
        end_unit_price="";
        gc_id="";
        isChangeSearchWord=true;
        filterView.resetFilterUi();
        loadData();
    }

    private void loadData() {

        // Returns without loading when enableView() is false.
        if (!enableView()) {
            return;
        }
        // The keyword is read from the host on every load, so a new search entered in the activity
        // is used. This cast needs mContext to be a SearchResultActivity.
        key_word=((SearchResultActivity)mContext).keyword;
        showLoading();
        if (!NetUtil.isConnect(mContext)) {
            ll_container.setVisibility(View.VISIBLE);
            rl_net_error.setVisibility(View.VISIBLE);
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            hideLoading();
            finishLoad(false);
            // Load-more has already incremented page. Stepping back keeps the next attempt on the
            // same page: for example, a failed page 3 returns page to 2, and the next load-more
            // asks for 3 again.
            if(page>1){
                page--;
            }
            refreshLayout.setVisibility(View.GONE);
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", page+"");
        map.put("key_word",key_word);
        map.put("order_key", order_key);
        map.put("order_value", order_value);
        map.put("is_search", "1");
        if(!TextUtils.isEmpty(start_price)){
            map.put("start_goods_price", start_price);
        }
        if(!TextUtils.isEmpty(end_price)){
            map.put("end_goods_price", end_price);
        }

        if(!TextUtils.isEmpty(start_unit_price)){
            map.put("start_goods_unit_price", start_unit_price);
        }
        if(!TextUtils.isEmpty(end_unit_price)){
            map.put("end_goods_unit_price", end_unit_price);
        }

        // If building the JSON throws, search_tags is left out of the request.
        JSONObject jsonObj = null;
        try {
            jsonObj = parseJsonObj();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonObj!=null){
            map.put("search_tags", jsonObj.toString());
        }
        if(!TextUtils.isEmpty(gc_id)){
            map.put("gc_id", gc_id);
        }

        // Tagged with this fragment so releaseResource can cancel it.
        NetUtil.get(mContext,"app/goods/goods_list",map).tag(this).execute(new NetStringCallback(mContext) {
            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(mContext, getString(R.string.net_error));
                ll_container.setVisibility(View.VISIBLE);
                rl_net_error.setVisibility(View.VISIBLE);
                hideLoading();
                finishLoad(false);
                // Same rollback as the offline path, so a retry asks for the failed page again.
                if(page>1){
                    page--;
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                // The error panel is hidden and the refresh state is ended before the body is
                // parsed, even when code is not 200.
                ll_container.setVisibility(View.VISIBLE);
                rl_net_error.setVisibility(View.GONE);
                hideLoading();
                finishLoad(true);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray result = data.optJSONArray("list");
                        // The total count, keyword and category are passed on to the filter view
                        // after each successful page.
                        int goods_count = jsonObject.optJSONObject("data").optInt("count");
                        filterView.setKeyWord(key_word);
                        filterView.setGcId(gc_id);
                        filterView.setGoodsCount(goods_count);
                        //修改后台传值为空情况
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject jsonObject1 = result.optJSONObject(i);
                            // Every item gets a goods_pricerange array before Gson conversion.
                            if (jsonObject1.optJSONArray("goods_pricerange") == null) {
                                jsonObject1.put("goods_pricerange", new JSONArray());
                            }
                        }
                        handleResult(result);
                        // Categories are handled after the goods, so the strip is updated with the
                        // same response.
                        JSONArray resultClass = data.optJSONArray("gc_list");
                        handleClassResult(resultClass);
                    } else {
                        UiUtil.showToast(mContext, getString(R.string.net_error));
                        ll_none.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    // A malformed body leaves the current list unchanged and marks refresh and
                    // load-more as failed.
                    hideLoading();
                    finishLoad(false);

                }
            }
        });
    }

    /**
     * A null gc_list leaves the strip as it is. On page 1 after initLoadData the strip is emptied
     * first; otherwise new categories are added to the existing ones, so they build up across
     * pages and filter changes. The flag is cleared after any non-null result.
     */
    private void handleClassResult(JSONArray resultClass) {
        if(resultClass!=null){
            Gson mGson = new Gson();
            Type type = new TypeToken<List<GoodsClassBean>>() {}.getType();
            classList = mGson.fromJson(resultClass.toString(), type);
            if (page == 1) {
                if(classAddList!=null){
                    if(isChangeSearchWord){
                        classAddList.clear();

                    }
                }else{
                    classAddList=new ArrayList<>();
                }
            }
            handleMergeResult();
            isChangeSearchWord=false;
            goodsClassAdapter.setNewData(classAddList);
        }
    }

    /**
     * Adds only the categories whose gc_id is not already present, keeping the order. For example,
     * [A,B] merged with [B,C] gives [A,B,C]. Each new item is compared against the whole existing
     * list.
     */
    private void handleMergeResult() {

        List<GoodsClassBean> resultList = new ArrayList<>();
        for (int i = 0; i < classList.size(); i++) {
            boolean isAdd=true;
            for (int j = 0; j < classAddList.size(); j++) {
               if(classList.get(i).gc_id.equals(classAddList.get(j).gc_id)){
                   isAdd=false;
                   break;
               }

            }
            if(isAdd){
                resultList.add(classList.get(i));
            }
        }
        classAddList.addAll(resultList);
    }

    private void handleResult(JSONArray resultData) {
        Gson mGson = new Gson();
        Type type = new TypeToken<List<ShopGoodsBean>>() {}.getType();
        mList = mGson.fromJson(resultData.toString(), type);

        // Page 1 scrolls the list to the top and resets the header offset and the scroll sum, so
        // ll_top matches the new list. Then it clears the accumulator; other pages only append to
        // it.
        if (page == 1) {
            rv_goods.scrollToPosition(0);
            ll_top.setTranslationY(0);
            mScrollY = 0;
            setScrollY();
            if (mAddList != null) {
                mAddList.clear();
            } else {
                mAddList = new ArrayList<>();
            }
        }
        mAddList.addAll(mList);
        updateView();
    }

    /**
     * With no goods and no category filter, the whole area is swapped for ll_none. With a category
     * selected, the filter bar and list area stay visible with the inner empty panel.
     */
    private void updateView() {
        if (mAddList.isEmpty()) {
            adapter.setNewData(mAddList);
            if(TextUtils.isEmpty(gc_id)){
                refreshLayout.setVisibility(View.GONE);
                ll_none_inner.setVisibility(View.GONE);
                filterView.setVisibility(View.GONE);
                ll_none.setVisibility(View.VISIBLE);
            }else{
                filterView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
                ll_none_inner.setVisibility(View.VISIBLE);
                ll_none.setVisibility(View.GONE);

            }
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            filterView.setVisibility(View.VISIBLE);
            ll_none_inner.setVisibility(View.GONE);
            ll_none.setVisibility(View.GONE);
            adapter.setNewData(mAddList);
            // A short page ends paging: for example, 12 items is fewer than 15, so load-more is
            // disabled. A full page of 15 allows another request.
            refreshLayout.setNoMoreData(mList.size() < pageSize);
        }
    }

    /**
     * Ends both refresh and load-more with the same result, because the callers do not track which
     * gesture started the load.
     */
    private void finishLoad(boolean finish) {
        refreshLayout.finishRefresh(finish);
        refreshLayout.finishLoadMore(finish);
    }


    private void setGoodsAdapter() {
        // The accumulator is created before the host check, so it exists even when the adapter is
        // not.
        mAddList = new ArrayList<>();
        SearchResultActivity shopActivity = (SearchResultActivity) getActivity();
        if(shopActivity==null){
            return;
        }
        // The adapter is given the host's cart count and cart icon views along with the search
        // type.
        adapter = new ShopGoodsAdapter(shopActivity.tv_cart_num, shopActivity.iv_cart, ShopGoodsAdapter.TYPE_SEARCH);
        rv_goods.setLayoutManager(new LinearLayoutManager(mContext));
        // Added only once, so calling setup again does not stack dividers.
        if(rv_goods.getItemDecorationCount()==0){
            rv_goods.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(mContext, R.color.colorGrayDefalut), getResources().getDisplayMetrics().widthPixels, DisplayUtil.dip2px(mContext,10)));

        }
        rv_goods.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                // position indexes mAddList, the same list passed to the adapter.
                intent.putExtra("goods_id", mAddList.get(position).goods_id);
                intent.putExtra("goods_image_url", mAddList.get(position).goods_image);
                intent.putExtra("page", SearchGoodsFragment.class.getSimpleName());
                UiUtil.startActivityByImageMove(mContext, intent, (ImageView) view.findViewById(R.id.iv_good));
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Arms a 25-second fallback that ends load-more as failed; a response calls
                // finishLoad sooner.
                refreshLayout.finishLoadMore(25000,false,false);
                isShowLoading=false;
                // Moves to the next page before loading; the failure paths undo this increment.
                page++;
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(25000, false, false);//传入false表示刷新失败
                isShowLoading=false;
                // Refresh restarts at page 1 with all current filters kept.
                page = 1;
                loadData();
            }
        });
    }


    private void setClassAdapter() {
        // Created empty here so that handleClassResult always has a list to merge into.
        classAddList=new ArrayList<>();
        goodsClassAdapter = new SearchGoodsClassAdapter();
        goodsClassAdapter.setGcId(gc_id);
        rv_class.setLayoutManager(new CenterLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv_class.setAdapter(goodsClassAdapter);
        goodsClassAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                rv_class.smoothScrollToPosition(position);
                // Tapping the selected category clears the filter; tapping another selects it. The
                // adapter and filter view are both told the new gc_id before page 1 is reloaded.
                if(classAddList.get(position).gc_id.equals(gc_id)){
                    gc_id="";
                }
                else{
                    gc_id=classAddList.get(position).gc_id;
                }
                goodsClassAdapter.setGcId(gc_id);
                filterView.setGcId(gc_id);
                page=1;
                loadData();

            }
        });
    }

    /**
     * Delivered on the main thread; reloads page 1 with all current filters kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        page = 1;
        loadData();


    }
}
