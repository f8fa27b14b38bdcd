/*
 * Looks up the views of a ShopNewActivity under a root view, stores them in the activity's fields,
 * and sends clicks on six of them to the activity's single onClick method. The one-argument
 * constructor uses the activity window's decor view as the root. The two-argument constructor does
 * the lookups and casts, and each lookup fails if the id is missing or the view has the wrong
 * type. The six clickable views are also kept in this object's fields so that unbind can detach
 * their listeners. unbind clears everything and may be called only once per binding.
 */
package com.solveza.cxy.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.solveza.cxy.view.MenuBlurView;
import com.solveza.cxy.view.widget.SearchView;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * Keeps the bound activity and the clickable views, so the binding can later be undone from the
 * same object.
 */
public class ShopNewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null as its marker that the bindings are
   * already cleared.
   */
  private ShopNewActivity target;

  /**
   * Each field holds a view that was given a click listener, so unbind can remove that listener
   * later.
   */
  private View view7f090191;

  private View view7f090195;

  private View view7f090196;

  private View view7f090311;

  private View view7f09028c;

  private View view7f090263;

  /**
   * The decor view contains the inflated content, so setContentView must have run before this
   * constructor or the required lookups will fail.
   */
  public ShopNewActivity_ViewBinding(ShopNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required, so one missing id or mismatched type stops the whole binding
   * with an exception that names the field.
   */
  public ShopNewActivity_ViewBinding(final ShopNewActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error message when the id is absent or the cast
    // fails.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    view7f090195 = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a quick double tap runs target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'iv_right' and method 'onClick'");
    target.iv_right = Utils.castView(view, R.id.iv_right, "field 'iv_right'", ImageView.class);
    view7f090196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'iv_more' and method 'onClick'");
    target.iv_more = Utils.castView(view, R.id.iv_more, "field 'iv_more'", ImageView.class);
    view7f090191 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are found and cast in one call, and no reference to them is
    // kept here.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.menuBlurView = Utils.findRequiredViewAsType(source, R.id.menuBlurView, "field 'menuBlurView'", MenuBlurView.class);
    view = Utils.findRequiredView(source, R.id.ll_head_shop_info, "field 'll_head_shop_info' and method 'onClick'");
    target.ll_head_shop_info = Utils.castView(view, R.id.ll_head_shop_info, "field 'll_head_shop_info'", LinearLayout.class);
    view7f090311 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_shop = Utils.findRequiredViewAsType(source, R.id.iv_shop, "field 'iv_shop'", ImageView.class);
    target.tv_shop_name = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tv_shop_name'", TextView.class);
    target.iv_shop_class = Utils.findRequiredViewAsType(source, R.id.iv_shop_class, "field 'iv_shop_class'", ImageView.class);
    target.tv_shop_class = Utils.findRequiredViewAsType(source, R.id.tv_shop_class, "field 'tv_shop_class'", TextView.class);
    target.tv_quality = Utils.findRequiredViewAsType(source, R.id.tv_quality, "field 'tv_quality'", TextView.class);
    target.tv_rebuy = Utils.findRequiredViewAsType(source, R.id.tv_rebuy, "field 'tv_rebuy'", TextView.class);
    target.tv_onsale = Utils.findRequiredViewAsType(source, R.id.tv_onsale, "field 'tv_onsale'", TextView.class);
    target.tab_layout_1 = Utils.findRequiredViewAsType(source, R.id.tab_layout_1, "field 'tab_layout_1'", SlidingTabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.tv_cart_num = Utils.findRequiredViewAsType(source, R.id.tv_cart_num, "field 'tv_cart_num'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_cart, "field 'iv_cart' and method 'onClick'");
    target.iv_cart = Utils.castView(view, R.id.iv_cart, "field 'iv_cart'", ImageView.class);
    view7f09028c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views only fill fields and get no listener, so they are not in the list that unbind
    // detaches.
    target.tv_close = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tv_close'", TextView.class);
    target.rl_cart_search = Utils.findRequiredViewAsType(source, R.id.rl_cart_search, "field 'rl_cart_search'", RelativeLayout.class);
    target.rl_share_draw = Utils.findRequiredViewAsType(source, R.id.rl_share_draw, "field 'rl_share_draw'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_collect, "field 'iv_collect' and method 'onClick'");
    target.iv_collect = Utils.castView(view, R.id.iv_collect, "field 'iv_collect'", ImageView.class);
    view7f090263 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target into a local variable first, so the field can be cleared before the
    // activity's fields are nulled.
    ShopNewActivity target = this.target;
    // A second unbind call finds target already null and throws instead of nulling fields on a
    // stale activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.iv_right = null;
    target.iv_more = null;
    target.searchView = null;
    target.menuBlurView = null;
    target.ll_head_shop_info = null;
    target.iv_shop = null;
    target.tv_shop_name = null;
    target.iv_shop_class = null;
    target.tv_shop_class = null;
    target.tv_quality = null;
    target.tv_rebuy = null;
    target.tv_onsale = null;
    target.tab_layout_1 = null;
    target.vp = null;
    target.tv_cart_num = null;
    target.iv_cart = null;
    target.tv_close = null;
    target.rl_cart_search = null;
    target.rl_share_draw = null;
    target.iv_collect = null;

    // Removing the listeners matters because each anonymous listener holds the activity through
    // the captured target.
    view7f090195.setOnClickListener(null);
    view7f090195 = null;
    view7f090196.setOnClickListener(null);
    view7f090196 = null;
    view7f090191.setOnClickListener(null);
    view7f090191 = null;
    view7f090311.setOnClickListener(null);
    view7f090311 = null;
    view7f09028c.setOnClickListener(null);
    view7f09028c = null;
    view7f090263.setOnClickListener(null);
    view7f090263 = null;
  }
}
