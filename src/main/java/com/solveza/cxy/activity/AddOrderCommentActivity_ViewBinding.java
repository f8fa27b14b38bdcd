/*
 * Connects AddOrderCommentActivity's annotated fields and its click handler to views in its layout
 * through ButterKnife. The constructor looks up each view by id, casts it, assigns it to the
 * target's field and routes clicks on tv_right and iv_back to target.onClick. unbind reverses all
 * of this and may be called only once.
 */
package com.solveza.cxy.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.google.android.flexbox.FlexboxLayout;

public class AddOrderCommentActivity_ViewBinding implements Unbinder {
  private AddOrderCommentActivity target;

  private View tvRightView;
  private View ivBackView;

  public AddOrderCommentActivity_ViewBinding(AddOrderCommentActivity target) {
    // Searches from the window's decor view, so setContentView must run before binding.
    this(target, target.getWindow().getDecorView());
  }

  public AddOrderCommentActivity_ViewBinding(final AddOrderCommentActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The lookup throws with a message naming this field and method if the id is absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    tvRightView = view;
    // DebouncingOnClickListener filters rapid repeated taps before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_right_one = Utils.findRequiredViewAsType(source, R.id.tv_right_one, "field 'tv_right_one'", TextView.class);
    target.ll_history = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'll_history'", LinearLayout.class);
    target.flexBoxLayout = Utils.findRequiredViewAsType(source, R.id.flexBoxLayout, "field 'flexBoxLayout'", FlexboxLayout.class);
    target.et_remark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'et_remark'", EditText.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    // iv_back has no field; the view is kept only so unbind can remove its listener.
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
    AddOrderCommentActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_right = null;
    target.tv_right_one = null;
    target.ll_history = null;
    target.flexBoxLayout = null;
    target.et_remark = null;
    target.tv_number = null;

    // Listeners are detached so the views stop referring to the activity.
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
