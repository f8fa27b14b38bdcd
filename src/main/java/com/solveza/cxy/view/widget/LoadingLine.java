/*
 * Shows a looping pulse on one view from the line layout. The constructors inflate that layout,
 * start the animation on its loadingView child, then add the inflated tree as this frame's child.
 */
package com.solveza.cxy.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solveza.cxy.R;

public class LoadingLine extends FrameLayout{

    private View loadView;

    public LoadingLine(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public LoadingLine(@NonNull Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingLine(@NonNull Context context,@Nullable AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){

        View v = LayoutInflater.from(context).inflate(R.layout.line_layout,null);
        loadView = v.findViewById(R.id.loadingView);
        startAnimation();
        addView(v);
    }

    /**
     * Overloads View.startAnimation with no argument and animates the inner loadView, not this
     * frame. In each 500 ms cycle the view's width grows from 30% to full around its centre while
     * its height stays unchanged, and it fades from opaque to 20% alpha. Each child animation gets
     * repeat count -1, which means infinite.
     */
    public void startAnimation(){
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1.0f, 1.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
        scaleAnimation.setRepeatCount(-1);//设置循环
        alphaAnimation.setRepeatCount(-1);//设置循环

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(500);

        loadView.startAnimation(animationSet);
    }
}
