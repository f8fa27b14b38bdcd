/*
 * Displays a store's profile from a StoreDetailBean passed in the intent: logo, grade badge,
 * on-sale count, quality and rebuy percentages, company details, address and a large avatar.
 * onCreate reads the bean and the saved session first, then sets the layout and fills the views
 * once. Tapping the collect icon sends a collect or uncollect request, and its result flips
 * is_fav, redraws the icon and posts a CollectEvent. Tapping the address copies it, and the share
 * icon opens a popup offering a link share, a mini program share built from a screenshot, or the
 * share image screen. A LoginEvent refreshes the stored session.
 */
package com.solveza.cxy.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.StoreDetailBean;
import com.solveza.cxy.event.CollectEvent;
import com.solveza.cxy.event.LoginEvent;
import com.solveza.cxy.util.AppInstallUtil;
import com.solveza.cxy.util.BitmapUtil;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.WxShareUtil;
import com.solveza.cxy.util.glide.EasyGlide;
import com.solveza.cxy.util.netutil.NetStringCallback;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.solveza.cxy.view.popwindow.SharePopup;
import com.solveza.cxy.view.xpopup.XPopup;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfoActivity extends BaseActivity {

    public final static String STORE_INFO = "store_info";

    @BindView(R.id.iv_next)
    ImageView iv_next;

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.tv_close)
    TextView tv_close;

    @BindView(R.id.ll_all)
    LinearLayout ll_all;

    //头部
    @BindView(R.id.iv_shop)
    ImageView iv_shop;
    @BindView(R.id.tv_shop_name)
    TextView tv_shop_name;
    @BindView(R.id.iv_shop_class)
    ImageView iv_shop_class;
    @BindView(R.id.tv_shop_class)
    TextView tv_shop_class;
    @BindView(R.id.iv_collect)
    ImageView iv_collect;

    //在售商品数
    @BindView(R.id.tv_sale_count)
    TextView tv_sale_count;

    //质量
    @BindView(R.id.progress_quality)
    ProgressBar progress_quality;
    @BindView(R.id.tv_quality)
    TextView tv_quality;

    //回头率
    @BindView(R.id.progress_back)
    ProgressBar progress_back;
    @BindView(R.id.tv_back)
    TextView tv_back;

    //公司名称 地址 开店时间
    @BindView(R.id.tv_company_name)
    TextView tv_company_name;
    @BindView(R.id.tv_company_address)
    TextView tv_company_address;
    @BindView(R.id.tv_start_shop_date)
    TextView tv_start_shop_date;

    //店铺地址
    @BindView(R.id.tv_shop_address)
    TextView tv_shop_address;

    @BindView(R.id.ll_big_avatar)
    LinearLayout ll_big_avatar;
    @BindView(R.id.iv_shop_big_avatar)
    ImageView iv_shop_big_avatar;

    //菜单
    @BindView(R.id.menuForkView)
    MenuAndForkView menuAndForkView;
    @BindView(R.id.menuBlurView)
    MenuBlurView menuBlurView;

    @BindView(R.id.ll_shop_address)
    LinearLayout ll_shop_address;
    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.iv_right)
    ImageView iv_right;

    private StoreDetailBean bean;

    /**
     * True while a collect request is in flight. collect ignores taps until the success or error
     * callback resets it, so only one request runs at a time.
     */
    private boolean isCollecting;
    private String session;
    /**
     * is_fav mirrors the store's favorite state as 0 or 1 and drives the icon. operation is the
     * request code derived from it for the current collect call.
     */
    private int operation, is_fav;

    /**
     * Launches this screen with the bean as a parcelable extra under STORE_INFO, which
     * getDataFromPre reads back.
     */
    public static void startActivity(Context context, StoreDetailBean bean) {
        Intent intent = new Intent(context, ShopInfoActivity.class);
        intent.putExtra(STORE_INFO, bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bean and session are read before the layout is set. The views are filled only after
        // setContentView and initView, since setData2View writes to the bound views.
        getDataFromPre();
        setContentView(R.layout.activity_shop_info);
        ImmersionBar.with(this).statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true).navigationBarColor(R.color.white).init();

        initView();
        setData2View();
    }

    /**
     * 从上个页面获取数据
     */
    private void getDataFromPre() {
        // The session comes from the login preferences and is null when no value was stored. It is
        // sent as member_id in collect requests.
        SharedPreferences sharedPreferences = getSharedPreferences("login", 0);
        session = sharedPreferences.getString("session", null);

        Intent intent = getIntent();
        bean = intent.getParcelableExtra(STORE_INFO);

    }

    private void initView() {
        tv_title.setText("店铺信息");
        iv_next.setVisibility(View.GONE);
        menuAndForkView.setVisibility(View.VISIBLE);
    }

    private void setData2View() {
        // With no bean, every view keeps its layout default. The share paths also return early on
        // a null bean.
        if (bean == null)
            return;

        //头部
        EasyGlide.getInstance().showImage(bean.store_logo_image, iv_shop, R.mipmap.dianpu_default);
        // The closed label is hidden only for store_state 1, and any other value shows it.
        tv_close.setVisibility(bean.store_state == 1 ? View.GONE : View.VISIBLE);
        tv_shop_name.setText(bean.store_name);
        EasyGlide.getInstance().showImage(bean.sg_icon, iv_shop_class, -1);
        tv_shop_class.setText(bean.sg_name);
        // An empty colour string leaves the badge and its text untinted. A non-empty one must be
        // in a format Color.parseColor accepts, for example #RRGGBB, because that call throws on
        // anything else.
        if (!TextUtils.isEmpty(bean.sg_colour)) {
            UiUtil.setTintDrwable(iv_shop_class, bean.sg_colour);
            tv_shop_class.setTextColor(Color.parseColor(bean.sg_colour));
        }

        // Any nonzero is_favorite, such as 2, is folded to 1, so is_fav only ever holds 0 or 1 and
        // the toggle in collect stays two-way.
        is_fav = bean.is_favorite == 0 ? 0 : 1;
        iv_collect.setImageResource(bean.is_favorite == 0 ? R.mipmap.store_collect : R.mipmap.store_collected);

        //在售商品数
        tv_sale_count.setText(bean.onsale_goods_num + "种");

        //质量
        progress_quality.setProgress(Integer.parseInt(bean.goods_quality_percent));
        tv_quality.setText(bean.goods_quality_percent + "%");

        //回头率
        progress_back.setProgress(Integer.parseInt(bean.goods_rebuy_percent));
        tv_back.setText(bean.goods_rebuy_percent + "%");

        //公司信息
        tv_company_name.setText(bean.store_company_name);
        tv_company_address.setText(bean.area_info);
        tv_start_shop_date.setText(bean.store_time_text);

        //店铺地址
        tv_shop_address.setText(bean.store_address);
        // The line count is known only after layout, so the gravity is chosen in a one-shot global
        // layout listener. Wrapped text aligns to the start and a single line aligns to the end,
        // and the listener removes itself after its first run.
        tv_shop_address.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (tv_shop_address.getLineCount() > 1)
                    tv_shop_address.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                else
                    tv_shop_address.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                tv_shop_address.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        //店铺头像
        if (TextUtils.isEmpty(bean.store_avatar_image)) {
            ll_big_avatar.setVisibility(View.GONE);
        } else {
            ll_big_avatar.setVisibility(View.VISIBLE);
            iv_shop_big_avatar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The avatar height is set to three quarters of its measured width, using
                    // integer division. For example, a width of 1080 gives a height of 810.
                    int width = iv_shop_big_avatar.getWidth();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_shop_big_avatar.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = width * 9 / 12;
                }
            });

            EasyGlide.getInstance().showImage(5, bean.store_avatar_image, iv_shop_big_avatar, -1);
        }
    }

    /**
     * One handler serves all five bound ids, and any other id falls to the default case and does
     * nothing.
     */
    @OnClick({R.id.iv_back, R.id.iv_collect, R.id.ll_shop_address, R.id.menuForkView, R.id.iv_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_collect:
                // Login is checked through CartUtil's session id, not the session field. Without
                // one, the login screen opens and no request is sent.
                if (TextUtils.isEmpty(CartUtil.getSessionId(mContext))) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    collect();
                }

                break;
            case R.id.ll_shop_address:
                copyAddress();

                break;
            case R.id.menuForkView:
                // 3: menu open, 4: menu closed
                if (menuAndForkView.getStatus() == 3) {
                    menuBlurView.hideBlurMenu();
                } else if (menuAndForkView.getStatus() == 4) {
                    menuBlurView.showBlurMenu();
                }
                // goToNext runs for every status, after the blur menu has been matched to the
                // state being left. Other status values advance without touching the blur menu.
                menuAndForkView.goToNext();

                break;
            case R.id.iv_right:
                showShareWindow();

                break;
            default:
                break;
        }
    }

    /**
     * 复制地址
     */
    private void copyAddress() {
        // The toast is shown before the copy. The clipboard receives the address text as
        // displayed, trimmed of surrounding whitespace, under the label shop_address.
        UiUtil.showToast(mContext, "店铺位置已复制");
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("shop_address", tv_shop_address.getText().toString().trim());
        cmb.setPrimaryClip(clipData);

    }

    /**
     * 弹分享窗
     */
    private void showShareWindow() {
        XPopup.get(this).asCustom(initSharePopup()).show();
    }

    /**
     * A fresh popup is built on each tap. The link share and the mini program share both check
     * availability through AppInstallUtil first and only show a toast when that fails, while the
     * save-image option needs no check.
     */
    private SharePopup initSharePopup() {
        SharePopup sharePopup = new SharePopup(this);
        sharePopup.setCallback(new SharePopup.Callback() {
            @Override
            public void shareWX(String platform) {
                if (AppInstallUtil.isWeixinAvilible(mContext)) {
                    shareShop(platform);
                } else {
                    UiUtil.showToastShort(mContext, "您尚未安装此应用");
                }

            }

            @Override
            public void downloadLocal() {
                startShareImg();
            }

            @Override
            public void shareMiniProgram(String platform) {
                if (AppInstallUtil.isWeixinAvilible(mContext)) {
                    share2MiniProgram();
                } else {
                    UiUtil.showToastShort(mContext, "您尚未安装此应用");
                }

            }
        });

        return sharePopup;
    }

    /**
     * 跳转至分享图片页
     */
    private void startShareImg() {
        if (bean == null) return;

        ShopShareImgActivity.startActivity(this, bean);
    }

    /**
     * 分享小程序
     */
    private void share2MiniProgram() {
        if (bean == null) return;

        // The web page address and the mini program page path both carry store_id. The description
        // puts the store name before a fixed promotional line, separated by a bar.
        String webPageUrl = NetUtil.WEB_HOST + "store/" + bean.store_id;
        String userName = "pages/StoreInfo/StoreInfo?store_id=" + bean.store_id;
        String description = bean.store_name + "|刚在翠鲜缘看到一个十分不错的店铺，快来看看吧～";


        // The thumbnail is a snapshot of the whole ll_all layout taken from its drawing cache. It
        // is scaled to 360 pixels wide with its aspect ratio kept, so a 1080 by 1920 capture
        // becomes 360 by 640, and is then compressed to bytes for the share call.
        ll_all.buildDrawingCache();
        Bitmap bmp = ll_all.getDrawingCache();
        int maxWid = 360;
        int maxH = maxWid * bmp.getHeight() / bmp.getWidth();
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, maxWid, maxH, true);
        WxShareUtil.shareMiniProgram(mContext, webPageUrl, userName, description, BitmapUtil.bmpCompressToByteArray(thumbBmp, true));

    }

    /**
     * 分享图文
     *
     * @param platformName 分享平台名称
     */
    private void shareShop(String platformName) {
        if (bean == null) return;

        // The platform is looked up by the name the popup passed in. The share is sent as a web
        // page with the store name as title, the logo as image and the store page on the web host
        // as the link.
        Platform wechat = ShareSDK.getPlatform(platformName);
        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setTitle(bean.store_name);
        sp.setText("刚在翠鲜缘看到一个十分不错的店铺，快来看看吧～");
        sp.setUrl(NetUtil.WEB_HOST + "store/" + bean.store_id);
        sp.setImageUrl(bean.store_logo_image);
        sp.setShareType(Platform.SHARE_WEBPAGE);

        // Only errors are surfaced, as a toast with the throwable's message. Completion and cancel
        // are ignored.
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                UiUtil.showToast(mContext, "error" + throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        }); // 设置分享事件回调

        wechat.share(sp);
    }

    /**
     * 收藏
     */
    private void collect() {
        if (!isCollecting) {
            // operation 1 asks to add the favorite and 2 asks to remove it, chosen from is_fav.
            // For example, with is_fav 0 the request sends 1.
            operation = is_fav == 0 ? 1 : 2;

            // The flag is set before the request is sent, and both callbacks clear it first. A
            // parse failure in onSuccess therefore still leaves collect usable.
            isCollecting = true;
            Map<String, String> params = new HashMap<>();
            params.put("member_id", session);
            params.put("type", "store");
            params.put("id", bean.store_id);
            params.put("operation", "" + operation);

            NetUtil.post(mContext, "app/collect/collect", params).execute(new NetStringCallback(mContext) {

                @Override
                public void onSuccess(String s, Call call, Response response, boolean isCache) {
                    isCollecting = false;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        // Only code 200 flips is_fav. CODE_SID_INVALID and other codes keep the
                        // old state, redraw it and show the server message, and the
                        // CODE_SID_INVALID case also opens the login screen.
                        if (code == 200) {
                            if (is_fav == 0) {
                                is_fav = 1;
                                showCollectStatus();
                                UiUtil.showToast(ShopInfoActivity.this, "收藏成功");
                            } else {
                                is_fav = 0;
                                showCollectStatus();
                                UiUtil.showToast(ShopInfoActivity.this, "取消收藏成功");
                            }
                        } else if (code == NetStringCallback.CODE_SID_INVALID) {
                            showCollectStatus();
                            UiUtil.showToast(mContext, jsonObject.getString("message"));
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            showCollectStatus();
                            UiUtil.showToast(mContext, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorWithSafe(Call call, Response response, Exception e) {
                    // On a network failure the state is left as it was and redrawn, with a generic
                    // error toast.
                    isCollecting = false;
                    showCollectStatus();
                    UiUtil.showToast(mContext, getString(R.string.net_error));
                }
            });
        }
    }

    /**
     * 收藏状态
     */
    private void showCollectStatus() {
        // This runs after every response, not only on a change, so a CollectEvent carrying the
        // current is_fav is posted each time, including when nothing changed.
        iv_collect.setImageResource(is_fav == 0 ? R.mipmap.store_collect : R.mipmap.store_collected);
        EventBus.getDefault().post(new CollectEvent(is_fav));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginEvent) {
        // Replacing the session here means the next collect sends the refreshed member_id without
        // reopening the screen.
        session = loginEvent.getSession();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes this activity as the tag to NetUtil.cancelTag once it is being destroyed, so
        // requests started here are bound to its lifetime.
        NetUtil.cancelTag(this);
    }
}
