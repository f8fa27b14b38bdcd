/*
 * Wires CollectShopFragment to its inflated layout: the constructor looks up four required views
 * by id, stores them in the fragment's fields and routes clicks on tv_go to the fragment's
 * onClick. unbind reverses both steps, clearing the fields and the click listener, and may run
 * only once per binding.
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

public class CollectShopFragment_ViewBinding implements Unbinder {
  private CollectShopFragment target;

  /**
   * Keeps the tv_go view after construction so unbind can detach the click listener it was given.
   */
  private View view7f0907db;

  public CollectShopFragment_ViewBinding(final CollectShopFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at bind time if the id is absent or the view is of another class, and the
    // quoted text names the field in that failure.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", SwipeRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.ll_none = Utils.findRequiredViewAsType(source, R.id.ll_none, "field 'll_none'", LinearLayout.class);
    target.tv_none = Utils.findRequiredViewAsType(source, R.id.tv_none, "field 'tv_none'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_go, "method 'onClick'");
    view7f0907db = view;
    // The debouncing listener ignores a click that arrives right after another, so rapid taps
    // reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CollectShopFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of repeating the teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.refreshLayout = null;
    target.ll_none = null;
    target.tv_none = null;

    // Removing the listener releases the anonymous class, which holds a reference to the fragment.
    view7f0907db.setOnClickListener(null);
    view7f0907db = null;
  }
}
