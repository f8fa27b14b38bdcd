/*
 * Looks up the views of a ShopShareImgActivity under a root view, stores eight of them in the
 * activity's fields, and sends clicks on four of them to the activity's onClick. The back button
 * gets both a field and a listener. The WeChat, Moments and save buttons get only a listener, but
 * each is still kept here so unbind can detach it. unbind nulls the activity's fields and removes
 * the listeners, and throws if it is called a second time.
 */
package com.solveza.cxy.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;

public class ShopShareImgActivity_ViewBinding implements Unbinder {
  private ShopShareImgActivity target;

  private View view7f090195;

  private View view7f090320;

  private View view7f09031d;

  private View view7f09059b;

  /**
   * Uses the window's decor view as the root, so the layout must already be set or the required
   * lookups fail.
   */
  public ShopShareImgActivity_ViewBinding(ShopShareImgActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShopShareImgActivity_ViewBinding(final ShopShareImgActivity target, View source) {
    this.target = target;

    View view;
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    view7f090195 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Here iv_right gets only a field and no click listener, which fits initView hiding it.
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_share_shop = Utils.findRequiredViewAsType(source, R.id.iv_share_shop, "field 'iv_share_shop'", ImageView.class);
    target.tv_shop_name = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tv_shop_name'", TextView.class);
    target.iv_qrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'iv_qrcode'", ImageView.class);
    target.ll_share_pic = Utils.findRequiredViewAsType(source, R.id.ll_share_pic, "field 'll_share_pic'", LinearLayout.class);
    // This view is needed only for its click, so it is checked to exist but is not stored in the
    // activity.
    view = Utils.findRequiredView(source, R.id.iv_share_wechat, "method 'onClick'");
    view7f090320 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share_pyq, "method 'onClick'");
    view7f09031d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
    view7f09059b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShopShareImgActivity target = this.target;
    // A null target means unbind already ran, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_title = null;
    target.iv_back = null;
    target.iv_right = null;
    target.tv_title = null;
    target.iv_share_shop = null;
    target.tv_shop_name = null;
    target.iv_qrcode = null;
    target.ll_share_pic = null;

    // Detaching the listeners releases the activity captured by each anonymous listener.
    view7f090195.setOnClickListener(null);
    view7f090195 = null;
    view7f090320.setOnClickListener(null);
    view7f090320 = null;
    view7f09031d.setOnClickListener(null);
    view7f09031d = null;
    view7f09059b.setOnClickListener(null);
    view7f09059b = null;
  }
}
