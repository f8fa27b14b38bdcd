/*
 * Finds TodayOrderListActivity's five view fields in the layout and assigns them, and sends clicks
 * on the back icon and the empty panel's buy button to the activity's onClick(View). Both
 * clickable views are also kept here, so unbind() can remove their listeners after clearing the
 * activity's fields. A second unbind throws.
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

public class TodayOrderListActivity_ViewBinding implements Unbinder {
  private TodayOrderListActivity target;

  private View view7f0902e1;

  private View view7f0907bf;

  /**
   * Searches from the decor view, so the activity's content view must be set first.
   */
  public TodayOrderListActivity_ViewBinding(TodayOrderListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws, naming the field, when its id is missing or the view has the
   * wrong type.
   */
  public TodayOrderListActivity_ViewBinding(final TodayOrderListActivity target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_none = Utils.findRequiredViewAsType(source, R.id.ll_none, "field 'll_none'", LinearLayout.class);
    target.rl_net_error = Utils.findRequiredViewAsType(source, R.id.rl_net_error, "field 'rl_net_error'", RelativeLayout.class);
    target.rv_order = Utils.findRequiredViewAsType(source, R.id.rv_order, "field 'rv_order'", RecyclerView.class);
    // The two clickable views have no field on the activity; the only references to them are kept
    // here so unbind can detach their listeners.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0902e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_empty_buy, "method 'onClick'");
    view7f0907bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clearing target first is what makes a repeated call fail instead of dereferencing null views.
   */
  @Override
  public void unbind() {
    TodayOrderListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.tv_title = null;
    target.ll_none = null;
    target.rl_net_error = null;
    target.rv_order = null;

    view7f0902e1.setOnClickListener(null);
    view7f0902e1 = null;
    view7f0907bf.setOnClickListener(null);
    view7f0907bf = null;
  }
}
