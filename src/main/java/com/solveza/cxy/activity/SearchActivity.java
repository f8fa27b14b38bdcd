/*
 * Runs the product search screen: it shows hot keywords and a hot-selling rank list fetched from
 * the server, up to ten recent searches stored locally with LitePal, and a cart badge, and it
 * swaps in goods and store suggestions while the user types. Typing flows from the SearchView
 * listener into loadAssociateList, then convertList2View, which splits the results between two
 * AssociateWordAdapter lists. Every way of starting a search ends in search(), which records the
 * word in history and opens SearchResultActivity. Cart count and sum are fetched, stored through
 * CartUtil and refreshed again on EventBus login and cart events, with registration in onCreate
 * and unregistration in onDestroy.
 */
package com.solveza.cxy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.solveza.cxy.adapter.AssociateWordAdapter;
import com.solveza.cxy.adapter.HotRankGoodsAdapter;
import com.solveza.cxy.bean.AssociateWordBean;
import com.solveza.cxy.bean.HomeGoodsInfoBean;
import com.solveza.cxy.bean.HotGoodsRankBean;
import com.solveza.cxy.bean.SearchHistoryBean;
import com.solveza.cxy.event.HandleCartEvent;
import com.solveza.cxy.event.LoginEvent;
import com.solveza.cxy.event.UpdateCartNumEvent;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.util.TrackUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.widget.SearchView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.request.GetRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.flex_hot)
    FlexboxLayout flex_hot;
    @BindView(R.id.ll_hot)
    LinearLayout ll_hot;
    @BindView(R.id.flex_search)
    FlexboxLayout flex_search;
    @BindView(R.id.ll_history_title)
    LinearLayout ll_history_title;
    @BindView(R.id.iv_clear)
    ImageView iv_clear;
    /**
     * refreshLayout and ll_associate are shown in turn: whenever one becomes visible the other is
     * hidden, so suggestions replace the rest of the screen while a word is typed.
     */
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_associate)
    LinearLayout ll_associate;
    @BindView(R.id.ll_store_title)
    LinearLayout ll_store_title;
    @BindView(R.id.tv_shop_title)
    TextView tv_shop_title;
    @BindView(R.id.rv_store_word)
    RecyclerView rv_store_word;
    @BindView(R.id.rv_goods_word)
    RecyclerView rv_goods_word;

    @BindView(R.id.ll_rank_container)
    LinearLayout ll_rank_container;
    @BindView(R.id.rv_hot_rank_list)
    RecyclerView rv_hot_rank_list;
    @BindView(R.id.iv_cart)
    ImageView iv_cart;
    @BindView(R.id.tv_cart_num)
    TextView tv_cart_num;
    @BindView(R.id.ll_more)
    LinearLayout ll_more;

    /**
     * Recent search rows from the database, newest first; it is replaced by a fresh query on every
     * onResume.
     */
    private List<SearchHistoryBean> mList;
    private AssociateWordAdapter mGoodsAdapter;
    /**
     * Every suggestion returned for the current word; it backs mGoodsAdapter and is cleared and
     * refilled in place rather than replaced.
     */
    private List<AssociateWordBean> mGoodsWordList;
    private AssociateWordAdapter mStoreAdapter;
    /**
     * The subset of suggestions that carry a store value; it backs mStoreAdapter and is refilled
     * in place like the goods list.
     */
    private List<AssociateWordBean> mStoreWordList;
    /**
     * Latest text from the search box, used both to drop replies for older words and as the
     * highlight keyword passed to both adapters.
     */
    private String searchTempWord;
    /**
     * Store row title built from the typed word, for example 搜索“ab”店铺 when the word is ab.
     */
    private String searchStoreTitle;
    /**
     * Value of the "page" extra, or null when the intent carries none, as with startActivity
     * below.
     */
    private String prePage = "";
    /**
     * Parsed rank entries; item clicks index into this same list, so it must stay the list given
     * to the rank adapter.
     */
    private List<HotGoodsRankBean> hotRankList;
    /**
     * Set when the rank list's "more" link is opened, so the next onResume reloads cart data once
     * and then clears it.
     */
    private boolean isClickHotPage = false;


    /**
     * Opens the search screen with no extras.
     */
    public static void startActivity(Context context) {

        Intent intent = new Intent(context, SearchActivity.class);

        context.startActivity(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();

        // Registered before any request starts so login and cart events are delivered from the
        // beginning; onDestroy undoes this.
        EventBus.getDefault().register(this);

        getDataFromPre();

        setListener();

        initView();

        getCartData();

        // Must run before onResume, which calls mList.clear() and would otherwise hit a null list
        // on the first resume.
        initData();

        // Both this request and loadHotRankList show the loading indicator, and each hides it when
        // its own reply or error arrives.
        loadHotWord();

        loadHotRankList();

    }

    private void initView() {

        // Pull-to-refresh and load-more are both turned off and only overscroll drag remains, so
        // the layout acts as a bouncy scroll container.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(true);

    }

    private void getDataFromPre() {

        prePage = getIntent().getStringExtra("page");

    }

    /**
     * Fetches the hot keyword list with no parameters and, on a 200 code, hands the strings to
     * updateHotList; other codes and malformed JSON leave the section untouched.
     */
    private void loadHotWord() {

        // The indicator is shown before the connectivity check, so the offline branch must hide it
        // before returning.
        showRequestLoading();

        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));

            hideRequestLoading();

            return;
        }

        HashMap<String, String> params = new HashMap<>();

        GetRequest request = NetUtil.get(
                mContext,
                "app/goods/search_key_list",
                params
        );

        // Tagged with the activity itself, whereas the other requests are tagged with mContext.
        request.tag(this);

        request.execute(new NetStringCallback(mContext) {
            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {

                UiUtil.showToast(SearchActivity.this.mContext,
                        SearchActivity.this.mContext.getResources().getString(R.string.net_error));

                hideRequestLoading();

            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {

                hideRequestLoading();

                try {

                    JSONObject jsonObject = new JSONObject(s);
                    // optInt yields 0 when "code" is absent, so such a body is handled like any
                    // non-200 reply and ignored.
                    int code = jsonObject.optInt("code");

                    if(code == 200){

                        JSONObject data = jsonObject.optJSONObject("data");

                        JSONArray list = data.optJSONArray("list");

                        Gson gson = new Gson();

                        Type type = new TypeToken<List<String>>() {}.getType();
                        // The JSON array is turned back into text and parsed by Gson into a
                        // List<String> using the TypeToken's generic type.
                        List<String> dataList = gson.fromJson(list.toString(), type);

                        updateHotList(dataList);

                    }

                }catch (JSONException e){

                    e.printStackTrace();

                }

            }
        });

    }

    /**
     * Rebuilds the hot keyword chips from scratch; a null or empty list hides the whole hot
     * section instead.
     */
    private void updateHotList(List<String> listStr) {

        // Old chips are removed first so repeated calls never stack duplicates.
        flex_hot.removeAllViews();

        if(listStr == null || listStr.isEmpty()){

            ll_hot.setVisibility(View.GONE);

        }else{

            ll_hot.setVisibility(View.VISIBLE);

            for(int i = 0 ; i < listStr.size() ; i++){

                // Empty strings get no chip, but the section stays visible as long as the list
                // itself is non-empty.
                if(!TextUtils.isEmpty(listStr.get(i))){

                    View view = LayoutInflater.from(this).inflate(R.layout.serch_textview, flex_hot, false);

                    TextView textView = view.findViewById(R.id.tv_hot);

                    textView.setBackgroundResource(R.drawable.store_search_history_item);

                    textView.setText(listStr.get(i));

                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            // The keyword is read back from the chip's own text and trimmed, so
                            // surrounding spaces are not sent to search.
                            String keyWord = textView.getText().toString().trim();

                            setWordClickEvent("search_hot_word_click", keyWord);

                            search(keyWord);
                        }

                    });

                    flex_hot.addView(view);
                }

            }

        }

    }

    private void initData() {

        mList = new ArrayList<>();

    }

    private void setListener() {

        searchView.setSearchListener(
                new SearchView.SearchChangeListener() {
                    @Override
                    public void onSearchChanged(String s) {
                        // Fired when the user submits the box; the empty-input check happens
                        // inside search().
                        search(s);
                    }

                    @Override
                    public void onTextChanged(String s) {

                        // Stored before the request is sent so its reply can be compared with the
                        // latest text and discarded if the user kept typing.
                        searchTempWord = s;

                        searchStoreTitle = "搜索“" + s + "”店铺";

                        loadAssociateList(s);

                    }
                });

    }

    /**
     * Shows suggestions for the typed word; an empty word restores the main panel at once without
     * any request.
     */
    private void loadAssociateList(String word) {

        if(TextUtils.isEmpty(word)){

            refreshLayout.setVisibility(View.VISIBLE);
            ll_associate.setVisibility(View.GONE);

        }else {

            if (!NetUtil.isConnect(mContext)) {

                UiUtil.showToast(mContext, getString(R.string.net_disconnect));

                hideRequestLoading();

                return;

            }

            HashMap<String, String> params = new HashMap<>();
            // The typed word is sent unchanged as the "keyword" query parameter.
            params.put("keyword", word);

            GetRequest request = NetUtil.get(mContext,
                    "app/search-recomment/list", params);
            // Tagged with mContext so NetUtil.cancelTag in onDestroy cancels it when the screen
            // closes.
            request.tag(mContext);
            request.execute(new NetStringCallback(mContext) {
                @Override
                public void onErrorWithSafe(Call call, Response response, Exception e) {

                    UiUtil.showToast(SearchActivity.this.mContext,
                            SearchActivity.this.getResources().getString(R.string.net_error));

                }

                @Override
                public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                    // A response for a word that is no longer in the box is ignored.
                    if (!word.equals(searchTempWord)) {
                        return;
                    }
                    // The suggestion panel is shown as soon as a current reply arrives, before
                    // parsing; convertList2View reverts this if the list turns out empty.
                    refreshLayout.setVisibility(View.GONE);
                    ll_associate.setVisibility(View.VISIBLE);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // A missing data object leaves the panel visible with whatever
                            // suggestions it held before.
                            if (data != null) {

                                JSONArray list = data.optJSONArray("list");

                                Gson gson = new Gson();
                                Type type = new TypeToken<List<AssociateWordBean>>() {
                                }.getType();
                                List<AssociateWordBean> wordList = gson.fromJson(list.toString(), type);
                                convertList2View(wordList);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Splits one suggestion list into the goods and store lists, then refreshes both adapters;
     * null or empty input hides suggestions and shows the main panel again.
     */
    private void convertList2View(List<AssociateWordBean> wordList) {

        if (wordList == null || wordList.isEmpty()) {
            refreshLayout.setVisibility(View.VISIBLE);
            ll_associate.setVisibility(View.GONE);
            return;
        }

        refreshLayout.setVisibility(View.GONE);
        ll_associate.setVisibility(View.VISIBLE);

        // The lists are created once and then cleared in place, because the adapters are built
        // around these same list objects.
        if (mStoreWordList == null) {

            mStoreWordList = new ArrayList<>();

        } else {

            mStoreWordList.clear();

        }

        if (mGoodsWordList == null) {

            mGoodsWordList = new ArrayList<>();

        } else {

            mGoodsWordList.clear();

        }

        // Each entry goes into the goods list; entries with a non-empty store value go into the
        // store list too, so one entry can appear in both.
        for (AssociateWordBean associateWordBean : wordList) {

            mGoodsWordList.add(associateWordBean);

            if (!associateWordBean.recommend_store_dictionary_value.isEmpty()) {

                mStoreWordList.add(associateWordBean);

            }

        }

        // The goods list is set first; the store list also sets its title, which depends on
        // searchStoreTitle from the last text change.
        setGoodsSearchRecommendList();
        setStoreSearchRecommendList();

    }

    /**
     * Shows the store header only when there are store suggestions, then creates the store adapter
     * on first use or feeds it the new data after that.
     */
    private void setStoreSearchRecommendList() {
        if (mStoreWordList.isEmpty()) {
            ll_store_title.setVisibility(View.GONE);
        } else {
            ll_store_title.setVisibility(View.VISIBLE);

            // The span starts at the opening quote and ends one past the closing quote; for the
            // word ab the title 搜索“ab”店铺 gives offsets 2 and 6, colouring “ab”.
            tv_shop_title.setText(SpannableUtil.getFontColorSpan(searchStoreTitle,
                    searchStoreTitle.indexOf("搜索“") + 2, searchStoreTitle.indexOf("”店铺") + 1, "#FA6400"));
        }

        // The adapter, layout manager and listener are set up only once; later calls just update
        // the highlight keyword and the data.
        if (mStoreAdapter == null) {
            // The store adapter is built with 2 and the goods adapter with 1, while both receive
            // identical click handling here.
            mStoreAdapter = new AssociateWordAdapter(mStoreWordList, 2);
            mStoreAdapter.setKeyWord(searchTempWord);
            rv_store_word.setLayoutManager(new LinearLayoutManager(mContext));
            rv_store_word.setAdapter(mStoreAdapter);

            mStoreAdapter.setListener(new AssociateWordAdapter.StoreOrWordClickListener() {
                @Override
                public void onNavWordSearch(String name) {
                    setWordClickEvent("search_recommend_word_click", name);
                    search(name);
                }

                // A store row click is tracked with its id and store name, then opens the store
                // page with the id and the third argument.
                @Override
                public void onNavStorePage(String id, String storeName, String name) {
                    setStoreClickEvent(id, storeName);
                    startStorePage(id, name);
                }
            });
        } else {
            mStoreAdapter.setKeyWord(searchTempWord);
            mStoreAdapter.setNewData(mStoreWordList);
        }
    }

    /**
     * Creates the goods suggestion adapter on first use, or afterwards updates its keyword and
     * data, mirroring setStoreSearchRecommendList.
     */
    private void setGoodsSearchRecommendList() {
        if (mGoodsAdapter == null) {
            mGoodsAdapter = new AssociateWordAdapter(mGoodsWordList, 1);
            mGoodsAdapter.setKeyWord(searchTempWord);
            rv_goods_word.setLayoutManager(new LinearLayoutManager(mContext));
            rv_goods_word.setAdapter(mGoodsAdapter);

            mGoodsAdapter.setListener(new AssociateWordAdapter.StoreOrWordClickListener() {
                @Override
                public void onNavWordSearch(String name) {
                    setWordClickEvent("search_recommend_word_click", name);
                    search(name);
                }

                @Override
                public void onNavStorePage(String id, String storeName, String name) {
                    setStoreClickEvent(id, storeName);
                    startStorePage(id, name);
                }
            });
        } else {
            mGoodsAdapter.setKeyWord(searchTempWord);
            mGoodsAdapter.setNewData(mGoodsWordList);
        }
    }

    private void startStorePage(String id, String name) {
        ShopNewActivity.startActivity(mContext, id, name);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Clears the old list object; querySearchHistory then replaces the field with a freshly
        // queried list.
        mList.clear();

        querySearchHistory();

        // Only a return from the rank list's "more" page triggers this cart reload and sets the
        // cart refresh flag.
        if (isClickHotPage) {

            getCartData();

            CartUtil.saveCartRefresh(mContext, true);

            isClickHotPage = false;

        }

    }

    private void querySearchHistory() {

        // At most ten rows, newest first by date; search() refreshes a word's date, so reused
        // words move to the front.
        List<SearchHistoryBean> data =
                LitePal.select().order("date desc").limit(10).find(SearchHistoryBean.class);

        mList = data;

        // The chips are rebuilt only when rows exist; otherwise just the history title is hidden.
        if (mList != null && !mList.isEmpty()) {

            ll_history_title.setVisibility(View.VISIBLE);

            updateKeywordList();

        } else {

            ll_history_title.setVisibility(View.GONE);

        }

    }

    /**
     * Rebuilds the history chips from mList, skipping rows with an empty keyword.
     */
    private void updateKeywordList() {

        flex_search.removeAllViews();

        for (int i = 0; i < mList.size(); i++) {

            if (!TextUtils.isEmpty(mList.get(i).keyWord)) {

                View view = LayoutInflater.from(this).inflate(R.layout.serch_textview, flex_hot, false);

                final TextView textView = view.findViewById(R.id.tv_hot);

                textView.setBackgroundResource(R.drawable.store_search_history_item);

                textView.setText(mList.get(i).keyWord);

                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Unlike hot-word chips, history chips send no tracking event before
                        // searching.
                        String keyWord = textView.getText().toString().trim();

                        search(keyWord);

                    }

                });

                flex_search.addView(view);

            }

        }

    }

    /**
     * Common end point for every search path: it rejects empty input with a toast, tracks the
     * search, records history and opens the results screen.
     */
    private void search(String keyword) {

        if (TextUtils.isEmpty(keyword)) {
            UiUtil.showToast(mContext, "请输入搜索内容");
            return;
        }

        TrackUtil.clickSearchGoods(mContext, keyword);

        SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
        searchHistoryBean.keyWord = keyword;
        searchHistoryBean.date = new Date();
        // saveOrUpdate updates the row whose keyWord matches, or inserts a new one, so each word
        // is stored once and only its date changes on reuse.
        searchHistoryBean.saveOrUpdate("keyWord=?", keyword);

        // The results screen receives this class's canonical name as its origin.
        SearchResultActivity.startActivity(this, keyword, getClass().getCanonicalName());

    }

    @OnClick({R.id.iv_back, R.id.iv_clear, R.id.rl_container})
    public void onViewClicked(View view) {

        switch (view.getId()) {

            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_clear:
                showConfirmDialog();
                break;

            case R.id.rl_container:
                goCar();
                break;

        }

    }

    /**
     * With a cart session id, opens MainActivity with tab extra 3 and closes this screen; without
     * one, opens the login screen and keeps this screen on the stack.
     */
    private void goCar() {
        if (!TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("tab", 3);
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(mContext, LoginActivity.class));
        }
    }

    private void showConfirmDialog() {

        String[] buttonStr = {"确认", "取消"};
        View.OnClickListener[] buttonListener = {
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the first button clears history; the second listener does nothing,
                        // so the dialog is simply dismissed.
                        clearDb();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                },
        };

        UiUtil.showButtonMessageSetting(mContext, null, "清空历史搜索记录？", null,
                buttonStr, buttonListener);

    }

    /**
     * Deletes every stored search row and hides the history title; this screen stays open
     * afterwards.
     */
    private void clearDb() {

        LitePal.deleteAll(SearchHistoryBean.class);

        mList.clear();

        ll_history_title.setVisibility(View.GONE);

        UiUtil.showToast(mContext, "已清空");

    }

    /**
     * Fetches the hot-selling rank list; the section appears only when goods exist, and the "more"
     * row appears only when a link URL comes with them.
     */
    private void loadHotRankList() {

        showRequestLoading();

        if (!NetUtil.isConnect(mContext)) {

            UiUtil.showToast(mContext, getString(R.string.net_disconnect));

            hideRequestLoading();

            return;

        }

        // Called without a parameter map, unlike the other requests in this screen.
        GetRequest request = NetUtil.get(mContext, "app/goods/search_rank_goods_list");

        request.tag(mContext);

        request.execute(new NetStringCallback(mContext) {
            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {

                UiUtil.showToast(SearchActivity.this.mContext,
                        SearchActivity.this.getResources().getString(R.string.net_error));

                hideRequestLoading();

            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {

                hideRequestLoading();

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {

                            JSONArray goodsList = data.optJSONArray("goods_list");
                            // optString yields an empty string when the key is missing, which
                            // hides the "more" row below.
                            String search_rank_url = data.optString("search_rank_url");

                            if (goodsList != null && goodsList.length() > 0) {

                                ll_rank_container.setVisibility(View.VISIBLE);

                                if (!TextUtils.isEmpty(search_rank_url)) {
                                    ll_more.setVisibility(View.VISIBLE);
                                    ll_more.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Flag read in onResume after returning, so the cart
                                            // badge is refreshed in case the cart changed on the
                                            // linked page.
                                            isClickHotPage = true;
                                            Intent intent = NetUtil.getIntentWithUrl(SearchActivity.this.mContext,
                                                    search_rank_url);
                                            SearchActivity.this.mContext.startActivity(intent);
                                        }
                                    });
                                } else {
                                    ll_more.setVisibility(View.GONE);
                                }

                                setHotRankList(goodsList);

                            } else {

                                ll_rank_container.setVisibility(View.GONE);

                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Adds an empty goods_pricerange array to any goods_info that lacks one before parsing, so
     * every parsed entry carries a price range value, then builds a new adapter each time it is
     * called.
     */
    private void setHotRankList(JSONArray goodsList) {

        for (int i = 0; i < goodsList.length(); i++) {
            JSONObject jsonObject = goodsList.optJSONObject(i);
            JSONObject goods_info = jsonObject.optJSONObject("goods_info");
            if (goods_info.optJSONArray("goods_pricerange") == null) {
                try {
                    goods_info.put("goods_pricerange", new JSONArray());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        Type type = new TypeToken<List<HotGoodsRankBean>>() {
        }.getType();
        Gson gson = new Gson();

        // Parsed from the patched array, so the missing-range fix above applies to the beans.
        hotRankList = gson.fromJson(goodsList.toString(), type);

        // The adapter receives the cart badge and cart icon views along with the data.
        HotRankGoodsAdapter adapter = new HotRankGoodsAdapter(tv_cart_num, iv_cart, hotRankList);

        rv_hot_rank_list.setLayoutManager(new LinearLayoutManager(mContext));

        rv_hot_rank_list.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked position indexes hotRankList directly, which holds because the
                // adapter was built from that same list.
                HomeGoodsInfoBean goodsBean = hotRankList.get(position).goods_info;
                setHotItemClickEvent(goodsBean);
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("goods_id", goodsBean.goods_id);
                // The detail screen gets the simple class name as its "page" extra.
                intent.putExtra("page", SearchActivity.this.getClass().getSimpleName());
                startActivity(intent);
            }
        });

    }

    /**
     * Sends one tracking event with the keyword under "key_word"; the event name tells hot-word
     * clicks from suggestion clicks.
     */
    private void setWordClickEvent(String eventName, String keyWord) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("key_word", keyWord);
        TrackUtil.onEventOne(mContext, eventName, map);
    }

    /**
     * The a_ and b_ prefixes on keys are kept as given in both store and goods events.
     */
    private void setStoreClickEvent(String id, String storeName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("a_store_name", storeName);
        map.put("b_store_id", id);
        TrackUtil.onEventOne(mContext, "search_recommend_store_click", map);
    }

    private void setHotItemClickEvent(HomeGoodsInfoBean goodsBean) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("a_goods_name", goodsBean.goods_name);
        map.put("b_goods_id", goodsBean.goods_id);
        TrackUtil.onEventOne(mContext, "click_hot_sellinglist", map);
    }

    /**
     * 获取网络数据
     */
    private void getCartData() {

        // Without a session id no cart request is sent, so the badge keeps its previous state.
        if (TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
            return;
        }

        GetRequest request = NetUtil.get(mContext, "app/new-cart/cart_list");

        // This request has no tag, and its error handler is empty, so failures change nothing on
        // screen.
        request.execute(new NetStringCallback(mContext) {
            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {

            }

            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {

                try {
                    JSONObject jsonObject = new JSONObject(s);

                    int code = jsonObject.optInt("code");

                    if (code == 200) {

                        JSONObject data = jsonObject.optJSONObject("data");

                        int cart_count = data.optInt("cart_count");

                        // getString throws if "sum" is missing; the catch below then skips
                        // storing, the badge update and the event.
                        String sum = data.getString("sum");

                        if (SearchActivity.this.mContext != null) {

                            CartUtil.saveCartNum(SearchActivity.this.mContext, cart_count);
                            CartUtil.saveCartSum(SearchActivity.this.mContext, sum);
                            CartUtil.updateCurrentCartNum(SearchActivity.this.mContext, tv_cart_num);
                            CartUtil.saveCartGoodsList(SearchActivity.this.mContext, data);

                            // The badge shows only for a non-empty sum other than "0" or "0.00";
                            // for example "12.50" shows it and "0.00" hides it.
                            if (!"0.00".equals(sum) && !"0".equals(sum) && !TextUtils.isEmpty(sum)) {
                                tv_cart_num.setVisibility(View.VISIBLE);
                            } else {
                                tv_cart_num.setVisibility(View.GONE);
                            }

                        }

                        // Posted after the cart data has been stored, whether or not mContext was
                        // null.
                        EventBus.getDefault().post(new HandleCartEvent());

                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                }

            }
        });

    }

    /**
     * Refreshes the badge from the stored count only while a session id exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateCartNum(UpdateCartNumEvent updateCartNumEvent) {
        if (!TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
            CartUtil.updateCurrentCartNum(mContext, tv_cart_num);
        }
    }

    /**
     * After a login that leaves a session id, reloads both the cart data and the rank list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginEvent) {
        if (!TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
            getCartData();
            loadHotRankList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels requests tagged with mContext.
        NetUtil.cancelTag(mContext);
    }
}
