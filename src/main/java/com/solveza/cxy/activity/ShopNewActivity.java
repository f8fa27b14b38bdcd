/*
 * Shows one store's page: a header with logo, name, grade, favorite state and stats, plus a goods
 * tab and a video tab in a pager. The store id and optional keyword come from the launching Intent
 * and the session from the "login" preferences, and all are read before any view is built. On
 * create it loads the store details, and the cart count only when a session exists. EventBus
 * events for login, favorites and cart counts keep the header and badge in step, registered in
 * setListener and unregistered in onDestroy. Share actions and the favorite toggle all read the
 * loaded storeDetailBean and do nothing until it has arrived.
 */
package com.solveza.cxy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.solveza.cxy.R;
import com.solveza.cxy.adapter.GoodsClassifysFragmentAdapter;
import com.solveza.cxy.bean.StoreDetailBean;
import com.solveza.cxy.event.CollectEvent;
import com.solveza.cxy.event.HandleCartEvent;
import com.solveza.cxy.event.LoginEvent;
import com.solveza.cxy.event.UpdateCartNumEvent;
import com.solveza.cxy.fragment.StoreGoodsFragment;
import com.solveza.cxy.fragment.StoreVideoFragment;
import com.solveza.cxy.util.AppInstallUtil;
import com.solveza.cxy.util.BitmapUtil;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.util.TrackUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.WxShareUtil;
import com.solveza.cxy.util.glide.EasyGlide;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.MenuBlurView;
import com.solveza.cxy.view.popwindow.SharePopup;
import com.solveza.cxy.view.widget.SearchView;
import com.solveza.cxy.view.xpopup.XPopup;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.Arrays;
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

