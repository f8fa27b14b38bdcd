/*
 * Draws a filled sine wave across the full width, closed down to the bottom edge, and animates it
 * by shifting the phase each frame. onDraw advances epoch by deltaX and calls invalidate, so it
 * redraws continuously while shown. waveCount sets how many periods span the width,
 * maxTopAndBottom is the amplitude in pixels, and deltaY raises the centre line.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

public class WaveView extends View {

    private Paint paint;
    private Path path;
    private int epoch = 100;
    private int deltaX = 2;
    private float deltaY = 0f;
    private int maxTopAndBottom = 20;
    private SurfaceHolder holder;
    private int waveColor = Color.WHITE;
    private float waveCount = 1f;

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(waveColor);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float A = maxTopAndBottom;
        // Angle step per pixel; e.g. width 360 and waveCount 1 give 2π/360, one full period across
        // the view.
        float wif = (float) (waveCount * 2 * Math.PI / width);
        // Phase offset of epoch pixels; since sin(wif*(i+epoch)) repeats at i+deltaX next frame,
        // the wave moves left by deltaX pixels per frame.
        float inital = epoch * wif;
        // Centre line sits A + deltaY above the bottom, so with deltaY 0 the troughs just touch
        // the bottom edge.
        float h_2 = height - A - deltaY;

        path.reset();
        path.moveTo(0, height);
        // One vertex per pixel column.
        for(int i=0;i<width;i++){
            float y = (float) (h_2 + A * Math.sin(wif * i + inital));
            path.lineTo(i, y);
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
        epoch += deltaX;
        invalidate();
    }

    public void setEpoch(int epoch) {
        this.epoch = epoch;
    }

    public void setDeltaX(int deltaX) {
        this.deltaX = deltaX;
    }

    public void setDeltaY(float deltaY) {
        this.deltaY = deltaY;
    }

    public void setMaxTopAndBottom(int maxTopAndBottom) {
        this.maxTopAndBottom = maxTopAndBottom;
    }

    public void setWaveCount(float waveCount) {
        this.waveCount = waveCount;
    }

    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        // Takes effect on the next frame, which the continuous invalidate loop provides.
        paint.setColor(waveColor);
    }
}
