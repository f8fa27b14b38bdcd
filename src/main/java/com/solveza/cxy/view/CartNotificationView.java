/*
 * Shows a numeric badge over an image: the two-argument constructor inflates the layout into this
 * view and reads the starting count and image from styled attributes, and setNotificationCount
 * changes the count later. Constructor and setter apply the same rules: zero hides the badge
 * container, values below ten get a fixed narrow text width and even image padding, and ten or
 * more size the text and the image's side padding by character count.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.util.DisplayUtil;

public class CartNotificationView extends RelativeLayout {
    private ImageView notification_iv;
    private TextView notification_tv;
    private RelativeLayout notification_rl;
    private Context context;
    private int notificationCount = 0;

    public CartNotificationView(Context context) {
        this(context, null);
    }
    public CartNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.cart_notificationview_layout, this);
        notification_iv = (ImageView) findViewById(R.id.notification_iv);
        notification_tv = (TextView) findViewById(R.id.notification_tv);
        notification_rl = (RelativeLayout) findViewById(R.id.notification_rl);

        // Styled attributes are read by index: index 1 as text holding the count and index 0 as
        // the image drawable, and the array is recycled only after both reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CartNotificationView);
        CharSequence cartnumber = typedArray.getText(1);
        if (cartnumber != null) {
            // The text must be a plain integer, otherwise Integer.parseInt throws
            // NumberFormatException and construction fails.
            notificationCount = Integer.parseInt(cartnumber.toString());
            if (Integer.parseInt(cartnumber.toString()) == 0){
                notification_rl.setVisibility(View.GONE);
            }else {
                notification_tv.setText(cartnumber);
                if (Integer.parseInt(cartnumber.toString()) >= 10) {
                    // Width grows by one dip2px(context, 10) step per character, so "12" gets two
                    // steps and "100" gets three.
                    int width = cartnumber.length() * DisplayUtil.dip2px(context, 10);
                    RelativeLayout.LayoutParams layoutParams = (LayoutParams) notification_tv.getLayoutParams();
                    layoutParams.width = width;
                    notification_tv.setLayoutParams(layoutParams);

                    // Side padding is half of dip2px of ten per character, so for "12" it is
                    // dip2px(context, 20) / 2 on each side, with dip2px(context, 5) on top.
                    int imageViewMargin = DisplayUtil.dip2px(context, cartnumber.length() * 10)/2;
                    notification_iv.setPadding(imageViewMargin, DisplayUtil.dip2px(context, 5), imageViewMargin, 0);
                }else {
                    ViewGroup.LayoutParams params = notification_tv.getLayoutParams();
                    // Counts below ten get a fixed width of dip2px(context, 14) written into the
                    // existing params object, and a padding of dip2px(context, 5) on the left, top
                    // and right.
                    params.width = DisplayUtil.dip2px(context, 14);

                    notification_iv.setPadding(DisplayUtil.dip2px(context, 5),DisplayUtil.dip2px(context, 5),
                            DisplayUtil.dip2px(context, 5), 0);
                }
                notification_rl.setVisibility(View.VISIBLE);
            }
        }else {
            notification_rl.setVisibility(View.GONE);//设置不可见
        }

        // The drawable is applied only when the attribute is set; otherwise the image from the
        // inflated layout stays.
        Drawable drawable = typedArray.getDrawable(0);
        if (drawable != null) {
            notification_iv.setImageDrawable(drawable);
        }
        typedArray.recycle();
    }

    public CartNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    /**
     * Any value except zero shows the badge; a negative value such as -5 is below ten, so it takes
     * the narrow-width branch and displays "-5".
     */
    public void setNotificationCount(int notificationNum) {
        this.notificationCount = notificationNum;
        if (notificationNum == 0){
            notification_rl.setVisibility(View.GONE);
        }else {
            notification_tv.setText(notificationNum + "");
            if (notificationNum >= 10){
                int width = String.valueOf(notificationNum).length() * DisplayUtil.dip2px(context, 10);
                LayoutParams layoutParams = (LayoutParams) notification_tv.getLayoutParams();
                layoutParams.width = width;
                notification_tv.setLayoutParams(layoutParams);

                int imageViewMargin = DisplayUtil.dip2px(context, String.valueOf(notificationNum).length() * 10)/2;
                notification_iv.setPadding(imageViewMargin, DisplayUtil.dip2px(context, 5), imageViewMargin, 0);
            }else {
                ViewGroup.LayoutParams params = notification_tv.getLayoutParams();
                params.width = DisplayUtil.dip2px(context, 14);

                notification_iv.setPadding(DisplayUtil.dip2px(context, 5),DisplayUtil.dip2px(context, 5),
                        DisplayUtil.dip2px(context, 5), 0);
            }
            notification_rl.setVisibility(View.VISIBLE);
        }
    }
}
