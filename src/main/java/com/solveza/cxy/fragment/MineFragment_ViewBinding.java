/*
 * Connects MineFragment to its inflated layout. The constructor looks up each view field by id and
 * writes it into the fragment, then gives each clickable id a listener that forwards to the
 * fragment's single onClick. Each listener view is also kept in its own field so unbind can detach
 * it later. unbind clears the fragment's fields and these listeners, and it refuses to run twice.
 * Every lookup requires its id to be in the layout, so a missing view fails at binding time, not
 * on first use.
 */
package com.solveza.cxy.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds MineFragment's views from the source view and routes clicks on its @OnClick ids to
 * target.onClick; unbind undoes both and may run only once.
 */
public class MineFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; it is null after unbind, which is how a second unbind is detected.
   */
  private MineFragment target;

  /**
   * One field per clicked view, kept only so unbind can remove its listener; these fields, the
   * bindings below and the removals in unbind must cover the same set.
   */
  private View view_iv_sign;
  private View view_refundMoneyGoods;
  private View view_waitPayOrder;
  private View view_waitSend;
  private View view_waitReceive;
  private View view_waitComment;
  private View view_tv_all_order;
  private View view_iv_sign_top;
  private View view_iv_service;
  private View view_iv_service_top;
  private View view_ll_gold;
  private View view_iv_avatar;
  private View view_tv_login_register;
  private View view_todayOrder;
  private View view_dispatchOrder;
  private View view_iv_close_notice;
  private View view_tv_open_notice;
  private View view_ll_red_bag;
  private View view_ll_point;
  private View view_adjustWeight;
  private View view_waitPick;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    // Stored first so unbind has a target; the fragment's fields are then assigned directly from
    // this class, so they cannot be private.
    this.target = target;

    // Reused for each click lookup below; only the per-id fields keep the views.
    View view;
    // The string is the description used in the failure message when the id is absent; refresh_bg
    // and view_top stay plain Views, the rest are cast to the class given.
    target.refresh_bg = Utils.findRequiredView(source, R.id.refresh_bg, "field 'refresh_bg'");
    // whiteHeader must be a ConstraintLayout; a different view type under that id fails the cast
    // when binding.
    target.whiteHeader = Utils.findRequiredViewAsType(source, R.id.whiteHeader, "field 'whiteHeader'", ConstraintLayout.class);
    target.text_msg_count_top = Utils.findRequiredViewAsType(source, R.id.text_msg_count_top, "field 'text_msg_count_top'", TextView.class);
    target.view_top = Utils.findRequiredView(source, R.id.view_top, "field 'view_top'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    // iv_avatar, iv_sign and tv_login_register are looked up again below for clicks, so each field
    // and its listener refer to the same view.
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.iv_sign = Utils.findRequiredViewAsType(source, R.id.iv_sign, "field 'iv_sign'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_login_register = Utils.findRequiredViewAsType(source, R.id.tv_login_register, "field 'tv_login_register'", TextView.class);
    target.tv_vip_flag = Utils.findRequiredViewAsType(source, R.id.tv_vip_flag, "field 'tv_vip_flag'", TextView.class);
    target.tv_red_bag = Utils.findRequiredViewAsType(source, R.id.tv_red_bag, "field 'tv_red_bag'", TextView.class);
    target.tv_gold = Utils.findRequiredViewAsType(source, R.id.tv_gold, "field 'tv_gold'", TextView.class);
    target.tv_point = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'tv_point'", TextView.class);
    target.text_msg_count = Utils.findRequiredViewAsType(source, R.id.text_msg_count, "field 'text_msg_count'", TextView.class);
    target.tv_un_pay_num = Utils.findRequiredViewAsType(source, R.id.tv_un_pay_num, "field 'tv_un_pay_num'", TextView.class);
    target.iv_ad = Utils.findRequiredViewAsType(source, R.id.iv_ad, "field 'iv_ad'", ImageView.class);
    target.tv_invoice_wait_pay_flag = Utils.findRequiredViewAsType(source, R.id.tv_invoice_wait_pay_flag, "field 'tv_invoice_wait_pay_flag'", TextView.class);
    target.rv_service = Utils.findRequiredViewAsType(source, R.id.rv_service, "field 'rv_service'", RecyclerView.class);
    target.rv_hot_goods = Utils.findRequiredViewAsType(source, R.id.rv_hot_goods, "field 'rv_hot_goods'", RecyclerView.class);
    target.ll_notice = Utils.findRequiredViewAsType(source, R.id.ll_notice, "field 'll_notice'", LinearLayout.class);
    target.ll_hot_goods_title = Utils.findRequiredViewAsType(source, R.id.ll_hot_goods_title, "field 'll_hot_goods_title'", LinearLayout.class);
    // Each click binding takes the same three steps: find the view, keep it in its field, and
    // install a listener whose doClick passes the clicked view on to target.onClick.
    view = Utils.findRequiredView(source, R.id.iv_sign, "method 'onClick'");
    view_iv_sign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is the final constructor parameter, so the call does not depend on the field that
        // unbind clears; unbind removes these listeners instead.
        target.onClick(p0);
      }
    });
    // All ids share one handler, so onClick has to tell them apart by the clicked view, for
    // example by its id.
    view = Utils.findRequiredView(source, R.id.refundMoneyGoods, "method 'onClick'");
    view_refundMoneyGoods = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.waitPayOrder, "method 'onClick'");
    view_waitPayOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.waitSend, "method 'onClick'");
    view_waitSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.waitReceive, "method 'onClick'");
    view_waitReceive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.waitComment, "method 'onClick'");
    view_waitComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A new clickable id needs a field above, a block like this one and a matching removal in
    // unbind, or its listener stays attached.
    view = Utils.findRequiredView(source, R.id.tv_all_order, "method 'onClick'");
    view_tv_all_order = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // iv_sign_top and iv_sign are separate views with their own listeners; both arrive at the same
    // onClick.
    view = Utils.findRequiredView(source, R.id.iv_sign_top, "method 'onClick'");
    view_iv_sign_top = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_service, "method 'onClick'");
    view_iv_service = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // As with the sign icons, iv_service and iv_service_top each get a listener of their own.
    view = Utils.findRequiredView(source, R.id.iv_service_top, "method 'onClick'");
    view_iv_service_top = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_gold, "method 'onClick'");
    view_ll_gold = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // iv_avatar was already bound as a field above; this second lookup returns that same view and
    // only adds the click.
    view = Utils.findRequiredView(source, R.id.iv_avatar, "method 'onClick'");
    view_iv_avatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The same holds for tv_login_register: the field and the click target are one view.
    view = Utils.findRequiredView(source, R.id.tv_login_register, "method 'onClick'");
    view_tv_login_register = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.todayOrder, "method 'onClick'");
    view_todayOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dispatchOrder, "method 'onClick'");
    view_dispatchOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // iv_close_notice and tv_open_notice are two ids with separate listeners; what each does is
    // decided in onClick.
    view = Utils.findRequiredView(source, R.id.iv_close_notice, "method 'onClick'");
    view_iv_close_notice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open_notice, "method 'onClick'");
    view_tv_open_notice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_red_bag, "method 'onClick'");
    view_ll_red_bag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_point, "method 'onClick'");
    view_ll_point = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // adjustWeight and waitPick get listeners only and are not written into the fragment.
    view = Utils.findRequiredView(source, R.id.adjustWeight, "method 'onClick'");
    view_adjustWeight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last binding; its removal is likewise the last step of unbind.
    view = Utils.findRequiredView(source, R.id.waitPick, "method 'onClick'");
    view_waitPick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears in a fixed order: the guard and target first, then the fragment's view fields, then
   * each click listener.
   */
  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the work below uses the fragment.
    MineFragment target = this.target;
    // A second call finds null here and throws IllegalStateException instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so even if a later line throws, a repeat call is refused.
    this.target = null;

    // Nulling these drops the fragment's references to the old layout; the fragment must not use
    // these views after unbind.
    target.refresh_bg = null;
    target.whiteHeader = null;
    target.text_msg_count_top = null;
    target.view_top = null;
    target.refreshLayout = null;
    target.scrollView = null;
    target.iv_avatar = null;
    target.iv_sign = null;
    target.tv_name = null;
    target.tv_login_register = null;
    target.tv_vip_flag = null;
    target.tv_red_bag = null;
    target.tv_gold = null;
    target.tv_point = null;
    target.text_msg_count = null;
    target.tv_un_pay_num = null;
    target.iv_ad = null;
    target.tv_invoice_wait_pay_flag = null;
    target.rv_service = null;
    target.rv_hot_goods = null;
    target.ll_notice = null;
    target.ll_hot_goods_title = null;

    // Each listener is removed before its field is nulled; the other way round would call
    // setOnClickListener on null.
    view_iv_sign.setOnClickListener(null);
    view_iv_sign = null;
    view_refundMoneyGoods.setOnClickListener(null);
    view_refundMoneyGoods = null;
    view_waitPayOrder.setOnClickListener(null);
    view_waitPayOrder = null;
    view_waitSend.setOnClickListener(null);
    view_waitSend = null;
    view_waitReceive.setOnClickListener(null);
    view_waitReceive = null;
    view_waitComment.setOnClickListener(null);
    view_waitComment = null;
    view_tv_all_order.setOnClickListener(null);
    view_tv_all_order = null;
    view_iv_sign_top.setOnClickListener(null);
    view_iv_sign_top = null;
    view_iv_service.setOnClickListener(null);
    view_iv_service = null;
    view_iv_service_top.setOnClickListener(null);
    view_iv_service_top = null;
    view_ll_gold.setOnClickListener(null);
    view_ll_gold = null;
    view_iv_avatar.setOnClickListener(null);
    view_iv_avatar = null;
    view_tv_login_register.setOnClickListener(null);
    view_tv_login_register = null;
    view_todayOrder.setOnClickListener(null);
    view_todayOrder = null;
    view_dispatchOrder.setOnClickListener(null);
    view_dispatchOrder = null;
    view_iv_close_notice.setOnClickListener(null);
    view_iv_close_notice = null;
    view_tv_open_notice.setOnClickListener(null);
    view_tv_open_notice = null;
    view_ll_red_bag.setOnClickListener(null);
    view_ll_red_bag = null;
    view_ll_point.setOnClickListener(null);
    view_ll_point = null;
    view_adjustWeight.setOnClickListener(null);
    view_adjustWeight = null;
    // Together these removals detach every listener the constructor installed, one pair of lines
    // per field.
    view_waitPick.setOnClickListener(null);
    view_waitPick = null;
  }
}
