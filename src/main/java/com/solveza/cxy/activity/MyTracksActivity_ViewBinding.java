/*
 * Binds MyTracksActivity's annotated view fields and routes the listed clicks to target.onClick
 * through ButterKnife. The two-argument constructor looks up each id in the given root, fails
 * through Utils if a view is missing or has the wrong type, and casts it to the field's type. The
 * one-argument form uses the activity's window decor view as the root. Views that get a click
 * listener are also held in private fields so that unbind can detach those listeners, and unbind
 * may run only once.
 */
package com.solveza.cxy.activity;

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

public class MyTracksActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private MyTracksActivity target;

  /**
   * Each private View field holds one view that received a click listener, and is kept only so
   * that unbind can remove that listener.
   */
  private View view7f0908a8;

  private View view7f0908a7;

  private View view7f0905bb;

  private View view7f0902e1;

  private View view7f0907db;

  private View view7f0903aa;

  private View view7f0907a4;

  /**
   * Uses the decor view as the lookup root, so the layout must already be set on the window.
   */
  public MyTracksActivity_ViewBinding(MyTracksActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyTracksActivity_ViewBinding(final MyTracksActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error message when the view is missing or cannot be
    // cast.
    view = Utils.findRequiredView(source, R.id.tv_right_one, "field 'tv_right_one' and method 'onClick'");
    target.tv_right_one = Utils.castView(view, R.id.tv_right_one, "field 'tv_right_one'", TextView.class);
    view7f0908a8 = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a rapid
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    view7f0908a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.ll_empty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);
    target.iv_empty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'iv_empty'", ImageView.class);
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    target.iv_check_all = Utils.findRequiredViewAsType(source, R.id.iv_check_all, "field 'iv_check_all'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_cart, "field 'rl_cart' and method 'onClick'");
    target.rl_cart = Utils.castView(view, R.id.rl_cart, "field 'rl_cart'", RelativeLayout.class);
    view7f0905bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_cart = Utils.findRequiredViewAsType(source, R.id.iv_cart, "field 'iv_cart'", ImageView.class);
    target.tv_cart_num = Utils.findRequiredViewAsType(source, R.id.tv_cart_num, "field 'tv_cart_num'", TextView.class);
    // iv_back, tv_go, ll_choose_all and tv_del have no field in the activity and are looked up
    // only to attach the click listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0902e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go, "method 'onClick'");
    view7f0907db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_choose_all, "method 'onClick'");
    view7f0903aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_del, "method 'onClick'");
    view7f0907a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyTracksActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field set in the constructor so the activity no longer holds its views.
    target.tv_right_one = null;
    target.tv_right = null;
    target.rl_content = null;
    target.refreshLayout = null;
    target.rv = null;
    target.ll_empty = null;
    target.iv_empty = null;
    target.tv_empty = null;
    target.ll_bottom = null;
    target.iv_check_all = null;
    target.rl_cart = null;
    target.iv_cart = null;
    target.tv_cart_num = null;

    // Removes each listener so that the views stop referencing the activity through the captured
    // target.
    view7f0908a8.setOnClickListener(null);
    view7f0908a8 = null;
    view7f0908a7.setOnClickListener(null);
    view7f0908a7 = null;
    view7f0905bb.setOnClickListener(null);
    view7f0905bb = null;
    view7f0902e1.setOnClickListener(null);
    view7f0902e1 = null;
    view7f0907db.setOnClickListener(null);
    view7f0907db = null;
    view7f0903aa.setOnClickListener(null);
    view7f0903aa = null;
    view7f0907a4.setOnClickListener(null);
    view7f0907a4 = null;
  }
}
