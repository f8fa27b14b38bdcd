/*
 * Connects CollectGoodsFragment's @BindView fields to views in the given layout, and routes taps
 * on tv_go to the fragment's onClick. Each lookup fails if the id is missing or the view has a
 * different type, and the quoted text names the field in that error. unbind clears the fields and
 * the listener, and may run only once.
 */
package com.solveza.cxy.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class CollectGoodsFragment_ViewBinding implements Unbinder {
  private CollectGoodsFragment target;

  private View view7f0907db;

  public CollectGoodsFragment_ViewBinding(final CollectGoodsFragment target, View source) {
    this.target = target;

    View view;
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", SwipeRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.ll_none = Utils.findRequiredViewAsType(source, R.id.ll_none, "field 'll_none'", LinearLayout.class);
    target.tv_none = Utils.findRequiredViewAsType(source, R.id.tv_none, "field 'tv_none'", TextView.class);
    // tv_go is looked up once and used both for the field and for the click listener. view7f0907db
    // keeps that view so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.tv_go, "field 'tv_go' and method 'onClick'");
    target.tv_go = Utils.castView(view, R.id.tv_go, "field 'tv_go'", TextView.class);
    view7f0907db = view;
    // The debouncing listener filters out rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CollectGoodsFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the fragment holding no views after unbind.
    target.rv = null;
    target.refreshLayout = null;
    target.ll_none = null;
    target.tv_none = null;
    target.tv_go = null;

    view7f0907db.setOnClickListener(null);
    view7f0907db = null;
  }
}
