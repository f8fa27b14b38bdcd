/*
 * Connects ApplyDelAccountActivity's annotated fields and click handler to views found under a
 * root view. The constructor assigns the three view fields and attaches one
 * DebouncingOnClickListener to each of four views, and every listener forwards the click to
 * target.onClick. unbind clears the same fields and listeners and may run only once.
 */
package com.solveza.cxy.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;

public class ApplyDelAccountActivity_ViewBinding implements Unbinder {
  private ApplyDelAccountActivity target;

  private View tvBackView;

  private View tvApplyView;

  private View tvCancelApplyView;

  private View ivBackView;

  public ApplyDelAccountActivity_ViewBinding(ApplyDelAccountActivity target) {
    // Uses the activity's decor view as the search root, so the layout must already be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ApplyDelAccountActivity_ViewBinding(final ApplyDelAccountActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is absent or of another type; the quoted
    // text names the field in that error.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_apply = Utils.findRequiredViewAsType(source, R.id.ll_apply, "field 'll_apply'", LinearLayout.class);
    target.ll_apply_ing = Utils.findRequiredViewAsType(source, R.id.ll_apply_ing, "field 'll_apply_ing'", LinearLayout.class);
    View view;
    // Each clickable view is kept in its own field so unbind can later detach exactly the listener
    // attached here.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    tvBackView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in rapid succession, so a double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_apply, "method 'onClick'");
    tvApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel_apply, "method 'onClick'");
    tvCancelApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ApplyDelAccountActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running again on views that
    // were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.ll_apply = null;
    target.ll_apply_ing = null;

    tvBackView.setOnClickListener(null);
    tvBackView = null;
    tvApplyView.setOnClickListener(null);
    tvApplyView = null;
    tvCancelApplyView.setOnClickListener(null);
    tvCancelApplyView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
