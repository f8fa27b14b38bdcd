/*
 * Connects CommunityPointsActivity to its layout. The constructor looks up each view by id,
 * assigns it to the matching activity field, and routes the back, refresh and right-menu views to
 * the activity's onClick through a debouncing listener. The three clickable views are kept in
 * fields so unbind can detach their listeners. unbind then nulls every field and may be called
 * only once.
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
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;

public class CommunityPointsActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private CommunityPointsActivity target;

  /**
   * These three fields hold the views given click listeners (back, refresh and right menu, in that
   * order), so unbind can remove those listeners.
   */
  private View view7f0902e1;

  private View view7f090421;

  private View view7f090423;

  /**
   * Binds against the window's decor view, so the layout must already be in the window when this
   * runs.
   */
  public CommunityPointsActivity_ViewBinding(CommunityPointsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommunityPointsActivity_ViewBinding(final CommunityPointsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing or the view has a
    // different type, so the layout and the fields must stay in step.
    target.tv_cur_addr = Utils.findRequiredViewAsType(source, R.id.tv_cur_addr, "field 'tv_cur_addr'", TextView.class);
    target.menuForkView = Utils.findRequiredViewAsType(source, R.id.menuForkView, "field 'menuForkView'", MenuAndForkView.class);
    target.menuBlurView = Utils.findRequiredViewAsType(source, R.id.menuBlurView, "field 'menuBlurView'", MenuBlurView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_menu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'tv_menu'", TextView.class);
    target.rv_points = Utils.findRequiredViewAsType(source, R.id.rv_points, "field 'rv_points'", RecyclerView.class);
    target.ll_points_container = Utils.findRequiredViewAsType(source, R.id.ll_points_container, "field 'll_points_container'", LinearLayout.class);
    target.rl_empty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rl_empty'", RelativeLayout.class);
    target.ll_current_point = Utils.findRequiredViewAsType(source, R.id.ll_current_point, "field 'll_current_point'", LinearLayout.class);
    target.tv_point_name = Utils.findRequiredViewAsType(source, R.id.tv_point_name, "field 'tv_point_name'", TextView.class);
    target.tv_point_addr = Utils.findRequiredViewAsType(source, R.id.tv_point_addr, "field 'tv_point_addr'", TextView.class);
    target.tv_delivery_time = Utils.findRequiredViewAsType(source, R.id.tv_delivery_time, "field 'tv_delivery_time'", TextView.class);
    target.ll_view_map = Utils.findRequiredViewAsType(source, R.id.ll_view_map, "field 'll_view_map'", LinearLayout.class);
    target.tv_distance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tv_distance'", TextView.class);
    target.cut_off = Utils.findRequiredView(source, R.id.cut_off, "field 'cut_off'");
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0902e1 = view;
    // Debounced so a rapid double tap doesn't reach onClick twice, for example finishing or
    // relocating twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_refresh, "method 'onClick'");
    view7f090421 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_right, "method 'onClick'");
    view7f090423 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CommunityPointsActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_cur_addr = null;
    target.menuForkView = null;
    target.menuBlurView = null;
    target.tv_title = null;
    target.tv_menu = null;
    target.rv_points = null;
    target.ll_points_container = null;
    target.rl_empty = null;
    target.ll_current_point = null;
    target.tv_point_name = null;
    target.tv_point_addr = null;
    target.tv_delivery_time = null;
    target.ll_view_map = null;
    target.tv_distance = null;
    target.cut_off = null;

    // Removing the listeners drops the activity reference held by the anonymous listener classes.
    view7f0902e1.setOnClickListener(null);
    view7f0902e1 = null;
    view7f090421.setOnClickListener(null);
    view7f090421 = null;
    view7f090423.setOnClickListener(null);
    view7f090423 = null;
  }
}
