/*
 * Connects GoodsDetailActivity's view fields to the views in its layout and sends taps on eleven
 * views to the activity's single OnClick(View) handler. The constructor looks up each view by id
 * and assigns it to the matching activity field. Lookups that fail, or that return the wrong type,
 * throw with a message naming the field. unbind reverses this: it nulls every field set in the
 * constructor and detaches all eleven click listeners. After that, the activity holds no view
 * references and the views hold no references back to the activity.
 */
package com.solveza.cxy.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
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
import com.solveza.cxy.view.CartNotificationView;
import com.solveza.cxy.view.MenuBlurView;
import com.solveza.cxy.view.ZoomPullScrollView;
import com.solveza.cxy.view.widget.ClosedInnerAngleLayout;
import com.solveza.cxy.view.widget.CountDownView;

public class GoodsDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value marks this binding as already
     * cleared.
     */
    private GoodsDetailActivity target;

    /**
     * Each of these holds one view that has a click listener, so unbind can detach it. They are
     * set only for the eleven clickable views, not for the plain field bindings.
     */
    private View view7f0902e1;
    private View view7f090345;
    private View view7f09031e;
    private View view7f090478;
    private View view7f090085;
    private View view7f09011a;
    private View view7f0900fe;
    private View view7f0901a9;
    private View view7f090309;
    private View view7f09033f;
    private View view7f0908a2;

    public GoodsDetailActivity_ViewBinding(GoodsDetailActivity target) {
        // Searches the decor view of the activity's window, so setContentView must already have
        // run or every required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final so the anonymous listeners below can call target.OnClick. Binding order
     * follows the source, and the first missing view stops binding with an exception.
     */
    public GoodsDetailActivity_ViewBinding(final GoodsDetailActivity target, View source) {
        this.target = target;

        // Reused as a scratch reference for each view that needs both a stored listener and,
        // sometimes, a typed field.
        View view;
        target.tv_indicator = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'tv_indicator'", TextView.class);
        // The layout id (customScrollView) and the field name differ. The error text uses the
        // field name, so a failure here reports zoomPullScrollView.
        target.zoomPullScrollView = Utils.findRequiredViewAsType(source, R.id.customScrollView, "field 'zoomPullScrollView'", ZoomPullScrollView.class);
        // blank_view and net_error_cl are fetched without a type check, so those fields are plain
        // Views, and any layout type is accepted for them.
        target.blank_view = Utils.findRequiredView(source, R.id.blank_view, "field 'blank_view'");
        target.net_error_cl = Utils.findRequiredView(source, R.id.net_error_cl, "field 'net_error_cl'");
        target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
        target.rl_top_bar_bg = Utils.findRequiredViewAsType(source, R.id.rl_top_bar_bg, "field 'rl_top_bar_bg'", RelativeLayout.class);
        target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
        target.tabIndicatorView = Utils.findRequiredViewAsType(source, R.id.tabIndicatorView, "field 'tabIndicatorView'", TopTabIndicatorView.class);
        target.menuBlurView = Utils.findRequiredViewAsType(source, R.id.menuBlurView, "field 'menuBlurView'", MenuBlurView.class);
        // Fetched untyped first because this view serves two roles, a typed field and a click
        // target. The error text names both roles.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'OnClick'");
        // castView checks the already-found view is an ImageView and throws with the field name if
        // not, instead of failing later with a ClassCastException.
        target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
        // Stored so unbind can clear this view's listener.
        view7f0902e1 = view;
        // DebouncingOnClickListener drops a click that follows another too closely, so quick
        // repeated taps do not run OnClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed along, so one OnClick method serves all eleven views
                // and can tell them apart by the view it receives.
                target.OnClick(p0);
            }
        });
        // Same field-plus-click pattern as iv_back, for the share view.
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'iv_share' and method 'OnClick'");
        target.iv_share = Utils.castView(view, R.id.iv_share, "field 'iv_share'", ImageView.class);
        view7f090345 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // Same pattern again, for the more view. These three top-bar views are the only ones that
        // are both fields and click targets.
        view = Utils.findRequiredView(source, R.id.iv_more, "field 'iv_more' and method 'OnClick'");
        target.iv_more = Utils.castView(view, R.id.iv_more, "field 'iv_more'", ImageView.class);
        view7f09031e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // From here to bulletChatView, views are bound as typed fields only, with no listeners, so
        // they need no stored reference for unbind.
        target.linear_activity_container = Utils.findRequiredViewAsType(source, R.id.linear_activity_container, "field 'linear_activity_container'", LinearLayout.class);
        target.limitTimeBuyView = Utils.findRequiredViewAsType(source, R.id.limitTimeBuyView, "field 'limitTimeBuyView'", LimitTimeBuyView.class);
        target.preSellBuyView = Utils.findRequiredViewAsType(source, R.id.preSellBuyView, "field 'preSellBuyView'", PresellView.class);
        target.comActBuyView = Utils.findRequiredViewAsType(source, R.id.comActBuyView, "field 'comActBuyView'", ComActBuyView.class);
        target.frame_price_container = Utils.findRequiredViewAsType(source, R.id.frame_price_container, "field 'frame_price_container'", FrameLayout.class);
        target.tv_login = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tv_login'", TextView.class);
        target.recycler_price = Utils.findRequiredViewAsType(source, R.id.recycler_price, "field 'recycler_price'", RecyclerView.class);
        target.goods_name_tv = Utils.findRequiredViewAsType(source, R.id.goods_name_tv, "field 'goods_name_tv'", TextView.class);
        target.tv_sell_point = Utils.findRequiredViewAsType(source, R.id.tv_sell_point, "field 'tv_sell_point'", TextView.class);
        target.ll_hot_tag = Utils.findRequiredViewAsType(source, R.id.ll_hot_tag, "field 'll_hot_tag'", LinearLayout.class);
        target.tv_hot_desc = Utils.findRequiredViewAsType(source, R.id.tv_hot_desc, "field 'tv_hot_desc'", TextView.class);
        target.tv_sale_amount = Utils.findRequiredViewAsType(source, R.id.tv_sale_amount, "field 'tv_sale_amount'", TextView.class);
        // The layout id is countView, but the field is countDownView. Renaming either side needs
        // the matching change here.
        target.countDownView = Utils.findRequiredViewAsType(source, R.id.countView, "field 'countDownView'", CountDownView.class);
        target.giftOffView = Utils.findRequiredViewAsType(source, R.id.giftOffView, "field 'giftOffView'", GiftOffModuleView.class);
        target.goodsActView = Utils.findRequiredViewAsType(source, R.id.goodsActView, "field 'goodsActView'", GoodsActGroupView.class);
        target.ll_pre_act_notice = Utils.findRequiredViewAsType(source, R.id.ll_pre_act_notice, "field 'll_pre_act_notice'", LinearLayout.class);
        target.iv_act_pre_tag = Utils.findRequiredViewAsType(source, R.id.iv_act_pre_tag, "field 'iv_act_pre_tag'", ImageView.class);
        target.tv_goods_state = Utils.findRequiredViewAsType(source, R.id.tv_goods_state, "field 'tv_goods_state'", TextView.class);
        target.goodsInfoBox = Utils.findRequiredViewAsType(source, R.id.goodsInfoBox, "field 'goodsInfoBox'", GoodsInfoBox.class);
        target.ll_period = Utils.findRequiredViewAsType(source, R.id.ll_period, "field 'll_period'", LinearLayout.class);
        target.tv_period = Utils.findRequiredViewAsType(source, R.id.tv_period, "field 'tv_period'", TextView.class);
        target.ll_period_back = Utils.findRequiredViewAsType(source, R.id.ll_period_back, "field 'll_period_back'", LinearLayout.class);
        target.tv_period_back = Utils.findRequiredViewAsType(source, R.id.tv_period_back, "field 'tv_period_back'", TextView.class);
        target.iv_period_arrow = Utils.findRequiredViewAsType(source, R.id.iv_period_arrow, "field 'iv_period_arrow'", ImageView.class);
        target.tv_limit_buy = Utils.findRequiredViewAsType(source, R.id.tv_limit_buy, "field 'tv_limit_buy'", TextView.class);
        target.closedInnerAngleLayout = Utils.findRequiredViewAsType(source, R.id.closedInnerAngleLayout, "field 'closedInnerAngleLayout'", ClosedInnerAngleLayout.class);
        target.deliveryModuleView = Utils.findRequiredViewAsType(source, R.id.deliveryModuleView, "field 'deliveryModuleView'", DeliveryModuleView.class);
        target.storeModuleView = Utils.findRequiredViewAsType(source, R.id.storeModuleView, "field 'storeModuleView'", StoreModuleView.class);
        target.ll_comment_evaluate = Utils.findRequiredViewAsType(source, R.id.ll_comment_evaluate, "field 'll_comment_evaluate'", LinearLayout.class);
        target.commentView = Utils.findRequiredViewAsType(source, R.id.commentView, "field 'commentView'", CommentView.class);
        target.fruitEvaluateView = Utils.findRequiredViewAsType(source, R.id.fruitEvaluateView, "field 'fruitEvaluateView'", FruitEvaluateView.class);
        target.ll_detail = Utils.findRequiredViewAsType(source, R.id.ll_detail, "field 'll_detail'", LinearLayout.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.goodsParamsView = Utils.findRequiredViewAsType(source, R.id.goodsParamsView, "field 'goodsParamsView'", GoodsParamsView.class);
        target.iv_xuangou = Utils.findRequiredViewAsType(source, R.id.iv_xuangou, "field 'iv_xuangou'", ImageView.class);
        target.ll_float_button = Utils.findRequiredViewAsType(source, R.id.ll_float_button, "field 'll_float_button'", LinearLayout.class);
        target.bottom_tabbar_ll = Utils.findRequiredViewAsType(source, R.id.bottom_tabbar_ll, "field 'bottom_tabbar_ll'", LinearLayout.class);
        target.tv_collect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'tv_collect'", TextView.class);
        target.image_collection = Utils.findRequiredViewAsType(source, R.id.image_collection, "field 'image_collection'", ImageView.class);
        // notify_kefu and cart_num_cnv share the type CartNotificationView but are distinct views
        // with different ids.
        target.notify_kefu = Utils.findRequiredViewAsType(source, R.id.notify_kefu, "field 'notify_kefu'", CartNotificationView.class);
        target.cart_num_cnv = Utils.findRequiredViewAsType(source, R.id.cart_num_cnv, "field 'cart_num_cnv'", CartNotificationView.class);
        target.limit_count_state_bottom_tv = Utils.findRequiredViewAsType(source, R.id.limit_count_state_bottom_tv, "field 'limit_count_state_bottom_tv'", TextView.class);
        target.add_buy_ll = Utils.findRequiredViewAsType(source, R.id.add_buy_ll, "field 'add_buy_ll'", LinearLayout.class);
        target.bulletChatView = Utils.findRequiredViewAsType(source, R.id.bulletChatView, "field 'bulletChatView'", BulletChatView.class);
        // From here on, views get a click listener but no activity field. Their only trace in this
        // class is the stored reference used by unbind.
        view = Utils.findRequiredView(source, R.id.love_rl, "method 'OnClick'");
        view7f090478 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // Click-only, like love_rl: the activity gets taps from add_cart_tv through OnClick but
        // holds no field for it.
        view = Utils.findRequiredView(source, R.id.add_cart_tv, "method 'OnClick'");
        view7f090085 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // buy_now_tv is also click-only and reaches the same OnClick as the other bottom-bar
        // views.
        view = Utils.findRequiredView(source, R.id.buy_now_tv, "method 'OnClick'");
        view7f0900fe = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // cart_ll and customerservice_ll follow the same click-only pattern.
        view = Utils.findRequiredView(source, R.id.cart_ll, "method 'OnClick'");
        view7f09011a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.customerservice_ll, "method 'OnClick'");
        view7f0901a9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // tv_reload is click-only as well. Its taps reach OnClick like every other registered
        // view.
        view = Utils.findRequiredView(source, R.id.tv_reload, "method 'OnClick'");
        view7f0908a2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // iv_scroll_top and iv_foot are the last two of the eleven click targets.
        view = Utils.findRequiredView(source, R.id.iv_scroll_top, "method 'OnClick'");
        view7f09033f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_foot, "method 'OnClick'");
        view7f090309 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    /**
     * After this call, any use of the activity's bound fields finds null, and the views no longer
     * hold listeners that point at the activity.
     */
    @Override
    public void unbind() {
        GoodsDetailActivity target = this.target;
        // Calling unbind twice throws, because target was nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before the fields are cleared, so a repeated call stops at the check above rather
        // than clearing anything again.
        this.target = null;

        // Clears every field assigned in the constructor, including the three that also have click
        // listeners.
        target.tv_indicator = null;
        target.zoomPullScrollView = null;
        target.blank_view = null;
        target.net_error_cl = null;
        target.ll_content = null;
        target.rl_top_bar_bg = null;
        target.rl_top_bar = null;
        target.tabIndicatorView = null;
        target.menuBlurView = null;
        target.iv_back = null;
        target.iv_share = null;
        target.iv_more = null;
        target.linear_activity_container = null;
        target.limitTimeBuyView = null;
        target.preSellBuyView = null;
        target.comActBuyView = null;
        target.frame_price_container = null;
        target.tv_login = null;
        target.recycler_price = null;
        target.goods_name_tv = null;
        target.tv_sell_point = null;
        target.ll_hot_tag = null;
        target.tv_hot_desc = null;
        target.tv_sale_amount = null;
        target.countDownView = null;
        target.giftOffView = null;
        target.goodsActView = null;
        target.ll_pre_act_notice = null;
        target.iv_act_pre_tag = null;
        target.tv_goods_state = null;
        target.goodsInfoBox = null;
        target.ll_period = null;
        target.tv_period = null;
        target.ll_period_back = null;
        target.tv_period_back = null;
        target.iv_period_arrow = null;
        target.tv_limit_buy = null;
        target.closedInnerAngleLayout = null;
        target.deliveryModuleView = null;
        target.storeModuleView = null;
        target.ll_comment_evaluate = null;
        target.commentView = null;
        target.fruitEvaluateView = null;
        target.ll_detail = null;
        target.webView = null;
        target.goodsParamsView = null;
        target.iv_xuangou = null;
        target.ll_float_button = null;
        target.bottom_tabbar_ll = null;
        target.tv_collect = null;
        target.image_collection = null;
        target.notify_kefu = null;
        target.cart_num_cnv = null;
        target.limit_count_state_bottom_tv = null;
        target.add_buy_ll = null;
        target.bulletChatView = null;

        // Each stored view has its listener removed before its reference is dropped. The
        // listener's captured target is what would otherwise keep the activity reachable from the
        // view tree.
        view7f0902e1.setOnClickListener(null);
        view7f0902e1 = null;
        view7f090345.setOnClickListener(null);
        view7f090345 = null;
        view7f09031e.setOnClickListener(null);
        view7f09031e = null;
        view7f090478.setOnClickListener(null);
        view7f090478 = null;
        view7f090085.setOnClickListener(null);
        view7f090085 = null;
        view7f0900fe.setOnClickListener(null);
        view7f0900fe = null;
        view7f09011a.setOnClickListener(null);
        view7f09011a = null;
        view7f0901a9.setOnClickListener(null);
        view7f0901a9 = null;
        view7f0908a2.setOnClickListener(null);
        view7f0908a2 = null;
        view7f09033f.setOnClickListener(null);
        view7f09033f = null;
        view7f090309.setOnClickListener(null);
        view7f090309 = null;
    }
}
