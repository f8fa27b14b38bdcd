/*
 * Caps a RecyclerView's measured height. The styled attribute becomes an AT_MOST limit that is
 * passed to the normal measuring; the limit is 300 px when the attribute is absent or the view is
 * built from code.
 */
package com.solveza.cxy.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solveza.cxy.R;

public class MaxHeightRecyclerView extends RecyclerView {

        private int mHeightMax = 300;

        public MaxHeightRecyclerView(Context context) {
            super(context);
        }

        public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initialize(context, attrs);
        }

        public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initialize(context, attrs);
        }

        private void initialize(Context context, AttributeSet attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);

            // 获取自定义属性值
            this.mHeightMax = a.getLayoutDimension(0, mHeightMax);

            a.recycle();
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {

            // For example, a 300 px cap with 800 px of items measures at most 300 px. The cap
            // replaces the parent's height spec rather than combining with it.
            heightSpec = mHeightMax > 0 ?
                    MeasureSpec.makeMeasureSpec(mHeightMax, MeasureSpec.AT_MOST) :
                    heightSpec;

            super.onMeasure(widthSpec, heightSpec);
        }
    }
