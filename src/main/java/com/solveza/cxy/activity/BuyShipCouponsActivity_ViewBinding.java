/*
 * Binds a BuyShipCouponsActivity's fields and click handlers to views from its layout, and clears
 * them again. The constructor fills five view fields with required lookups and gives the back and
 * reload views debounced click listeners that forward to target.onClick. Those two views are kept
 * in fields so unbind can detach their listeners later.
 */
package com.solveza.cxy.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BuyShipCouponsActivity_ViewBinding implements Unbinder {
  private BuyShipCouponsActivity target;

  /**
   * Back-arrow view, kept only so unbind can remove its listener.
   */
  private View view7f0902e1;

  /**
   * Reload view, kept only so unbind can remove its listener.
   */
  private View view7f0908a2;

  public BuyShipCouponsActivity_ViewBinding(BuyShipCouponsActivity target) {
    // Uses the window's decor view as the lookup root, so any view in the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public BuyShipCouponsActivity_ViewBinding(final BuyShipCouponsActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.ll_none = Utils.findRequiredViewAsType(source, R.id.ll_none, "field 'll_none'", LinearLayout.class);
    target.net_error_cl = Utils.findRequiredViewAsType(source, R.id.net_error_cl, "field 'net_error_cl'", RelativeLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // A lookup that finds no view with this id throws, naming the onClick method it was meant for.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0902e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reload, "method 'onClick'");
    view7f0908a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BuyShipCouponsActivity target = this.target;
    // Nulling target first makes a second unbind throw here instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.rv = null;
    target.ll_none = null;
    target.net_error_cl = null;
    target.refreshLayout = null;

    view7f0902e1.setOnClickListener(null);
    view7f0902e1 = null;
    view7f0908a2.setOnClickListener(null);
    view7f0908a2 = null;
  }
}
