/*
 * Connects the seven views of a ComplainPubActivity to its fields and sends clicks on back, the
 * right-hand menu area and submit to its onClick, which picks the action by view id. Each
 * clickable view is kept in a field so unbind can remove its listener. unbind nulls every field,
 * and calling it again throws because target is already cleared.
 */
package com.solveza.cxy.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;

public class ComplainPubActivity_ViewBinding implements Unbinder {
  private ComplainPubActivity target;

  private View view7f0902e1;

  private View view7f090423;

  private View view7f0908ee;

  /**
   * Uses the window decor view as the search root, so the content view must be set first.
   */
  public ComplainPubActivity_ViewBinding(ComplainPubActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ComplainPubActivity_ViewBinding(final ComplainPubActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the id is absent from the layout, naming the field in the
    // message.
    target.tv_menu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'tv_menu'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.menuForkView = Utils.findRequiredViewAsType(source, R.id.menuForkView, "field 'menuForkView'", MenuAndForkView.class);
    target.menuBlurView = Utils.findRequiredViewAsType(source, R.id.menuBlurView, "field 'menuBlurView'", MenuBlurView.class);
    target.tv_reason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
    target.et_complain = Utils.findRequiredViewAsType(source, R.id.et_complain, "field 'et_complain'", EditText.class);
    target.tvLetterCount = Utils.findRequiredViewAsType(source, R.id.tv_letter_count, "field 'tvLetterCount'", TextView.class);
    // All three click targets forward to the same onClick through a wrapper that drops clicks
    // following too closely on another.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0902e1 = view;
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
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onClick'");
    view7f0908ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ComplainPubActivity target = this.target;
    // Clearing target first makes a repeated unbind fail fast instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_menu = null;
    target.tv_title = null;
    target.menuForkView = null;
    target.menuBlurView = null;
    target.tv_reason = null;
    target.et_complain = null;
    target.tvLetterCount = null;

    // Listeners are removed so the views keep no reference to the activity after unbind.
    view7f0902e1.setOnClickListener(null);
    view7f0902e1 = null;
    view7f090423.setOnClickListener(null);
    view7f090423 = null;
    view7f0908ee.setOnClickListener(null);
    view7f0908ee = null;
  }
}
