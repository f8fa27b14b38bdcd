/*
 * Draws a three-line menu icon that morphs into a cross and back. goToFork, goToMenu and goToNext
 * set the target status and start a Scroller running from 0 to 10000. computeScroll turns the
 * Scroller's position into percent, a progress value from 0 to 1. onDraw reads status and percent
 * to tilt the two outer lines and to slide and fade the middle one. A click reports the current
 * status to an optional listener without changing it.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * 叉和menu的切换
 */
public class MenuAndForkView extends View {

    private OnMenuForkClickListener onMenuForkClickListener;
    /**
     * Selects which half of the view stays empty: with GONE_LEFT the drawing starts at the
     * horizontal centre, and with GONE_RIGHT it starts at the left edge.
     */
    private int goneType = 1;//空出的一侧 1左边, 2右边
    private static final int GONE_LEFT = 1;
    private static final int GONE_RIGHT = 2;

    /**
     * Target shape of the current or last animation; it switches before the animation runs, so
     * onDraw always pairs it with percent.
     */
    private int status = STATUS_MENU;//当前状态 menu:汉堡  fork:叉
    public static final int STATUS_FORK = 3;
    public static final int STATUS_MENU = 4;

    /**
     * Stroke width in pixels; onDraw derives space as half of it, 1 by integer division, to keep
     * stroke ends inside the view.
     */
    private int lineHeight = 3;//线的高度
    private Paint paint = new Paint();
    private int color = Color.parseColor("#3a3a3a");
    private int mea;
    private int measureWidth;
    private int height;
    private int width;
    private int squareSideWidth;
    private int space;
    /**
     * Used only as a linear timer: its x position runs from 0 to 10000, and computeScroll divides
     * it by the final x to get percent.
     */
    private Scroller scroller = new Scroller(getContext(), new LinearInterpolator());
    /**
     * Starts at 1, so the first draw shows the finished menu shape without any animation.
     */
    private float percent = 1;
    private int startX;
    private boolean flag;

    public MenuAndForkView(Context context) {
        super(context);
        initView();
    }

    public MenuAndForkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MenuAndForkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        paint.setStrokeWidth(lineHeight);
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //宽高减 lineHeight 因为线的宽高
        if (getWidth() > 0) {
            // Example: a 100 by 40 view gives space 1, width 48, height 38, squareSideWidth 38 and
            // startX 50, so every line starts at x 51.
            space = lineHeight / 2;
            width = getWidth() / 2 - space * 2;
            height = getHeight() - space * 2;
            squareSideWidth = width > height ? height : width;
            if (goneType == GONE_LEFT) {
                startX = getWidth() / 2;
            } else if (goneType == GONE_RIGHT) {
                startX = 0;
            }
        }
        // Alpha is reset because the middle line's fade below leaves a partial alpha on the shared
        // paint. This also overrides any alpha in a colour passed to setColor.
        paint.setAlpha(0xFF);
        // ------------------上下两根线-----------------//
        if (status == STATUS_FORK) {//画叉
            // Top line of the cross: its right end drops from y 2 at percent 0 to height - 1 at
            // percent 1, turning it from horizontal into the top-left to bottom-right stroke. In
            // the 40 px example it ends at (89, 37).
            canvas.drawLine(startX + space, space + space,
                    startX + space + squareSideWidth, space + space + (height - lineHeight) * percent, paint);//左上到右下
        } else if (status == STATUS_MENU) {//画汉堡
            // In menu state the same end rises from height - 1 back to 2 as percent goes to 1, and
            // the line spans the full width rather than the square side.
            canvas.drawLine(startX + space, space + space,
                    startX + space + width, space + space + (height - lineHeight) * (1 - percent), paint);
        }
        if (status == STATUS_FORK) {//画叉
            // The bottom line starts at y height and mirrors the top line: its right end moves
            // toward y 2 for the cross and toward height - 1 for the menu.
            canvas.drawLine(startX + space, space + height - space,
                    startX + space + squareSideWidth, space + space + (height - lineHeight) * (1 - percent), paint);//左下到右上
        } else if (status == STATUS_MENU) {
            canvas.drawLine(startX + space, space + height - space,
                    startX + space + width, space + space + (height - lineHeight) * percent, paint);
        }

