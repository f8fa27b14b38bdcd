/*
 * Binds the result screen's tab strip, pager, search box and cart views into SearchResultActivity,
 * and routes taps on the cart icon and the back arrow to its onClick. unbind clears those fields
 * and listeners once, and a second call throws IllegalStateException.
 */
package com.solveza.cxy.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.solveza.cxy.view.widget.SearchView;
import com.flyco.tablayout.CommonTabLayout;

public class SearchResultActivity_ViewBinding implements Unbinder {
  private SearchResultActivity target;

  private View view7f0902e8;

  /**
   * iv_back has no field on the activity, so this is the only reference unbind can use to remove
   * its listener.
   */
  private View view7f0902e1;

  public SearchResultActivity_ViewBinding(SearchResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchResultActivity_ViewBinding(final SearchResultActivity target, View source) {
    this.target = target;

    View view;
    target.tab_search = Utils.findRequiredViewAsType(source, R.id.tab_search, "field 'tab_search'", CommonTabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.tv_cart_num = Utils.findRequiredViewAsType(source, R.id.tv_cart_num, "field 'tv_cart_num'", TextView.class);
    // Found as a plain View and cast afterwards, so one instance serves as both the iv_cart field
    // and the listener target.
    view = Utils.findRequiredView(source, R.id.iv_cart, "field 'iv_cart' and method 'onClick'");
    target.iv_cart = Utils.castView(view, R.id.iv_cart, "field 'iv_cart'", ImageView.class);
    view7f0902e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0902e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab_search = null;
    target.vp = null;
    target.searchView = null;
    target.tv_cart_num = null;
    target.iv_cart = null;

    // Clearing the listeners releases the activity captured by each anonymous listener.
    view7f0902e8.setOnClickListener(null);
    view7f0902e8 = null;
    view7f0902e1.setOnClickListener(null);
    view7f0902e1 = null;
  }
}
