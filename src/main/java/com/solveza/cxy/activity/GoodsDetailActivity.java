/*
 * Shows one product's detail page and drives buying, favouriting, sharing and customer-service
 * chat from it. onCreate reads the goods id and preview image URL from the intent, prepares the
 * views and starts the requests. The detail JSON is patched, parsed with Gson into GoodsDetailInfo
 * and copied into fields such as goods_info, pricerange and showPrice. The setters then read those
 * fields to build the price, promotion, comment, store, banner, tab-strip and bottom-bar views.
 * Separate requests fill the HTML body WebView, the bullet-chat loop, the browse history and the
 * cart badge. Click, scroll, event and share handlers later read the same fields, and most of them
 * first check that goods_info is non-null. Promotion countdowns, the limit-time view and login
 * events call getData again with isRefresh set, so a reload refreshes the data but keeps the
 * banner.
 */
package com.solveza.cxy.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.Jzvd;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.BannerAdapter;
import com.solveza.cxy.adapter.GoodsPriceAdapter;
import com.solveza.cxy.avplayer.cover.CustomCover;
import com.solveza.cxy.avplayer.play.ReceiverGroupManager;
import com.solveza.cxy.avplayer.play.ShareAnimationPlayer;
import com.solveza.cxy.bean.GoodsDetailInfo;
import com.solveza.cxy.bean.GoodsInfoBean;
import com.solveza.cxy.bean.TopTabBean;
import com.solveza.cxy.bean.VideoBean;
import com.solveza.cxy.event.GoodsImageSwitchEvent;
import com.solveza.cxy.event.HandleCartEvent;
import com.solveza.cxy.event.LoginEvent;
import com.solveza.cxy.event.UpdateCartNumEvent;
import com.solveza.cxy.module.detail.widget.BulletChatView;
import com.solveza.cxy.module.detail.widget.ComActBuyView;
import com.solveza.cxy.module.detail.widget.CommentView;
import com.solveza.cxy.module.detail.widget.DeliveryModuleView;
import com.solveza.cxy.module.detail.widget.FruitEvaluateView;
import com.solveza.cxy.module.detail.widget.GiftOffModuleView;
import com.solveza.cxy.module.detail.widget.GoodsActGroupView;
import com.solveza.cxy.module.detail.widget.GoodsInfoBox;
import com.solveza.cxy.module.detail.widget.GoodsParamsView;
import com.solveza.cxy.module.detail.widget.LimitTimeBuyView;
import com.solveza.cxy.module.detail.widget.PresellView;
import com.solveza.cxy.module.detail.widget.StoreModuleView;
import com.solveza.cxy.module.detail.widget.TopTabIndicatorView;
import com.solveza.cxy.util.AnimateUtil;
import com.solveza.cxy.util.AppInstallUtil;
import com.solveza.cxy.util.BitmapUtil;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.glide.GlideRoundTransform;
import com.solveza.cxy.util.ImmersiveStatusBarUtil;
import com.solveza.cxy.util.LogUtil;
import com.solveza.cxy.util.ParseWrapper;
import com.solveza.cxy.util.QiYuKeFuUtil;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.util.TrackUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.ViewPagerOnPageChangeListener;
import com.solveza.cxy.util.WxShareUtil;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.video.event.IntoPlayerActivityMsg;
import com.solveza.cxy.view.CartNotificationView;
import com.solveza.cxy.view.MenuBlurView;
import com.solveza.cxy.view.ZoomPullScrollView;
import com.solveza.cxy.view.popwindow.RecyclerSharePopup;
import com.solveza.cxy.view.widget.ClosedInnerAngleLayout;
import com.solveza.cxy.view.widget.CountDownView;
import com.solveza.cxy.view.xpopup.XPopup;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.qiyukf.unicorn.api.OnMessageItemClickListener;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity extends BaseActivity {

    /**
     * Full-width preview image shown while the banner loads. It is filled from the goods_image_url
     * extra and faded out once the first banner bitmap or video cover arrives. It is loaded and
     * shown again when back is pressed, and it is reloaded before a banner image opens the
     * gallery.
     */
    private ImageView goods_image_iv;
    /**
     * Banner pager over the images list. It stays hidden until the first banner bitmap or video
     * cover has loaded, or until that load fails.
     */
    private ViewPager goods_image_vp;
    @BindView(R.id.image_collection)
    ImageView image_collection;

    private RelativeLayout image_rl;
    @BindView(R.id.recycler_price)
    RecyclerView recycler_price;


    @BindView(R.id.tv_goods_state)
    TextView tv_goods_state;
    @BindView(R.id.countView)
    CountDownView countDownView;
    /**
     * Set from each successful detail response and null until then. clickCollect, addCarts,
     * buyGoodsNow, chat and showShare test it to know whether data has loaded. getData's failure
     * paths test it to decide whether to close the page.
     */
    private GoodsInfoBean goods_info;
    /**
     * Raw goods_pricerange value as Gson produced it for an Object field: a LinkedTreeMap for a
     * JSON object, a String such as "***", or another value that convertGoodsData parses into
     * PricerangeItem[] through its toString. addCarts and buyGoodsNow compare it with "***" and
     * send the user to login instead of opening the purchase panel.
     */
    private Object goods_pricerange;
    /**
     * Recreated by initPriceRecycler each time showNormalPrice shows the tier list, so it holds
     * the tiers from the latest load.
     */
    private GoodsPriceAdapter mGoodsPriceAdapter;
    /**
     * Image URLs from the detail response. setBanner builds one page per entry. Entry 0 supplies
     * the purchase-panel icon, the customer-service card picture and the share image.
     */
    private ArrayList<String> goods_image;

    /**
     * Preview URL passed in the intent. When it is empty the detail request starts at once,
     * otherwise after 400 ms. onKeyDown reloads it into the preview image when back is pressed.
     */
    private String goods_image_url;
    /**
     * Replaced in getDataFromPre by the "goods_id" extra, which defaults to 0 when absent, before
     * any request, event check or URL reads it.
     */
    private int goods_id = 3;
    /**
     * Display width in pixels; initView uses it for both sides of the square image area.
     */
    private int screenWidth;
    /**
     * Set by convertGoodsData on each load. When true, pricerange holds freshly parsed tiers.
     * getActPrice, getNormalFirstPrice, chat, showAdvanceNotice, showNormalPrice and
     * showHideLimitNumber read pricerange only while it is true.
     */
    private boolean showPrice;

    /**
     * Purchase-panel views, found in initView and refilled each time addCartDialog opens the
     * panel.
     */
    private ImageView buy_goods_icon_iv;
    private TextView buy_goods_name_tv;
    private TextView buy_goods_weight_tv;
    private TextView buy_goods_price_tv;
    private TextView goods_price_original;
    private TextView buy_goods_stock_tv;
    private ImageView buy_close_iv;
    private Button buy_add_tv;
    private Button buy_sub_tv;
    private Button buy_confirm_btn;
    private EditText buy_count_et;
    /**
     * Dimmed full-screen container of the purchase panel. Its click handler, set in addCartDialog,
     * animates the panel away. The close button and a successful cart add dismiss the panel by
     * calling performClick on it.
     */
    private RelativeLayout buy_rl;
    /**
     * The sliding panel itself. addCartDialog sets its height to half the screen, and the keyboard
     * listener grows it and pads its bottom while the soft keyboard is up.
     */
    private LinearLayout buy_ll;

    /**
     * Favourite state from the server. collect reads it to choose operation 1 or 2, and its
     * success handler flips it.
     */
    private boolean is_favorate;
    /**
     * Sent as the "operation" request parameter by collect.
     */
    private int operation;
    /**
     * Sent as c_pre_page in the add-to-cart and buy-now tracking events.
     */
    private String prePage = "";

    /**
     * Fires getData once a not-yet-started promotion begins. countDownActivityTime cancels the old
     * timer before replacing it, and onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Pages the views in images. The page-change listener holds the same list, so setBanner clears
     * and refills the list in place and notifies the adapter instead of replacing the list.
     */
    private BannerAdapter<View> adapter;
    /**
     * Bottom-bar status text that showBottomBtn shows instead of the add and buy buttons: off
     * shelf, sold out, limit reached or not yet begun.
     */
    @BindView(R.id.limit_count_state_bottom_tv)
    TextView limit_count_state_bottom_tv;
    @BindView(R.id.add_buy_ll)
    LinearLayout add_buy_ll;
    /**
     * Makes the view_goods_detail event fire once per page instance, the first time the detail
     * block is at least half visible.
     */
    private boolean isFirst = true;
    /**
     * Badge with the customer-service unread count, updated by mCountChangeListener.
     */
    @BindView(R.id.notify_kefu)
    CartNotificationView notify_kefu;
    /**
     * Cart badge. It is set from CartUtil's stored count on create, on resume and on cart events.
     * After a cart add or a cart-list load it is set from the server count.
     */
    @BindView(R.id.cart_num_cnv)
    CartNotificationView cart_num_cnv;
    /**
     * Parsed price tiers. handlePrice fills their display fields, and index 0 drives the headline
     * prices.
     */
    private GoodsInfoBean.PricerangeItem[] pricerange;


    /**
     * Its top, less mPageTop, becomes mGoodsY. Above that scroll offset the tab strip stays
     * transparent.
     */
    @BindView(R.id.ll_content)
    LinearLayout ll_content;//商品详情
    /**
     * Shown by setCommentModule when there are comments or a user assessment. Its visibility
     * decides whether the tab strip gets the 评价 tab.
     */
    @BindView(R.id.ll_comment_evaluate)
    LinearLayout ll_comment_evaluate;//评论评价
    /**
     * Detail body section. At 20 % visible it shows the floating buttons and at 50 % it fires the
     * one-time view event. Its window Y becomes mDetailY.
     */
    @BindView(R.id.ll_detail)
    LinearLayout ll_detail;

    //顶部
    @BindView(R.id.rl_top_bar)
    RelativeLayout rl_top_bar;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    /**
     * Section tabs. They stay transparent until the content scrolls past mGoodsY, and
     * setTopIndicatorShowSelect picks the selected tab from the scroll offset.
     */
    @BindView(R.id.tabIndicatorView)
    TopTabIndicatorView tabIndicatorView;
    /**
     * Layer behind the top bar. Its alpha is the scroll-derived bar opacity divided by 255, and
     * initView makes it 3 dp taller than the bar.
     */
    @BindView(R.id.rl_top_bar_bg)
    RelativeLayout rl_top_bar_bg;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.iv_more)
    ImageView iv_more;
    /**
     * Overlay menu toggled by iv_more. While it is open the top bar is forced opaque.
     */
    @BindView(R.id.menuBlurView)
    MenuBlurView menuBlurView;

    //商品规格
    private List<GoodsDetailInfo.SpecBean> scroll_goods_spec;
    //评价
    private GoodsDetailInfo.GoodsEvaluateInfoBean goods_evaluate_info;
    /**
     * Comment list from the response. Only its first entry is passed to commentView.
     */
    private List<GoodsDetailInfo.GoodsCommentBean> evaluate_list;
    /**
     * Parsed from goods_assess_info. convertGoodsData always puts an object there before parsing,
     * so after a load this is an instance even when the server sent none.
     */
    private GoodsDetailInfo.AssessInfo assessInfo;

    /**
     * Holds either the normal price list or the login prompt; shown by showNormalPrice.
     */
    @BindView(R.id.frame_price_container)
    FrameLayout frame_price_container;
    /**
     * Holds whichever promotion view applies (presell, limit-time or combined). showNormalPrice
     * hides it and the promotion paths show it.
     */
    @BindView(R.id.linear_activity_container)
    LinearLayout linear_activity_container;


    /**
     * Shown instead of the price list when prices are hidden; tapping it opens LoginActivity.
     */
    @BindView(R.id.tv_login)
    TextView tv_login;
    /**
     * initView stores its window position in startLocation once it has been laid out.
     */
    @BindView(R.id.goods_name_tv)
    TextView goods_name_tv;

    /**
     * Whole parsed response of the latest successful detail load; replaced on every reload.
     */
    private GoodsDetailInfo mGoodsDetailInfo;

    /**
     * Shows goods_jingle, or is hidden when that text is empty.
     */
    @BindView(R.id.tv_sell_point)
    TextView tv_sell_point;

    //热卖
    @BindView(R.id.ll_hot_tag)
    LinearLayout ll_hot_tag;

    /**
     * Label of goods_hot_rank.
     */
    @BindView(R.id.tv_hot_desc)
    TextView tv_hot_desc;

    /**
     * Shows show_goods_salenum through the sale_volume_count string.
     */
    @BindView(R.id.tv_sale_amount)
    TextView tv_sale_amount;

    //插图
    @BindView(R.id.iv_xuangou)
    ImageView iv_xuangou;

    //商品信息
    @BindView(R.id.goodsInfoBox)
    GoodsInfoBox goodsInfoBox;

    //现货期货
    @BindView(R.id.ll_period)
    LinearLayout ll_period;

    /**
     * Collapsible market-period line; setMarketPeriod compares its height with tv_period_back to
     * decide whether it can expand.
     */
    @BindView(R.id.tv_period)
    TextView tv_period;

    @BindView(R.id.ll_period_back)
    LinearLayout ll_period_back;

    /**
     * Receives the same text as tv_period. Once its height has been read for the comparison, it
     * and ll_period_back are hidden.
     */
    @BindView(R.id.tv_period_back)
    TextView tv_period_back;

    /**
     * Shown only when the period text is taller in tv_period_back than in tv_period. It swaps
     * between open and close images as the line expands and collapses.
     */
    @BindView(R.id.iv_period_arrow)
    ImageView iv_period_arrow;

    //配送/服务
    @BindView(R.id.deliveryModuleView)
    DeliveryModuleView deliveryModuleView;

    /**
     * Shows the comment totals and the first comment when goods_evaluate_info.all is above 0.
     */
    @BindView(R.id.commentView)
    CommentView commentView;

    /**
     * Its video player is clicked on resume, stop and scroll according to how much of the player
     * is on screen and the player's state value.
     */
    @BindView(R.id.fruitEvaluateView)
    FruitEvaluateView fruitEvaluateView;

    //店铺
    @BindView(R.id.storeModuleView)
    StoreModuleView storeModuleView;

    //营销部分
    @BindView(R.id.preSellBuyView)
    PresellView preSellBuyView;//预售

    /**
     * Shows promoteAct, the activity of type 1, when one exists.
     */
    @BindView(R.id.goodsActView)
    GoodsActGroupView goodsActView;

    /**
     * Shows the type 3 and type 2 activities together; hidden only when both are absent.
     */
    @BindView(R.id.giftOffView)
    GiftOffModuleView giftOffView;

    @BindView(R.id.tv_limit_buy)
    TextView tv_limit_buy;//每人每天限购

    @BindView(R.id.limitTimeBuyView)
    LimitTimeBuyView limitTimeBuyView;//限时购

    /**
     * Single view that shows each bulletChatList entry in turn, driven by PoolHandler.
     */
    @BindView(R.id.bulletChatView)
    BulletChatView bulletChatView;

    /**
     * Holds tv_limit_buy. showHideLimitNumber shows it only for a priced item with exactly one
     * tier and a positive daily limit.
     */
    @BindView(R.id.closedInnerAngleLayout)
    ClosedInnerAngleLayout closedInnerAngleLayout;//限量

    /**
     * Promotion block for type 3 goods whose promotion is running, and for promotion type 5.
     */
    @BindView(R.id.comActBuyView)
    ComActBuyView comActBuyView;

    /**
     * Animated in together with blank_view by setTopAndBottomAnimation.
     */
    @BindView(R.id.bottom_tabbar_ll)
    LinearLayout bottom_tabbar_ll;//底部标签

    @BindView(R.id.blank_view)
    View blank_view;

    /**
     * Tag image in the pre-start notice, set by showAdvanceNotice.
     */
    @BindView(R.id.iv_act_pre_tag)
    ImageView iv_act_pre_tag;

    /**
     * Filled with the whole GoodsDetailInfo by setGoodsParams2View.
     */
    @BindView(R.id.goodsParamsView)
    GoodsParamsView goodsParamsView;

    /**
     * Pre-start notice row. showAdvanceNotice shows it. It is hidden for presell goods and, for
     * other goods, before the promotion-type switch runs.
     */
    @BindView(R.id.ll_pre_act_notice)
    LinearLayout ll_pre_act_notice;

    /**
     * Shown when getData finds no network and hidden by the next successful response. Its
     * tv_reload button retries the load.
     */
    @BindView(R.id.net_error_cl)
    View net_error_cl;//异常状态

    /**
     * Text next to image_collection. setGoodsCollectOrNot switches it between the collect and
     * collected strings.
     */
    @BindView(R.id.tv_collect)
    TextView tv_collect;

    /**
     * One entry point for the bound buttons. Each id is sent to its own handler, and the handlers
     * check login and loaded data themselves.
     */
    @OnClick({R.id.cart_ll, R.id.add_cart_tv, R.id.buy_now_tv, R.id.iv_back, R.id.tv_reload, R.id.customerservice_ll,
            R.id.iv_share, R.id.iv_scroll_top, R.id.love_rl, R.id.iv_foot, R.id.iv_more})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.cart_ll:
                goCart();
                break;
            case R.id.tv_reload://加载失败重新刷新
                // A manual retry clears isRefresh, so the successful response rebuilds the banner
                // as on first load; timer and login reloads keep it.
                isRefresh = false;
                getData();
                break;
            case R.id.customerservice_ll:
                chat();
                break;
            case R.id.add_cart_tv:
                addCarts();
                break;
            case R.id.buy_now_tv:
                buyGoodsNow();
                break;
            case R.id.iv_back:
                finishSpec();
                break;
            case R.id.iv_share:
                showShareWindow();
                break;
            case R.id.iv_more:
                showHideMore();
                break;
            case R.id.iv_scroll_top:
                // Jumps without animation, whereas the tab strip uses smoothScrollTo.
                zoomPullScrollView.scrollTo(0, 0);
                break;
            case R.id.love_rl:
                clickCollect();
                break;
            case R.id.iv_foot:
                startTrackPage();
                break;
        }
    }

    /**
     * Toggles the overlay menu based on its current visibility.
     */
    private void showHideMore() {
        if (menuBlurView.getVisibility() == View.VISIBLE) {
            hideMenuBlurView();
        } else {
            showMenuBlurView();
        }
    }

    /**
     * Forces an opaque white bar and hides the shadow layer, whatever the scroll position, so the
     * menu opens under a solid header. hideMenuBlurView later restores the scroll-derived look.
     */
    private void showMenuBlurView() {
        setTitleNoBgImg();
        rl_top_bar.setBackgroundColor(Color.argb(255, 255, 255, 255));
        rl_top_bar_bg.setAlpha((float) 0 / 255);
        menuBlurView.showBlurMenu();
    }

    /**
     * Icon set used whenever the content is scrolled past 0 or the menu is open.
     */
    private void setTitleNoBgImg() {
        iv_more.setImageResource(R.mipmap.more_detail);
        iv_back.setImageResource(R.mipmap.back_detail);
        iv_share.setImageResource(R.mipmap.share_detial);
    }

    /**
     * Icon set used only while the scroll offset is 0 or less.
     */
    private void setTitleBgImg() {
        iv_more.setImageResource(R.mipmap.more_detail_b);
        iv_back.setImageResource(R.mipmap.back_detail_b);
        iv_share.setImageResource(R.mipmap.share_detail_b);
    }

    /**
     * Recomputes the bar opacity the way the scroll state implies. In STATUS_TOP it is scrollY
     * over the height of the first child of the scroll content, scaled to 0–255 and clamped. For
     * example, scrollY 300 with a 600 px header gives 127.5, which is cast to 127 for the colour
     * and gives 0.5 for the shadow layer.
     */
    private void hideMenuBlurView() {
        if (zoomPullScrollView.status == ZoomPullScrollView.STATUS_TOP) {
            int y = zoomPullScrollView.getScrollY();
            int height = ((LinearLayout) zoomPullScrollView.getChildAt(0)).getChildAt(0).getMeasuredHeight();
            float alpha = ((float) y / height) * 255;
            if (alpha > 255) alpha = 255;
            rl_top_bar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
            rl_top_bar_bg.setAlpha(alpha / 255);
        } else {
            // In any other scroll status the bar and its shadow are fully opaque.
            rl_top_bar.setBackgroundColor(Color.WHITE);
            rl_top_bar_bg.setAlpha((float) 1);
        }
        // The icon set follows the scroll offset, matching what the scroll listener chooses.
        if (zoomPullScrollView.getScrollY() > 0) {
            setTitleNoBgImg();
        } else {
            setTitleBgImg();
        }
        menuBlurView.hideBlurMenu();
    }

    /**
     * Browsing history needs a session, so a user without a session id is sent to LoginActivity
     * instead of MyTracksActivity.
     */
    private void startTrackPage() {
        Intent intent = new Intent();
        if (TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
            intent.setClass(mContext, LoginActivity.class);
        } else {
            intent.setClass(mContext, MyTracksActivity.class);
        }
        startActivity(intent);
    }

    /**
     * DataSource for the banner video. It is built in shareVideo and played on the start click, on
     * receiver event -99, and passed to ShareVideoActivity for fullscreen.
     */
    private DataSource mData;
    private FrameLayout layoutContainer;

    /**
     * Request code for ShareVideoActivity; onActivityResult resumes inline playback only for this
     * code with RESULT_OK.
     */
    private static final int REQUEST_CODE_VIDEO = 10;

    private ImageView mAlbumImage;

    private FrameLayout frameVideoStart;
    private ImageView imageVideoStart;
    private ImageView imageSoundState;
    private LinearLayout linearVideoStart;
    private TextView textVideoLength;
    private TextView textVideoQuit;
    private TextView textVideoUploadTime;

    private ReceiverGroup mReceiverGroup;
    private AudioManager mAudioManager;

    /**
     * Music-stream volume captured when the video page is built. The restore-volume receiver event
     * sets the stream back to this value after a mute.
     */
    int currentVolume;
    private GoodsDetailInfo.VideoInfo mVideoInfo;

    /**
     * Pauses the shared banner video player whenever the page leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ShareAnimationPlayer.get().pause();
    }

    /**
     * When the evaluation video player is visible and fully on screen in state 5, clicks its start
     * button. onResume and the scroll listener click it again for states 0 or 6.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (fruitEvaluateView.getVisibility() == View.VISIBLE && fruitEvaluateView.getGuoEvaluateVideoPlayer().getVisibility() == View.VISIBLE) {
            if (UiUtil.getViewVisiblePercent(fruitEvaluateView.getGuoEvaluateVideoPlayer()) == 1.0f) {
                if (fruitEvaluateView.getGuoEvaluateVideoPlayer().state == 5) {
                    fruitEvaluateView.getGuoEvaluateVideoPlayer().startButton.performClick();
                }
            }
        }
    }

    /**
     * If Jzvd reports that it handled the back press, the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Releases everything that could outlive the page: the WebView, both countdowns, the bullet
     * loop, the EventBus and customer-service listeners, requests tagged with mContext, the pager
     * and the shared video player. super.onDestroy runs last.
     */
    @Override
    protected void onDestroy() {
        clearWebView();
        if (countDownView != null) {
            countDownView.cancelCountDown();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (poolHandler != null) {
            poolHandler.removeCallbacksAndMessages(null);
            // Nulling the field is what stops the bullet loop: setBulletView's delayed runnable
            // checks it before it schedules the next message.
            poolHandler = null;
        }

        if (bulletChatView != null) {
            bulletChatView.clearAnimation();
        }

        EventBus.getDefault().unregister(this);
        // Passing false removes the listener that onCreate registered with true.
        Unicorn.addUnreadCountChangeListener(mCountChangeListener, false);
        // Cancels requests tagged with mContext, including the browse-history call that
        // recordViewHistory tags explicitly.
        NetUtil.cancelTag(mContext);
        try {
            // Any failure in the pager cleanup is ignored so the rest of the teardown still runs.
            goods_image_vp.clearOnPageChangeListeners();
            goods_image_vp.removeAllViews();
            images = null;
        } catch (Exception e) {
        }

        // Destroys the player singleton that the banner video used.
        ShareAnimationPlayer.get().destroy();
        super.onDestroy();
    }

    @BindView(R.id.webView)
    WebView webView;

    /**
     * 处理WebView的内存泄露
     */
    public void clearWebView() {
        // Called from onDestroy; the catch ignores any failure so teardown continues.
        if (webView != null) {
            try {
                webView.clearHistory();
                webView.removeAllViews();
                webView.clearCache(true);
                webView.freeMemory();
                webView.destroy();
            } catch (Exception e) {
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from ShareVideoActivity with RESULT_OK resumes inline playback. The cover and
        // start overlay are hidden, a fresh receiver group is installed, and the DataSource sent
        // back as "data_source" is played.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_VIDEO) {
            textVideoUploadTime.setVisibility(View.VISIBLE);
            mAlbumImage.setVisibility(View.GONE);
            frameVideoStart.setVisibility(View.GONE);
            setSharePlayerReceiverGroup();
            DataSource dataSource = (DataSource) data.getSerializableExtra("data_source");
            ShareAnimationPlayer.get().play(layoutContainer, dataSource);
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the cart badge from the stored count, because the cart may have changed on
        // another page. Without a session the badge shows 0.
        super.onResume();

        if (!TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
            cart_num_cnv.setNotificationCount(CartUtil.getCurrentCartNum(mContext));
        } else {
            cart_num_cnv.setNotificationCount(0);
        }

        // images is created in onCreate and only nulled in onDestroy, so it is non-null here. Once
        // the banner has pages, the preview image is hidden.
        if (images.size() > 0) {
            // Posted to the view's queue, so the hide runs after the work already pending on the
            // main thread.
            goods_image_iv.post(new Runnable() {
                @Override
                public void run() {
                    goods_image_iv.setVisibility(View.GONE);
                }
            });
        }

        // Restarts the evaluation video by clicking its start button when the player is fully on
        // screen in state 0 or 6.
        if (fruitEvaluateView.getVisibility() == View.VISIBLE && fruitEvaluateView.getGuoEvaluateVideoPlayer().getVisibility() == View.VISIBLE) {
            if (UiUtil.getViewVisiblePercent(fruitEvaluateView.getGuoEvaluateVideoPlayer()) == 1.0f) {
                if (fruitEvaluateView.getGuoEvaluateVideoPlayer().state == 0 || 6 == fruitEvaluateView.getGuoEvaluateVideoPlayer().state) {
                    fruitEvaluateView.getGuoEvaluateVideoPlayer().startButton.performClick();
                }
            }
        }
    }

    /**
     * Banner pages in pager order. Page 0 is the video container when the response has a video;
     * otherwise every page is an ImageView.
     */
    private ArrayList<View> images;
    @BindView(R.id.tv_indicator)
    TextView tv_indicator;
    /**
     * Set when the first banner bitmap or video cover loads. A Moments share clears the image URL
     * while it is still false.
     */
    private boolean isImageLoadSuccess;

    /**
     * Receives unread-message counts from the customer-service SDK. The null check covers a
     * callback that arrives before the view exists.
     */
    private UnreadCountChangeListener mCountChangeListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(final int count) {
            if (notify_kefu == null) {
                return;
            }

            notify_kefu.setNotificationCount(count);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        // Registered here and unregistered in onDestroy. The @Subscribe methods reload on login,
        // refresh the cart badge and follow gallery image switches.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new IntoPlayerActivityMsg());
        // Passing true registers mCountChangeListener; onDestroy calls the same method with false.
        Unicorn.addUnreadCountChangeListener(mCountChangeListener, true);

        // Must run first, because every later step and request reads goods_id or goods_image_url.
        getDataFromPre();

        initView();

        // Must follow initView. setImmersionBar reads rl_top_bar's height, which initView has
        // enlarged by the status bar height on API 19+, so mPageTop includes the status bar.
        setImmersionBar();

        setListener();

        // Creates images and adapter before any request can reach setBanner, which fills them.
        setImageViewPager();

        setCartGoodsNumber();

        // Starts getData either at once or after 400 ms, depending on the preview URL.
        setImageAnimAndLoadDetailData();

        // Runs independently of getData; its response only affects webView.
        loadGoodsDetail();//webView

        // Does nothing for a user without a session.
        recordViewHistory();

        loadGoodsXuanGouImage();//选购插图
    }

    /**
     * Missing extras give goods_id 0, type 0 and a null goods_image_url. prePage becomes null,
     * replacing its "" default.
     */
    private void getDataFromPre() {
        goods_id = getIntent().getIntExtra("goods_id", 0);
        type = getIntent().getIntExtra("type", 0);
        goods_image_url = getIntent().getStringExtra("goods_image_url");
        prePage = getIntent().getStringExtra("page");
    }

    private void setImageAnimAndLoadDetailData() {
        // With no preview URL the placeholder is shown and the request starts at once. Otherwise
        // the preview bitmap is loaded into goods_image_iv, UiUtil.setToMovePicture is applied to
        // it, and getData is posted 400 ms later on the main handler.
        if (TextUtils.isEmpty(goods_image_url)) {
            Glide.with(this).load(R.mipmap.pic_none).into(goods_image_iv);
            getData();//网络请求详情启动
        } else {
            Glide.with(this).load(goods_image_url).asBitmap()
                    .placeholder(R.mipmap.pic_none)
                    .error(R.mipmap.pic_none).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    goods_image_iv.setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    goods_image_iv.setImageDrawable(errorDrawable);
                    // Clears this target's request after putting the error drawable into the
                    // preview.
                    Glide.clear(this);
                }
            });
            UiUtil.setToMovePicture(goods_image_iv);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    getData();
                }
            }, 400);
        }


    }

    /**
     * False for the first load and for a manual reload. It is true for reloads driven by the
     * countdown timer, the limit-time view or a login event. Only when it is false does a response
     * rebuild the banner and restart the video.
     */
    private boolean isRefresh = false;

    private void getData() {
        // When offline, shows a toast and the error view and returns, without a loading indicator
        // or request.
        if (!NetUtil.isConnect(mContext)) {
            UiUtil.showToast(mContext, getString(R.string.net_disconnect));
            net_error_cl.setVisibility(View.VISIBLE);
            return;
        }
        UiUtil.showLoading(mContext);

        Map<String, String> map = new HashMap<>();
        map.put("goods_id", "" + goods_id);
        NetUtil.get(mContext, "app/goods/goods_detail", map).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String result, Call call, Response response, boolean isFromCache) {
                UiUtil.hideLoading(mContext);
                net_error_cl.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // A 200 response without a data object closes the page.
                        if (data == null) {
                            finish();
                        } else {

                            // Must run first: every setter below reads the fields it assigns.
                            convertGoodsData(data);

                            // Runs before setGoodsInfo because promotion type 5 in
                            // showGoodsActInfoByGoodsActType reads the promoteAct chosen here.
                            handleOtherNormalAct();

                            setGoodsParams2View();

                            if (!isRefresh) {
                                // An empty string is passed when there is no video info, so every
                                // banner page is an image.
                                setBanner(mVideoInfo == null ? "" : mVideoInfo.video);
                            }

                            setGoodsInfo(mGoodsDetailInfo);

                            //评价
                            setCommentModule();

                            setStoreInfo();

                            setGoodsCollectOrNot(is_favorate);

                            setTopIndicatorView();

                            loadBulletChat();

                            setUmengAnalyse("into_goods_details");
                        }
                    } else {
                        UiUtil.showToast(mContext, jsonObject.getString("message"));
                        // A non-200 code closes the page only if nothing has loaded yet; after an
                        // earlier load the old content stays.
                        if (goods_info == null) {
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
                // A transport error likewise closes the page only if no earlier load succeeded.
                if (goods_info == null) {
                    finish();
                }
                UiUtil.hideLoading(mContext);
                UiUtil.showToast(mContext, getResources().getString(R.string.net_error));
            }

        });
    }

    /**
     * Patches the raw JSON so Gson always finds an object for goods_assess_info and arrays for
     * store_recommend_goods and each item's goods_pricerange. optJSONObject and optJSONArray
     * return null both for a missing key and for a value of another type, such as JSON null, so
     * both cases are replaced. It then maps the result to GoodsDetailInfo and copies its parts
     * into fields.
     */
    private void convertGoodsData(JSONObject goodso) throws JSONException {

        //判断商品评价
        JSONObject assess = goodso.optJSONObject("goods_assess_info");
        if (assess == null) {
            goodso.put("goods_assess_info", new JSONObject());
        }

        //判断店铺推荐
        JSONArray recommendGoods = goodso.optJSONArray("store_recommend_goods");
        if (recommendGoods == null) {
            goodso.put("store_recommend_goods", new JSONArray());
        } else {
            for (int i = 0; i < recommendGoods.length(); i++) {
                JSONObject item = recommendGoods.optJSONObject(i);
                JSONArray goods_pricerange = item.optJSONArray("goods_pricerange");
                if (goods_pricerange == null) {
                    item.put("goods_pricerange", new JSONArray());
                }
            }
        }

        Gson gson = new Gson();

        // Parses the patched JSON text, so the substituted empty object and arrays become real
        // instances.
        mGoodsDetailInfo = gson.fromJson(goodso.toString(), GoodsDetailInfo.class);
        scroll_goods_spec = mGoodsDetailInfo.scroll_goods_spec;
        //配置视频
        mVideoInfo = mGoodsDetailInfo.video_info;

        goods_info = mGoodsDetailInfo.goods_info;
        goods_pricerange = mGoodsDetailInfo.goods_info.goods_pricerange;

        //配置插图
        goods_image = mGoodsDetailInfo.goods_image;
        //配置评论
        goods_evaluate_info = mGoodsDetailInfo.goods_evaluate_info;
        evaluate_list = mGoodsDetailInfo.evaluate_list;

        is_favorate = mGoodsDetailInfo.is_favorate;

        //配置精果评价
        assessInfo = mGoodsDetailInfo.goods_assess_info;

        //activityState: 0 未开始 1 进行中 2 已结束
        if (mGoodsDetailInfo.server_time < goods_info.goods_promotion_starttime) {
            // The three branches cover every server_time, so activityState is always 0, 1 or 2, in
            // seconds with start inclusive and end exclusive. With start 1000 and end 2000,
            // server_time 999 gives 0, 1000 to 1999 give 1, and 2000 or later gives 2.
            goods_info.activityState = 0;
        } else if (mGoodsDetailInfo.server_time >= goods_info.goods_promotion_starttime && mGoodsDetailInfo.server_time < goods_info.goods_promotion_endtime) {
            goods_info.activityState = 1;
        } else if (mGoodsDetailInfo.server_time >= goods_info.goods_promotion_endtime) {
            goods_info.activityState = 2;
        }

        // A JSON object value (a LinkedTreeMap) and the string "***" both leave showPrice false.
        // Any other value is treated as a tier array.
        if (goods_pricerange instanceof LinkedTreeMap) {
            showPrice = false;
        } else {
            if (!"***".equals(goods_pricerange)) {
                showPrice = true;
            } else {
                showPrice = false;
            }
        }

        if (showPrice) {
            // Parses the tiers from the value's text and fills their display fields. When prices
            // are hidden, pricerange keeps whatever an earlier load left in it.
            pricerange = gson.fromJson(goods_pricerange.toString(), GoodsInfoBean.PricerangeItem[].class);
            handlePrice(pricerange);
        }
    }

    //设置商品评论或评价
    private void setCommentModule() {
        // The section shows when there are comments, or when the assessment has user info. For
        // example, all = 0 with a null assess_user_info hides it. Inside the section, commentView
        // and fruitEvaluateView each decide their own visibility.
        if (goods_evaluate_info==null||goods_evaluate_info.all == 0) {
            if (assessInfo == null || assessInfo.assess_user_info == null) {
                ll_comment_evaluate.setVisibility(View.GONE);
            } else {
                ll_comment_evaluate.setVisibility(View.VISIBLE);

                //设置评论
                setGoodsComment();

                //设置精果评价
                setGoodsEvaluate();
            }
        } else {
            ll_comment_evaluate.setVisibility(View.VISIBLE);

            //设置评论
            setGoodsComment();

            //设置精果评价
            setGoodsEvaluate();
        }
    }

    private void setGoodsComment() {
        // Only the first comment is passed, or null when the list is empty, together with the
        // totals and goods_id.
        if (goods_evaluate_info != null && goods_evaluate_info.all > 0) {
            commentView.setVisibility(View.VISIBLE);
            if (evaluate_list != null && !evaluate_list.isEmpty()) {
                commentView.setData(goods_evaluate_info, evaluate_list.get(0), goods_id);
            } else {
                commentView.setData(goods_evaluate_info, null, goods_id);
            }
        } else {
            commentView.setVisibility(View.GONE);
        }
    }

    private void setGoodsEvaluate() {
        // Shows the assessment view whenever assessInfo exists, even when ll_comment_evaluate
        // decided on comments alone.
        if (assessInfo != null) {
            fruitEvaluateView.setVisibility(View.VISIBLE);
            fruitEvaluateView.setData(assessInfo);
        } else {
            fruitEvaluateView.setVisibility(View.GONE);
        }
    }

    private List<TopTabBean> mTabList;
    /**
     * Set from the status bar height in setImmersionBar.
     */
    private int mStatusHeight = 0;
    /**
     * Scroll offsets of each section. Each is the section's window Y, read in a runnable posted
     * until after layout, minus mPageTop. setTopIndicatorShowSelect compares the scroll offset
     * with them, and the tab listener scrolls to them.
     */
    private int mGoodsY = 0;
    private int mCommentY = 0;
    private int mStoreY = 0;
    private int mDetailY = 0;
    /**
     * Height of rl_top_bar, including the status bar on API 19+, subtracted from every section
     * position.
     */
    private int mPageTop = 0;

    /**
     * Rebuilds the tab list on each load, posts the position reads for each section, and maps tab
     * clicks to scroll targets. Without the 评价 tab there are three tabs, so position 1 scrolls to
     * the store and position 2 to the detail.
     */
    private void setTopIndicatorView() {
        ll_content.post(new Runnable() {
            @Override
            public void run() {
                // getTop is relative to ll_content's parent, unlike the window locations used for
                // the other sections.
                mGoodsY = ll_content.getTop() - mPageTop;
            }
        });

        storeModuleView.post(new Runnable() {
            @Override
            public void run() {
                storeModuleView.getLocationInWindow(mStoreLocation);
                mStoreY = mStoreLocation[1] - mPageTop;
            }
        });

        ll_detail.post(new Runnable() {
            @Override
            public void run() {
                ll_detail.getLocationInWindow(mDetailLocation);
                mDetailY = mDetailLocation[1] - mPageTop;
            }
        });

        // The list is reused across reloads so the listener closure keeps pointing at the current
        // tabs.
        if (mTabList == null) {
            mTabList = new ArrayList<>();
        } else {
            mTabList.clear();
        }
        mTabList.add(new TopTabBean("商品", 0));
        if (ll_comment_evaluate.getVisibility() == View.VISIBLE) {
            mTabList.add(new TopTabBean("评价", 1));
            ll_comment_evaluate.post(new Runnable() {
                @Override
                public void run() {
                    ll_comment_evaluate.getLocationInWindow(mCommentLocation);
                    mCommentY = mCommentLocation[1] - mPageTop;
                }
            });
        }

        mTabList.add(new TopTabBean("店铺", 2));
        mTabList.add(new TopTabBean("详情", 3));
        tabIndicatorView.setData(mTabList);
        tabIndicatorView.setListener(new TopTabIndicatorView.TabSelectListener() {
            @Override
            public void select(int position) {
                // Four tabs means the 评价 tab is present, so positions 1 to 3 are comment, store
                // and detail.
                if (mTabList.size() == 4) {
                    switch (position) {
                        case 0:
                            zoomPullScrollView.smoothScrollTo(0, 0);
                            break;
                        case 1:
                            zoomPullScrollView.smoothScrollTo(0, mCommentY);
                            break;
                        case 2:
                            zoomPullScrollView.smoothScrollTo(0, mStoreY);
                            break;
                        case 3:
                            zoomPullScrollView.smoothScrollTo(0, mDetailY);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (position) {
                        case 0:
                            zoomPullScrollView.smoothScrollTo(0, 0);
                            break;
                        case 1:
                            zoomPullScrollView.smoothScrollTo(0, mStoreY);
                            break;
                        case 2:
                            zoomPullScrollView.smoothScrollTo(0, mDetailY);
                            break;
                        default:
                            break;
                    }
                }

            }
        });

    }

    @BindView(R.id.ll_float_button)
    LinearLayout ll_float_button;

    @BindView(R.id.customScrollView)
    ZoomPullScrollView zoomPullScrollView;

    /**
     * Passes the whole response to the parameters view.
     */
    private void setGoodsParams2View() {
        goodsParamsView.setData(mGoodsDetailInfo);
    }

    /**
     * Resets the three activity slots and scans activity_desc. Type 1 goes to promoteAct, type 2
     * to offPriceAct and type 3 to sendGiftAct, and a later entry of the same type replaces an
     * earlier one. If mGoodsDetailInfo is null, the views are left unchanged.
     */
    private void handleOtherNormalAct() {
        promoteAct = null;
        sendGiftAct = null;
        offPriceAct = null;
        if (mGoodsDetailInfo != null) {
            List<GoodsInfoBean.ActivityDescItem> activity_desc = mGoodsDetailInfo.goods_info.activity_desc;
            if (activity_desc != null && !activity_desc.isEmpty()) {
                for (int i = 0; i < activity_desc.size(); i++) {
                    GoodsInfoBean.ActivityDescItem item = activity_desc.get(i);
                    if (1 == item.activity_type) {
                        promoteAct = item;
                    }

                    if (3 == item.activity_type) {
                        sendGiftAct = item;
                    }

                    if (2 == item.activity_type) {
                        offPriceAct = item;
                    }
                }

            }

            setOtherNormalAct();
        }


    }

    private GoodsInfoBean.ActivityDescItem sendGiftAct;
    private GoodsInfoBean.ActivityDescItem offPriceAct;
    private GoodsInfoBean.ActivityDescItem promoteAct;


    /**
     * goodsActView shows the type 1 activity. giftOffView shows either or both of types 3 and 2,
     * and is hidden only when neither exists.
     */
    private void setOtherNormalAct() {
        if (promoteAct == null) {
            goodsActView.setVisibility(View.GONE);
        } else {
            goodsActView.setVisibility(View.VISIBLE);
            goodsActView.setData(promoteAct);
        }

        if (sendGiftAct == null && offPriceAct == null) {
            giftOffView.setVisibility(View.GONE);
        } else {
            giftOffView.setVisibility(View.VISIBLE);
            giftOffView.setData(sendGiftAct, offPriceAct);
        }

    }

    /**
     * Creates the empty page list and adapter, and hides the pager and counter until setBanner or
     * shareVideo shows them after the first image loads. ViewPagerOnPageChangeListener calls
     * doNext and handleLast: doNext scrolls to the detail section, and handleLast jumps back to
     * the last page.
     */
    private void setImageViewPager() {
        images = new ArrayList<>();

        adapter = new BannerAdapter<View>(images);
        goods_image_vp.setAdapter(adapter);
        goods_image_vp.setVisibility(View.GONE);
        tv_indicator.setVisibility(View.GONE);
        ViewPagerOnPageChangeListener listener = new ViewPagerOnPageChangeListener(images, adapter);
        listener.setDoNextListener(new ViewPagerOnPageChangeListener.DoNextListener() {
            @Override
            public void doNext() {
                zoomPullScrollView.smoothScrollTo(0, mDetailY);
            }

            @Override
            public void handleLast() {
                // Posted to a new main-thread Handler so setCurrentItem runs after the current
                // page-change callback returns, rather than inside it.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        goods_image_vp.setCurrentItem(images.size() - 1);
                    }
                });

            }
        });

        // Clears earlier listeners so a repeated call does not stack them.
        goods_image_vp.clearOnPageChangeListeners();
        goods_image_vp.addOnPageChangeListener(listener);
    }

    private List<GoodsInfoBean.BulletChatBean> bulletChatList;

    private void loadBulletChat() {
        // No sales means no request, and so no bullet loop.
        if (goods_info.goods_salenum == 0) return;
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", "" + goods_id);
        // The current sales count is sent as "count". Any error response is ignored.
        map.put("count", "" + goods_info.goods_salenum);
        NetUtil.get(mContext, "app/goods/bullet_chat", map).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String result, Call call, Response response, boolean isFromCache) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONArray data = jsonObject.optJSONArray("data");
                        Gson gson = new Gson();
                        // TypeToken keeps the element type, so Gson builds BulletChatBean objects
                        // rather than maps.
                        Type listType = new TypeToken<ArrayList<GoodsInfoBean.BulletChatBean>>() {
                        }.getType();
                        if (data != null) {
                            bulletChatList = gson.fromJson(data.toString(), listType);
                            // Starts the display loop only when a data array came back.
                            handleBulletChatLoop();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
            }
        });
    }

    /**
     * Loads the HTML product body into webView. An empty body, the bare default div or any non-200
     * code hides the WebView.
     */
    private void loadGoodsDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", "" + goods_id);
        NetUtil.get(mContext, "app/goods/goods_body", map).execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String result, Call call, Response response, boolean isFromCache) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        String body = jsonObject.optString("data");
                        if ("<div class=\"default\"></div>".equals(body) || TextUtils.isEmpty(body)) {
                            webView.setVisibility(View.GONE);
                        } else {
                            webView.setVisibility(View.VISIBLE);
                            try {
                                // loadData gets the HTML inline with a UTF-8 content type; if the
                                // call throws, the WebView is hidden.
                                webView.loadData(body, "text/html;charset=utf-8", "utf-8");
                            } catch (Exception e) {
                                webView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        webView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
            }
        });
    }

    /**
     * Copies activity state, goods type and unit into every tier, then chooses which of its four
     * prices to show. A discount is used only while the activity is running and the discount text
     * is neither empty nor exactly "0". The text is compared as a string.
     */
    private void handlePrice(GoodsInfoBean.PricerangeItem[] priceRanges) {
        if (goods_info == null) return;
        for (int i = 0; i < priceRanges.length; i++) {
            priceRanges[i].activityState = goods_info.activityState; //活动状态传递下去，以便使用
            priceRanges[i].goods_type = goods_info.goods_type;
            priceRanges[i].goods_unit = goods_info.goods_unit_name;

            if (GoodsInfoBean.GOODS_TYPE_PIECE == goods_info.goods_type) { //以件计算价格
                priceRanges[i].unit = getString(R.string.piece);

                // Piece goods show the per-piece price. For example, state 1 with discount_price
                // "8.5", price "10" and goods_type_discount_price "4.25" gives showPrice "8.5",
                // originPrice "10" and aboutPrice "4.25". Without a discount, showPrice is "10"
                // and aboutPrice is goods_type_price.
                if (!TextUtils.isEmpty(priceRanges[i].discount_price) && !"0".equals(priceRanges[i].discount_price) && 1 == priceRanges[i].activityState) {
                    priceRanges[i].hasDiscountPrice = true;
                    priceRanges[i].showPrice = priceRanges[i].discount_price;
                    priceRanges[i].originPrice = priceRanges[i].price;
                    priceRanges[i].aboutPrice = priceRanges[i].goods_type_discount_price;
                } else {
                    priceRanges[i].hasDiscountPrice = false;
                    priceRanges[i].showPrice = priceRanges[i].price;
                    priceRanges[i].aboutPrice = priceRanges[i].goods_type_price;
                }

            } else {
                // Other goods reverse the roles: the goods_type prices with goods_unit_name are
                // primary, and the per-piece prices become the secondary price.
                priceRanges[i].unit = goods_info.goods_unit_name;
                if (!TextUtils.isEmpty(priceRanges[i].goods_type_discount_price) && !"0".equals(priceRanges[i].goods_type_discount_price) && 1 == priceRanges[i].activityState) {
                    priceRanges[i].hasDiscountPrice = true;
                    priceRanges[i].showPrice = priceRanges[i].goods_type_discount_price;
                    priceRanges[i].originPrice = priceRanges[i].goods_type_price; //原价
                    priceRanges[i].aboutPrice = priceRanges[i].discount_price;
                } else {
                    priceRanges[i].hasDiscountPrice = false;
                    priceRanges[i].showPrice = priceRanges[i].goods_type_price;
                    priceRanges[i].aboutPrice = priceRanges[i].price;
                }
            }

        }
    }

    private void setListener() {
        // The scroll listener keeps the top bar, icons, evaluation video, floating buttons, view
        // tracking and tab selection in step with the scroll position. alpha comes from
        // ZoomPullScrollView.
        zoomPullScrollView.setScrollViewListener(new ZoomPullScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(float alpha, int status, int oldt, int t) {
                // In STATUS_BOTTOM the banner video pauses and the bar is opaque.
                if (status == ZoomPullScrollView.STATUS_BOTTOM) {
                    ShareAnimationPlayer.get().pause();
                    rl_top_bar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                } else {
                    // alpha runs 0–255 here and is divided by 255 for rl_top_bar_bg.
                    rl_top_bar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                }

                // The shadow layer follows alpha only once product data exists.
                if (goods_info != null) {
                    rl_top_bar_bg.setAlpha(alpha / 255);
                }

                float measureHeight = ((LinearLayout) zoomPullScrollView.getChildAt(0)).getChildAt(0).getMeasuredHeight();
                int[] location = new int[2];
                tabIndicatorView.getLocationInWindow(location);
                float viewScroll = (startLocation[1] - location[1]) / measureHeight;
                float state = (((alpha / 255) - viewScroll) * (1 / (1 - viewScroll)));

                if (state < 0) {
                    state = -1;
                } else if (state == 0) {
                    state = 0;
                } else {
                    state = 1;
                }
                // The icon set follows the raw offset t: the setTitleBgImg icons at 0 or less, the
                // other set as soon as the content moves.
                if (t <= 0) {
                    setTitleBgImg();
                } else {
                    setTitleNoBgImg();
                }

                // The evaluation video is started in state 0 or 6 when fully visible. When it is
                // not fully visible and its state is 5, its start button is clicked.
                if (fruitEvaluateView.getVisibility() == View.VISIBLE && fruitEvaluateView.getGuoEvaluateVideoPlayer().getVisibility() == View.VISIBLE) {
                    if (UiUtil.getViewVisiblePercent(fruitEvaluateView.getGuoEvaluateVideoPlayer()) == 1.0f) {
                        if (fruitEvaluateView.getGuoEvaluateVideoPlayer().state == 0 || 6 == fruitEvaluateView.getGuoEvaluateVideoPlayer().state) {
                            fruitEvaluateView.getGuoEvaluateVideoPlayer().startButton.performClick();
                        }
                    } else {
                        if (5 == fruitEvaluateView.getGuoEvaluateVideoPlayer().state) {
                            fruitEvaluateView.getGuoEvaluateVideoPlayer().startButton.performClick();
                        }
                    }
                }

                // The floating buttons show while at least 20 % of the detail block is visible.
                if (UiUtil.getViewVisiblePercent(ll_detail) >= 0.2f) {
                    ll_float_button.setVisibility(View.VISIBLE);
                } else {
                    ll_float_button.setVisibility(View.GONE);
                }

                // The one-time view event needs 50 % of the detail block on screen.
                if (UiUtil.getViewVisiblePercent(ll_detail) >= 0.5f) {
                    if (isFirst) {
                        isFirst = false;
                        setUmengAnalyse("view_goods_detail");
                    }
                }
                setTopIndicatorShowSelect(t);
            }
        });
    }

    /**
     * Hides the tab strip above mGoodsY and selects the deepest section whose offset has been
     * passed, checking from the bottom up. With goods 400, comment 1200, store 1800 and detail
     * 2600, t = 2000 selects tab 2 (店铺). Below mGoodsY the selection is left as it was.
     */
    private void setTopIndicatorShowSelect(int t) {
        if (mTabList != null && !mTabList.isEmpty()) {
            if (t >= mGoodsY) {
                tabIndicatorView.setAlpha(1f);
            } else {
                tabIndicatorView.setAlpha(0f);
            }
            if (mTabList.size() == 4) {//全部显示
                if (t >= mDetailY) {
                    tabIndicatorView.setSelect(3);
                } else if (t >= mStoreY) {
                    tabIndicatorView.setSelect(2);
                } else if (t >= mCommentY) {
                    tabIndicatorView.setSelect(1);
                } else if (t >= mGoodsY) {
                    tabIndicatorView.setSelect(0);
                }
            } else {//没有评论
                if (t >= mDetailY) {
                    tabIndicatorView.setSelect(2);
                } else if (t >= mStoreY) {
                    tabIndicatorView.setSelect(1);
                } else if (t >= mGoodsY) {
                    tabIndicatorView.setSelect(0);
                }
            }


        }
    }

    /**
     * Window position of goods_name_tv, captured in initView once its Y is positive.
     */
    private int[] startLocation = new int[2];
    private int[] mGoodsLocation = new int[2];
    private int[] mCommentLocation = new int[2];
    private int[] mStoreLocation = new int[2];
    private int[] mDetailLocation = new int[2];

    private void setStoreInfo() {
        // Passes the whole response to the store view.
        storeModuleView.setData(mGoodsDetailInfo);
    }

    /**
     * Builds a horizontal list with a new adapter on every call, replacing the previous one.
     */
    private void initPriceRecycler() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_price.setLayoutManager(mLayoutManager);
        mGoodsPriceAdapter = new GoodsPriceAdapter(this);
        recycler_price.setAdapter(mGoodsPriceAdapter);
    }

    /**
     * Ignores a response without goods_info. Otherwise it fills the product block in a fixed
     * order: promotion or price area, sell points, hot rank and sales, box info, market period,
     * name, delivery, and finally the bottom buttons.
     */
    private void setGoodsInfo(GoodsDetailInfo goodsDetailInfo) {
        if (goodsDetailInfo == null || goodsDetailInfo.goods_info == null) {
            return;
        }

        GoodsInfoBean goodsInfo = goodsDetailInfo.goods_info;

        //显示价格内容
        showGoodsActInfoByGoodsActType(goodsInfo);

        //设置描述
        setGoodsSellPoints(goodsInfo.goods_jingle);

        //设置热卖排名
        setHotGoodsAndSale();

        //显示重量,价格附加
        setBoxWeightAnotherPrice();

        //现货期货
        setMarketPeriod();

        //设置名称
        setGoodsNameView();

        //配送服务
        deliveryModuleView.setData(goodsDetailInfo);

        showBottomBtn(goodsInfo);
    }

    /**
     * Presell is checked first and overrides the promotion type. Otherwise type 0 shows normal
     * prices. Types 2 and 4 use the flash-sale views and type 3 the limit-amount view while the
     * activity runs, with a pre-start notice before and normal prices after. Type 5 uses the
     * combined view. Any other type changes nothing here.
     */
    private void showGoodsActInfoByGoodsActType(GoodsInfoBean goodsInfo) {
        //预售
        if (1 == goods_info.is_presell) {
            showHideLimitNumber(true);

            //普通状态显示价格
            showNormalPrice();

            //显示预售
            showPresellView();
        } else {
            //预售提醒隐藏
            ll_pre_act_notice.setVisibility(View.GONE);
            switch (goodsInfo.goods_promotion_type) {
                case 0:
                    showNormalGoods();
                    break;
                case 2:
                case 4:
                    switch (goodsInfo.activityState) {
                        case 0:
                            showActBeforeGoods(goodsInfo);
                            break;
                        case 1:
                            showFlashSaleActGoods();
                            break;
                        case 2:
                            showNormalGoods();
                            break;
                    }
                    break;
                case 3:
                    switch (goodsInfo.activityState) {
                        case 0:
                            showActBeforeGoods(goodsInfo);
                            break;
                        case 1:
                            showLimitAmountsActGoods();
                            break;
                        case 2:
                            showNormalGoods();
                            break;
                    }
                    break;
                case 5:
                    showHideLimitNumber(false);
                    linear_activity_container.setVisibility(View.VISIBLE);
                    comActBuyView.setVisibility(View.VISIBLE);
                    // The activity name comes from promoteAct, which handleOtherNormalAct set just
                    // before.
                    comActBuyView.setData(promoteAct == null ? "" : promoteAct.activity_name, pricerange, mGoodsDetailInfo, 5);
                    break;
            }
        }
    }

    //显示视频播放器
    private void showActVideoPlayerView() {
        // Asks the controller cover for its activity bottom margin, but only when a receiver group
        // has been installed.
        if (mReceiverGroup != null) {
            CustomCover receiver = (CustomCover) mReceiverGroup.getReceiver("controller_cover");
            if (receiver != null) {
                receiver.setActBottomMargin();
            }
        }
    }

    /**
     * Normal prices plus the daily-limit badge, which showHideLimitNumber shows only when its own
     * conditions hold.
     */
    private void showNormalGoods() {
        //显示普通价格
        showNormalPrice();

        showHideLimitNumber(true);
    }

    //活动开始前
    private void showActBeforeGoods(GoodsInfoBean goodsInfo) {
        //显示活动提醒
        showAdvanceNotice(goodsInfo);
        // Normal prices stay visible until the activity starts, and the countdown then reloads the
        // page.
        showNormalPrice();

        //显示限量购买
        showHideLimitNumber(true);

        //进行倒计时
        cutDownBeforeActStart(goodsInfo);
    }

    /**
     * 闪购
     */
    private void showFlashSaleActGoods() {
        // The limit badge is hidden because limitTimeBuyView shows the activity terms.
        showHideLimitNumber(false);

        linear_activity_container.setVisibility(View.VISIBLE);

        //限时购
        limitTimeBuyView.setVisibility(View.VISIBLE);
        limitTimeBuyView.setData(pricerange, mGoodsDetailInfo);
        // When the view's countdown ends the page reloads with isRefresh set, so the banner and
        // its video are kept.
        limitTimeBuyView.setListener(new LimitTimeBuyView.CountDownOutListener() {
            @Override
            public void onFinish() {
                isRefresh = true;
                getData();
            }
        });
    }

    /**
     * Uses the fixed title "限量疯抢" and promotion type 3 for the combined view.
     */
    private void showLimitAmountsActGoods() {
        showHideLimitNumber(false);
        linear_activity_container.setVisibility(View.VISIBLE);
        comActBuyView.setVisibility(View.VISIBLE);
        comActBuyView.setData("限量疯抢", pricerange, mGoodsDetailInfo, 3);
    }

    private void cutDownBeforeActStart(GoodsInfoBean goodsInfo) {
        // Times are in seconds. For example, start 1000 and server 940 give a 60 s countdown,
        // which countDownActivityTime turns into 60000 ms. No timer is started once the start has
        // passed.
        if (goodsInfo.goods_promotion_starttime > mGoodsDetailInfo.server_time) {
            countDownActivityTime(goodsInfo.goods_promotion_starttime - mGoodsDetailInfo.server_time);
        }

    }

    private void showPresellView() {
        // The presell view replaces both the pre-start notice and the price list.
        ll_pre_act_notice.setVisibility(View.GONE);

        linear_activity_container.setVisibility(View.VISIBLE);
        preSellBuyView.setVisibility(View.VISIBLE);

        preSellBuyView.setData(mGoodsDetailInfo);
    }

    /**
     * The badge shows only for a positive daily limit, visible prices and exactly one tier.
     * Because showPrice is checked before pricerange.length, pricerange is not read when prices
     * are hidden.
     */
    private void showHideLimitNumber(boolean isShow) {

        if (isShow) {
            if (mGoodsDetailInfo == null) return;
            GoodsInfoBean goodsInfoBean = mGoodsDetailInfo.goods_info;
            if (goodsInfoBean.goods_limit_num > 0 && showPrice && pricerange.length == 1) {
                closedInnerAngleLayout.setVisibility(View.VISIBLE);
                tv_limit_buy.setText(getString(R.string.everyone_everyday_limit, goodsInfoBean.goods_limit_num));
            } else {
                closedInnerAngleLayout.setVisibility(View.GONE);
            }
        } else {
            closedInnerAngleLayout.setVisibility(View.GONE);
        }

    }

    private void setGoodsNameView() {
        // Passes "仅限自提" as the tag when is_only_dlyp is 1, and an empty tag otherwise.
        UiUtil.setGoodsTagName(goods_name_tv, goods_info.goods_grade, goods_info.goods_name, 1 == mGoodsDetailInfo.is_only_dlyp ? "仅限自提" : "");
    }

    private void setBoxWeightAnotherPrice() {
        // Passes goods_info and the spec list to the box view. The box-tips popup is built on the
        // first click and reused, so its text is the fruit_box_tips from that first click. Its
        // width is the screen width less 60 dp.
        goodsInfoBox.setData(goods_info, scroll_goods_spec);
        goodsInfoBox.setClickListener(new GoodsInfoBox.GoodsInfoMoreClickListener() {
            @Override
            public void onFruitBoxClickListener() {
                if (fruitPopup == null) {
                    View pop_view = LayoutInflater.from(mContext).inflate(R.layout.pop_box_tips, goodsInfoBox, false);
                    TextView tv_box_tips = (TextView) pop_view.findViewById(R.id.tv_box_tips);
                    tv_box_tips.setText(goods_info.fruit_box_tips);
                    fruitPopup = new PopupWindow(pop_view, DisplayUtil.displayWidth(mContext) - DisplayUtil.dip2px(mContext, 60), ViewGroup.LayoutParams.WRAP_CONTENT);
                    fruitPopup.setOutsideTouchable(true);
                }
                fruitPopup.showAsDropDown(goodsInfoBox.findViewById(R.id.ll_box));
            }
        });
    }

    private void setMarketPeriod() {
        // Both market_period and quotation are required; if either is empty both period rows are
        // hidden.
        if (TextUtils.isEmpty(goods_info.quotation) || TextUtils.isEmpty(goods_info.market_period)) {
            ll_period.setVisibility(View.GONE);
            ll_period_back.setVisibility(View.GONE);
            return;
        }

        ll_period.setVisibility(View.VISIBLE);
        // The period is the highlighted head of the text, e.g. "6月上市 | <quotation>" with "6月"
        // styled.
        String periodString = String.format("%s上市 | %s", goods_info.market_period, goods_info.quotation);
        CharSequence charSequence = SpannableUtil.getHeadTagSpan(periodString, goods_info.market_period, "#FA6400", "#FFFFFF", 10, 1, 1);
        tv_period.setText(charSequence);
        tv_period_back.setText(SpannableUtil.getHeadTagSpan(periodString, goods_info.market_period, "#FA6400", "#FFFFFF", 10, 1, 1));

        // Each listener removes itself after one pass, so the heights are read once after the text
        // is laid out.
        tv_period.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentHeight = tv_period.getHeight();
                tv_period.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        tv_period_back.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                backHeight = tv_period_back.getHeight();
                tv_period_back.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // When the text is taller in tv_period_back than in tv_period, the arrow is shown,
                // the tag is set to true (collapsed) and the row becomes a toggle. The back copy
                // is then hidden either way.
                if (backHeight > contentHeight) {
                    iv_period_arrow.setVisibility(View.VISIBLE);
                    tv_period.setTag(true);
                    ll_period.setClickable(true);
                    ll_period.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            periodCollapse();
                        }
                    });
                } else {
                    iv_period_arrow.setVisibility(View.GONE);
                    ll_period.setClickable(false);
                }
                ll_period_back.setVisibility(View.GONE);
            }
        });


    }

    private void periodCollapse() {
        // The tag is set only in the expandable branch, which is also the only place the click
        // listener is attached, so it is a Boolean here. true means collapsed: a click expands to
        // unlimited lines and the next click collapses back to one line.
        boolean isTrue = (boolean) tv_period.getTag();
        if (isTrue) {
            iv_period_arrow.setImageResource(R.mipmap.arrow_close_gray);
            tv_period.setTag(false);
            tv_period.setMaxLines(Integer.MAX_VALUE);
        } else {
            iv_period_arrow.setImageResource(R.mipmap.arrow_open_gray);
            tv_period.setTag(true);
            tv_period.setMaxLines(1);
        }
    }

    private int contentHeight;
    private int backHeight;

    private void setHotGoodsAndSale() {
        // The hot tag opens its URL only when one is present. Without a rank, INVISIBLE keeps the
        // tag's space in the layout.
        if (mGoodsDetailInfo.goods_hot_rank != null) {
            ll_hot_tag.setVisibility(View.VISIBLE);
            tv_hot_desc.setText(mGoodsDetailInfo.goods_hot_rank.label);
            ll_hot_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mGoodsDetailInfo.goods_hot_rank.url)) {
                        Intent intent = NetUtil.getIntentWithUrl(mContext, mGoodsDetailInfo.goods_hot_rank.url);
                        mContext.startActivity(intent);
                    }
                }
            });
        } else {
            ll_hot_tag.setVisibility(View.INVISIBLE);
        }

        //显示销量
        tv_sale_amount.setText(getString(R.string.sale_volume_count, mGoodsDetailInfo.goods_info.show_goods_salenum));
    }

    private void setGoodsSellPoints(String sellPoints) {
        if (TextUtils.isEmpty(sellPoints)) {
            tv_sell_point.setVisibility(View.GONE);
        } else {
            tv_sell_point.setVisibility(View.VISIBLE);
            tv_sell_point.setText(sellPoints);
        }
    }

    /**
     * Headline price used in share titles and descriptions. It is the activity price only when the
     * goods are not presell, the type is neither NORMAL nor PROMOTION, and the activity is
     * running; otherwise it is the normal tier-0 price.
     */
    private String getFirstPrice() {
        String price = "";
        if (goods_info.is_presell == 1) {
            price = getNormalFirstPrice();
        } else if (goods_info.goods_promotion_type == GoodsInfoBean.PROMOTION_TYPE_NORMAL) {
            price = getNormalFirstPrice();
        } else if (GoodsInfoBean.PROMOTION_TYPE_PROMOTION == goods_info.goods_promotion_type) {
            price = getNormalFirstPrice();
        } else if (goods_info.activityState == GoodsInfoBean.ACTIVITY_STATE_ING) { //活动中
            price = getActPrice();
        } else {
            price = getNormalFirstPrice();
        }
        return price;
    }

    //处于活动进行状态时返回普通价格，否则为空
    private String getNormalPriceOrEmpty() {
        // Its conditions mirror isActivityIng, so it returns a price only while an activity is
        // running and prices are shown. The purchase panel shows that price struck through.
        String price = "";
        if (goods_info.is_presell == 1) {
            price = "";
        } else if (goods_info.goods_promotion_type == GoodsInfoBean.PROMOTION_TYPE_NORMAL) {
            price = "";
        } else if (GoodsInfoBean.PROMOTION_TYPE_PROMOTION == goods_info.goods_promotion_type) {
            price = "";
        } else {
            if (goods_info.activityState == GoodsInfoBean.ACTIVITY_STATE_ING) { //活动中
                price = getNormalFirstPrice();
            } else {
                price = "";
            }
        }
        return price;
    }

    //活动进行状态
    private boolean isActivityIng() {
        // True only for non-presell goods whose type is neither NORMAL nor PROMOTION and whose
        // activityState is ACTIVITY_STATE_ING.
        if (goods_info.is_presell == 1) {
            return false;
        } else if (goods_info.goods_promotion_type == GoodsInfoBean.PROMOTION_TYPE_NORMAL) {
            return false;
        } else if (GoodsInfoBean.PROMOTION_TYPE_PROMOTION == goods_info.goods_promotion_type) {
            return false;
        } else if (goods_info.activityState == GoodsInfoBean.ACTIVITY_STATE_ING) { //活动中
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses tier 0's showPrice, which handlePrice already chose, e.g. "¥8.5/件" for piece goods or
     * "¥4.25/" plus the tier's unit otherwise. It returns "" when prices are hidden.
     */
    private String getActPrice() {
        String price = "";

        if (showPrice) {
            GoodsInfoBean.PricerangeItem pricerangeItem = pricerange[0];
            String info = "";
            if (goods_info.goods_type == GoodsInfoBean.GOODS_TYPE_PIECE) { //按件计算
                info = "¥" + pricerangeItem.showPrice + "/件";
            } else {
                info = "¥" + pricerangeItem.showPrice + "/" + pricerangeItem.goods_unit;
            }
            price = info;
        }
        return price;
    }

    /**
     * Ignores discounts. Piece goods give tier 0's price per 件, e.g. "¥10/件". Other goods give
     * goods_type_price with goods_unit_name. It returns "" when prices are hidden.
     */
    private String getNormalFirstPrice() {
        String price = "";
        String unit = goods_info.goods_unit_name;
        int goods_type = goods_info.goods_type;

        if (showPrice) {
            GoodsInfoBean.PricerangeItem pricerangeItem = pricerange[0];
            String originPrice = String.valueOf(pricerangeItem.price);
            String aboutPrice = pricerangeItem.goods_type_price;

            String info = "";
            if (goods_type == GoodsInfoBean.GOODS_TYPE_PIECE) { //按件计算
                info = "¥" + originPrice + "/件";
            } else {
                info = "¥" + aboutPrice + "/" + unit;
            }
            price = info;

        }

        return price;
    }

    private void showAdvanceNotice(GoodsInfoBean goodsInfo) {
        ll_pre_act_notice.setVisibility(View.VISIBLE);
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
        long goods_promotion_starttime = goodsInfo.goods_promotion_starttime;
        // The start time is in seconds, so it is multiplied to milliseconds and shown as HH:mm in
        // the device's default locale and time zone.
        goods_promotion_starttime = goods_promotion_starttime * 1000;
        String dateShow = df.format(new Date(goods_promotion_starttime));
        String timePrefix = getString(R.string.begin_time, dateShow);

        GoodsInfoBean.PricerangeItem pricerangeItem = null;
        if (showPrice) {
            if (pricerange.length > 0) {
                pricerangeItem = pricerange[0];
            }
        } else {
            // Without visible prices the notice is just the start time. With prices, the block
            // below appends the activity label and tier 0's discount price and unit.
            tv_goods_state.setText(timePrefix);
        }

        // Seckill promotions get the seckill label; every other type gets the promotion label.
        String actType = goodsInfo.goods_promotion_type == GoodsInfoBean.PROMOTION_TYPE_SECKILL ? getString(R.string.a_seckill_price) : getString(R.string.promotion_price);
        iv_act_pre_tag.setImageResource(R.mipmap.act_pre_miao);
        if (pricerangeItem != null) {
            StringBuilder stateBuild = new StringBuilder();
            stateBuild.append(timePrefix);
            if (goodsInfo.goods_type == GoodsInfoBean.GOODS_TYPE_PIECE) {
                stateBuild.append(getString(R.string.spacing)).append(actType).append(getString(R.string.rmb)).append(pricerangeItem.discount_price).append(getString(R.string.slash)).append(getString(R.string.piece));
            } else {
                stateBuild.append(getString(R.string.spacing)).append(actType).append(getString(R.string.rmb)).append(pricerangeItem.goods_type_discount_price).append(getString(R.string.slash)).append(goodsInfo.goods_unit_name);
            }
            tv_goods_state.setText(stateBuild.toString());
        }
    }

    private void showNormalPrice() {
        // Normal prices replace any promotion block. Without visible prices, a login prompt
        // replaces the list.
        linear_activity_container.setVisibility(View.GONE);
        frame_price_container.setVisibility(View.VISIBLE);
        if (!showPrice) {
            recycler_price.setVisibility(View.GONE);
            tv_login.setVisibility(View.VISIBLE);
            tv_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            recycler_price.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.GONE);
            // A fresh layout manager and adapter are attached each time before the data is set.
            initPriceRecycler();
            List<GoodsInfoBean.PricerangeItem> data = new ArrayList<>();
            // Arrays.asList wraps pricerange without copying, so the adapter sees the same tier
            // objects that handlePrice filled.
            data = Arrays.asList(pricerange);
            mGoodsPriceAdapter.setData(data);
        }
    }

    private int heightPixels;

    private void initView() {

        // Screen height in pixels; the purchase panel uses half of it.
        heightPixels = getResources().getDisplayMetrics().heightPixels;
        // Tapping outside the menu closes it through the same path as the iv_more toggle, which
        // also restores the bar.
        menuBlurView.setOnMenuOutsideClickDismissListener(new MenuBlurView.OnMenuOutsideClickDismissListener() {
            @Override
            public void onDismiss() {
                hideMenuBlurView();
            }
        });
        goods_image_vp = (ViewPager) findViewById(R.id.goods_image_vp);
        goods_image_iv = (ImageView) findViewById(R.id.goods_image_iv);
        image_rl = (RelativeLayout) findViewById(R.id.image_rl);

        buy_goods_icon_iv = (ImageView) findViewById(R.id.buy_goods_icon_iv);
        buy_goods_name_tv = (TextView) findViewById(R.id.buy_goods_name_tv);
        buy_goods_weight_tv = (TextView) findViewById(R.id.buy_goods_weight_tv);
        buy_goods_price_tv = (TextView) findViewById(R.id.buy_goods_price_tv);
        goods_price_original = (TextView) findViewById(R.id.goods_price_original);
        buy_goods_stock_tv = (TextView) findViewById(R.id.buy_goods_stock_tv);
        buy_close_iv = (ImageView) findViewById(R.id.buy_close_iv);
        buy_add_tv = (Button) findViewById(R.id.buy_add_tv);
        buy_count_et = (EditText) findViewById(R.id.buy_count_et);
        buy_sub_tv = (Button) findViewById(R.id.buy_sub_tv);
        buy_confirm_btn = (Button) findViewById(R.id.buy_confirm_btn);
        buy_ll = (LinearLayout) findViewById(R.id.buy_ll);
        buy_rl = (RelativeLayout) findViewById(R.id.buy_rl);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = image_rl.getLayoutParams();
        // Makes the image area a square as wide as the screen.
        params.height = screenWidth;
        params.width = screenWidth;
        image_rl.setLayoutParams(params);

        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rl_top_bar.getLayoutParams();
            // Grows the bar by the status bar height and pads its content down by the same amount,
            // so the bar can extend under the translucent status bar set in setImmersionBar.
            rlParams.height += ImmersiveStatusBarUtil.getStatusBarHeight(this);
            rl_top_bar.setLayoutParams(rlParams);
            rl_top_bar.setPadding(0, ImmersiveStatusBarUtil.getStatusBarHeight(this), 0, 0);

            RelativeLayout.LayoutParams rltopBgParams = (RelativeLayout.LayoutParams) rl_top_bar_bg.getLayoutParams();
            // The shadow layer is 3 dp taller than the enlarged bar.
            rltopBgParams.height = rlParams.height + DisplayUtil.dip2px(this,
                    3);
            rl_top_bar_bg.setLayoutParams(rltopBgParams);
        }

        goods_name_tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                goods_name_tv.getLocationInWindow(startLocation);
                // The listener stays attached until a positive Y is read, because layout passes
                // that run before the view is placed report 0.
                if (startLocation[1] > 0) {
                    goods_name_tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

    }

    /**
     * countTime is in seconds, so it is multiplied to milliseconds. Ticks are ignored, and on
     * finish the page reloads with isRefresh set, keeping the banner.
     */
    private void countDownActivityTime(long countTime) {
        //倒计时到零了，自动刷新
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(countTime * 1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                isRefresh = true;
                getData();
            }
        };
        countDownTimer.start();
    }

    private int type = 0;

    /**
     * Instrumentation.sendKeyDownUpSync must not be called on the main thread, so a worker thread
     * injects a back key down/up pair. The key reaches onKeyDown, which shows the preview image
     * again, and the default key-up handling then calls onBackPressed.
     */
    private void finishSpec() {
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    LogUtil.e("Exception when onBack", e.toString());
                }
            }
        }.start();
    }

    /**
     * Does nothing until data has loaded; without a session it opens login.
     */
    private void clickCollect() {
        if (goods_info != null) {
            if (TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
                startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
            } else {
                collect();
            }
        }
    }

    /**
     * Checks run in order: loaded data, session, visible prices. When the activity is running and
     * the user has no activity quota left, it warns that the original price applies and still
     * opens the panel.
     */
    private void addCarts() {
        if (goods_info != null) {
            if (TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
                startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
            } else {
                if ("***".equals(goods_pricerange)) {
                    startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                } else {
                    if (isActivityIng() && goods_info.activity_left_buy_num == 0) {
                        UiUtil.showToast(mContext, String.format("已超活动限购%s件，将按原价购买", goods_info.activity_user_buy_limit_num));
                    }
                    addCartDialog(false);
                }
            }
        }
    }

    /**
     * Same checks and warning as addCarts, but opens the panel in buy-now mode.
     */
    private void buyGoodsNow() {
        if (goods_info != null) {
            if (TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
                startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
            } else {
                if ("***".equals(goods_pricerange)) {
                    startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                } else {
                    if (isActivityIng() && goods_info.activity_left_buy_num == 0) {
                        UiUtil.showToast(mContext, String.format("已超活动限购%s件，将按原价购买", goods_info.activity_user_buy_limit_num));
                    }
                    addCartDialog(true);
                }
            }
        }
    }

    /**
     * 去购物车
     */
    private void goCart() {
        // With a session, opens CartAndClassActivity with type "cart" and is_direct true.
        if (TextUtils.isEmpty(CartUtil.getSessionId(mContext))) { //购物车也需要登录后显示
            startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
        } else {
            Intent intent = new Intent(GoodsDetailActivity.this, CartAndClassActivity.class);
            intent.putExtra("type", "cart");
            intent.putExtra("is_direct", true);
            startActivity(intent);
        }
    }

    /**
     * Reads the stored JSON that maps goods id strings to cart quantities. For example, {"42":3}
     * with goods_id 42 returns 3. An empty store, a missing key or unparsable JSON returns 0.
     */
    private int getCurrentGoodsNumber() {
        String cartGoodsNumber = CartUtil.getCartGoodsNumber(mContext);
        if (!TextUtils.isEmpty(cartGoodsNumber)) {
            try {
                JSONObject jsonObject = new JSONObject(cartGoodsNumber);
                if (jsonObject.has("" + goods_id)) {
                    return jsonObject.optInt("" + goods_id);
                } else {
                    return 0;
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Quantity in the purchase panel. The buttons, the text watcher and the confirm handler update
     * it; a successful cart add resets it to 0.
     */
    private int count;//购买个数
    /**
     * Kept so the next panel opening can remove the old watcher before setting the text; otherwise
     * the old watcher would react and both would run on later edits.
     */
    private TextWatcher buyCountWatcher;
    /**
     * Kept so a reopened panel replaces the decor layout listener instead of adding another.
     */
    private ViewTreeObserver.OnGlobalLayoutListener buyLayoutListener;

    /**
     * 加入购物车对话框
     */
    private void addCartDialog(final boolean isBuy) {
        // While isFirstAdd is true the watcher returns before the limit warnings. The plus and
        // minus buttons and a touch on the field clear it first.
        isFirstAdd = true;
        int goods_promotion_type = goods_info.goods_promotion_type;
        long goods_promotion_starttime = goods_info.goods_promotion_starttime;
        long goods_promotion_endtime = goods_info.goods_promotion_endtime;
        int server_time = mGoodsDetailInfo.server_time;
        // Refreshed from the current goods_info each time the panel opens.
        limit_user_num = goods_info.user_goods_limit_num;
        buy_rl.setVisibility(View.VISIBLE);
        buy_ll.getLayoutParams().height = heightPixels / 2;
        // Slides the panel up from one panel height below its place.
        TranslateAnimation animations = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                1f, Animation.RELATIVE_TO_SELF, 0f);
        animations.setDuration(300);
        // Tapping the dimmed area slides the panel down and fades the container. When the fade
        // ends, the edit flags are reset and the container is hidden.
        buy_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                        0f, Animation.RELATIVE_TO_SELF, 1f);
                animation.setDuration(300);
                buy_ll.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                    }
                });

                AlphaAnimation alp = new AlphaAnimation(1, 0);
                alp.setDuration(300);
                buy_rl.startAnimation(alp);

                alp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAddGoodsNumber = false;
                        isFirstAdd = false;
                        isTouch = false;
                        buy_rl.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        buy_ll.startAnimation(animations);

        if (goods_image != null && goods_image.size() > 0) {
            Glide.with(this).load(goods_image.get(0)).transform(
                    new BitmapTransformation[]{new CenterCrop(mContext), new GlideRoundTransform(mContext, 5)}).into(buy_goods_icon_iv);
        }

        buy_goods_name_tv.setText(goods_info.goods_name);
        buy_goods_weight_tv.setText("规格:" + goods_info.goods_number);

        final int goods_storage = goods_info.goods_storage;//库存
        final int minnum = goods_info.minnum;
        buy_goods_stock_tv.setText("库存：" + goods_storage);
        // A non-negative user limit caps the quantity at the smaller of limit and stock; a
        // negative limit means stock alone. For example, stock 50, limit 5, 8 in the cart and
        // minnum 1 give a cap of 5, so count is 5. With nothing in the cart, count is 1.
        int limitNum = goods_info.user_goods_limit_num;
        final int goods_storage_temp;
        if (limitNum >= 0) {
            goods_storage_temp = Math.min(limitNum, goods_storage);
        } else {
            goods_storage_temp = goods_storage;
        }
        int max = Math.min(getCurrentGoodsNumber(), goods_storage_temp);
        count = Math.max(minnum, max);
        final int activity_left_buy_num_temp = goods_info.activity_left_buy_num;//活动剩余购买件数
        // The old watcher is removed before setText, so setting the initial quantity triggers no
        // warnings and the new watcher is added only afterwards.
        if (buyCountWatcher != null) {
            buy_count_et.removeTextChangedListener(buyCountWatcher);
        }
        buy_count_et.setText(String.valueOf(count));

        String priceEnd = "";
        // The panel starts with tier 0's price, using its discount when the activity is running
        // and the discount is neither empty nor "0".
        if (1 == pricerange[0].activityState) {
            if (!TextUtils.isEmpty(pricerange[0].discount_price) && !"0".equals(pricerange[0].discount_price)) {
                priceEnd = pricerange[0].discount_price;
            } else {
                priceEnd = pricerange[0].price;
            }
        } else {
            priceEnd = pricerange[0].price;
        }
        buy_goods_price_tv.setText(priceEnd + "/件");

        //原价
        if (TextUtils.isEmpty(getNormalPriceOrEmpty())) {
            goods_price_original.setVisibility(View.GONE);
        } else {
            goods_price_original.setVisibility(View.VISIBLE);
            goods_price_original.getPaint().setFlags(goods_price_original.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            goods_price_original.setText(getNormalPriceOrEmpty());
        }

        buy_add_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increments up to the cap. When the cap is reached, the message says whether
                // stock or the user limit caused it. For example, stock 50 and limit 5 give a cap
                // of 5, which differs from 50, so the daily-limit message appears.
                if (count < goods_storage_temp) {
                    count++;
                    isAddGoodsNumber = true;
                    isTouch = false;
                    isFirstAdd = false;
                    buy_count_et.setText("" + count);
                } else {
                    if (goods_storage_temp == goods_storage) {
                        UiUtil.showToast(mContext, "该商品只剩余" + goods_storage + "件");
                    } else {
                        UiUtil.showToast(mContext, "今日最多购买" + limit_user_num + "件");
                    }
                }

            }
        });
        buy_sub_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements down to minnum and explains the minimum at the floor.
                if (count > goods_info.minnum) {
                    isAddGoodsNumber = false;
                    isTouch = false;
                    isFirstAdd = false;
                    count--;
                    buy_count_et.setText("" + count);
                } else {
                    UiUtil.showToast(mContext, "该商品至少购买" + goods_info.minnum + "件");
                }

            }
        });
        buy_count_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch marks the next changes as typed by hand. Returning false lets the
                // EditText still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                    isAddGoodsNumber = false;
                    isFirstAdd = false;
                }
                return false;
            }
        });
        buyCountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field only triggers a toast; count keeps its last value until confirm
                // resets it.
                if (s == null || s.length() == 0 || s.toString().equals("")) {
                    UiUtil.showToast(mContext, "必须输入数量");
                } else {
                    count = Integer.parseInt(s.toString());
                    // -1 means no user limit, so the cap is stock alone; otherwise it is the
                    // smaller of limit and stock.
                    int limit_user_num_temp = limit_user_num != -1 ? Math.min(limit_user_num, goods_storage) : goods_storage;//用户限购
                    if (count < minnum) {
                        UiUtil.showToast(mContext, "该商品至少购买" + minnum + "件");
                    }

                    // Above stock the warning is shown and the price is not updated.
                    if (count > goods_storage) {
                        if (limit_user_num_temp == goods_storage) {
                            UiUtil.showToast(mContext, "该商品只剩余" + goods_storage + "件");
                        } else {
                            UiUtil.showToast(mContext, "今日最多购买" + limit_user_num + "件");
                        }

                        return;
                    }
                    String priceEnd = "";
                   // Picks the last tier whose start quantity has been reached, in array order.
                   // With tiers {1: "10", 10: "9"} and count 12 the price is "9". Below every tier
                   // the price text is empty.
                   for (int i=0; i<pricerange.length; i++){
                       int pricePosition = pricerange[i].number;//阶梯价格的起购数量
                       String realPrice = "";
                       if (1 == pricerange[i].activityState) {
                           if (!TextUtils.isEmpty(pricerange[i].discount_price) && !"0".equals(pricerange[i].discount_price)) {
                               realPrice = pricerange[i].discount_price;
                           } else {
                               realPrice = pricerange[i].price;
                           }
                       } else {
                           realPrice = pricerange[i].price;
                       }

                       if (count >= pricePosition){
                           priceEnd = realPrice;
                       }
                   }

                    buy_goods_price_tv.setText(priceEnd + "/件");

                    //弹框首次填入数量时不提示
                    if (isFirstAdd) {
                        isFirstAdd = false;
                        return;
                    }
                    // A plus press that just crosses the activity quota warns once. For example,
                    // with 2 left, going from 2 to 3 warns but 3 to 4 does not. A typed value
                    // warns on every change while it stays above the quota.
                    if (activity_left_buy_num_temp >= 0 && isActivityIng() && ((count - activity_left_buy_num_temp) == 1) && isAddGoodsNumber) {//活动价
                        UiUtil.showToast(mContext, String.format("已超活动限购%s件，将按原价购买"
                                , goods_info.activity_user_buy_limit_num));
                    } else {
                        if (isTouch) {
                            if (activity_left_buy_num_temp >= 0 && isActivityIng() && (count > activity_left_buy_num_temp)) {
                                UiUtil.showToast(mContext, String.format("已超活动限购%s件，将按原价购买"
                                        , goods_info.activity_user_buy_limit_num));
                            }
                        }

                    }
                }
            }
        };
        buy_count_et.addTextChangedListener(buyCountWatcher);

        // On confirm, an empty value resets to minnum. Values outside the range are clamped to
        // minnum or to the cap and the panel stays open. Only an in-range quantity adds to the
        // cart or goes to checkout.
        buy_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String countStr = buy_count_et.getText().toString();
                if (countStr == null || countStr.length() == 0 || countStr.toString().equals("")) {
                    UiUtil.showToast(mContext, "必须输入数量");
                    buy_count_et.setText("" + minnum);
                    count = minnum;
                    buy_count_et.setSelection(buy_count_et.getText().length());
                } else {
                    count = Integer.parseInt(countStr.toString());
                    int limit_user_num_temp = limit_user_num != -1 ? Math.min(limit_user_num, goods_storage) : goods_storage;//用户限购
                    if (count < minnum) {
                        UiUtil.showToast(mContext, "该商品至少购买" + minnum + "件");
                        buy_count_et.setText("" + minnum);
                        count = minnum;
                        buy_count_et.setSelection(buy_count_et.getText().length());
                    } else if (count > limit_user_num_temp) {
                        if (limit_user_num_temp == goods_storage) {
                            UiUtil.showToast(mContext, "该商品只剩余" + goods_storage + "件");
                        } else {
                            UiUtil.showToast(mContext, "今日最多购买" + limit_user_num + "件");
                        }
                        buy_count_et.setText("" + limit_user_num_temp);
                        count = limit_user_num_temp;
                        buy_count_et.setSelection(buy_count_et.getText().length());

                    } else {
                        // Closes any bottom message before the cart add or checkout starts.
                        UiUtil.closeBottomMessage(mContext);
                        if (!isBuy) {
                            Map<String, String> map = new HashMap<>();
                            map.put("goods_id", "" + goods_info.goods_id);
                            map.put("goods_num", buy_count_et.getText().toString());
                            map.put("if_num", "1");
                            UiUtil.showLoading(mContext);

                            // Cancels other requests tagged with this context before posting the
                            // cart add.
                            NetUtil.cancelTag(mContext);
                            NetUtil.post(mContext, "app/new-cart/cart_add", map).execute(new NetStringCallback(mContext) {

                                @Override
                                public void onSuccess(String result, Call call, Response response, boolean isFromCache) {
                                    UiUtil.hideLoading(mContext);
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        int code = jsonObject.optInt("code");
                                        String message = jsonObject.optString("message");
                                        if (code == 200) {
                                            // On success the panel is closed through the
                                            // background click. The server's cart count, sum and
                                            // per-goods quantities are stored, and
                                            // getCurrentGoodsNumber reads those quantities next
                                            // time. HandleCartEvent is then posted for other
                                            // listeners.
                                            buy_rl.performClick();
                                            JSONObject data = jsonObject.optJSONObject("data");
                                            int cart_count = data.optInt("cart_count");
                                            String sum = data.optString("sum");
                                            CartUtil.saveCartSum(mContext, sum);
                                            CartUtil.saveCartNum(mContext, cart_count);
                                            UiUtil.showToast(mContext, "加入购物车成功");
                                            cart_num_cnv.setNotificationCount(cart_count);
                                            CartUtil.saveCartRefresh(mContext, true);
                                            CartUtil.saveCartGoodsNumber(mContext, data);
                                            EventBus.getDefault().post(new HandleCartEvent());
                                            count = 0;
                                            setClickAddCartEvent("click_add_cart");
                                        } else {
                                            UiUtil.showToast(mContext, message);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onErrorWithSafe(Call call, Response response, Exception e) {
                                    UiUtil.hideLoading(mContext);
                                    UiUtil.showToast(mContext, getString(R.string.net_error));
                                }
                            });
                        } else {
                            // Buy-now needs stock. It sends the goods id, the typed quantity and
                            // the session to ConfirmOrderNewActivity, with logistics_method "dlyp"
                            // when is_only_dlyp is 1.
                            if (goods_info.goods_storage > 0) {
                                setClickAddCartEvent("click_buy_now");
                                Intent intent = new Intent(mContext, ConfirmOrderNewActivity.class);
                                intent.putExtra("fromCart", false);
                                intent.putExtra("goods_id", goods_info.goods_id);
                                intent.putExtra("goods_num", Integer.parseInt(buy_count_et.getText().toString()));
                                intent.putExtra("session", CartUtil.getSessionId(mContext));
                                intent.putExtra("logistics_method", mGoodsDetailInfo.is_only_dlyp == 1 ? "dlyp" : "");
                                startActivity(intent);
                            } else {
                                UiUtil.showToast(mContext, "商品已被抢光了");
                            }
                        }
                    }


                }
            }
        });
        // The close icon reuses the background click so both dismiss the panel the same way.
        buy_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy_rl.performClick();
            }
        });

        // On API 19+, a decor layout listener resizes the panel around the soft keyboard. Any
        // listener from an earlier opening is removed first.
        if (Build.VERSION.SDK_INT >= 19) {
            final View decor = getWindow().getDecorView();
            if (buyLayoutListener != null) {
                decor.getViewTreeObserver().removeOnGlobalLayoutListener(buyLayoutListener);
            }
            buyLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                int previousKeyboardHeight = -1;

                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();
                    decor.getWindowVisibleDisplayFrame(rect);
                    int displayHeight = rect.bottom - rect.top;
                    int height = decor.getHeight();
                    int keyboardHeight = height - displayHeight;
                    if (previousKeyboardHeight != keyboardHeight) {
                        // The keyboard counts as hidden when more than 80 % of the decor height is
                        // visible. For example, a 2000 px decor with a 1200 px visible frame gives
                        // 0.6, so the keyboard counts as shown with keyboardHeight 800.
                        boolean hide = (double) displayHeight / height > 0.8;
                        if (hide) {
                            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) buy_ll.getLayoutParams();
                            // Restores half height only when it differs, since setLayoutParams
                            // causes another layout pass.
                            if (params1.height != heightPixels / 2) {
                                params1.height = getResources().getDisplayMetrics().heightPixels / 2;
                                buy_ll.setLayoutParams(params1);
                                buy_ll.setPadding(0, 0, 0, 0);
                            }
                        } else {
                            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) buy_ll.getLayoutParams();
                            // Grows only from the half-height state, so later layouts while the
                            // keyboard stays up do not add keyboardHeight again. The added height
                            // and the bottom padding are the same amount: keyboardHeight less the
                            // navigation and status bar heights.
                            if (params1.height == heightPixels / 2) {
                                params1.height = getResources().getDisplayMetrics().heightPixels / 2 + keyboardHeight - ImmersiveStatusBarUtil
                                        .getNavigationBarHeight(mContext) - ImmersiveStatusBarUtil.getStatusBarHeight(mContext);
                                buy_ll.setLayoutParams(params1);
                                buy_ll.setPadding(0, 0, 0, keyboardHeight - ImmersiveStatusBarUtil
                                        .getNavigationBarHeight(mContext) - ImmersiveStatusBarUtil.getStatusBarHeight(mContext));
                            }
                        }
                    }
                    // Remembering the last height skips layouts where the keyboard height did not
                    // change.
                    previousKeyboardHeight = keyboardHeight;
                }
            };
            decor.getViewTreeObserver().addOnGlobalLayoutListener(buyLayoutListener);
        }
    }

    /**
     * User purchase limit copied from user_goods_limit_num when the panel opens. The panel treats
     * -1 as no limit, and showBottomBtn hides the buy buttons when the limit is 0.
     */
    private int limit_user_num;//用户限购

    /**
     * Needs loaded data and a session. It sends a product card to customer service with the name,
     * jingle, a price note, the first image and the web detail URL. For piece goods the note reads
     * like "¥10/件 约¥4.25/" plus the unit.
     */
    private void chat() {
        if (goods_info != null) {
            if (!TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
                String priceEnd = "";
                String unit = goods_info.goods_unit_name;
                int goods_type = goods_info.goods_type;

                if (showPrice) {
                    GoodsInfoBean.PricerangeItem pricerangeItem = pricerange[0];
                    String originPrice = String.valueOf(pricerangeItem.price);
                    String aboutPrice = pricerangeItem.goods_type_price;

                    String info = "";
                    if (goods_type == GoodsInfoBean.GOODS_TYPE_PIECE) { //按件计算
                        info = "¥" + originPrice + "/件" + " 约¥" + aboutPrice + "/" + unit;
                    } else {
                        info = "¥" + aboutPrice + "/" + unit + "¥" + originPrice + "/件";
                    }
                    priceEnd = info;
                }

                String url = NetUtil.WEB_HOST + "details/" + goods_id;

                QiYuKeFuUtil.consultService(mContext, "", "", new ProductDetail.Builder()
                                .setTitle(goods_info.goods_name)
                                .setAlwaysSend(true)
                                .setDesc(goods_info.goods_jingle)
                                .setNote(priceEnd)
                                .setPicture(goods_image.get(0))
                                .setUrl(url)
                                .setShow(0)
                                .create()
                        , new OnMessageItemClickListener() {
                            @Override
                            public void onURLClicked(Context context, String url) {
                                // A link to any product detail page finishes the chat activity and
                                // returns here. Other http links open in the browser.
                                if (url.startsWith(NetUtil.WEB_HOST + "details/")) {
                                    if (context instanceof Activity) {
                                        UiUtil.hideLoading(context);
                                        ((Activity) context).finish();
                                    }
                                } else if (url.startsWith("http")) {
                                    NetUtil.openBrowser(context, url);
                                }
                            }
                        });

                // Records the customer-service click after the chat is opened.
                TrackUtil.clickCustomerService(mContext);
            } else {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
        } else {
            UiUtil.showToast(mContext, "正在加载商品数据");
        }

    }

    /**
     * Box-tips popup built once on the first box click and reused afterwards.
     */
    private PopupWindow fruitPopup;

    /**
     * Blocks a second favourite request while one is pending; the response or error clears it.
     */
    private boolean isCollecting;

    private void collect() {
        /*operation
         *1收藏 2取消收藏*/
        if (isCollecting) {
            // While a request is pending, further taps only show a toast.
            if (is_favorate) {
                UiUtil.showToast(mContext, "正在取消收藏");
            } else {
                UiUtil.showToast(mContext, "正在执行操作");
            }
        } else {
            isCollecting = true;
            // Adding a favourite updates the icon at once; removing one waits for the server.
            if (!is_favorate) {//是否收藏 false未收藏 true已收藏
                operation = 1; //执行收藏操作
                setGoodsCollectOrNot(true);
            } else {
                operation = 2; //执行取消收藏操作
            }

            Map<String, String> params = new HashMap<>();
            params.put("member_id", CartUtil.getSessionId(mContext));
            params.put("type", "goods");
            params.put("id", "" + goods_id);
            params.put("operation", "" + operation);
            NetUtil.post(this, "app/collect/collect", params)
                    .execute(new NetStringCallback(mContext) {
                        @Override
                        public void onSuccess(String result, Call call, Response response, boolean isFromCache) {
                            isCollecting = false;
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("code");
                                if (code == 200) {
                                    // is_favorate still holds its pre-request value here, so this
                                    // branch matches the operation that was sent.
                                    if (!is_favorate) {
                                        UiUtil.showToast(mContext, "收藏成功");
                                        setGoodsCollectOrNot(true);
                                        is_favorate = true;
                                    } else {
                                        is_favorate = false;
                                        UiUtil.showToast(mContext, "已取消收藏");
                                        setGoodsCollectOrNot(false);
                                    }
                                } else if (code == NetStringCallback.CODE_SID_INVALID) {
                                    UiUtil.showToast(mContext, jsonObject.getString("message"));
                                    setGoodsCollectOrNot(is_favorate);
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    startActivity(intent);
                                } else {
                                    setGoodsCollectOrNot(is_favorate);
                                    UiUtil.showToast(mContext, jsonObject.getString("message"));
                                }
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                            }
                        }

                        @Override
                        public void onErrorWithSafe(Call call, Response response, Exception e) {
                            isCollecting = false;
                            // On a transport error the icon falls back to the stored state,
                            // undoing the early update made when adding.
                            setGoodsCollectOrNot(is_favorate);
                            UiUtil.showToast(mContext, getString(R.string.net_error));
                        }
                    });
        }

    }

    /**
     * Keeps the icon's selected state and the label in step.
     */
    private void setGoodsCollectOrNot(boolean collect_or_not) {
        image_collection.setSelected(collect_or_not);
        tv_collect.setText(getString(collect_or_not ? R.string.collected : R.string.collect));
    }

    private void setTopAndBottomAnimation() {
        // Runs only while rl_top_bar is GONE. Because it makes the bar visible, later calls do
        // nothing unless something hides the bar again.
        if (rl_top_bar.getVisibility() == View.GONE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bottom_tabbar_ll.setVisibility(View.VISIBLE);
                    AnimateUtil.startBottomBuyAnimate(bottom_tabbar_ll, blank_view);
                    rl_top_bar.setVisibility(View.VISIBLE);
                    AnimateUtil.startTopBarAnimate(rl_top_bar);
                    handler.removeCallbacks(this);
                }
            });
        }
    }

    /**
     * Skipped until data has loaded; sends the goods name and id with the action.
     */
    private void setUmengAnalyse(String action) {
        if (goods_info == null) {
            return;
        }
        HashMap<String, String> eventInfo = new HashMap<String, String>();
        eventInfo.put("goods_name", goods_info.goods_name);
        eventInfo.put("goods_id", "" + goods_info.goods_id);

        TrackUtil.onEventOne(GoodsDetailActivity.this, action, eventInfo);

    }

    /**
     * Tracks add-to-cart or buy-now with the goods id, name and referring page.
     */
    private void setClickAddCartEvent(String type) {
        HashMap<String, String> eventInfo = new HashMap<String, String>();
        eventInfo.put("b_goods_id", goods_info.goods_id + "");
        eventInfo.put("a_goods_name", goods_info.goods_name);
        eventInfo.put("c_pre_page", prePage);
        TrackUtil.onEventOne(mContext, type, eventInfo);
    }

    /**
     * Main-thread Handler created with the activity. It delays the first load, hides bullet chats,
     * retries the Weibo share and starts the bar animation.
     */
    private Handler handler = new Handler();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        if (!TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
            isRefresh = true;
            getData();
            getCartData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateCartNum(UpdateCartNumEvent event) {
        if (!TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
            int currentCartNum = CartUtil.getCurrentCartNum(mContext);
            cart_num_cnv.setNotificationCount(currentCartNum);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoodsImageSwitchEvent event) {
        if (event.getGoods_id() == goods_id) {
            Glide.with(mContext).load(goods_image.get(event.getCurrentIndex())).into(goods_image_iv);
            goods_image_vp.setCurrentItem(event.getCurrentIndex() + 1, false);
        }

    }

    /**
     * Set by the plus button so the watcher can warn once when the quantity crosses the activity
     * quota.
     */
    private boolean isAddGoodsNumber = false;
    //防止在输入第一次的时候又提示一次
    private boolean isFirstAdd = false;
    //记录是否是触摸编辑框修改
    private boolean isTouch = false;

    /**
     * Opens the platform chooser; the chosen name is passed to showShare.
     */
    private void showShareWindow() {
        XPopup.get(this)
                .asCustom(initSharePopup())
                .show();
    }

    private RecyclerSharePopup initSharePopup() {
        RecyclerSharePopup sharePopupView = new RecyclerSharePopup(this);
        sharePopupView.setCallback(new RecyclerSharePopup.Callback() {
            @Override
            public void share(String name) {
                showShare(name);
            }
        });

        return sharePopupView;
    }

    /**
     * Builds the share parameters: the title is the name, the spec number and, when logged in with
     * visible prices, getFirstPrice. The link is the web detail page with from=appShare. Each
     * platform is then handled separately, and each checks that its app is installed.
     */
    private void showShare(String type) {
        if (goods_info != null) {

            final Platform.ShareParams mSp = new Platform.ShareParams();
            StringBuilder title = new StringBuilder();
            title.append(goods_info.goods_name);
            if (!TextUtils.isEmpty(goods_info.goods_number)) {
                title.append(goods_info.goods_number);
            }

            if (!TextUtils.isEmpty(CartUtil.getSessionId(mContext)) && !"***".equals(goods_info.goods_pricerange)) {
                title.append(getFirstPrice());
            }
            mSp.setTitle(title.toString());
            mSp.setTitleUrl(NetUtil.WEB_HOST + "details/" + goods_id + "?from=appShare"); // 标题的超链接
            mSp.setText("我正在佳果汇商城采购优质水果！");
            mSp.setImageUrl(goods_image.get(0));
            mSp.setUrl(NetUtil.WEB_HOST + "details/" + goods_id + "?from=appShare");

            mSp.setSite("佳果汇");
            mSp.setSiteUrl(NetUtil.WEB_HOST + "details/" + goods_id + "?from=appShare");
            // Copying puts the plain detail URL, without the share query, on the clipboard.
            if ("copy_link".equals(type)) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData clip = ClipData.newPlainText("text", NetUtil.WEB_HOST + "details/" + goods_id);
                cm.setPrimaryClip(clip);
                UiUtil.showToastShort(mContext, "链接已经复制");
            } else if (Wechat.NAME.equals(type)) {
                // WeChat friends get a mini-program card. The first image is loaded as a bitmap,
                // falling back to the pic_none resource on failure, before shareMini runs.
                if (AppInstallUtil.isWeixinAvilible(mContext)) {
                    UiUtil.showToastShort(mContext, "分享操作正在准备...");
                    Glide.with(this)
                            .load(goods_image.get(0))
                            .asBitmap()
                            .placeholder(R.mipmap.pic_none)
                            .error(R.mipmap.pic_none)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    shareMini(resource);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.pic_none);
                                    shareMini(bitmap);
                                }
                            });


                } else {
                    UiUtil.showToastShort(mContext, "您尚未安装此应用");
                }
            } else if (WechatMoments.NAME.equals(type)) {
                if (AppInstallUtil.isWeixinAvilible(mContext)) {
                    TrackUtil.shareGoodsEvent(mContext, goods_info, "朋友圈");
                    mSp.setShareType(Platform.SHARE_WEBPAGE);
                    // Moments shares a web page and appends the promotional sentence to the title.
                    title.append(",我正在佳果汇商城采购优质水果！");
                    mSp.setTitle(title.toString()); //朋友圈标题
                    Platform friend = ShareSDK.getPlatform(WechatMoments.NAME);
                    // If no banner image has loaded yet, the image URL is cleared.
                    if (!isImageLoadSuccess) {
                        mSp.setImageUrl("");
                    }
                    friend.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            UiUtil.showToastShort(mContext, "分享成功");
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            UiUtil.showToastShort(mContext, "分享失败");
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            UiUtil.showToastShort(mContext, "取消分享");
                        }
                    });
                    UiUtil.showToastShort(mContext, "分享操作正在准备...");
                    friend.share(mSp);//执行分享
                } else {
                    UiUtil.showToastShort(mContext, "您尚未安装此应用");
                }
            } else if (SinaWeibo.NAME.equals(type)) {
                if (AppInstallUtil.isWeiboInstalled(mContext)) {
                    mSp.setShareType(Platform.SHARE_WEBPAGE);
                    // Weibo gets no separate URL; the link is appended to the text instead.
                    mSp.setUrl("");
                    mSp.setText("我正在佳果汇商城采购优质水果！" + NetUtil.WEB_HOST + "details/" + goods_id + "?from=appShare");
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    if (weibo.isClientValid()) {
                        weibo.setPlatformActionListener(new PlatformActionListener() {

                            @Override
                            public void onError(Platform platform, int action, Throwable arg2) {
                                arg2.printStackTrace();
                                if (action == Platform.ACTION_SHARE) {
                                    UiUtil.showToastShort(mContext, "分享失败");
                                } else if (action == Platform.ACTION_AUTHORIZING) {
                                    UiUtil.showToastShort(mContext, "分享失败");
                                }
                            }

                            @Override
                            public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
                                // After authorising, the share runs 1000 ms later with a fresh
                                // listener for the share result.
                                if (action == Platform.ACTION_AUTHORIZING) {
                                    //授权完成后再执行分享
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                                            weibo.share(mSp);
                                            weibo.setPlatformActionListener(new PlatformActionListener() {

                                                @Override
                                                public void onError(Platform platform, int action, Throwable arg2) {
                                                    UiUtil.showToastShort(mContext, "分享失败");
                                                }

                                                @Override
                                                public void onComplete(Platform platform,
                                                                       int action, HashMap<String, Object> arg2) {
                                                    UiUtil.showToastShort(mContext, "分享成功");
                                                }

                                                @Override
                                                public void onCancel(Platform platform, int action) {
                                                    UiUtil.showToastShort(mContext, "取消分享");
                                                }
                                            });
                                        }
                                    }, 1000);

                                } else if (action == Platform.ACTION_SHARE) {//分享结果
                                    UiUtil.showToastShort(mContext, "分享成功");
                                }
                            }

                            @Override
                            public void onCancel(Platform platform, int action) {
                                if (action == Platform.ACTION_AUTHORIZING) {
                                    UiUtil.showToastShort(mContext, "取消分享");
                                } else if (action == Platform.ACTION_SHARE) {
                                    UiUtil.showToastShort(mContext, "取消分享");
                                }
                            }
                        });
                        UiUtil.showToastShort(mContext, "分享操作正在准备...");
                        // Shares at once with a valid authorisation; otherwise it authorises first
                        // and the listener shares afterwards.
                        boolean isAuth = weibo.isAuthValid();
                        if (isAuth) {
                            weibo.share(mSp);
                        } else {
                            weibo.authorize();
                        }
                    } else {
                        UiUtil.showToastShort(mContext, "您尚未安装此应用");
                    }
                } else {
                    UiUtil.showToastShort(mContext, "您尚未安装此应用");
                }

            } else if (QQ.NAME.equals(type)) {
                // QQ and QZone both require the QQ client and share the same parameters.
                if (AppInstallUtil.isQQClientAvailable(mContext)) {
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            UiUtil.showToastShort(mContext, "分享成功");
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            UiUtil.showToastShort(mContext, "分享失败");
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            UiUtil.showToastShort(mContext, "取消分享");
                        }
                    });
                    UiUtil.showToastShort(mContext, "分享操作正在准备...");
                    qq.share(mSp);
                } else {
                    UiUtil.showToastShort(mContext, "您尚未安装此应用");
                }
            } else if (QZone.NAME.equals(type)) {
                if (AppInstallUtil.isQQClientAvailable(mContext)) {
                    Platform qq = ShareSDK.getPlatform(QZone.NAME);
                    qq.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            UiUtil.showToastShort(mContext, "分享成功");
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            UiUtil.showToastShort(mContext, "分享失败");
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            UiUtil.showToastShort(mContext, "取消分享");
                        }
                    });
                    UiUtil.showToastShort(mContext, "分享操作正在准备...");
                    qq.share(mSp);
                } else {
                    UiUtil.showToastShort(mContext, "您尚未安装此应用");
                }
            }
        } else {
            UiUtil.showToast(mContext, "正在加载商品数据");
        }
    }

    /**
     * Shares a WeChat mini-program card that carries the web URL, the mini-program page for this
     * goods id, the name, spec and price text, and a thumbnail. A bitmap is scaled to 200 by 200
     * and compressed before it is sent.
     */
    private void shareMini(Bitmap resource) {
        //分享统计
        TrackUtil.shareGoodsEvent(mContext, goods_info, "微信");
        String path = NetUtil.WEB_HOST + "details/" + goods_id + "?from=appShare";
        //小程序地址
        String minPath = "pages/detail/detail?goods_id=" + goods_id;

        //描述拼接
        StringBuilder description = new StringBuilder();
        description.append(goods_info.goods_name);
        if (!TextUtils.isEmpty(goods_info.goods_number)) {
            description.append(goods_info.goods_number);
        }

        if (!TextUtils.isEmpty(CartUtil.getSessionId(mContext)) && !"***".equals(goods_info.goods_pricerange)) {
            description.append(getFirstPrice());
        }

        byte thumb[];
        if (resource != null) {
            Bitmap bmp = Bitmap.createScaledBitmap(resource, 200, 200, true);
            thumb = BitmapUtil.bmpCompressToByteArray(bmp, true);
        } else {
            thumb = new byte[10];
        }

        WxShareUtil.shareMiniProgram(mContext, path, minPath, description.toString(), thumb);
    }

    private void loadGoodsXuanGouImage() {
        // The illustration width is the screen width less 16 dp on each side. Height keeps the
        // bitmap's aspect ratio: a 750 by 300 bitmap (ratio 2.5) on a 1016 px width gets a height
        // of 406.
        final int screenWidth = DisplayUtil.displayWidth(mContext) - DisplayUtil.dip2px(mContext, 16) * 2;
        Glide.with(mContext).load(R.mipmap.goods_detail_xuangou).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                float ratio = resource.getWidth() * 1.0f / resource.getHeight();
                int targetH = (int) (screenWidth / ratio);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, targetH);
                lp.topMargin = lp.bottomMargin = DisplayUtil.dip2px(mContext, 10);
                lp.leftMargin = lp.rightMargin = DisplayUtil.dip2px(mContext, 16);
                iv_xuangou.setLayoutParams(lp);
                iv_xuangou.setImageResource(R.mipmap.goods_detail_xuangou);
            }
        });
    }

    private void getCartData() {
        // Refreshes the stored cart count, sum and per-goods quantities from the server and posts
        // HandleCartEvent. A non-200 code sets the badge to 0.
        if (TextUtils.isEmpty(CartUtil.getSessionId(mContext))) return;
        NetUtil.get(mContext, "app/new-cart/cart_list").execute(new NetStringCallback(mContext) {
            @Override
            public void onSuccess(String result, Call call, Response response, boolean isFromCache) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        int cart_count = data.optInt("cart_count");
                        String sum = data.getString("sum");
                        CartUtil.saveCartNum(mContext, cart_count);
                        cart_num_cnv.setNotificationCount(cart_count);
                        CartUtil.saveCartSum(mContext, sum);
                        CartUtil.saveCartGoodsNumber(mContext, data);
                        EventBus.getDefault()
                                .post(new HandleCartEvent());
                    } else {
                        cart_num_cnv.setNotificationCount(0);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {
            }

        });
    }

    private void setCartGoodsNumber() {
        // Shows the stored cart count when logged in, otherwise 0.
        if (!TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
            cart_num_cnv.setNotificationCount(CartUtil.getCurrentCartNum(GoodsDetailActivity.this));
        } else {
            cart_num_cnv.setNotificationCount(0);
        }
    }

    /**
     * Builds the video page for banner position 0. It wires the cover, the start overlay, the
     * mute, exit and fullscreen receiver events and the player-event handling, and creates the
     * DataSource in mData. It also loads the cover bitmap, which reveals the pager and fades out
     * the preview. Every call adds new listeners to the player singleton.
     */
    private View shareVideo(String videoUrl, final String videoPicUrl, final String videoAddTime, final String videoDuration) {

        View videoRootLayout = getLayoutInflater().inflate(R.layout.layout_video_container, null);

        layoutContainer = (FrameLayout) videoRootLayout.findViewById(R.id.layoutContainer);

        textVideoUploadTime = (TextView) videoRootLayout.findViewById(R.id.text_video_upload_time);

        frameVideoStart = (FrameLayout) videoRootLayout.findViewById(R.id.frame_video_start);
        imageVideoStart = (ImageView) videoRootLayout.findViewById(R.id.image_video_start);
        mAlbumImage = (ImageView) videoRootLayout.findViewById(R.id.albumImage);
        textVideoQuit = (TextView) videoRootLayout.findViewById(R.id.text_video_quit);
        textVideoQuit.setVisibility(View.GONE);

        imageSoundState = (ImageView) videoRootLayout.findViewById(R.id.image_sound_state);
        imageSoundState.setVisibility(View.GONE);

        linearVideoStart = (LinearLayout) videoRootLayout.findViewById(R.id.linear_video_start);
        textVideoLength = (TextView) videoRootLayout.findViewById(R.id.text_video_length);
        // An empty duration shows only the play icon; otherwise the icon is replaced by the
        // formatted length.
        if (TextUtils.isEmpty(videoDuration)) {
            imageVideoStart.setVisibility(View.VISIBLE);
            linearVideoStart.setVisibility(View.GONE);
        } else {
            StringBuilder stringBuffer = new StringBuilder();
            // The duration is in seconds. For example, "75" gives 1 min 15 s and is written
            // "01`15``", with each part padded to two digits.
            int videoDurationMin = ParseWrapper.toInt(videoDuration) / 60;
            int videoDurationSec = ParseWrapper.toInt(videoDuration) % 60;
            if (videoDurationMin < 10) {
                stringBuffer.append("0" + videoDurationMin);
            } else {
                stringBuffer.append(videoDurationMin);
            }
            stringBuffer.append("`");
            if (videoDurationSec < 10) {
                stringBuffer.append("0" + videoDurationSec);
            } else {
                stringBuffer.append(videoDurationSec);
            }
            stringBuffer.append("``");
            imageVideoStart.setVisibility(View.GONE);
            linearVideoStart.setVisibility(View.VISIBLE);
            textVideoLength.setText(stringBuffer.toString());
        }
        // The upload time text is prepared but kept hidden; player events show it later when
        // videoAddTime is non-empty.
        if (!TextUtils.isEmpty(videoAddTime)) {
            textVideoUploadTime.setText("上传于" + videoAddTime);
            textVideoUploadTime.setVisibility(View.GONE);
        }

        textVideoUploadTime.setVisibility(View.GONE);
        mAlbumImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the cover opens the gallery at index 0. The cover image goes into
                // goods_image_iv first so it can serve as the "PicMove" shared element.
                if (goods_image != null && goods_image.size() > 0) {
                    Intent intent = new Intent(mContext, GoodsImageDetailActivity.class);
                    intent.putExtra("goods_image", goods_image);
                    intent.putExtra("goods_image_index", 0);
                    intent.putExtra("from", "goods_image");
                    intent.putExtra("goods_id", goods_id);
                    Glide.with(mContext).load(videoPicUrl).into(goods_image_iv);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(GoodsDetailActivity.this,
                            goods_image_iv, "PicMove");
                    ActivityCompat.startActivity(GoodsDetailActivity.this, intent, options.toBundle());
                }
            }
        });

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Captured before any mute, so unmuting restores the volume the user had.
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        ShareAnimationPlayer.get().addOnReceiverEventListener(new OnReceiverEventListener() {
            @Override
            public void onReceiverEvent(int eventCode, Bundle bundle) {
                switch (eventCode) {
                    //静音
                    case -115:
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                        break;
                    //恢复音量
                    case -114:
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                        break;
                    //退出播放
                    case -112:
                        ShareAnimationPlayer.get().stop();
                        textVideoUploadTime.setVisibility(View.GONE);
                        mAlbumImage.setVisibility(View.VISIBLE);
                        frameVideoStart.setVisibility(View.VISIBLE);
                        break;
                    //全屏播放
                    case -104:
                        ShareAnimationPlayer.get().stop();
                        Intent intent = new Intent(GoodsDetailActivity.this, ShareVideoActivity.class);
                        intent.putExtra("data_source", mData);
                        startActivityForResult(intent, REQUEST_CODE_VIDEO);
                        break;
                    case -99:
                        ShareAnimationPlayer.get().play(layoutContainer, mData);
                        break;
                }
            }
        });
        ShareAnimationPlayer.get().addOnPlayerEventListener(new OnPlayerEventListener() {
            @Override
            public void onPlayerEvent(int eventCode, Bundle bundle) {
                // Player events only toggle the upload-time label and restore the cover. The label
                // is shown only when videoAddTime is non-empty.
                switch (eventCode) {
                    case -99031:
                        if (ShareAnimationPlayer.get().getState() == 3 ||
                                ShareAnimationPlayer.get().getState() == 6 ||
                                ShareAnimationPlayer.get().getState() == 5) {
                            textVideoUploadTime.setVisibility(View.GONE);
                        } else {
                            if (!TextUtils.isEmpty(videoAddTime)) {
                                textVideoUploadTime.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case -99016:
                        ShareAnimationPlayer.get().stop();
                        mAlbumImage.setVisibility(View.VISIBLE);
                        frameVideoStart.setVisibility(View.VISIBLE);
                        textVideoUploadTime.setVisibility(View.GONE);
                        break;
                    case -99014:
                        ShareAnimationPlayer.get().stop();
                        mAlbumImage.setVisibility(View.VISIBLE);
                        frameVideoStart.setVisibility(View.VISIBLE);
                        break;
                    case -99007:
                        if (!TextUtils.isEmpty(videoAddTime)) {
                            textVideoUploadTime.setVisibility(View.VISIBLE);
                        }
                        break;
                    case -99005:
                        if (!TextUtils.isEmpty(videoAddTime)) {
                            textVideoUploadTime.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
        /**
         * 点击视频开始播放布局，
         * 显示播放器视图，
         * 隐藏封面图
         */
        frameVideoStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installs a fresh receiver group before playing, so the controller cover and its
                // activity style apply to this playback.
                setSharePlayerReceiverGroup();
                textVideoUploadTime.setVisibility(View.GONE);
                frameVideoStart.setVisibility(View.GONE);
                mAlbumImage.setVisibility(View.GONE);
                ShareAnimationPlayer.get().play(layoutContainer, mData);
            }
        });

        VideoBean videoBean = new VideoBean("", videoPicUrl, videoUrl);
        // The DataSource is built from the video URL and given the bean's display name as its
        // title.
        mData = new DataSource(videoBean.getPath());
        mData.setTitle(videoBean.getDisplayName());

        Glide.with(this).load(videoPicUrl).asBitmap().placeholder(R.mipmap.pic_none).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                mAlbumImage.setImageBitmap(bitmap);
                goods_image_vp.setVisibility(View.VISIBLE);
                // The page counter appears only when there is more than one image.
                if (goods_image.size() > 1) {
                    tv_indicator.setVisibility(View.VISIBLE);
                }

                //渐变隐藏过渡图片
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.0f);
                alphaAnimation.setDuration(1000);
                goods_image_iv.startAnimation(alphaAnimation);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        goods_image_iv.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Marks the banner as loaded for the Moments share.
                isImageLoadSuccess = true;
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // On failure the pager is still revealed, and the cover shows the error drawable.
                goods_image_vp.setVisibility(View.VISIBLE);
                if (goods_image.size() > 1) {
                    tv_indicator.setVisibility(View.VISIBLE);
                }
                mAlbumImage.setImageDrawable(errorDrawable);
            }
        });
        return videoRootLayout;
    }

    private void setSharePlayerReceiverGroup() {
        // Takes a receiver group from the manager, enables screen switching and the top
        // controller, applies the activity style, then hands it to the shared player. It must run
        // before showActPlayerButtonStyle reads mReceiverGroup.
        mReceiverGroup = ReceiverGroupManager.get().getCustomReceiverGroup(this);
        mReceiverGroup.getGroupValue().putBoolean("screen_switch_enable", true);
        mReceiverGroup.getGroupValue().putBoolean("controller_top_enable", true);
        showActPlayerButtonStyle();
        ShareAnimationPlayer.get().setReceiverGroup(mReceiverGroup);
    }

    private void showActPlayerButtonStyle() {
        // Promotion types 2 to 5 apply the activity bottom margin to the controller cover.
        if (goods_info != null) {
            int goods_promotion_type = goods_info.goods_promotion_type;
            switch (goods_promotion_type) {
                case 2:
                case 3:
                case 4:
                    if (goods_info.activityState == GoodsInfoBean.ACTIVITY_STATE_ING) {
                        showActVideoPlayerView();
                    }
                    showActVideoPlayerView();
                    break;
                case 5:
                    showActVideoPlayerView();
                    break;
            }
        }

    }

    /**
     * 设置轮播图，有视频时第一页为视频
     *
     * @param videoUrl
     */
    private void setBanner(final String videoUrl) {
        try {

            // Clears and rebuilds all pages from goods_image; with no images the banner is left as
            // it was. Page 0 is the video page when videoUrl is non-empty, and every other page is
            // a cropped ImageView. Any exception is printed and the banner stays as far as it got.
            if (goods_image != null && goods_image.size() > 0) {
                images.clear();
                adapter.notifyDataSetChanged();

                for (int i = 0; i < goods_image.size(); i++) {
                    String videoPicUrl = goods_image.get(i);
                    if (!TextUtils.isEmpty(videoUrl) && i == 0) {
                        View videoView = shareVideo(videoUrl, videoPicUrl, mVideoInfo.video_add_time, mVideoInfo.video_length);
                        images.add(videoView);

                        // Clicking the start overlay installs the receiver group and starts
                        // playback, so the video autoplays. The cast below reads controller_cover
                        // from the mReceiverGroup that this click just assigned.
                        frameVideoStart.performClick();
                        CustomCover receiver = (CustomCover) mReceiverGroup.getReceiver("controller_cover");
                        if (receiver != null) {
                            receiver.setSoundSwitchClick();
                        }

                    } else {
                        final ImageView imageView = new ImageView(this);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // The loop index is copied into a final variable for the callbacks; only
                        // page 0 reveals the pager and fades out the preview.
                        final int index = i;
                        Glide.with(this)
                                .load(videoPicUrl)
                                .asBitmap()
                                .placeholder(R.mipmap.pic_none)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        Log.e("onResourceReady2",index + "*******" + resource);
                                        imageView.setImageBitmap(resource);
                                        if (index == 0) { //初始显示
                                            goods_image_vp.setVisibility(View.VISIBLE);
                                            if (goods_image.size() > 1) {
                                                tv_indicator.setVisibility(View.VISIBLE);
                                            }

                                            //渐变隐藏过渡图片
                                            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.0f);
                                            alphaAnimation.setDuration(1000);
                                            goods_image_iv.startAnimation(alphaAnimation);
                                            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    goods_image_iv.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {

                                                }
                                            });
                                            isImageLoadSuccess = true;
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        if (index == 0) { //初始显示
                                            goods_image_vp.setVisibility(View.VISIBLE);
                                            if (goods_image.size() > 1) {
                                                tv_indicator.setVisibility(View.VISIBLE);
                                            }
                                            imageView.setImageDrawable(errorDrawable);
                                        }
                                    }
                                });

                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap opens the gallery at the current page. That image goes
                                // into the preview first so it can serve as the "PicMove" shared
                                // element.
                                if (goods_image != null && goods_image.size() > 0) {
                                    Intent intent = new Intent(mContext, GoodsImageDetailActivity.class);
                                    intent.putExtra("goods_image", goods_image);
                                    intent.putExtra("goods_image_index", goods_image_vp.getCurrentItem());
                                    intent.putExtra("from", "goods_image");
                                    intent.putExtra("goods_id", goods_id);
                                    Glide.with(mContext).load(goods_image.get(goods_image_vp.getCurrentItem())).into(goods_image_iv);
                                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(GoodsDetailActivity.this,
                                            goods_image_iv, "PicMove");
                                    ActivityCompat.startActivity(GoodsDetailActivity.this, intent, options.toBundle());
                                }
                            }
                        });

                        images.add(imageView);

                    }
                    if (i < goods_image.size()) {
                        // Sets the counter to 1/N on every pass; onPageSelected then updates it,
                        // e.g. 3/5 on the third of five pages.
                        tv_indicator.setText(1 + "/" + goods_image.size());
                    }

                }

                adapter.notifyDataSetChanged();
                // Keeps every page attached, so the video page is not destroyed when the user
                // swipes several pages away.
                goods_image_vp.setOffscreenPageLimit(goods_image.size());

                // setOnPageChangeListener sets the pager's single legacy listener, which is
                // separate from the list that setImageViewPager added to, so both receive
                // callbacks.
                goods_image_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Any swipe hides the preview image if it is still showing.
                        if (goods_image_iv.getVisibility() == View.VISIBLE) {
                            goods_image_iv.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onPageSelected(int position) {
                        tv_indicator.setText((position + 1) + "/" + goods_image.size());

                        // With a video on page 0, leaving it pauses the shared player and
                        // returning installs a fresh receiver group; playback is not restarted
                        // here.
                        if (!TextUtils.isEmpty(videoUrl)) {
                            if (position == 0) {
                                setSharePlayerReceiverGroup();
                            } else {
                                ShareAnimationPlayer.get().pause();
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the preview is shown again with the URL passed in, so the closing page shows
        // that image before the default handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(goods_image_url)) {
                goods_image_iv.setVisibility(View.VISIBLE);
                Glide.with(this).load(goods_image_url).into(goods_image_iv);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setImmersionBar() {
        // Below API 23 the status bar is made translucent.
        if (Build.VERSION.SDK_INT < 23) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //23的时候支持字体颜色黑白色切换
        if (Build.VERSION.SDK_INT >= 23) {
            // API 23+ lays the content out under the status bar and uses dark status bar icons.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // mPageTop becomes the top bar's current height, which initView has already enlarged. If
        // the bar is missing, it is the status bar height plus 48 dp.
        mStatusHeight = ImmersionBar.getStatusBarHeight(this);
        RelativeLayout tempLayout = rl_top_bar;
        if (tempLayout != null) {
            mPageTop = tempLayout.getLayoutParams().height;
        } else {
            mPageTop = mStatusHeight + DisplayUtil.dip2px(mContext, 48);
        }
    }

    private void recordViewHistory() {
        // Records the view for logged-in users only. The request is tagged with mContext so
        // cancelTag can drop it, and both results are ignored.
        if (TextUtils.isEmpty(CartUtil.getSessionId(mContext))) return;
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", "" + goods_id);
        NetUtil.get(mContext, "app/goods-browse/add_goods_browse", map)
                .tag(mContext).execute(new NetStringCallback(mContext) {

            @Override
            public void onSuccess(String result, Call call, Response response, boolean isFromCache) {

            }

            @Override
            public void onErrorWithSafe(Call call, Response response, Exception e) {

            }
        });
    }

    private void showBottomBtn(GoodsInfoBean goodsInfo) {

        GoodsInfoBean goodsInfoBean = goodsInfo;
        // Checks run in priority order. goods_state other than 1 shows off shelf even when stock
        // is 0. For example, state 1, stock 0 and limit 0 show sold out rather than limit reached.
        // Only when no check applies are the add and buy buttons shown.
        if (goodsInfoBean.goods_state != 1) {
            limit_count_state_bottom_tv.setVisibility(View.VISIBLE);
            limit_count_state_bottom_tv.setText(getString(R.string.already_off));
            add_buy_ll.setVisibility(View.GONE);
        } else {

            if (goodsInfoBean.goods_storage == 0) {//商品库存
                limit_count_state_bottom_tv.setVisibility(View.VISIBLE);
                limit_count_state_bottom_tv.setText(getString(R.string.already_sell_out));
                add_buy_ll.setVisibility(View.GONE);
            } else if (goodsInfoBean.user_goods_limit_num == 0) {
                limit_count_state_bottom_tv.setVisibility(View.VISIBLE);
                limit_count_state_bottom_tv.setText(getString(R.string.arrive_buy_upper_limit));
                add_buy_ll.setVisibility(View.GONE);
            } else if (goodsInfoBean.goods_promotion_type == GoodsInfoBean.PROMOTION_TYPE_LIMIT_QUANTITY && goodsInfoBean.activityState == GoodsInfoBean.ACTIVITY_STATE_WILL_BEGIN) {

                limit_count_state_bottom_tv.setText(getString(R.string.will_begin));
                limit_count_state_bottom_tv.setVisibility(View.VISIBLE);
                add_buy_ll.setVisibility(View.GONE);
            } else {
                limit_count_state_bottom_tv.setVisibility(View.GONE);
                add_buy_ll.setVisibility(View.VISIBLE);

            }
        }

        // Runs in every branch; it animates only while rl_top_bar is GONE.
        setTopAndBottomAnimation();
    }

    /**
     * Drives the bullet-chat loop: msg.what is the index of the entry to show next. The weak
     * reference lets queued messages exist without keeping the activity alive, and they are
     * ignored once it is gone.
     */
    private static class PoolHandler extends Handler {

        private WeakReference<GoodsDetailActivity> mWeakReference;

        public PoolHandler(GoodsDetailActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GoodsDetailActivity activity = mWeakReference.get();
            if (activity != null && msg.what >= 0) {
                activity.setBulletView(msg.what);
            }
        }
    }

    private PoolHandler poolHandler;

    /**
     * Restarts the loop from entry 0. It clears pending messages, creates the handler if it was
     * nulled, and sends the first message after a random delay. (int)(Math.random() * 6) is 0 to
     * 5, so the delay is 3 to 8 seconds.
     */
    private void handleBulletChatLoop() {
        if (goods_info.goods_salenum > 0) {
            if (bulletChatList != null && !bulletChatList.isEmpty()) {
                if (poolHandler != null) {
                    poolHandler.removeCallbacksAndMessages(null);
                }
                if (poolHandler == null) {
                    poolHandler = new PoolHandler(GoodsDetailActivity.this);
                }
                int random = (int) (Math.random() * 6) + 3;
                poolHandler.sendEmptyMessageDelayed(0, random * 1000);
            }
        }
    }

    /**
     * Shows one entry and fades it in over 300 ms. After 3 s it fades out and hides, then queues
     * the next index after another 3 to 8 s. Past the last entry the queue is cleared and the
     * handler nulled, which ends the loop. Exceptions are swallowed.
     */
    private void setBulletView(final int position) {
        try {
            if (position < bulletChatList.size()) {
                final GoodsInfoBean.BulletChatBean bulletChat = bulletChatList.get(position);
                bulletChatView.setData(bulletChat);
                if (bulletChatView == null) return;
                bulletChatView.setVisibility(View.VISIBLE);
                AnimateUtil.startAlpha(bulletChatView, 300, 0, 1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnimateUtil.startAlpha(bulletChatView, 300, 1, 0);
                        // The next message is queued only while poolHandler is non-null, so the
                        // loop stops once the handler has been nulled.
                        if (bulletChatView == null) return;
                        bulletChatView.setVisibility(View.GONE);
                        //页面销毁后 poolHandler 已被置空
                        if (poolHandler != null) {
                            poolHandler.sendEmptyMessageDelayed(position + 1, ((int) (Math.random() * 6) + 3) * 1000);
                        }
                    }
                }, 3000);
            } else {
                // After the last entry the handler is dropped; a new loop needs
                // handleBulletChatLoop to create it again.
                poolHandler.removeCallbacksAndMessages(null);
                poolHandler = null;
            }
        } catch (Exception e) {

        }

    }
}
