/*
 * A footer for an XRefreshView list that shows a fixed home_no_more image, 80dp tall, on a light
 * gray background. Each IFooterCallBack method is empty or returns a constant, so the footer
 * reacts to no refresh state and reports a height of 0 and isShowing false.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IFooterCallBack;
import com.solveza.cxy.R;
import com.solveza.cxy.util.DisplayUtil;

public class FooterView extends RelativeLayout implements IFooterCallBack {

    public FooterView(Context context) {
        super(context);


        // Only this one-argument constructor adds the image; views built through the other
        // constructors stay empty.
        ImageView imageView = new ImageView(getContext());

        imageView.setImageResource(R.mipmap.home_no_more);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);


        imageView.setBackgroundColor(getContext().getResources().getColor(R.color.colorLightGray));
        // The width fills the footer, and the height is 80dp converted to pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 80));
        addView(imageView, layoutParams);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onStateReady() {


    }

    @Override
    public void onStateRefreshing() {

    }

    @Override
    public void onReleaseToLoadMore() {

    }

    @Override
    public void onStateFinish(boolean hideFooter) {

    }

    @Override
    public void onStateComplete() {

    }

    @Override
    public int getFooterHeight() {
        return 0;
    }

    @Override
    public void show(boolean show) {

    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void callWhenNotAutoLoadMore(XRefreshView xRefreshView) {

    }
}
