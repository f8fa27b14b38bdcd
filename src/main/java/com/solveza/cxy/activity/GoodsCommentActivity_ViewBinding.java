/*
 * Binds GoodsCommentActivity's title, tab bar and pager fields to views in its layout, and wires
 * the back view to the activity's onClick. unbind clears those fields and detaches the listener.
 * It can only succeed once.
 */
package com.solveza.cxy.activity;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solveza.cxy.R;
import com.flyco.tablayout.CommonTabLayout;

public class GoodsCommentActivity_ViewBinding implements Unbinder {
    private GoodsCommentActivity target;

    private View view7f0902e1;

    public GoodsCommentActivity_ViewBinding(GoodsCommentActivity target) {
        // Looks views up in the window's decor view, so the activity's content view must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    public GoodsCommentActivity_ViewBinding(final GoodsCommentActivity target, View source) {
        this.target = target;

        View view;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tab_search = Utils.findRequiredViewAsType(source, R.id.tab_search, "field 'tab_search'", CommonTabLayout.class);
        target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        // Kept only so unbind can remove the listener later.
        view7f0902e1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        GoodsCommentActivity target = this.target;
        // target is nulled on the first call, so a second unbind fails here and leaves no fields
        // half-cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.tab_search = null;
        target.vp = null;

        view7f0902e1.setOnClickListener(null);
        view7f0902e1 = null;
    }
}
