/*
 * Attaches FruitBoxRefundableFragment to its inflated layout by looking up five required views and
 * storing them in the fragment's bound fields. unbind nulls those fields and is allowed once;
 * calling it again throws.
 */
package com.solveza.cxy.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FruitBoxRefundableFragment_ViewBinding implements Unbinder {
  private FruitBoxRefundableFragment target;

  public FruitBoxRefundableFragment_ViewBinding(FruitBoxRefundableFragment target, View source) {
    this.target = target;

    // Every lookup fails at bind time if its id is absent or the view has another class; the
    // quoted field name appears in that error.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.ll_none = Utils.findRequiredViewAsType(source, R.id.ll_none, "field 'll_none'", LinearLayout.class);
    target.iv_none = Utils.findRequiredViewAsType(source, R.id.iv_none, "field 'iv_none'", ImageView.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
  }

  @Override
  public void unbind() {
    FruitBoxRefundableFragment target = this.target;
    // target is cleared first so a repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the fragment's hold on the destroyed view tree.
    target.refreshLayout = null;
    target.rv = null;
    target.ll_none = null;
    target.iv_none = null;
    target.tv_no_data = null;
  }
}