        // ---------------中间的线 汉堡时显示,叉时渐隐--------------//
        if (goneType == GONE_LEFT) {
            // For the cross the middle line slides left by width * percent while fading out; for
            // the menu it slides back in from the left while fading in.
            if (status == STATUS_FORK) {
                paint.setAlpha((int) ((1 - percent) * 0xFF));
                canvas.drawLine(startX + space - width * percent, height / 2 + space,
                        startX + space + width * (1 - percent), height / 2 + space, paint);
            } else if (status == STATUS_MENU) {
                paint.setAlpha((int) (percent * 0xFF));
                canvas.drawLine(startX + space - width * (1 - percent), height / 2 + space,
                        startX + space + width * percent, height / 2 + space, paint);
            }
        } else if (goneType == GONE_RIGHT) {
            // With GONE_RIGHT the middle line slides to the right instead of the left.
            if (status == STATUS_FORK) {
                paint.setAlpha((int) ((1 - percent) * 0xFF));
                canvas.drawLine(startX + space + width * percent, startX + space + height / 2,
                        space + width + width * percent, height / 2 + space, paint);
            } else if (status == STATUS_MENU) {
                paint.setAlpha((int) (percent * 0xFF));
                canvas.drawLine(startX + space + width * (1 - percent), startX + space + height / 2,
                        space + width + width * (1 - percent), height / 2 + space, paint);
            }
        }
    }

    /**
     * 执行动画到叉
     */
    public void goToFork(int times) {
        // Returns without restarting the animation when the view already shows, or is heading to,
        // the cross.
        if (status == STATUS_FORK) {
            return;
        }
        status = STATUS_FORK;
        // times is the duration in milliseconds; postInvalidate starts the redraw loop that drives
        // computeScroll.
        scroller.startScroll(0, 0, 10000, 0, times);
        postInvalidate();
    }

    /**
     * 执行动画到menu
     */
    public void goToMenu(int times) {
        if (status == STATUS_MENU) {
            return;
        }
        status = STATUS_MENU;
        scroller.startScroll(0, 0, 10000, 0, times);
        postInvalidate();
    }

    /**
     * 到menu 还是 fork
     */
    public void goToNext(int times) {
        // Toggles to whichever shape is not the current status.
        if (status == STATUS_MENU) {
            goToFork(times);
        } else if (status == STATUS_FORK) {
            goToMenu(times);
        }
    }
    /**
     * Same toggle with a fixed 300 ms duration.
     */
    public void goToNext() {
        if (status == STATUS_MENU) {
            goToFork(300);
        } else if (status == STATUS_FORK) {
            goToMenu(300);
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true through the frame in which the Scroller finishes and
        // snaps x to 10000, so percent lands exactly on 1 before the redraws stop. Halfway
        // through, for example, x 5000 gives percent 0.5.
        if (scroller.computeScrollOffset()) {
            percent = (scroller.getCurrX() + 0f) / scroller.getFinalX();
            scroller.isFinished();
            postInvalidate();
        }
    }

    @Override
    public boolean performClick() {
        // The status is reported before super.performClick runs any OnClickListener. The view
        // never toggles itself, so the listener or caller must call a goTo method.
        if (onMenuForkClickListener != null) {
            onMenuForkClickListener.onClick(this,status);
        }
        return super.performClick();
    }

    public interface OnMenuForkClickListener {
        void onClick(View v,int status);
    }

    /**
     * 设置menu按钮点击
     */
    public void setOnMenuForkClickListener(OnMenuForkClickListener onMenuForkClickListener) {
        this.onMenuForkClickListener = onMenuForkClickListener;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 设置颜色
     */
    public void setColor(int color) {
        // Takes effect on the next draw; no invalidate is requested here.
        this.color = color;
        paint.setColor(color);
    }
}
