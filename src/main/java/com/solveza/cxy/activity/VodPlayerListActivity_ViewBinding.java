/*
 * Runs ButterKnife's bindings for VodPlayerListActivity. Each lookup is required and fails, naming
 * the quoted field or method, if an id is missing from the source view or has the wrong type. The
 * three click views are kept in fields so that unbind can detach their listeners, and clearing
 * target makes a second unbind throw.
 */
package com.solveza.cxy.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solveza.cxy.view.widget.LoadingLine;

/**
 * Binds VodPlayerListActivity's views from the source view and routes clicks on its @OnClick ids to
 * target.onClick; unbind undoes both and may run only once.
 */
public class VodPlayerListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is what the second-call check tests.
   */
  private VodPlayerListActivity target;

  /**
   * Kept only so unbind can remove the listeners.
   */
  private View view_iv_back;
  private View view_ll_bottom;
  private View view_iv_pause;

  public VodPlayerListActivity_ViewBinding(final VodPlayerListActivity target, View source) {
    this.target = target;

    View view;
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.rl_empty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rl_empty'", RelativeLayout.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'bar'", SeekBar.class);
    target.rl_progress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rl_progress'", RelativeLayout.class);
    target.loadingLine = Utils.findRequiredViewAsType(source, R.id.loadingLine, "field 'loadingLine'", LoadingLine.class);
    // iv_back is looked up a second time, as a click target, after being bound as a field.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view_iv_back = view;
    // DebouncingOnClickListener drops further clicks on these views until the main thread's next
    // post, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bottom, "method 'onClick'");
    view_ll_bottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pause, "method 'onClick'");
    view_iv_pause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VodPlayerListActivity target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears each bound field, so the activity no longer refers to these views.
    target.rv = null;
    target.refreshLayout = null;
    target.iv_back = null;
    target.rl_empty = null;
    target.bar = null;
    target.rl_progress = null;
    target.loadingLine = null;

    // Listeners are removed through the saved views rather than by looking them up again.
    view_iv_back.setOnClickListener(null);
    view_iv_back = null;
    view_ll_bottom.setOnClickListener(null);
    view_ll_bottom = null;
    view_iv_pause.setOnClickListener(null);
    view_iv_pause = null;
  }
}
