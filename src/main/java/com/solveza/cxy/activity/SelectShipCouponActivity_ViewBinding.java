/*
 * Looks up the views of a SelectShipCouponActivity inside a source view, stores them in the
 * activity's fields, and routes clicks on four of them to the activity's onClick through
 * debouncing listeners. The constructor does every lookup at once, and unbind is the matching
 * teardown: it clears the activity's fields and detaches each listener, and it may run only once
 * per binding.
 */
package com.solveza.cxy.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;

public class SelectShipCouponActivity_ViewBinding implements Unbinder {
  private SelectShipCouponActivity target;

  /**
   * The clickable views are held here, apart from the target's fields, because unbind must still
   * reach them to remove listeners after the target reference is cleared. iv_back and tv_confirm
   * have no target field at all.
   */
  private View llRightView;

  private View receiveTvView;

  private View ivBackView;

  private View tvConfirmView;

  public SelectShipCouponActivity_ViewBinding(SelectShipCouponActivity target) {
    // Binds against the activity's whole window decor view, so every id below is searched for
    // anywhere in the window.
    this(target, target.getWindow().getDecorView());
  }

  public SelectShipCouponActivity_ViewBinding(final SelectShipCouponActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_menu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'tv_menu'", TextView.class);
    // The view is fetched as a plain View and cast afterwards because the same view both fills a
    // field and receives a click listener. A missing id makes the required lookup throw instead of
    // returning null.
    view = Utils.findRequiredView(source, R.id.ll_right, "field 'll_right' and method 'onClick'");
    target.ll_right = Utils.castView(view, R.id.ll_right, "field 'll_right'", LinearLayout.class);
    llRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.receive_tv, "field 'receive_tv' and method 'onClick'");
    target.receive_tv = Utils.castView(view, R.id.receive_tv, "field 'receive_tv'", TextView.class);
    receiveTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", LinearLayout.class);
    target.message_tv = Utils.findRequiredViewAsType(source, R.id.message_tv, "field 'message_tv'", TextView.class);
    target.tv_amounts = Utils.findRequiredViewAsType(source, R.id.tv_amounts, "field 'tv_amounts'", TextView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SelectShipCouponActivity target = this.target;
    // A cleared target marks a binding that is already undone, so a second unbind throws instead
    // of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_menu = null;
    target.ll_right = null;
    target.rv = null;
    target.receive_tv = null;
    target.empty_view = null;
    target.message_tv = null;
    target.tv_amounts = null;
    target.ll_bottom = null;

    // Each listener is removed as well as its reference dropped, so the views no longer hold a
    // callback that reaches the activity.
    llRightView.setOnClickListener(null);
    llRightView = null;
    receiveTvView.setOnClickListener(null);
    receiveTvView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
  }
}
