/*
 * Binds the confirm-order screen's views from one root view into fields of the activity, and sends
 * clicks on eleven of those views to the activity's single OnClick method through debouncing
 * listeners. The constructor looks up each view by resource id, and ButterKnife's Utils throws an
 * IllegalStateException naming the field or method if a view is missing or has the wrong type. The
 * eleven clickable views are also kept in this object's own fields. unbind reverses the work: it
 * nulls every field it set on the activity, detaches each listener and drops its own references,
 * and it can succeed only once per instance.
 */
package com.solveza.cxy.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.solveza.cxy.module.order.ChoosePayMethodModuleView;
import com.solveza.cxy.module.order.ShippingCouponView;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.solveza.cxy.view.widget.PrimaryTab;

public class ConfirmOrderNewActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets it to null, and that null then serves as
   * the marker that the bindings were already cleared.
   */
  private ConfirmOrderNewActivity target;

  /**
   * The clickable views are held here as well as on the activity, so unbind can still remove their
   * listeners after it has nulled the activity's fields. Three of them (back, reload, right) have
   * no activity field, so these references are the only way to reach them.
   */
  private View viewDeliveryInfo;

  private View viewDeliveryBlank;

  private View viewPickAddress;

  private View viewPickNext;

  private View viewBalance;

  private View viewConfirmOrder;

  private View viewAnchorPoint;

  private View viewDiscountIntroduce;

  private View viewBack;

  private View viewReload;

  private View viewRight;

  /**
   * Searches the window's decor view, so any view in the activity's window can be found. The
   * content view must already be inflated, or the first required lookup throws.
   */
  public ConfirmOrderNewActivity_ViewBinding(ConfirmOrderNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Fields are assigned in source order. An exception on any missing or mistyped view stops
   * construction, leaving earlier fields set and later ones null, and no Unbinder is returned for
   * them.
   */
  public ConfirmOrderNewActivity_ViewBinding(final ConfirmOrderNewActivity target, View source) {
    this.target = target;

    // A reused holder for each view that needs both a field and a listener. The same instance is
    // cast into the activity field, stored in this object and given the listener.
    View view;
    // findRequiredViewAsType does the lookup and the class check in one step. The quoted string is
    // used only to build the exception message if either check fails.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_menu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'tv_menu'", TextView.class);
    target.menuForkView = Utils.findRequiredViewAsType(source, R.id.menuForkView, "field 'menuForkView'", MenuAndForkView.class);
    target.menuBlurView = Utils.findRequiredViewAsType(source, R.id.menuBlurView, "field 'menuBlurView'", MenuBlurView.class);
    target.ll_wrapper = Utils.findRequiredViewAsType(source, R.id.ll_wrapper, "field 'll_wrapper'", LinearLayout.class);
    target.primaryTab = Utils.findRequiredViewAsType(source, R.id.primaryTab, "field 'primaryTab'", PrimaryTab.class);
    // The description names both the field and the method, so a failed lookup says which binding
    // needed the view. castView then checks the type separately and reports only the field.
    view = Utils.findRequiredView(source, R.id.ll_delivery_info, "field 'll_delivery_info' and method 'OnClick'");
    target.ll_delivery_info = Utils.castView(view, R.id.ll_delivery_info, "field 'll_delivery_info'", ConstraintLayout.class);
    viewDeliveryInfo = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks until the reset it posts after a
    // click has run. Its enabled flag is shared by all such listeners, so two near-simultaneous
    // taps, even on different bound views, reach OnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every bound view calls this same handler, so OnClick has to tell them apart by v's id.
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_delivery_blank, "field 'll_delivery_blank' and method 'OnClick'");
    target.ll_delivery_blank = Utils.castView(view, R.id.ll_delivery_blank, "field 'll_delivery_blank'", LinearLayout.class);
    viewDeliveryBlank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.tv_delivery_address = Utils.findRequiredViewAsType(source, R.id.tv_delivery_address, "field 'tv_delivery_address'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.ll_community_address_container = Utils.findRequiredViewAsType(source, R.id.ll_community_address_container, "field 'll_community_address_container'", ConstraintLayout.class);
    target.tv_community_point = Utils.findRequiredViewAsType(source, R.id.tv_community_point, "field 'tv_community_point'", TextView.class);
    target.tv_community_address = Utils.findRequiredViewAsType(source, R.id.tv_community_address, "field 'tv_community_address'", TextView.class);
    target.tv_community_switch = Utils.findRequiredViewAsType(source, R.id.tv_community_switch, "field 'tv_community_switch'", TextView.class);
    target.ll_view_map = Utils.findRequiredViewAsType(source, R.id.ll_view_map, "field 'll_view_map'", LinearLayout.class);
    target.tv_community_distance = Utils.findRequiredViewAsType(source, R.id.tv_community_distance, "field 'tv_community_distance'", TextView.class);
    target.ll_receive_name = Utils.findRequiredViewAsType(source, R.id.ll_receive_name, "field 'll_receive_name'", LinearLayout.class);
    target.tv_receive_name = Utils.findRequiredViewAsType(source, R.id.tv_receive_name, "field 'tv_receive_name'", TextView.class);
    target.ll_receive_mobile = Utils.findRequiredViewAsType(source, R.id.ll_receive_mobile, "field 'll_receive_mobile'", LinearLayout.class);
    target.tv_receive_mobile = Utils.findRequiredViewAsType(source, R.id.tv_receive_mobile, "field 'tv_receive_mobile'", TextView.class);
    target.tv_stall_tips = Utils.findRequiredViewAsType(source, R.id.tv_stall_tips, "field 'tv_stall_tips'", TextView.class);
    target.ll_pick_info = Utils.findRequiredViewAsType(source, R.id.ll_pick_info, "field 'll_pick_info'", ConstraintLayout.class);
    target.tv_pick_point = Utils.findRequiredViewAsType(source, R.id.tv_pick_point, "field 'tv_pick_point'", TextView.class);
    target.ll_view_nav_pick_map = Utils.findRequiredViewAsType(source, R.id.ll_view_nav_pick_map, "field 'll_view_nav_pick_map'", LinearLayout.class);
    // Both the pick-up address text and the next arrow get listeners, so either id can reach
    // OnClick.
    view = Utils.findRequiredView(source, R.id.tv_pick_address, "field 'tv_pick_address' and method 'OnClick'");
    target.tv_pick_address = Utils.castView(view, R.id.tv_pick_address, "field 'tv_pick_address'", TextView.class);
    viewPickAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pick_next, "field 'iv_pick_next' and method 'OnClick'");
    target.iv_pick_next = Utils.castView(view, R.id.iv_pick_next, "field 'iv_pick_next'", ImageView.class);
    viewPickNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.ll_pick_person_name = Utils.findRequiredViewAsType(source, R.id.ll_pick_person_name, "field 'll_pick_person_name'", LinearLayout.class);
    target.tv_pick_name = Utils.findRequiredViewAsType(source, R.id.tv_pick_name, "field 'tv_pick_name'", TextView.class);
    target.ll_pick_person_phone = Utils.findRequiredViewAsType(source, R.id.ll_pick_person_phone, "field 'll_pick_person_phone'", LinearLayout.class);
    target.tv_pick_phone = Utils.findRequiredViewAsType(source, R.id.tv_pick_phone, "field 'tv_pick_phone'", TextView.class);
    target.ll_stall_info = Utils.findRequiredViewAsType(source, R.id.ll_stall_info, "field 'll_stall_info'", LinearLayout.class);
    target.tv_stall_name = Utils.findRequiredViewAsType(source, R.id.tv_stall_name, "field 'tv_stall_name'", TextView.class);
    target.tv_stall_address = Utils.findRequiredViewAsType(source, R.id.tv_stall_address, "field 'tv_stall_address'", TextView.class);
    target.ll_stall_name = Utils.findRequiredViewAsType(source, R.id.ll_stall_name, "field 'll_stall_name'", LinearLayout.class);
    target.tv_name_stall = Utils.findRequiredViewAsType(source, R.id.tv_name_stall, "field 'tv_name_stall'", TextView.class);
    target.ll_stall_mobile = Utils.findRequiredViewAsType(source, R.id.ll_stall_mobile, "field 'll_stall_mobile'", LinearLayout.class);
    target.tv_mobile_stall = Utils.findRequiredViewAsType(source, R.id.tv_mobile_stall, "field 'tv_mobile_stall'", TextView.class);
    target.shippingCouponSellModule = Utils.findRequiredViewAsType(source, R.id.shippingCouponSellModule, "field 'shippingCouponSellModule'", ShippingCouponView.class);
    target.ll_gold_packet_discount = Utils.findRequiredViewAsType(source, R.id.ll_gold_packet_discount, "field 'll_gold_packet_discount'", LinearLayout.class);
    target.constraintGold = Utils.findRequiredViewAsType(source, R.id.constraintGold, "field 'constraintGold'", ConstraintLayout.class);
    // balance_tv gets a click listener, but balance_switch, bound just below, gets no listener
    // from this class.
    view = Utils.findRequiredView(source, R.id.balance_tv, "field 'balance_tv' and method 'OnClick'");
    target.balance_tv = Utils.castView(view, R.id.balance_tv, "field 'balance_tv'", TextView.class);
    viewBalance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.balance_switch = Utils.findRequiredViewAsType(source, R.id.balance_switch, "field 'balance_switch'", SwitchCompat.class);
    target.constraintRedPacket = Utils.findRequiredViewAsType(source, R.id.constraintRedPacket, "field 'constraintRedPacket'", ConstraintLayout.class);
    target.tv_red_packet = Utils.findRequiredViewAsType(source, R.id.tv_red_packet, "field 'tv_red_packet'", TextView.class);
    target.tv_most_red_packet_tips = Utils.findRequiredViewAsType(source, R.id.tv_most_red_packet_tips, "field 'tv_most_red_packet_tips'", TextView.class);
    target.tv_more_red_packet = Utils.findRequiredViewAsType(source, R.id.tv_more_red_packet, "field 'tv_more_red_packet'", TextView.class);
    target.constraintReduction = Utils.findRequiredViewAsType(source, R.id.constraintReduction, "field 'constraintReduction'", ConstraintLayout.class);
    target.constraintReductionRight = Utils.findRequiredViewAsType(source, R.id.constraintReductionRight, "field 'constraintReductionRight'", ConstraintLayout.class);
    target.tv_reduction = Utils.findRequiredViewAsType(source, R.id.tv_reduction, "field 'tv_reduction'", TextView.class);
    target.tv_reduction_label = Utils.findRequiredViewAsType(source, R.id.tv_reduction_label, "field 'tv_reduction_label'", TextView.class);
    target.tv_reduction_label_right = Utils.findRequiredViewAsType(source, R.id.tv_reduction_label_right, "field 'tv_reduction_label_right'", TextView.class);
    target.tv_reduction_hint = Utils.findRequiredViewAsType(source, R.id.tv_reduction_hint, "field 'tv_reduction_hint'", TextView.class);
    target.rv_goods = Utils.findRequiredViewAsType(source, R.id.rv_goods, "field 'rv_goods'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    // The confirm button's clicks also go through the shared debounce, which is what keeps a quick
    // double tap from calling OnClick twice for it.
    view = Utils.findRequiredView(source, R.id.confirm_order_tv, "field 'confirm_order_tv' and method 'OnClick'");
    target.confirm_order_tv = Utils.castView(view, R.id.confirm_order_tv, "field 'confirm_order_tv'", TextView.class);
    viewConfirmOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // Bound as a plain View with no type check, so the layout can use any view class for
    // net_error_cl.
    target.net_error_cl = Utils.findRequiredView(source, R.id.net_error_cl, "field 'net_error_cl'");
    target.choosePayMethodModuleView = Utils.findRequiredViewAsType(source, R.id.choosePayMethodModuleView, "field 'choosePayMethodModuleView'", ChoosePayMethodModuleView.class);
    // The anchor-point container is itself the click target, so taps anywhere inside it that are
    // not consumed by a child reach OnClick with this container's id.
    view = Utils.findRequiredView(source, R.id.constraint_anchor_point, "field 'constraint_anchor_point' and method 'OnClick'");
    target.constraint_anchor_point = Utils.castView(view, R.id.constraint_anchor_point, "field 'constraint_anchor_point'", ConstraintLayout.class);
    viewAnchorPoint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.tv_bottom_pay_method = Utils.findRequiredViewAsType(source, R.id.tv_bottom_pay_method, "field 'tv_bottom_pay_method'", TextView.class);
    target.ll_bottom_confirm = Utils.findRequiredViewAsType(source, R.id.ll_bottom_confirm, "field 'll_bottom_confirm'", LinearLayout.class);
    // The discount-introduce row gets a listener, while iv_discount_arrow inside it is bound only
    // as a field.
    view = Utils.findRequiredView(source, R.id.ll_discount_introduce, "field 'll_discount_introduce' and method 'OnClick'");
    target.ll_discount_introduce = Utils.castView(view, R.id.ll_discount_introduce, "field 'll_discount_introduce'", LinearLayout.class);
    viewDiscountIntroduce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.iv_discount_arrow = Utils.findRequiredViewAsType(source, R.id.iv_discount_arrow, "field 'iv_discount_arrow'", ImageView.class);
    target.total_tv = Utils.findRequiredViewAsType(source, R.id.total_tv, "field 'total_tv'", TextView.class);
    target.tv_discount_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_discount_total_amount, "field 'tv_discount_total_amount'", TextView.class);
    // Bound for clicks only: the description names just the method and the activity gets no field.
    // The same holds for tv_reload and ll_right below.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'OnClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reload, "method 'OnClick'");
    viewReload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_right, "method 'OnClick'");
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ConfirmOrderNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any field work, so any later call fails the check above even if a step below
    // throws partway.
    this.target = null;

    // Nulls every field the constructor assigned. A field added to the constructor but not here
    // would keep its view reachable after unbind.
    target.tv_title = null;
    target.tv_menu = null;
    target.menuForkView = null;
    target.menuBlurView = null;
    target.ll_wrapper = null;
    target.primaryTab = null;
    target.ll_delivery_info = null;
    target.ll_delivery_blank = null;
    target.tv_delivery_address = null;
    target.tv_name = null;
    target.ll_community_address_container = null;
    target.tv_community_point = null;
    target.tv_community_address = null;
    target.tv_community_switch = null;
    target.ll_view_map = null;
    target.tv_community_distance = null;
    target.ll_receive_name = null;
    target.tv_receive_name = null;
    target.ll_receive_mobile = null;
    target.tv_receive_mobile = null;
    target.tv_stall_tips = null;
    target.ll_pick_info = null;
    target.tv_pick_point = null;
    target.ll_view_nav_pick_map = null;
    target.tv_pick_address = null;
    target.iv_pick_next = null;
    target.ll_pick_person_name = null;
    target.tv_pick_name = null;
    target.ll_pick_person_phone = null;
    target.tv_pick_phone = null;
    target.ll_stall_info = null;
    target.tv_stall_name = null;
    target.tv_stall_address = null;
    target.ll_stall_name = null;
    target.tv_name_stall = null;
    target.ll_stall_mobile = null;
    target.tv_mobile_stall = null;
    target.shippingCouponSellModule = null;
    target.ll_gold_packet_discount = null;
    target.constraintGold = null;
    target.balance_tv = null;
    target.balance_switch = null;
    target.constraintRedPacket = null;
    target.tv_red_packet = null;
    target.tv_most_red_packet_tips = null;
    target.tv_more_red_packet = null;
    target.constraintReduction = null;
    target.constraintReductionRight = null;
    target.tv_reduction = null;
    target.tv_reduction_label = null;
    target.tv_reduction_label_right = null;
    target.tv_reduction_hint = null;
    target.rv_goods = null;
    target.scrollView = null;
    target.confirm_order_tv = null;
    target.net_error_cl = null;
    target.choosePayMethodModuleView = null;
    target.constraint_anchor_point = null;
    target.tv_bottom_pay_method = null;
    target.ll_bottom_confirm = null;
    target.ll_discount_introduce = null;
    target.iv_discount_arrow = null;
    target.total_tv = null;
    target.tv_discount_total_amount = null;

    // The anonymous listeners capture the activity through the final target parameter. Setting
    // each listener to null breaks that link from the view to the activity, and the reference held
    // here is then dropped.
    viewDeliveryInfo.setOnClickListener(null);
    viewDeliveryInfo = null;
    viewDeliveryBlank.setOnClickListener(null);
    viewDeliveryBlank = null;
    viewPickAddress.setOnClickListener(null);
    viewPickAddress = null;
    viewPickNext.setOnClickListener(null);
    viewPickNext = null;
    viewBalance.setOnClickListener(null);
    viewBalance = null;
    viewConfirmOrder.setOnClickListener(null);
    viewConfirmOrder = null;
    viewAnchorPoint.setOnClickListener(null);
    viewAnchorPoint = null;
    viewDiscountIntroduce.setOnClickListener(null);
    viewDiscountIntroduce = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewReload.setOnClickListener(null);
    viewReload = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
  }
}
