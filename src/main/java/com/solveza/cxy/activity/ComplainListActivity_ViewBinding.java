/*
 * Connects a ComplainListActivity to the views of its layout and sends clicks on the back button
 * and the right-hand menu area to its onClick method. The constructor looks up each view by id
 * under the source view, writes it into the activity's field, and keeps the two clickable views so
 * unbind can detach their listeners later. unbind then clears every field and listener. A second
 * unbind throws, because target is already null by then.
 */
package com.solveza.cxy.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;

public class ComplainListActivity_ViewBinding implements Unbinder {
  private ComplainListActivity target;

  private View view7f0902e1;

  private View view7f090423;

  /**
   * Searches the whole window decor view, so the activity must have its content view set before
   * this runs.
   */
  public ComplainListActivity_ViewBinding(ComplainListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ComplainListActivity_ViewBinding(final ComplainListActivity target, View source) {
    this.target = target;

    View view;
    target.tv_menu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'tv_menu'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.menuForkView = Utils.findRequiredViewAsType(source, R.id.menuForkView, "field 'menuForkView'", MenuAndForkView.class);
    target.menuBlurView = Utils.findRequiredViewAsType(source, R.id.menuBlurView, "field 'menuBlurView'", MenuBlurView.class);
    // Both click targets share one handler: the wrapper drops clicks that come right after another
    // and passes the view to target.onClick, which tells them apart by id.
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
  }

  @Override
  public void unbind() {
    // Taking target into a local and nulling the field first makes any later unbind fail at once
    // rather than touch cleared fields.
    ComplainListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_menu = null;
    target.tv_title = null;
    target.rv = null;
    target.menuForkView = null;
    target.menuBlurView = null;

    // Removing the listeners ensures the views no longer hold the anonymous handlers that
    // reference the activity.
    view7f0902e1.setOnClickListener(null);
    view7f0902e1 = null;
    view7f090423.setOnClickListener(null);
    view7f090423 = null;
  }
}
