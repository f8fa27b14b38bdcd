/*
 * Connects OrderAddressActivity's annotated fields and click handler to views found by id, and
 * clears them again on unbind. Both constructors bind against a root view, the shorter one using
 * the window's decor view. Each lookup fails with an exception naming the field or method when the
 * id is missing or the view has the wrong type. The three clickable views are all routed to the
 * same onClick, which tells them apart by id.
 */
package com.solveza.cxy.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class OrderAddressActivity_ViewBinding implements Unbinder {
  private OrderAddressActivity target;

  private View ivBackView;

  private View tvAddAddressView;

  private View emptyViewAddAddressTvView;

  public OrderAddressActivity_ViewBinding(OrderAddressActivity target) {
    // The decor view covers the whole window, so every id in the content layout can be found from
    // it.
    this(target, target.getWindow().getDecorView());
  }

  public OrderAddressActivity_ViewBinding(final OrderAddressActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception message when the view is missing or of
    // another type.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.tv_menu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'tv_menu'", TextView.class);
    target.rl_empty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rl_empty'", RelativeLayout.class);
    target.rl_net_error = Utils.findRequiredViewAsType(source, R.id.rl_net_error, "field 'rl_net_error'", RelativeLayout.class);
    // The view is kept in a field so unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not open the
    // editor twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_address, "method 'onClick'");
    tvAddAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.empty_view_add_address_tv, "method 'onClick'");
    emptyViewAddAddressTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OrderAddressActivity target = this.target;
    // Unbinding twice is rejected because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.refreshLayout = null;
    target.rv = null;
    target.tv_menu = null;
    target.rl_empty = null;
    target.rl_net_error = null;

    // Listeners are removed so the views no longer call back into the activity after unbinding.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvAddAddressView.setOnClickListener(null);
    tvAddAddressView = null;
    emptyViewAddAddressTvView.setOnClickListener(null);
    emptyViewAddAddressTvView = null;
  }
}
