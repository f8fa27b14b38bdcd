/*
 * Stacks an icon above a text label, both styled from XML attributes. init reads the attributes
 * into fields first, and initView then inflates the layout and applies those fields, so the order
 * of the two steps matters. Without attributes, the fields keep their Java defaults, such as a
 * color of 0 and sizes of 0.
 */
package com.solveza.cxy.module.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.util.DisplayUtil;

public class VImageTextView extends LinearLayout {

    private ImageView iv;
    private TextView tv;
    private int textColor = 0;
    private float textSize;
    private String textStr;
    private int iconWidth;
    private int iconHeight;
    private int bottomMargin;
    private int iconResId;

    public VImageTextView(Context context) {
        super(context);
        init(null);
    }

    public VImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.VImageTextView);

            // The indices are positions in R.styleable.VImageTextView. Defaults are black text,
            // 12sp text, a 32dp square icon, a 7dp gap below the icon and the app icon image.
            textColor = typedArray.getColor(5, Color.BLACK);
            textSize = typedArray.getDimensionPixelSize(6, DisplayUtil.sp2px(getContext(), 12));
            textStr = typedArray.getString(4);

            iconWidth = typedArray.getDimensionPixelSize(3, DisplayUtil.dip2px(getContext(), 32));
            iconHeight = typedArray.getDimensionPixelSize(2, DisplayUtil.dip2px(getContext(), 32));
            bottomMargin = typedArray.getDimensionPixelSize(0, DisplayUtil.dip2px(getContext(), 7));
            iconResId = typedArray.getResourceId(1, R.mipmap.app_icon);

            //注意：typedArray使用完之后需要回收
            typedArray.recycle();
        }

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.v_image_text_view, this, true);
        iv = view.findViewById(R.id.iv);
        tv = view.findViewById(R.id.tv);

        tv.setTextColor(textColor);
        // textSize is already in pixels, so the pixel unit avoids scaling it a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setText(textStr);

        // The cast requires the icon's parent in v_image_text_view to be a LinearLayout. The
        // existing params are edited in place, so requestLayout is needed for the new size and
        // margin to take effect.
        LinearLayout.LayoutParams imageParams = (LayoutParams) iv.getLayoutParams();
        imageParams.width = iconWidth;
        imageParams.height = iconHeight;
        imageParams.bottomMargin = bottomMargin;
        iv.requestLayout();
        iv.setImageResource(iconResId);

    }
}
