/*
 * Fills the VideoListFragment view fields and hooks up iv_red's click. The constructor does both
 * from the given source view. unbind nulls the same fields and detaches the listener. Between the
 * two calls, target holds the bound fragment. The view_iv_red field remembers the clicked view so
 * that unbind can detach it after the fragment's field is cleared.
 */
package com.solveza.cxy.fragment;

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
import com.solveza.cxy.view.widget.CircleProgress;
import com.solveza.cxy.view.widget.LoadingLine;

/**
 * Binds VideoListFragment's views from the source view and routes clicks on its @OnClick ids to
 * target.onClick; unbind undoes both and may run only once.
 */
public class VideoListFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind. That is how a second unbind call is detected.
   */
  private VideoListFragment target;

  /**
   * Kept separately so unbind can still reach the view after target.iv_red has been nulled.
   */
  private View view_iv_red;

  public VideoListFragment_ViewBinding(final VideoListFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view is not of the given class.
    // The quoted text names the field in that error.
    target.loadingLine = Utils.findRequiredViewAsType(source, R.id.loadingLine, "field 'loadingLine'", LoadingLine.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rl_empty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rl_empty'", RelativeLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.time_progress = Utils.findRequiredViewAsType(source, R.id.time_progress, "field 'time_progress'", CircleProgress.class);
    target.iv_red = Utils.findRequiredViewAsType(source, R.id.iv_red, "field 'iv_red'", ImageView.class);
    target.ll_time = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'll_time'", LinearLayout.class);
    target.ll_red_bag = Utils.findRequiredViewAsType(source, R.id.ll_red_bag, "field 'll_red_bag'", LinearLayout.class);
    target.tv_prompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tv_prompt'", TextView.class);
    // iv_red is looked up a second time under the method description, so a missing view is
    // reported against onClick.
    view = Utils.findRequiredView(source, R.id.iv_red, "method 'onClick'");
    view_iv_red = view;
    // ButterKnife's debouncing listener drops further clicks until the main thread runs its next
    // posted task, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoListFragment target = this.target;
    // Guards against a second unbind, which would otherwise find view_iv_red already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingLine = null;
    target.refreshLayout = null;
    target.rl_empty = null;
    target.rv = null;
    target.tv_time = null;
    target.time_progress = null;
    target.iv_red = null;
    target.ll_time = null;
    target.ll_red_bag = null;
    target.tv_prompt = null;

    // Removes the listener, which holds target, so the view no longer keeps the fragment
    // reachable.
    view_iv_red.setOnClickListener(null);
    view_iv_red = null;
  }
}
