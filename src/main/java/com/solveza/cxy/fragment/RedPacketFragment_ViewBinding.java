/*
 * Binds RedPacketFragment's view fields from a source view and routes clicks on receive_tv and
 * tv_reload to the fragment's onClick. The constructor looks up and casts each required view by
 * id; unbind clears those fields and click listeners, and may run only once.
 */
package com.solveza.cxy.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RedPacketFragment_ViewBinding implements Unbinder {
  private RedPacketFragment target;

  /**
   * Holds the receive_tv view so unbind can detach its click listener.
   */
  private View view7f09056f;

  /**
   * Holds the tv_reload view, which has no field on the fragment and is kept only to detach its
   * click listener.
   */
  private View view7f0908a2;

  public RedPacketFragment_ViewBinding(final RedPacketFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.net_error_cl = Utils.findRequiredViewAsType(source, R.id.net_error_cl, "field 'net_error_cl'", RelativeLayout.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", LinearLayout.class);
    target.message_tv = Utils.findRequiredViewAsType(source, R.id.message_tv, "field 'message_tv'", TextView.class);
    // A single lookup serves both the receive_tv field and the onClick binding.
    view = Utils.findRequiredView(source, R.id.receive_tv, "field 'receive_tv' and method 'onClick'");
    target.receive_tv = Utils.castView(view, R.id.receive_tv, "field 'receive_tv'", TextView.class);
    view7f09056f = view;
    // DebouncingOnClickListener drops rapid repeated taps, so one quick double tap starts
    // ExpireRedPackageActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_reload, "method 'onClick'");
    view7f0908a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RedPacketFragment target = this.target;
    // A second unbind throws, because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.net_error_cl = null;
    target.empty_view = null;
    target.message_tv = null;
    target.receive_tv = null;
    target.refreshLayout = null;
    target.rv = null;

    // Listeners are cleared so these views no longer hold the fragment through their click
    // callbacks.
    view7f09056f.setOnClickListener(null);
    view7f09056f = null;
    view7f0908a2.setOnClickListener(null);
    view7f0908a2 = null;
  }
}
