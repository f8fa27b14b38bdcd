/*
 * Finds the views of the order detail screen by id, stores them in fields of a
 * TodayOrderDetailNewActivity, and sends clicks from five of those views to the activity's single
 * onClick(View) method. The constructor looks up each view from a root view, casts it to the
 * field's declared type and assigns it to the activity. It also keeps the five clickable views in
 * its own fields so their listeners can be removed later. unbind() may run only once; afterwards
 * the activity's view fields are null and the clickable views no longer call into it.
 */
package com.solveza.cxy.activity;

import android.view.View;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TodayOrderDetailNewActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the views. It becomes null in unbind, and that is how a second
   * unbind call is detected.
   */
  private TodayOrderDetailNewActivity target;

  /**
   * Clickable views are held here only so unbind can detach their listeners. Each one is assigned
   * once in the constructor.
   */
  private View view7f09040a;

  private View view7f0903a7;

  private View view7f090453;

  private View view7f0902e1;

  private View view7f090349;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set; otherwise every required lookup fails.
   */
  public TodayOrderDetailNewActivity_ViewBinding(TodayOrderDetailNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes an explicit root view, so the same lookups can run against any view tree that contains
   * these ids. Each findRequiredViewAsType call throws an exception whose message quotes the field
   * description when the id is missing or the view has the wrong class. A layout change that drops
   * or retypes one of these ids therefore fails here rather than later as a null pointer.
   */
  public TodayOrderDetailNewActivity_ViewBinding(final TodayOrderDetailNewActivity target,
      View source) {
    this.target = target;

    // Reused for each clickable view. It holds the raw lookup long enough to cast it into the
    // activity field and attach a listener.
    View view;
    target.ll_container = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'll_container'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.net_error_cl = Utils.findRequiredViewAsType(source, R.id.net_error_cl, "field 'net_error_cl'", RelativeLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", NestedScrollView.class);
    target.tv_order_title = Utils.findRequiredViewAsType(source, R.id.tv_order_title, "field 'tv_order_title'", TextView.class);
    target.tv_order_tips = Utils.findRequiredViewAsType(source, R.id.tv_order_tips, "field 'tv_order_tips'", TextView.class);
    target.rl_address_container = Utils.findRequiredViewAsType(source, R.id.rl_address_container, "field 'rl_address_container'", RelativeLayout.class);
    target.buyer_name_tv = Utils.findRequiredViewAsType(source, R.id.buyer_name_tv, "field 'buyer_name_tv'", TextView.class);
    target.tv_remark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tv_remark'", TextView.class);
    target.address_tv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'address_tv'", TextView.class);
    target.delivery_date_tv = Utils.findRequiredViewAsType(source, R.id.delivery_date_tv, "field 'delivery_date_tv'", TextView.class);
    // Found once and used both as a field and as a click source, so the description names both
    // uses.
    view = Utils.findRequiredView(source, R.id.ll_pick_nav, "field 'll_pick_nav' and method 'onClick'");
    target.ll_pick_nav = Utils.castView(view, R.id.ll_pick_nav, "field 'll_pick_nav'", LinearLayout.class);
    view7f09040a = view;
    // The debouncing listener drops further clicks until the main thread has handled the current
    // one, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view on, so the activity's onClick receives the view that was
        // actually tapped.
        target.onClick(p0);
      }
    });
    target.tv_pick_detail_detail = Utils.findRequiredViewAsType(source, R.id.tv_pick_detail_detail, "field 'tv_pick_detail_detail'", TextView.class);
    target.tv_origin_price = Utils.findRequiredViewAsType(source, R.id.tv_origin_price, "field 'tv_origin_price'", TextView.class);
    target.tv_discount_price = Utils.findRequiredViewAsType(source, R.id.tv_discount_price, "field 'tv_discount_price'", TextView.class);
    target.tv_box_price = Utils.findRequiredViewAsType(source, R.id.tv_box_price, "field 'tv_box_price'", TextView.class);
    target.tv_over_shipping_price = Utils.findRequiredViewAsType(source, R.id.tv_over_shipping_price, "field 'tv_over_shipping_price'", TextView.class);
    target.tv_over_shipping_tips = Utils.findRequiredViewAsType(source, R.id.tv_over_shipping_tips, "field 'tv_over_shipping_tips'", TextView.class);
    target.tv_volume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tv_volume'", TextView.class);
    target.constraint_shipping_price = Utils.findRequiredViewAsType(source, R.id.constraint_shipping_price, "field 'constraint_shipping_price'", ConstraintLayout.class);
    target.tv_today_total_shipping = Utils.findRequiredViewAsType(source, R.id.tv_today_total_shipping, "field 'tv_today_total_shipping'", TextView.class);
    target.constraint_coupon = Utils.findRequiredViewAsType(source, R.id.constraint_coupon, "field 'constraint_coupon'", ConstraintLayout.class);
    target.tv_ship_coupon_amounts = Utils.findRequiredViewAsType(source, R.id.tv_ship_coupon_amounts, "field 'tv_ship_coupon_amounts'", TextView.class);
    target.tv_rpt = Utils.findRequiredViewAsType(source, R.id.tv_rpt, "field 'tv_rpt'", TextView.class);
    target.tv_pd = Utils.findRequiredViewAsType(source, R.id.tv_pd, "field 'tv_pd'", TextView.class);
    target.tv_store_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_store_total_amount, "field 'tv_store_total_amount'", TextView.class);
    target.tv_order_should_pay = Utils.findRequiredViewAsType(source, R.id.tv_order_should_pay, "field 'tv_order_should_pay'", TextView.class);
    target.tv_goods_num = Utils.findRequiredViewAsType(source, R.id.tv_goods_num, "field 'tv_goods_num'", TextView.class);
    target.ll_community_bottom = Utils.findRequiredViewAsType(source, R.id.ll_community_bottom, "field 'll_community_bottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_view_map, "field 'll_view_map' and method 'onClick'");
    target.ll_view_map = Utils.castView(view, R.id.ll_view_map, "field 'll_view_map'", LinearLayout.class);
    view7f090453 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_call, "field 'll_call' and method 'onClick'");
    target.ll_call = Utils.castView(view, R.id.ll_call, "field 'll_call'", LinearLayout.class);
    view7f0903a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back icon here and the shipping question icon below are bound for clicks only. The
    // activity has no field for either, so the only references to them are kept in this object.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0902e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_shipping_qa, "method 'onClick'");
    view7f090349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears target first, so a repeated call throws instead of touching the views again. It then
   * nulls every view field on the activity and removes each stored click listener, because those
   * listeners capture the activity and would otherwise keep calling onClick.
   */
  @Override
  public void unbind() {
    TodayOrderDetailNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_container = null;
    target.tv_title = null;
    target.rv = null;
    target.net_error_cl = null;
    target.refreshLayout = null;
    target.scroll_view = null;
    target.tv_order_title = null;
    target.tv_order_tips = null;
    target.rl_address_container = null;
    target.buyer_name_tv = null;
    target.tv_remark = null;
    target.address_tv = null;
    target.delivery_date_tv = null;
    target.ll_pick_nav = null;
    target.tv_pick_detail_detail = null;
    target.tv_origin_price = null;
    target.tv_discount_price = null;
    target.tv_box_price = null;
    target.tv_over_shipping_price = null;
    target.tv_over_shipping_tips = null;
    target.tv_volume = null;
    target.constraint_shipping_price = null;
    target.tv_today_total_shipping = null;
    target.constraint_coupon = null;
    target.tv_ship_coupon_amounts = null;
    target.tv_rpt = null;
    target.tv_pd = null;
    target.tv_store_total_amount = null;
    target.tv_order_should_pay = null;
    target.tv_goods_num = null;
    target.ll_community_bottom = null;
    target.ll_view_map = null;
    target.ll_call = null;

    view7f09040a.setOnClickListener(null);
    view7f09040a = null;
    view7f090453.setOnClickListener(null);
    view7f090453 = null;
    view7f0903a7.setOnClickListener(null);
    view7f0903a7 = null;
    view7f0902e1.setOnClickListener(null);
    view7f0902e1 = null;
    view7f090349.setOnClickListener(null);
    view7f090349 = null;
  }
}
