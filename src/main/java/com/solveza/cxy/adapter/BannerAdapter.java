/*
 * ViewPager adapter that pages through the supplied views and then adds one extra page inflated
 * from banner_more_layout. The text and arrow of that extra page are kept in public fields so
 * callers can change them. They stay null until the extra page is first created.
 */
package com.solveza.cxy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveza.cxy.R;

import java.util.List;

public class BannerAdapter<T extends View> extends ViewPagerAdapter<View> {
    public TextView slideText;
    public ImageView arrowImage;

    public BannerAdapter(List views) {
        super(views);
    }

    @Override
    public int getCount() {
        // One more than the view count: with 3 views there are 4 pages, and position 3 is the
        // extra page.
        return views.size() + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (position < views.size()) {
            view = views.get(position);
            container.addView(view);
        } else {
            // Each time the extra page is created, the fields are pointed at the newest inflated
            // copy.
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.banner_more_layout, container, false);
            slideText = view.findViewById(R.id.tv);
            arrowImage = view.findViewById(R.id.iv);
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object obj) {
        return arg0 == obj;
    }
}
