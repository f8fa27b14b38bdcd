/*
 * Looks up the four views HomeTabGoodsFragment needs in the inflated layout and assigns them to
 * its fields. ButterKnife's findRequiredViewAsType fails if an id is missing or has the wrong
 * type. unbind clears the fields again.
 */
package com.solveza.cxy.module.home.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HomeTabGoodsFragment_ViewBinding implements Unbinder {
  private HomeTabGoodsFragment target;

  public HomeTabGoodsFragment_ViewBinding(HomeTabGoodsFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rv_goods = Utils.findRequiredViewAsType(source, R.id.rv_goods, "field 'rv_goods'", RecyclerView.class);
    target.ll_none = Utils.findRequiredViewAsType(source, R.id.ll_none, "field 'll_none'", LinearLayout.class);
    target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    HomeTabGoodsFragment target = this.target;
    // A second unbind call fails here because the first one set target to null, so the bindings
    // can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means the fragment is no longer held by this binder once the
    // fields are nulled.
    this.target = null;

    target.refreshLayout = null;
    target.rv_goods = null;
    target.ll_none = null;
    target.scroll_view = null;
  }
}
