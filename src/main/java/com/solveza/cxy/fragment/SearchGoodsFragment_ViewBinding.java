/*
 * Binds SearchGoodsFragment's layout views to its fields by resource id and routes three buttons
 * to its onClick method. unbind later clears these references and listeners.
 */
package com.solveza.cxy.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.solveza.cxy.view.widget.GoodsNewFilterView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchGoodsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private SearchGoodsFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View view7f090469;

  private View view7f09047a;

  private View view7f09047c;

  public SearchGoodsFragment_ViewBinding(final SearchGoodsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at bind time if the view is missing or has another type, naming the field
    // in the message.
    target.ll_container = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'll_container'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", LinearLayout.class);
    target.rv_class = Utils.findRequiredViewAsType(source, R.id.rv_class, "field 'rv_class'", RecyclerView.class);
    target.rv_goods = Utils.findRequiredViewAsType(source, R.id.rv_goods, "field 'rv_goods'", RecyclerView.class);
    target.ll_none = Utils.findRequiredViewAsType(source, R.id.ll_none, "field 'll_none'", LinearLayout.class);
    target.rl_net_error = Utils.findRequiredViewAsType(source, R.id.rl_net_error, "field 'rl_net_error'", RelativeLayout.class);
    target.filterView = Utils.findRequiredViewAsType(source, R.id.filterView, "field 'filterView'", GoodsNewFilterView.class);
    target.ll_none_inner = Utils.findRequiredViewAsType(source, R.id.ll_none_inner, "field 'll_none_inner'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_reload, "method 'onClick'");
    view7f090469 = view;
    // The debouncing listener forwards the click to target.onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go, "method 'onClick'");
    view7f09047a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go_inner, "method 'onClick'");
    view7f09047c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchGoodsFragment target = this.target;
    // A second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old views.
    target.ll_container = null;
    target.refreshLayout = null;
    target.ll_top = null;
    target.rv_class = null;
    target.rv_goods = null;
    target.ll_none = null;
    target.rl_net_error = null;
    target.filterView = null;
    target.ll_none_inner = null;

    // Removes each listener so the views no longer call back into the fragment.
    view7f090469.setOnClickListener(null);
    view7f090469 = null;
    view7f09047a.setOnClickListener(null);
    view7f09047a = null;
    view7f09047c.setOnClickListener(null);
    view7f09047c = null;
  }
}
