/*
 * Shows an icon with a count badge overlaid on the icon's top-right corner. The two-argument
 * constructor inflates the icon and badge text views, then reads a count text and an icon drawable
 * from XML attributes. setNotificationCount later repeats the same layout choices from an int. In
 * both paths, zero hides the badge, a count under ten gets a fixed 14dp square badge, and ten or
 * more gets a wider badge. The icon's padding changes with the badge so the badge sits in the
 * freed corner space, and notificationCount holds the last value either path set.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.util.DisplayUtil;

public class NotificationView extends RelativeLayout {

    private ImageView notification_iv;
    private TextView notification_tv;
    /**
     * Kept so setNotificationCount can convert dp values with DisplayUtil.dip2px after
     * construction.
     */
    private Context context;

    /**
     * Stays 0 unless the count attribute is present at construction or setNotificationCount is
     * called.
     */
    private int notificationCount = 0;

    public NotificationView(Context context) {
        this(context, null);
    }

    /**
     * This constructor inflates the layout and reads the styleable; the one-argument constructor
     * delegates here, and the three-argument constructor leaves both child views unset.
     */
    public NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // With attachToRoot true, the inflated children become direct children of this
        // RelativeLayout, so the ALIGN_TOP and ALIGN_RIGHT rules against notification_iv below
        // resolve among siblings.
        LayoutInflater.from(context).inflate(R.layout.notificationview_layout,this,true);
        notification_iv = (ImageView) findViewById(R.id.notification_iv);
        notification_tv = (TextView) findViewById(R.id.notification_tv);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NotificationView);

        // Index 1 of the styleable holds the count as text. A non-numeric value makes
        // Integer.parseInt throw NumberFormatException, which aborts construction.
        CharSequence notificationListSize = typedArray.getText(1);
        if (notificationListSize != null) {
            notificationCount = Integer.parseInt(notificationListSize.toString());
            //当通知数为0时
            if (Integer.parseInt(notificationListSize.toString()) == 0) {
                notification_tv.setVisibility(GONE);

                // The hidden badge still gets 14dp square params anchored to the icon's top and
                // right edges.
                LayoutParams lp = new LayoutParams(DisplayUtil.dip2px(context, 14),
                        DisplayUtil.dip2px(context, 14));
                lp.addRule(ALIGN_TOP, R.id.notification_iv);
                lp.addRule(ALIGN_RIGHT, R.id.notification_iv);
                notification_tv.setLayoutParams(lp);

                // The icon gets 7dp padding on the left, top and right and none at the bottom, the
                // same as the zero case in setNotificationCount.
                notification_iv.setPadding(DisplayUtil.dip2px(context, 7), DisplayUtil.dip2px(context, 7),
                        DisplayUtil.dip2px(context, 7), 0);
            } else {
                //要显示的信息
                notification_tv.setText(notificationListSize);
                //设置布局,并给小红点开放位置
                //信息小于10条时呈现小红点,大于时则显示红条
                if (Integer.parseInt(notificationListSize.toString()) >= 10) {
                    // For two or more digits, the badge width wraps the text, with 2dp of padding
                    // on each side of the text.
                    LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            DisplayUtil.dip2px(context, 14));
                    lp.addRule(ALIGN_TOP, R.id.notification_iv);
                    lp.addRule(ALIGN_RIGHT, R.id.notification_iv);
                    notification_tv.setLayoutParams(lp);

                    notification_tv.setPadding(DisplayUtil.dip2px(context, 2),
                            0, DisplayUtil.dip2px(context, 2), 0);

                    // The icon's side padding is half of 7dp per character. For the text "123",
                    // that is dip2px(21) / 2 on each side, so longer counts push the icon further
                    // in.
                    int padding = DisplayUtil.dip2px(context, (notificationListSize.length() * 7)) / 2;
                    notification_iv.setPadding(padding, DisplayUtil.dip2px(context, 5), padding, 0);
                } else {
                    // The existing params are edited in place, so this branch adds no alignment
                    // rules, unlike the other branches.
                    notification_tv.getLayoutParams().width = DisplayUtil.dip2px(context, 14);
                    notification_tv.getLayoutParams().height = DisplayUtil.dip2px(context, 14);
                    notification_iv.setPadding(DisplayUtil.dip2px(context, 5), DisplayUtil.dip2px(context, 5),
                            DisplayUtil.dip2px(context, 5), 0);
                }
            }
        } else {
            // Without the count attribute, the badge is hidden, notificationCount stays 0, and the
            // icon padding is left unchanged.
            notification_tv.setVisibility(GONE);
        }

        // Index 0 of the styleable supplies the icon. If it is absent, the drawable from the
        // inflated layout stays.
        Drawable drawableLeft = typedArray.getDrawable(0);
        if (drawableLeft != null) {
            notification_iv.setImageDrawable(drawableLeft);
        }
        // Recycled after both reads; the TypedArray must not be touched after this point.
        typedArray.recycle();
    }

    public NotificationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    /**
     * Relies on the child views found by the two-argument constructor. Unlike the constructor,
     * zero makes the badge INVISIBLE rather than GONE, so it keeps its layout space.
     */
    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
        //当信息变为0时
        if (notificationCount == 0) {
            notification_tv.setVisibility(INVISIBLE);
            LayoutParams lp = new LayoutParams(DisplayUtil.dip2px(context,
                    14), DisplayUtil.dip2px(context, 14));
            lp.addRule(ALIGN_TOP, R.id.notification_iv);
            lp.addRule(ALIGN_RIGHT, R.id.notification_iv);
            notification_tv.setLayoutParams(lp);
            notification_iv.setPadding(DisplayUtil.dip2px(context, 7),
                    DisplayUtil.dip2px(context, 7), DisplayUtil.dip2px(context, 7), 0);
        }else{
            // Negative counts take the under-ten branch, because only values of 10 or more select
            // the wide badge.
            notification_tv.setText(notificationCount + "");
            //小于10条时呈现小红点,大于时则显示红条
            if (notificationCount >= 10) {
                // The badge width is 8dp per digit, so 25 gives dip2px(16). The width is fixed
                // rather than WRAP_CONTENT, and no text padding is set. The icon's side padding is
                // half of 7dp per digit, and its top padding is 7dp where the constructor uses
                // 5dp.
                LayoutParams lp = new LayoutParams(DisplayUtil.dip2px(
                        context, String.valueOf(notificationCount).length() * 8),
                        DisplayUtil.dip2px(context, 14));
                lp.addRule(ALIGN_TOP, R.id.notification_iv);
                lp.addRule(ALIGN_RIGHT, R.id.notification_iv);
                notification_tv.setLayoutParams(lp);

                int length = String.valueOf(notificationCount).length() * 7;
                length = DisplayUtil.dip2px(context, length);
                int padding = length / 2;
                notification_iv.setPadding(padding, DisplayUtil.dip2px(context, 7),
                        padding, 0);
            } else {
                LayoutParams lp = new LayoutParams(DisplayUtil.dip2px(context, 14),
                        DisplayUtil.dip2px(context, 14));
                lp.addRule(ALIGN_TOP, R.id.notification_iv);
                lp.addRule(ALIGN_RIGHT, R.id.notification_iv);
                notification_tv.setLayoutParams(lp);
                notification_iv.setPadding(DisplayUtil.dip2px(context, 7),
                        DisplayUtil.dip2px(context, 7), DisplayUtil.dip2px(context, 7), 0);
            }
            notification_tv.setVisibility(VISIBLE);
        }
    }
}
