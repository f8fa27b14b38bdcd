/*
 * Wires SelectPickStationActivity's annotated fields to views in its layout and sends clicks on
 * the back and reload views to its onClick; unbind reverses all of it. The one-argument
 * constructor uses the window's decor view as the root, so it only finds views after
 * setContentView has run.
 */
package com.solveza.cxy.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SelectPickStationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private SelectPickStationActivity target;

  /**
   * Kept so unbind can remove the listener from the back view.
   */
  private View view7f0902e1;

  private View view7f0908a2;

  public SelectPickStationActivity_ViewBinding(SelectPickStationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectPickStationActivity_ViewBinding(final SelectPickStationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has the wrong type; the quoted string
    // names the field in that error message.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.ll_none = Utils.findRequiredViewAsType(source, R.id.ll_none, "field 'll_none'", LinearLayout.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
    target.iv_none = Utils.findRequiredViewAsType(source, R.id.iv_none, "field 'iv_none'", ImageView.class);
    target.rl_net_error = Utils.findRequiredViewAsType(source, R.id.rl_net_error, "field 'rl_net_error'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0902e1 = view;
    // DebouncingOnClickListener drops further clicks that arrive before the current one has been
    // handled.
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
    SelectPickStationActivity target = this.target;
    // Calling unbind a second time fails here instead of running on null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.refreshLayout = null;
    target.rv = null;
    target.ll_none = null;
    target.tv_no_data = null;
    target.iv_none = null;
    target.rl_net_error = null;

    // Clearing the listeners stops the views from holding a reference to the activity.
    view7f0902e1.setOnClickListener(null);
    view7f0902e1 = null;
    view7f0908a2.setOnClickListener(null);
    view7f0908a2 = null;
  }
}
