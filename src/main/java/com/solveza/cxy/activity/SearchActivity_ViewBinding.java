/*
 * Binds SearchActivity's views from a layout root into the activity's fields and wires three
 * views' clicks to its onViewClicked method. The constructor looks up each required view by
 * resource id, casting it where a typed field needs it. It keeps the clickable views in private
 * fields so that unbind can detach their listeners later. unbind may run only once: it clears the
 * stored target first, then every bound field, then each stored listener.
 */
package com.solveza.cxy.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.solveza.cxy.view.widget.SearchView;
import com.google.android.flexbox.FlexboxLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. A null value marks the bindings as already cleared, which is what makes a
   * second unbind call throw.
   */
  private SearchActivity target;

  /**
   * Clickable views are kept here because iv_back and rl_container have no field on the activity,
   * and unbind still needs them to remove their listeners.
   */
  private View view7f0902f3;

  private View view7f0902e1;

  private View view7f0905c2;

  /**
   * Uses the window's decor view as the search root, so every id looked up below must already
   * exist in the activity's content.
   */
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    // iv_clear is both a field and a click source. It is found once as a plain View and then cast,
    // so the same instance becomes the field and receives the listener.
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'iv_clear' and method 'onViewClicked'");
    target.iv_clear = Utils.castView(view, R.id.iv_clear, "field 'iv_clear'", ImageView.class);
    view7f0902f3 = view;
    // The debouncing listener from ButterKnife collapses taps that arrive in quick succession, so
    // a burst of taps reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ll_history_title = Utils.findRequiredViewAsType(source, R.id.ll_history_title, "field 'll_history_title'", LinearLayout.class);
    target.flex_search = Utils.findRequiredViewAsType(source, R.id.flex_search, "field 'flex_search'", FlexboxLayout.class);
    target.flex_hot = Utils.findRequiredViewAsType(source, R.id.flex_hot, "field 'flex_hot'", FlexboxLayout.class);
    target.ll_hot = Utils.findRequiredViewAsType(source, R.id.ll_hot, "field 'll_hot'", LinearLayout.class);
    target.ll_rank_container = Utils.findRequiredViewAsType(source, R.id.ll_rank_container, "field 'll_rank_container'", LinearLayout.class);
    target.rv_hot_rank_list = Utils.findRequiredViewAsType(source, R.id.rv_hot_rank_list, "field 'rv_hot_rank_list'", RecyclerView.class);
    target.ll_more = Utils.findRequiredViewAsType(source, R.id.ll_more, "field 'll_more'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tv_cart_num = Utils.findRequiredViewAsType(source, R.id.tv_cart_num, "field 'tv_cart_num'", TextView.class);
    target.iv_cart = Utils.findRequiredViewAsType(source, R.id.iv_cart, "field 'iv_cart'", ImageView.class);
    target.ll_associate = Utils.findRequiredViewAsType(source, R.id.ll_associate, "field 'll_associate'", LinearLayout.class);
    target.ll_store_title = Utils.findRequiredViewAsType(source, R.id.ll_store_title, "field 'll_store_title'", LinearLayout.class);
    target.tv_shop_title = Utils.findRequiredViewAsType(source, R.id.tv_shop_title, "field 'tv_shop_title'", TextView.class);
    target.rv_goods_word = Utils.findRequiredViewAsType(source, R.id.rv_goods_word, "field 'rv_goods_word'", RecyclerView.class);
    target.rv_store_word = Utils.findRequiredViewAsType(source, R.id.rv_store_word, "field 'rv_store_word'", RecyclerView.class);
    // Found only to attach a listener and not stored on the activity. All three listeners share
    // onViewClicked, which receives the tapped view itself.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view7f0902e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_container, "method 'onViewClicked'");
    view7f0905c2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // Guards against a second call, when the stored listener views below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.iv_clear = null;
    target.ll_history_title = null;
    target.flex_search = null;
    target.flex_hot = null;
    target.ll_hot = null;
    target.ll_rank_container = null;
    target.rv_hot_rank_list = null;
    target.ll_more = null;
    target.refreshLayout = null;
    target.tv_cart_num = null;
    target.iv_cart = null;
    target.ll_associate = null;
    target.ll_store_title = null;
    target.tv_shop_title = null;
    target.rv_goods_word = null;
    target.rv_store_word = null;

    // Each anonymous listener captures the activity, so removing the listeners stops the views
    // from keeping it reachable.
    view7f0902f3.setOnClickListener(null);
    view7f0902f3 = null;
    view7f0902e1.setOnClickListener(null);
    view7f0902e1 = null;
    view7f0905c2.setOnClickListener(null);
    view7f0905c2 = null;
  }
}
