/*
 * Binds the views of a ShopInfoActivity layout to that activity's fields and sends clicks on five
 * of them to its onClick method, following ButterKnife's Unbinder contract. The constructor looks
 * up each view by resource id inside a source view and casts it to the field's type. For each
 * clickable view it also attaches a debouncing listener and keeps the view in a private field.
 * unbind reverses all of this: it clears the target reference, nulls every bound field and
 * detaches the five listeners. It may run only once per binding; a second call throws.
 */
package com.solveza.cxy.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.solveza.cxy.view.MenuAndForkView;
import com.solveza.cxy.view.MenuBlurView;

public class ShopInfoActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the activity's fields; it becomes null after unbind, which is how a
   * repeated unbind is detected.
   */
  private ShopInfoActivity target;

  /**
   * Each of these five fields holds one view that received a click listener, so unbind can remove
   * that listener later; this one holds iv_back.
   */
  private View view7f0902e1;

  private View view7f09033b;

  private View view7f090485;

  private View view7f0902f8;

  private View view7f090433;

  public ShopInfoActivity_ViewBinding(ShopInfoActivity target) {
    // Searches the whole window's decor view, so the activity's layout must already be set: any
    // missing required view makes the lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  public ShopInfoActivity_ViewBinding(final ShopInfoActivity target, View source) {
    this.target = target;

    View view;
    // Finds and casts in one step; the quoted text names the field in the exception message if the
    // id is absent or the view has the wrong type.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // Clickable views are fetched as plain View first and cast separately, so the same reference
    // can be stored for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    view7f0902e1 = view;
    // The debouncing listener ignores a second click posted before the first is handled, so a
    // quick double tap reaches onClick once. All five listeners call the same target.onClick,
    // which must tell the views apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'iv_right' and method 'onClick'");
    target.iv_right = Utils.castView(view, R.id.iv_right, "field 'iv_right'", ImageView.class);
    view7f09033b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The resource id is menuForkView while the field is menuAndForkView; the message text uses
    // the field name.
    view = Utils.findRequiredView(source, R.id.menuForkView, "field 'menuAndForkView' and method 'onClick'");
    target.menuAndForkView = Utils.castView(view, R.id.menuForkView, "field 'menuAndForkView'", MenuAndForkView.class);
    view7f090485 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // menuBlurView is bound for display only and gets no click listener.
    target.menuBlurView = Utils.findRequiredViewAsType(source, R.id.menuBlurView, "field 'menuBlurView'", MenuBlurView.class);
    view = Utils.findRequiredView(source, R.id.iv_collect, "field 'iv_collect' and method 'onClick'");
    target.iv_collect = Utils.castView(view, R.id.iv_collect, "field 'iv_collect'", ImageView.class);
    view7f0902f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.iv_shop = Utils.findRequiredViewAsType(source, R.id.iv_shop, "field 'iv_shop'", ImageView.class);
    target.iv_next = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'iv_next'", ImageView.class);
    target.iv_shop_class = Utils.findRequiredViewAsType(source, R.id.iv_shop_class, "field 'iv_shop_class'", ImageView.class);
    target.tv_shop_class = Utils.findRequiredViewAsType(source, R.id.tv_shop_class, "field 'tv_shop_class'", TextView.class);
    target.tv_shop_name = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tv_shop_name'", TextView.class);
    target.tv_company_name = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'tv_company_name'", TextView.class);
    target.tv_company_address = Utils.findRequiredViewAsType(source, R.id.tv_company_address, "field 'tv_company_address'", TextView.class);
    target.tv_start_shop_date = Utils.findRequiredViewAsType(source, R.id.tv_start_shop_date, "field 'tv_start_shop_date'", TextView.class);
    target.tv_shop_address = Utils.findRequiredViewAsType(source, R.id.tv_shop_address, "field 'tv_shop_address'", TextView.class);
    target.iv_shop_big_avatar = Utils.findRequiredViewAsType(source, R.id.iv_shop_big_avatar, "field 'iv_shop_big_avatar'", ImageView.class);
    // ll_shop_address is the last clickable view; every view bound after it is display-only.
    view = Utils.findRequiredView(source, R.id.ll_shop_address, "field 'll_shop_address' and method 'onClick'");
    target.ll_shop_address = Utils.castView(view, R.id.ll_shop_address, "field 'll_shop_address'", LinearLayout.class);
    view7f090433 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tv_sale_count = Utils.findRequiredViewAsType(source, R.id.tv_sale_count, "field 'tv_sale_count'", TextView.class);
    target.progress_quality = Utils.findRequiredViewAsType(source, R.id.progress_quality, "field 'progress_quality'", ProgressBar.class);
    target.progress_back = Utils.findRequiredViewAsType(source, R.id.progress_back, "field 'progress_back'", ProgressBar.class);
    target.tv_quality = Utils.findRequiredViewAsType(source, R.id.tv_quality, "field 'tv_quality'", TextView.class);
    target.tv_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.ll_big_avatar = Utils.findRequiredViewAsType(source, R.id.ll_big_avatar, "field 'll_big_avatar'", LinearLayout.class);
    target.tv_close = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tv_close'", TextView.class);
    target.ll_all = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'll_all'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ShopInfoActivity target = this.target;
    // Guards against a second unbind, where target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so a failure partway through still leaves the binding
    // marked as used.
    this.target = null;

    // Nulling every bound field leaves the activity holding no references to its views.
    target.tv_title = null;
    target.iv_back = null;
    target.iv_right = null;
    target.menuAndForkView = null;
    target.menuBlurView = null;
    target.iv_collect = null;
    target.iv_shop = null;
    target.iv_next = null;
    target.iv_shop_class = null;
    target.tv_shop_class = null;
    target.tv_shop_name = null;
    target.tv_company_name = null;
    target.tv_company_address = null;
    target.tv_start_shop_date = null;
    target.tv_shop_address = null;
    target.iv_shop_big_avatar = null;
    target.ll_shop_address = null;
    target.tv_sale_count = null;
    target.progress_quality = null;
    target.progress_back = null;
    target.tv_quality = null;
    target.tv_back = null;
    target.ll_big_avatar = null;
    target.tv_close = null;
    target.ll_all = null;

    // The anonymous listeners capture target, so detaching them removes the views' path back to
    // the activity before the stored views are dropped.
    view7f0902e1.setOnClickListener(null);
    view7f0902e1 = null;
    view7f09033b.setOnClickListener(null);
    view7f09033b = null;
    view7f090485.setOnClickListener(null);
    view7f090485 = null;
    view7f0902f8.setOnClickListener(null);
    view7f0902f8 = null;
    view7f090433.setOnClickListener(null);
    view7f090433 = null;
  }
}
