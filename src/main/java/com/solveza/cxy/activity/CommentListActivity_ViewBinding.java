/*
 * Connects CommentListActivity to its layout. It assigns each view field from a root view and
 * routes clicks on the back arrow and the right-hand menu area to the activity's onClick. unbind
 * later clears these fields and listeners, and it may run only once per binding.
 */
package com.solveza.cxy.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class CommentListActivity_ViewBinding implements Unbinder {
  private CommentListActivity target;

  private View view2131297315;

  private View view2131296993;

  /**
   * Uses the activity window's decor view as the root for all view lookups.
   */
  public CommentListActivity_ViewBinding(CommentListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommentListActivity_ViewBinding(final CommentListActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception if the id is missing or the view has another
    // type, rather than leaving the field null.
    target.menuForkView = Utils.findRequiredViewAsType(source, R.id.menuForkView, "field 'menuForkView'", MenuAndForkView.class);
    target.menuBlurView = Utils.findRequiredViewAsType(source, R.id.menuBlurView, "field 'menuBlurView'", MenuBlurView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_menu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'tv_menu'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.ll_none = Utils.findRequiredViewAsType(source, R.id.ll_none, "field 'll_none'", LinearLayout.class);
    target.iv_none = Utils.findRequiredViewAsType(source, R.id.iv_none, "field 'iv_none'", ImageView.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    // The clicked view is kept in a field so unbind can remove its listener later.
    view2131296993 = view;
    // Rapid repeated taps are debounced, so a double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_right, "method 'onClick'");
    view2131297315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CommentListActivity target = this.target;
    // A second unbind call fails here, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuForkView = null;
    target.menuBlurView = null;
    target.tv_title = null;
    target.tv_menu = null;
    target.rv = null;
    target.refreshLayout = null;
    target.ll_none = null;
    target.iv_none = null;
    target.tv_no_data = null;

    // Removing the listeners drops their reference to the activity, so the views no longer point
    // to it after unbinding.
    view2131296993.setOnClickListener(null);
    view2131296993 = null;
    view2131297315.setOnClickListener(null);
    view2131297315 = null;
  }
}
