/*
 * Looks up the views of an order-detail layout and stores them in fields of
 * OrderDetailNewActivity, then wires thirteen clickable views to the activity's single
 * onClick(View) method. The constructor does all binding in one pass over a root view. unbind()
 * reverses it by nulling every activity field and detaching each click listener. The object is
 * meant for one use: binding happens at construction, and a second unbind() call throws. Every
 * listener forwards to the same method, so the activity has to tell the clicked views apart by
 * their ids.
 */
package com.solveza.cxy.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.solveza.cxy.view.widget.TextCountDownNewView;

/**
 * Holds the activity being bound plus one uncast reference per clickable view. Those references
 * exist so unbind() can remove their listeners later, even for views the activity keeps no field
 * for.
 */
public class OrderDetailNewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind(). unbind() treats a null value here as
   * proof that the bindings were already cleared.
   */
  private OrderDetailNewActivity target;

  private View tvViewMapView;

  private View ivViewMapView;

  private View ivShippingQaView;

  private View rlSellerServiceView;

  private View rlPlatformServiceView;

  private View tvDelOrderView;

  private View tvCancelOrderView;

  private View tvBuyAgainView;

  private View tvConfirmReceiveView;

  private View tvGoPayView;

  /**
   * This field and the two after it (for iv_back, ll_order_sn and rl_online_service) have no
   * matching activity field. This class holds the only reference it needs to unbind their
   * listeners.
   */
  private View ivBackView;

  private View llOrderSnView;

  private View rlOnlineServiceView;

  /**
   * Binds against the window's decor view, so it must run after the activity's content view is
   * set. Otherwise the required lookups below find nothing and throw.
   */
  public OrderDetailNewActivity_ViewBinding(OrderDetailNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredView or findRequiredViewAsType call throws IllegalStateException when the id
   * is absent from source or the view has the wrong type. The quoted description goes into the
   * message. A layout missing any of these ids therefore fails here, at bind time, rather than
   * later through a null field.
   */
  public OrderDetailNewActivity_ViewBinding(final OrderDetailNewActivity target, View source) {
    this.target = target;

    // Scratch variable, reused for every view that also gets a click listener.
    View view;
    // Views bound only as fields, with no listener, are looked up and cast in a single call.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.frameLayoutOrderTips = Utils.findRequiredViewAsType(source, R.id.frameLayoutOrderTips, "field 'frameLayoutOrderTips'", FrameLayout.class);
    target.countDownView = Utils.findRequiredViewAsType(source, R.id.countDownView, "field 'countDownView'", TextCountDownNewView.class);
    target.tv_order_tips = Utils.findRequiredViewAsType(source, R.id.tv_order_tips, "field 'tv_order_tips'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.constraintDeliveryAddress = Utils.findRequiredViewAsType(source, R.id.constraintDeliveryAddress, "field 'constraintDeliveryAddress'", ConstraintLayout.class);
    target.tv_delivery_title = Utils.findRequiredViewAsType(source, R.id.tv_delivery_title, "field 'tv_delivery_title'", TextView.class);
    target.tv_delivery_name = Utils.findRequiredViewAsType(source, R.id.tv_delivery_name, "field 'tv_delivery_name'", TextView.class);
    target.tv_delivery_phone = Utils.findRequiredViewAsType(source, R.id.tv_delivery_phone, "field 'tv_delivery_phone'", TextView.class);
    target.tv_delivery_address = Utils.findRequiredViewAsType(source, R.id.tv_delivery_address, "field 'tv_delivery_address'", TextView.class);
    target.constraintPickAddress = Utils.findRequiredViewAsType(source, R.id.constraintPickAddress, "field 'constraintPickAddress'", ConstraintLayout.class);
    target.tv_pick_title = Utils.findRequiredViewAsType(source, R.id.tv_pick_title, "field 'tv_pick_title'", TextView.class);
    target.tv_pick_name = Utils.findRequiredViewAsType(source, R.id.tv_pick_name, "field 'tv_pick_name'", TextView.class);
    target.tv_pick_phone = Utils.findRequiredViewAsType(source, R.id.tv_pick_phone, "field 'tv_pick_phone'", TextView.class);
    target.tv_pick_point_title = Utils.findRequiredViewAsType(source, R.id.tv_pick_point_title, "field 'tv_pick_point_title'", TextView.class);
    target.tv_pick_point_name = Utils.findRequiredViewAsType(source, R.id.tv_pick_point_name, "field 'tv_pick_point_name'", TextView.class);
    target.tv_pick_point_address = Utils.findRequiredViewAsType(source, R.id.tv_pick_point_address, "field 'tv_pick_point_address'", TextView.class);
    // Clickable views that have a field follow a four-step pattern. The code finds the view, casts
    // it for the activity field, keeps the uncast reference for unbind(), and then attaches the
    // listener. The description names both the field and onClick, so a failure message points at
    // either binding.
    view = Utils.findRequiredView(source, R.id.tv_view_map, "field 'tv_view_map' and method 'onClick'");
    target.tv_view_map = Utils.castView(view, R.id.tv_view_map, "field 'tv_view_map'", TextView.class);
    tvViewMapView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a double
    // tap reaches doClick once. doClick passes the raw view through so the activity can branch on
    // its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_view_map, "field 'iv_view_map' and method 'onClick'");
    target.iv_view_map = Utils.castView(view, R.id.iv_view_map, "field 'iv_view_map'", ImageView.class);
    ivViewMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_order_type = Utils.findRequiredViewAsType(source, R.id.tv_order_type, "field 'tv_order_type'", TextView.class);
    target.tv_order_info = Utils.findRequiredViewAsType(source, R.id.tv_order_info, "field 'tv_order_info'", TextView.class);
    target.rv_shop_goods = Utils.findRequiredViewAsType(source, R.id.rv_shop_goods, "field 'rv_shop_goods'", RecyclerView.class);
    target.tv_origin_with_goods_num = Utils.findRequiredViewAsType(source, R.id.tv_origin_with_goods_num, "field 'tv_origin_with_goods_num'", TextView.class);
    target.tv_origin_price = Utils.findRequiredViewAsType(source, R.id.tv_origin_price, "field 'tv_origin_price'", TextView.class);
    target.tv_discount_price = Utils.findRequiredViewAsType(source, R.id.tv_discount_price, "field 'tv_discount_price'", TextView.class);
    target.tv_box_price = Utils.findRequiredViewAsType(source, R.id.tv_box_price, "field 'tv_box_price'", TextView.class);
    target.ll_shipping_should_pay = Utils.findRequiredViewAsType(source, R.id.ll_shipping_should_pay, "field 'll_shipping_should_pay'", LinearLayout.class);
    target.tv_shipping_fee_title = Utils.findRequiredViewAsType(source, R.id.tv_shipping_fee_title, "field 'tv_shipping_fee_title'", TextView.class);
    target.tv_shipping_price = Utils.findRequiredViewAsType(source, R.id.tv_shipping_price, "field 'tv_shipping_price'", TextView.class);
    // Same four-step pattern as the map views. The icon becomes an ImageView field and also routes
    // its clicks to onClick.
    view = Utils.findRequiredView(source, R.id.iv_shipping_qa, "field 'iv_shipping_qa' and method 'onClick'");
    target.iv_shipping_qa = Utils.castView(view, R.id.iv_shipping_qa, "field 'iv_shipping_qa'", ImageView.class);
    ivShippingQaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.constraint_coupon = Utils.findRequiredViewAsType(source, R.id.constraint_coupon, "field 'constraint_coupon'", ConstraintLayout.class);
    target.tv_ship_coupon_amounts = Utils.findRequiredViewAsType(source, R.id.tv_ship_coupon_amounts, "field 'tv_ship_coupon_amounts'", TextView.class);
    target.tv_rpt = Utils.findRequiredViewAsType(source, R.id.tv_rpt, "field 'tv_rpt'", TextView.class);
    target.tv_pd = Utils.findRequiredViewAsType(source, R.id.tv_pd, "field 'tv_pd'", TextView.class);
    target.tv_mark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tv_mark'", TextView.class);
    target.tv_store_total_amount_title = Utils.findRequiredViewAsType(source, R.id.tv_store_total_amount_title, "field 'tv_store_total_amount_title'", TextView.class);
    target.tv_store_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_store_total_amount, "field 'tv_store_total_amount'", TextView.class);
    // The two service rows are RelativeLayout fields, and clicks on the whole row reach onClick.
    view = Utils.findRequiredView(source, R.id.rl_seller_service, "field 'rl_seller_service' and method 'onClick'");
    target.rl_seller_service = Utils.castView(view, R.id.rl_seller_service, "field 'rl_seller_service'", RelativeLayout.class);
    rlSellerServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_platform_service, "field 'rl_platform_service' and method 'onClick'");
    target.rl_platform_service = Utils.castView(view, R.id.rl_platform_service, "field 'rl_platform_service'", RelativeLayout.class);
    rlPlatformServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_shipping_module = Utils.findRequiredViewAsType(source, R.id.ll_shipping_module, "field 'll_shipping_module'", LinearLayout.class);
    target.tv_volume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tv_volume'", TextView.class);
    target.tv_today_total_shipping = Utils.findRequiredViewAsType(source, R.id.tv_today_total_shipping, "field 'tv_today_total_shipping'", TextView.class);
    target.tv_today_paid_shipping = Utils.findRequiredViewAsType(source, R.id.tv_today_paid_shipping, "field 'tv_today_paid_shipping'", TextView.class);
    target.tv_over_shipping_price = Utils.findRequiredViewAsType(source, R.id.tv_over_shipping_price, "field 'tv_over_shipping_price'", TextView.class);
    target.tv_over_shipping_tips = Utils.findRequiredViewAsType(source, R.id.tv_over_shipping_tips, "field 'tv_over_shipping_tips'", TextView.class);
    target.tv_order_sn = Utils.findRequiredViewAsType(source, R.id.tv_order_sn, "field 'tv_order_sn'", TextView.class);
    target.tv_submit_time = Utils.findRequiredViewAsType(source, R.id.tv_submit_time, "field 'tv_submit_time'", TextView.class);
    target.ll_pay_method = Utils.findRequiredViewAsType(source, R.id.ll_pay_method, "field 'll_pay_method'", LinearLayout.class);
    target.tv_pay_method = Utils.findRequiredViewAsType(source, R.id.tv_pay_method, "field 'tv_pay_method'", TextView.class);
    target.ll_pay_time = Utils.findRequiredViewAsType(source, R.id.ll_pay_time, "field 'll_pay_time'", LinearLayout.class);
    target.tv_pay_time = Utils.findRequiredViewAsType(source, R.id.tv_pay_time, "field 'tv_pay_time'", TextView.class);
    target.rl_buttons = Utils.findRequiredViewAsType(source, R.id.rl_buttons, "field 'rl_buttons'", RelativeLayout.class);
    // Each order action view from here to tv_go_pay is bound with the same find, cast, store and
    // listen sequence, and all of them share one onClick.
    view = Utils.findRequiredView(source, R.id.tv_del_order, "field 'tv_del_order' and method 'onClick'");
    target.tv_del_order = Utils.castView(view, R.id.tv_del_order, "field 'tv_del_order'", TextView.class);
    tvDelOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel_order, "field 'tv_cancel_order' and method 'onClick'");
    target.tv_cancel_order = Utils.castView(view, R.id.tv_cancel_order, "field 'tv_cancel_order'", TextView.class);
    tvCancelOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_buy_again, "field 'tv_buy_again' and method 'onClick'");
    target.tv_buy_again = Utils.castView(view, R.id.tv_buy_again, "field 'tv_buy_again'", TextView.class);
    tvBuyAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm_receive, "field 'tv_confirm_receive' and method 'onClick'");
    target.tv_confirm_receive = Utils.castView(view, R.id.tv_confirm_receive, "field 'tv_confirm_receive'", TextView.class);
    tvConfirmReceiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go_pay, "field 'tv_go_pay' and method 'onClick'");
    target.tv_go_pay = Utils.castView(view, R.id.tv_go_pay, "field 'tv_go_pay'", TextView.class);
    tvGoPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three ids are bound for clicks only, with no cast and no activity field. That is why
    // the description mentions just the method.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_order_sn, "method 'onClick'");
    llOrderSnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_online_service, "method 'onClick'");
    rlOnlineServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Copies target to a local and nulls the field before anything else. A repeated call then hits
   * the IllegalStateException instead of clearing fields a second time.
   */
  @Override
  public void unbind() {
    OrderDetailNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields lets it drop its hold on the view tree. Activity code
    // that reads these fields after unbind() will see null.
    target.tv_title = null;
    target.frameLayoutOrderTips = null;
    target.countDownView = null;
    target.tv_order_tips = null;
    target.scrollView = null;
    target.constraintDeliveryAddress = null;
    target.tv_delivery_title = null;
    target.tv_delivery_name = null;
    target.tv_delivery_phone = null;
    target.tv_delivery_address = null;
    target.constraintPickAddress = null;
    target.tv_pick_title = null;
    target.tv_pick_name = null;
    target.tv_pick_phone = null;
    target.tv_pick_point_title = null;
    target.tv_pick_point_name = null;
    target.tv_pick_point_address = null;
    target.tv_view_map = null;
    target.iv_view_map = null;
    target.tv_order_type = null;
    target.tv_order_info = null;
    target.rv_shop_goods = null;
    target.tv_origin_with_goods_num = null;
    target.tv_origin_price = null;
    target.tv_discount_price = null;
    target.tv_box_price = null;
    target.ll_shipping_should_pay = null;
    target.tv_shipping_fee_title = null;
    target.tv_shipping_price = null;
    target.iv_shipping_qa = null;
    target.constraint_coupon = null;
    target.tv_ship_coupon_amounts = null;
    target.tv_rpt = null;
    target.tv_pd = null;
    target.tv_mark = null;
    target.tv_store_total_amount_title = null;
    target.tv_store_total_amount = null;
    target.rl_seller_service = null;
    target.rl_platform_service = null;
    target.ll_shipping_module = null;
    target.tv_volume = null;
    target.tv_today_total_shipping = null;
    target.tv_today_paid_shipping = null;
    target.tv_over_shipping_price = null;
    target.tv_over_shipping_tips = null;
    target.tv_order_sn = null;
    target.tv_submit_time = null;
    target.ll_pay_method = null;
    target.tv_pay_method = null;
    target.ll_pay_time = null;
    target.tv_pay_time = null;
    target.rl_buttons = null;
    target.tv_del_order = null;
    target.tv_cancel_order = null;
    target.tv_buy_again = null;
    target.tv_confirm_receive = null;
    target.tv_go_pay = null;

    // Each anonymous listener captured the activity, so clearing it releases the view's reference
    // back to the activity before the stored view is nulled. These fields are non-null at this
    // point because the constructor either set all of them or threw.
    tvViewMapView.setOnClickListener(null);
    tvViewMapView = null;
    ivViewMapView.setOnClickListener(null);
    ivViewMapView = null;
    ivShippingQaView.setOnClickListener(null);
    ivShippingQaView = null;
    rlSellerServiceView.setOnClickListener(null);
    rlSellerServiceView = null;
    rlPlatformServiceView.setOnClickListener(null);
    rlPlatformServiceView = null;
    tvDelOrderView.setOnClickListener(null);
    tvDelOrderView = null;
    tvCancelOrderView.setOnClickListener(null);
    tvCancelOrderView = null;
    tvBuyAgainView.setOnClickListener(null);
    tvBuyAgainView = null;
    tvConfirmReceiveView.setOnClickListener(null);
    tvConfirmReceiveView = null;
    tvGoPayView.setOnClickListener(null);
    tvGoPayView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llOrderSnView.setOnClickListener(null);
    llOrderSnView = null;
    rlOnlineServiceView.setOnClickListener(null);
    rlOnlineServiceView = null;
  }
}
