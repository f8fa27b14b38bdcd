/*
 * Binds StoreVideoFragment's five view fields, including the empty-state icon and text, to views
 * found by id in the inflated layout, and nulls them on unbind. The fragment's initView writes to
 * iv_none and tv_no_data, so this binding must already have run. unbind drops the target before
 * clearing the fields, so a second call throws IllegalStateException rather than touching the
 * fragment again.
 */
package com.solveza.cxy.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class StoreVideoFragment_ViewBinding implements Unbinder {
  private StoreVideoFragment target;

  @UiThread
  public StoreVideoFragment_ViewBinding(StoreVideoFragment target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if its id is missing from the layout or has
    // another view type.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rv_video = Utils.findRequiredViewAsType(source, R.id.rv_video, "field 'rv_video'", RecyclerView.class);
    target.ll_none = Utils.findRequiredViewAsType(source, R.id.ll_none, "field 'll_none'", LinearLayout.class);
    target.iv_none = Utils.findRequiredViewAsType(source, R.id.iv_none, "field 'iv_none'", ImageView.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.rv_video = null;
    target.ll_none = null;
    target.iv_none = null;
    target.tv_no_data = null;
  }
}