public class ShopNewActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.searchView)
    SearchView searchView;
    /**
     * Hidden in onCreate when there is no session and shown again by loadShopCarNum, which a
     * LoginEvent also triggers.
     */
    @BindView(R.id.rl_cart_search)
    RelativeLayout rl_cart_search; // 包含上面的搜索与右上角购物车
    @BindView(R.id.tv_cart_num)
    public TextView tv_cart_num; // 购物车数量
    @BindView(R.id.iv_more)
    ImageView iv_more;//更多
    @BindView(R.id.iv_cart)
    public ImageView iv_cart; // 购物车
    @BindView(R.id.ll_head_shop_info)
    LinearLayout ll_head_shop_info;
    @BindView(R.id.iv_shop)
    ImageView iv_shop;//店铺logo

    /**
     * Visible whenever store_state is anything other than 1.
     */
    @BindView(R.id.tv_close)
    TextView tv_close;//歇业中
    @BindView(R.id.tv_shop_name)
    TextView tv_shop_name;
    @BindView(R.id.iv_shop_class)
    ImageView iv_shop_class;
    @BindView(R.id.tv_shop_class)
    TextView tv_shop_class;
    @BindView(R.id.iv_collect)
    ImageView iv_collect;//收藏状态
    @BindView(R.id.tv_quality)
    TextView tv_quality;//商品质量
    @BindView(R.id.tv_rebuy)
    TextView tv_rebuy;
    @BindView(R.id.tv_onsale)
    TextView tv_onsale;

    @BindView(R.id.iv_right)
    ImageView iv_right;
    /**
     * Made visible once store details load; share2MiniProgram captures its drawing cache as the
     * mini-program thumbnail.
     */
    @BindView(R.id.rl_share_draw)
    RelativeLayout rl_share_draw;//分享图绘制区域

    @BindView(R.id.tab_layout_1)
    SlidingTabLayout tab_layout_1;
    @BindView(R.id.vp)
    ViewPager vp;

    /**
     * Toggled by iv_more and hidden again when the user taps outside the menu.
     */
    @BindView(R.id.menuBlurView)
    MenuBlurView menuBlurView;

    /**
     * Tab titles, in the same order as the fragments added in setTabView: index 0 is goods, index
     * 1 is video.
     */
    private String[] tabs = {"商品", "视频"};
    private List<Fragment> mfragmentList;
    private GoodsClassifysFragmentAdapter adapter;

    private StoreGoodsFragment storeGoodsFragment;
    private StoreVideoFragment storeVideoFragment;

    /**
     * store_id and key_word come from the launching Intent, and session from preferences, all set
     * once in getDataFromPre.
     */
    private String store_id, key_word, session;
    private StoreDetailBean storeDetailBean;
    /**
     * Lazily built copy of storeDetailBean passed to other screens, so the shown bean is not
     * handed out; once built it is reused, and only is_favorite is refreshed in goStoreInfoPage.
     */
    private StoreDetailBean parseBean;

    /**
     * Launches without a keyword, so key_word stays null and the goods tab starts unfiltered.
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, ShopNewActivity.class);
        intent.putExtra("store_id", id);
        context.startActivity(intent);
    }

    /**
     * The keyword is placed in the search box and passed to the goods fragment for its first load.
     */
    public static void startActivity(Context context, String id, String key_word) {
        Intent intent = new Intent(context, ShopNewActivity.class);
        intent.putExtra("store_id", id);
        intent.putExtra("key_word", key_word);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView and loadData, which read store_id and key_word.
        getDataFromPre();
        setContentView(R.layout.activity_shop_new);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();
        initView();
        setListener();
        loadData();
        // The cart badge is fetched only with a stored session; a later LoginEvent calls
        // loadShopCarNum, which shows the cart area again.
        if (!TextUtils.isEmpty(session)) {
            loadShopCarNum(); //加载购物车
        } else {
            rl_cart_search.setVisibility(View.GONE);
        }
    }

    private void initView() {
        searchView.setSearchText(key_word);
        iv_more.setVisibility(View.VISIBLE);
        searchView.setSearchListener(new SearchView.SearchChangeListener() {
            @Override
            public void onSearchChanged(String text) {
                handleSearchResult(text);
            }

            // Typing non-empty text does nothing here and waits for onSearchChanged; only clearing
            // the box reloads the full goods list.
            @Override
            public void onTextChanged(String text) {
                if (!TextUtils.isEmpty(text)) {
                    return;
                }
                handleSearchResult(text);
            }
        });
        setTabView();
    }

    /**
     * Every search first moves the pager to the goods page at index 0, then refreshes on empty
     * text or searches on non-empty text. The isAdded check skips the call when the fragment is
     * not yet attached, so a search that early is dropped.
     */
    private void handleSearchResult(String text) {
        if (vp.getCurrentItem() != 0) {
            vp.setCurrentItem(0, true);
        }
        if (storeGoodsFragment == null) {
            return;
        }
        if (storeGoodsFragment.isAdded()) {
            if (TextUtils.isEmpty(text)) {
                storeGoodsFragment.refreshData();
            } else {
                storeGoodsFragment.search(text);
            }
        }
    }

    private void loadShopCarNum() {
        rl_cart_search.setVisibility(View.VISIBLE); // 有session，显示购物车图标，并走接口获取数据
        // Tagged with mContext so onDestroy can cancel it through NetUtil.cancelTag.
        GetRequest request = NetUtil.get(mContext, "app/new-cart/cart_list")
                .tag(mContext);
        request.execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                try {
                    JSONObject obj = new JSONObject(s);
                    // On code 200 the sum, the total count and the per-goods numbers are saved
                    // through CartUtil and the badge is updated; HandleCartEvent then lets other
                    // subscribers refresh from the saved values. Other codes are ignored silently.
                    if (obj.optInt("code") == 200) {
                        JSONObject jsonData = obj.optJSONObject("data");
                        String sum = jsonData.optString("sum");
                        int cart_count = jsonData.optInt("cart_count");
                        CartUtil.saveCartSum(mContext, sum);
                        CartUtil.saveCartNum(mContext, cart_count);
                        CartUtil.updateCurrentCartNum(mContext, tv_cart_num);
                        CartUtil.saveCartGoodsNumber(mContext, jsonData);
                        EventBus.getDefault().post(new HandleCartEvent());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.showToast(mContext, mContext.getResources().getString(R.string.net_error));
            }
        });
    }

    private void getDataFromPre() {
        Intent intent = getIntent();
        store_id = intent.getStringExtra("store_id");
        key_word = intent.getStringExtra("key_word");
        SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        // A missing key yields null, which TextUtils.isEmpty treats the same as an empty session.
        session = sp.getString("session", null);
    }


    @OnClick({R.id.iv_back, R.id.ll_head_shop_info, R.id.iv_more, R.id.iv_right, R.id.iv_cart, R.id.iv_collect})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_cart:
                goCar();
                break;
            case R.id.iv_collect://收藏
                // Favoriting needs a login; without a session id the login screen opens instead of
                // sending a request.
                if (TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    collect();
                }
                break;
            case R.id.iv_more:
                if (menuBlurView.getVisibility() == View.VISIBLE) {
                    menuBlurView.hideBlurMenu();
                } else {
                    menuBlurView.showBlurMenu();
                }
                break;
            case R.id.iv_right:
                showShareWindow();
                break;
            case R.id.ll_head_shop_info:
                goStoreInfoPage();
                break;
        }
    }

    private void goCar() {
        // Checks the live session id from CartUtil rather than the session field, so a login made
        // after this screen opened is honoured.
        if (!TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
            Intent intent1 = new Intent(mContext, CartAndClassActivity.class);
            intent1.putExtra("type", "cart");
            startActivity(intent1);
        } else {
            startActivity(new Intent(mContext, LoginActivity.class));
        }
    }

    /**
     * Does nothing until the store details have loaded. is_favorite is copied again on each call
     * because the favorite state can change after parseBean was first built.
     */
    private void goStoreInfoPage() {
        if (storeDetailBean == null) {
            return;
        }
        if (parseBean == null) {
            parseBean = createNewBean();
        }
        parseBean.is_favorite = storeDetailBean.is_favorite;
        ShopInfoActivity.startActivity(mContext, parseBean);
    }

    // 创建新的bean, 用于在其他地方应用
    private StoreDetailBean createNewBean() {
        StoreDetailBean shopInfo = new StoreDetailBean();
        shopInfo.store_state = storeDetailBean.store_state;
        shopInfo.store_detail_url = storeDetailBean.store_detail_url;
        shopInfo.store_share_bg_image = storeDetailBean.store_share_qrcode;
        shopInfo.store_id = storeDetailBean.store_id;
        shopInfo.store_name = storeDetailBean.store_name;
        shopInfo.store_company_name = storeDetailBean.store_company_name;
        shopInfo.area_info = storeDetailBean.area_info;
        shopInfo.store_address = storeDetailBean.store_address;
        shopInfo.grade_id = storeDetailBean.grade_id;
        shopInfo.sg_icon = storeDetailBean.sg_icon;
        shopInfo.sg_colour = storeDetailBean.sg_colour;
        shopInfo.sg_name = storeDetailBean.sg_name;
        shopInfo.store_logo_image = storeDetailBean.store_logo_image;
        shopInfo.store_avatar_image = storeDetailBean.store_avatar_image;
        shopInfo.store_time_text = storeDetailBean.store_time_text;
        shopInfo.goods_quality_percent = storeDetailBean.goods_quality_percent;
        shopInfo.goods_rebuy_percent = storeDetailBean.goods_rebuy_percent;
        shopInfo.onsale_goods_num = storeDetailBean.onsale_goods_num;
        shopInfo.is_favorite = storeDetailBean.is_favorite;
        shopInfo.list_type = new ArrayList<>();
        return shopInfo;
    }

    private void setListener() {
        // Registration here is paired with unregister in onDestroy; both happen once per activity
        // instance.
        EventBus.getDefault().register(this);
        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                menuBlurView.hideBlurMenu();
            }
        });

    }

    private void loadData() {
        // The loading indicator is hidden in both the success and error callbacks.
        UiUtil.showLoading(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("store_id", store_id);
        NetUtil.get(mContext, "app/new-store/store_info", params).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                UiUtil.hideLoading(mContext);
                // Shown before parsing, so the share area appears even when the response code is
                // not 200.
                rl_share_draw.setVisibility(View.VISIBLE);
                try {
                    JSONObject root = new JSONObject(s);
                    if (root.optInt("code") == 200) {
                        JSONObject jsonData = root.getJSONObject("data");
                        //缺少goods_pricerange的商品补上空数组
                        JSONArray list_type = jsonData.optJSONArray("list_type");
                        for (int i = 0; i < list_type.length(); i++) {
                            JSONObject obj = list_type.optJSONObject(i);
                            JSONArray goods_list = obj.optJSONArray("goods_list");
                            if (goods_list != null) {
                                for (int j = 0; j < goods_list.length(); j++) {
                                    JSONObject goodsObj = goods_list.optJSONObject(j);
                                    JSONArray goods_pricerange = goodsObj.optJSONArray("goods_pricerange");
                                    if (goods_pricerange == null) {
                                        goodsObj.put("goods_pricerange", new JSONArray());
                                    }
                                }
                            }
                        }
                        Gson gson = new Gson();
                        // The patched JSON is mapped onto StoreDetailBean, replacing any previous
                        // bean, as happens when a LoginEvent reloads the page.
                        storeDetailBean = gson.fromJson(jsonData.toString(), StoreDetailBean.class);
                        setData2View();
                    } else {
                        String message = root.getString("message");
                        UiUtil.showToast(mContext, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, getString(R.string.net_error));
            }
        });
    }


    private void setData2View() {
        if (storeDetailBean == null) {
            return;
        }
        // Order matters only in that both steps read the bean just set; tracking is sent after the
        // header is filled.
        setHeaderInfo();
        // 上传行为分析
        setUmengAnalyse();

    }

    private void setUmengAnalyse() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("store_id", storeDetailBean.store_id);
        map.put("store_name", storeDetailBean.store_name);
        // Sends an "into_store" event carrying the store id and name.
        TrackUtil.onEventOne(this, "into_store", map);
    }

    private void setHeaderInfo() {
        //头部
        EasyGlide.getInstance().showImage(5, storeDetailBean.store_logo_image, iv_shop,
                R.mipmap.dianpu_default_new);
        tv_close.setVisibility(storeDetailBean.store_state == 1 ? View.GONE : View.VISIBLE);
        // Names longer than five characters are cut. For example, "ABCDEFG" shows as "ABCDE...",
        // while a name of exactly five characters shows in full.
        tv_shop_name.setText(storeDetailBean.store_name.length() > 5 ? storeDetailBean.store_name.substring(0, 5) + "..." : storeDetailBean.store_name);
        EasyGlide.getInstance().showImage(storeDetailBean.sg_icon, iv_shop_class, -1); //店铺等级 图标
        tv_shop_class.setText(storeDetailBean.sg_name); //店铺等级 文字
        // The grade color is applied to both the icon tint and the text only when the server sends
        // one, so Color.parseColor never gets an empty string.
        if (!TextUtils.isEmpty(storeDetailBean.sg_colour)) {
            //设置图标和文字的颜色 by drawable
            UiUtil.setTintDrwable(iv_shop_class, storeDetailBean.sg_colour);
            tv_shop_class.setTextColor(Color.parseColor(storeDetailBean.sg_colour));
        }
        iv_collect.setImageResource(storeDetailBean.is_favorite == 0 ? R.mipmap.store_collect : R.mipmap.store_collected);
        //商品质量、回头客、在售商品数
        String goods_quality = String.format(getString(R.string.goods_quality), storeDetailBean.goods_quality_percent);
        String re_buy = String.format(getString(R.string.re_buy), storeDetailBean.goods_rebuy_percent);
        String month_sale = String.format(getString(R.string.month_sale), storeDetailBean.onsale_goods_num);
        // Each stat keeps its default color for the leading label (four, three and four
        // characters) and colors the rest of the formatted string up to its end.
        tv_quality.setText(SpannableUtil.getFontColorSpan(goods_quality, 4, goods_quality.length(), "#2A2D37"));
        tv_rebuy.setText(SpannableUtil.getFontColorSpan(re_buy, 3, re_buy.length(), "#2A2D37"));
        tv_onsale.setText(SpannableUtil.getFontColorSpan(month_sale, 4, month_sale.length(), "#2A2D37"));
    }

    private void setTabView() {
        List<String> list = Arrays.asList(tabs);
        adapter = new GoodsClassifysFragmentAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);
        mfragmentList = new ArrayList<>();
        // Both fragments get the same store_id; only the goods fragment receives the keyword.
        storeGoodsFragment = StoreGoodsFragment.getInstance(store_id, key_word);
        mfragmentList.add(storeGoodsFragment);
        storeVideoFragment = StoreVideoFragment.getInstance(store_id);
        mfragmentList.add(storeVideoFragment);
        adapter.setList(mfragmentList, list);
        // The limit equals the tab count of two, so both fragments stay alive when switching
        // pages; handleSearchResult relies on the goods fragment staying added.
        vp.setOffscreenPageLimit(list.size());
        tab_layout_1.setViewPager(vp);
    }

    /**
     * Public so code holding this activity can select a tab by index, using the order in tabs.
     */
    public void setTab(int position) {
        tab_layout_1.setCurrentTab(position);
    }

    /**
     * A new SharePopup with fresh callbacks is built on every tap.
     */
    private void showShareWindow() {
        XPopup.get(this)
                .asCustom(initSharePopup())
                .show();
    }

    private SharePopup initSharePopup() {
        SharePopup sharePopup = new SharePopup(this);
        sharePopup.setCallback(new SharePopup.Callback() {
            @Override
            public void shareWX(String platform) {
                // Both WeChat share paths stop with a short toast when the WeChat app is not
                // installed.
                if (!AppInstallUtil.isWeixinAvilible(mContext)) {
                    UiUtil.showToastShort(mContext, "您尚未安装此应用");
                    return;
                }
                shareShop(platform);
            }

            @Override
            public void shareMiniProgram(String platform) {
                if (!AppInstallUtil.isWeixinAvilible(mContext)) {
                    UiUtil.showToastShort(mContext, "您尚未安装此应用");
                    return;
                }
                share2MiniProgram();
            }

            @Override
            public void downloadLocal() {
                startShareImg();
            }
        });
        return sharePopup;
    }

    /**
     * Opens the share-image screen with the copied bean; unlike goStoreInfoPage, is_favorite is
     * not refreshed here.
     */
    private void startShareImg() {
        if (storeDetailBean == null) {
            return;
        }
        // 传入值使用新的bean，不用全局的bean
        if (parseBean == null) {
            parseBean = createNewBean();
        }
        ShopShareImgActivity.startActivity(this, parseBean);
    }

    private void share2MiniProgram() {
        if (storeDetailBean == null) {
            return;
        }
        TrackUtil.shareShopEvent(mContext, storeDetailBean, "微信");
        // path is the web store page sent alongside the mini-program page path, which carries
        // store_id as a query parameter.
        String path = NetUtil.WEB_HOST + "store/" + storeDetailBean.store_id;
        String weixinProgramPath = "pages/Store/Store?store_id=" + storeDetailBean.store_id;
        String weixinTitle = storeDetailBean.store_name + "|刚在百味坊看到一个十分不错的店铺，快来看看吧～";//店铺（微信标题）
        rl_share_draw.buildDrawingCache();
        Bitmap bitmap = rl_share_draw.getDrawingCache();
        // Scales the captured header to a width of 360 with the height kept in proportion. For
        // example, a 1080x600 capture becomes 360x200, since 600 * 360 / 1080 = 200. Multiplying
        // before the integer division keeps the result exact in that case.
        Bitmap share = Bitmap.createScaledBitmap(bitmap, 360, bitmap.getHeight() * 360 / bitmap.getWidth(), true);
        byte[] bytes = BitmapUtil.bmpCompressToByteArray(share, true);
        WxShareUtil.shareMiniProgram(mContext, path, weixinProgramPath, weixinTitle, bytes);
    }

    private void shareShop(String platform) {
        if (storeDetailBean == null) {
            return;
        }
        TrackUtil.shareShopEvent(mContext, storeDetailBean, "朋友圈");
        // The platform name comes from the popup and is shared as a webpage linking to the store
        // page, with the store logo as its image. The tracking label is fixed whatever platform is
        // chosen.
        Platform plat = ShareSDK.getPlatform(platform);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(storeDetailBean.store_name);
        sp.setText("刚在百味坊看到一个十分不错的店铺，快来看看吧～");
        String picPath = NetUtil.WEB_HOST + "store/" + storeDetailBean.store_id;//店铺页面链接
        sp.setUrl(picPath);
        sp.setImageUrl(storeDetailBean.store_logo_image);//店铺图标链接
        sp.setShareType(Platform.SHARE_WEBPAGE);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(cn.sharesdk.framework.Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(cn.sharesdk.framework.Platform platform, int i, final Throwable throwable) {
                // Posts the toast to the main thread, whichever thread delivers the error.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.showToast(mContext, "error" + throwable.getMessage());
                    }
                });
            }

            @Override
            public void onCancel(cn.sharesdk.framework.Platform platform, int i) {

            }
        });
        plat.share(sp);
    }

    /**
     * Set while a favorite request is in flight so repeated taps send no duplicate requests; both
     * callbacks clear it.
     */
    private boolean isCollecting;
    /**
     * 1 is sent when the store is not favorited and 2 when it is; it is chosen from is_favorite at
     * request time.
     */
    private int operation;

    private void collect() {
        if (storeDetailBean == null) {
            return;
        }
        if (isCollecting) {
            return;
        }
        operation = storeDetailBean.is_favorite == 0 ? 1 : 2;
        isCollecting = true;

        Map<String, String> params = new HashMap<>();
        params.put("member_id", CartUtil.getSessionId(mContext));
        params.put("type", "store");
        params.put("id", storeDetailBean.store_id);
        params.put("operation", operation + "");
        NetUtil.post(mContext, "app/collect/collect", params).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String s, Call call, Response response, boolean isFromCache) {
                isCollecting = false;
                try {
                    JSONObject collectRoot = new JSONObject(s);
                    int code = collectRoot.getInt("code");
                    if (code == 200) {
                        // On success the local flag is flipped rather than read from the response.
                        // For example, is_favorite 0 becomes 1 and the filled icon with the
                        // success toast appear.
                        if (storeDetailBean.is_favorite == 0) {
                            storeDetailBean.is_favorite = 1;
                            showCollectStatus();
                            UiUtil.showToast(mContext, "收藏成功");
                        } else {
                            storeDetailBean.is_favorite = 0;
                            showCollectStatus();
                            UiUtil.showToast(mContext, "取消收藏成功");
                        }
                    } else if (code == NetStringCallback.CODE_SID_INVALID) {
                        showCollectStatus();
                        String message = collectRoot.getString("message");
                        UiUtil.showToast(mContext, message);
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        showCollectStatus();
                        String message = collectRoot.getString("message");
                        UiUtil.showToast(mContext, message);
                    }
                } catch (JSONException e) {
                    // A parse failure leaves the icon unchanged, although isCollecting has already
                    // been cleared.
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                // On network failure the icon is redrawn from the unchanged flag, so it matches
                // the state before the tap.
                isCollecting = false;
                showCollectStatus();
                UiUtil.showToast(mContext, getString(R.string.net_error));
            }
        });

    }

    private void showCollectStatus() {
        iv_collect.setImageResource(storeDetailBean.is_favorite == 0 ? R.mipmap.store_collect : R.mipmap.store_collected);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectMsg(CollectEvent event) {
        // Takes the favorite state posted in a CollectEvent, so the icon matches a change made
        // elsewhere.
        storeDetailBean.is_favorite = event.is_fav;
        showCollectStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // After a login both the store details and the cart are reloaded; loadShopCarNum also
        // shows the cart area hidden at create time.
        loadData();
        loadShopCarNum(); //加载购物车
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateCartNum(UpdateCartNumEvent event) {
        // Only refreshes the badge with a session; the count comes from CartUtil, not from the
        // event.
        if (!TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
            CartUtil.updateCurrentCartNum(mContext, tv_cart_num);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber registered in setListener and cancels requests tagged with
        // this context, such as the cart request.
        EventBus.getDefault().unregister(this);
        NetUtil.cancelTag(mContext);
    }

}
