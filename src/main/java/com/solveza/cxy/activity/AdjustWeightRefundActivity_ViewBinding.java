/*
 * Connects AdjustWeightRefundActivity's annotated fields to views found under a root view, and
 * routes clicks on tv_go, ll_right and iv_back to its onClick. The constructor looks up each
 * required view, stores it in the target's field and keeps the three clickable views in local
 * fields. unbind must be called at most once. It clears the target's view fields and removes the
 * click listeners, and a second call throws.
 */
package com.solveza.cxy.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AdjustWeightRefundActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is also how a repeated unbind is detected.
   */
  private AdjustWeightRefundActivity target;

  /**
   * Holds the tv_go view so unbind can remove its click listener.
   */
  private View view7f0907db;

  private View view7f090423;

  private View view7f0902e1;

  public AdjustWeightRefundActivity_ViewBinding(AdjustWeightRefundActivity target) {
    // With only an activity supplied, views are searched for under its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AdjustWeightRefundActivity_ViewBinding(final AdjustWeightRefundActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field in the exception thrown when the view is missing or
    // has the wrong type.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.menuForkView = Utils.findRequiredViewAsType(source, R.id.menuForkView, "field 'menuForkView'", MenuAndForkView.class);
    target.menuBlurView = Utils.findRequiredViewAsType(source, R.id.menuBlurView, "field 'menuBlurView'", MenuBlurView.class);
    target.ll_none = Utils.findRequiredViewAsType(source, R.id.ll_none, "field 'll_none'", LinearLayout.class);
    // The tv_empty field is filled from the view with id tv_none.
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_none, "field 'tv_empty'", TextView.class);
    target.iv_empty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'iv_empty'", ImageView.class);
    // tv_go is looked up once and then cast, because the same view is both a bound field and a
    // click source.
    view = Utils.findRequiredView(source, R.id.tv_go, "field 'tv_go' and method 'onClick'");
    target.tv_go = Utils.castView(view, R.id.tv_go, "field 'tv_go'", TextView.class);
    view7f0907db = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rv_refund_list = Utils.findRequiredViewAsType(source, R.id.rv_refund_list, "field 'rv_refund_list'", RecyclerView.class);
    // ll_right is not stored in any activity field; it is looked up only to attach the click
    // handler.
    view = Utils.findRequiredView(source, R.id.ll_right, "method 'onClick'");
    view7f090423 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0902e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AdjustWeightRefundActivity target = this.target;
    // Catches a second unbind, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.menuForkView = null;
    target.menuBlurView = null;
    target.ll_none = null;
    target.tv_empty = null;
    target.iv_empty = null;
    target.tv_go = null;
    target.refreshLayout = null;
    target.rv_refund_list = null;

    // Removing the listeners stops the views from keeping references to the activity after
    // unbinding.
    view7f0907db.setOnClickListener(null);
    view7f0907db = null;
    view7f090423.setOnClickListener(null);
    view7f090423 = null;
    view7f0902e1.setOnClickListener(null);
    view7f0902e1 = null;
  }
}
