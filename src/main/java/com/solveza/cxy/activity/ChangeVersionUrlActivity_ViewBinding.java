/*
 * Binds ChangeVersionUrlActivity's annotated fields to views found under a root view, and routes
 * clicks on the back and submit views to the activity's onClick. Both click listeners are
 * debounced, so rapid repeat taps are dropped. The listener views are kept so unbind can detach
 * them. unbind nulls every bound field and listener, and calling it a second time throws.
 */
package com.solveza.cxy.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;

public class ChangeVersionUrlActivity_ViewBinding implements Unbinder {
  private ChangeVersionUrlActivity target;

  private View ivBackView;
  private View tvSubmitView;

  public ChangeVersionUrlActivity_ViewBinding(ChangeVersionUrlActivity target) {
    // With only the activity given, the window's decor view is the search root, so any view in the
    // content layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public ChangeVersionUrlActivity_ViewBinding(final ChangeVersionUrlActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if an id is missing from the layout, naming the field in the
    // message.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    // Forwards to the activity's onClick with the clicked view, which decides what to do by its
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_old = Utils.findRequiredViewAsType(source, R.id.et_old, "field 'et_old'", EditText.class);
    target.et_new = Utils.findRequiredViewAsType(source, R.id.et_new, "field 'et_new'", EditText.class);
    target.et_video = Utils.findRequiredViewAsType(source, R.id.et_video, "field 'et_video'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tv_submit' and method 'onClick'");
    target.tv_submit = Utils.castView(view, R.id.tv_submit, "field 'tv_submit'", TextView.class);
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangeVersionUrlActivity target = this.target;
    // target doubles as the bound flag: it is null only after unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.iv_back = null;
    target.et_old = null;
    target.et_new = null;
    target.et_video = null;
    target.tv_submit = null;

    // Listeners are removed so the views no longer hold references back to the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
