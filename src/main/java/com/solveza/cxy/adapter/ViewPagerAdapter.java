/*
 * Feeds a ViewPager from a ready list of views: each page is the view at its position, added to
 * the container when created and removed when destroyed.
 */
package com.solveza.cxy.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * PagerAdapter over a fixed list of page views.
 */
public class ViewPagerAdapter<T extends View> extends PagerAdapter {
    protected List<T> views;

    public ViewPagerAdapter(List<T> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This matches because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        T view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // This only detaches the view; it stays in the list and is added again when its page comes
        // back.
        container.removeView((View) object);
    }
}
