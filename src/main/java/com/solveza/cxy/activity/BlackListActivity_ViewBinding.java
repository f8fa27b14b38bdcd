/*
 * Binds BlackListActivity's annotated fields to views found by id under a source view. It also
 * sends taps on the back view and the right header view to target.onClick through debouncing
 * listeners. The one-argument constructor searches the window's decor view. unbind clears every
 * field and listener exactly once.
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

public class BlackListActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; setting it to null is how a second unbind is detected.
   */
  private BlackListActivity target;

  /**
   * Kept so that unbind can remove the click listener it set on this view.
   */
  private View view2131296993;

  /**
   * Same role as the other view field, for the right header view.
   */
  private View view2131297315;

  public BlackListActivity_ViewBinding(BlackListActivity target) {
    // Uses the decor view as the root, so the lookup covers the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public BlackListActivity_ViewBinding(final BlackListActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the field, if the id is absent or the view has a different
    // type.
    target.tv_menu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'tv_menu'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.menuForkView = Utils.findRequiredViewAsType(source, R.id.menuForkView, "field 'menuForkView'", MenuAndForkView.class);
    target.menuBlurView = Utils.findRequiredViewAsType(source, R.id.menuBlurView, "field 'menuBlurView'", MenuBlurView.class);
    target.ll_none = Utils.findRequiredViewAsType(source, R.id.ll_none, "field 'll_none'", LinearLayout.class);
    target.iv_none = Utils.findRequiredViewAsType(source, R.id.iv_none, "field 'iv_none'", ImageView.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view2131296993 = view;
    // The debouncing listener drops rapid repeat clicks, so a fast double tap reaches onClick
    // once.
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
    BlackListActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_menu = null;
    target.tv_title = null;
    target.rv = null;
    target.menuForkView = null;
    target.menuBlurView = null;
    target.ll_none = null;
    target.iv_none = null;
    target.tv_no_data = null;

    // Detaching the listeners means the views no longer reference the activity.
    view2131296993.setOnClickListener(null);
    view2131296993 = null;
    view2131297315.setOnClickListener(null);
    view2131297315 = null;
  }
}
