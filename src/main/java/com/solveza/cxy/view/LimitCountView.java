/*
 * Draws a text string filled with a horizontal red-to-orange gradient. The text goes into an
 * offscreen bitmap, and a gradient bitmap of the same size is composited onto it with SRC_IN, so
 * only the glyphs take the gradient. The view measures itself from the text bounds, and setText
 * triggers a new measurement.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.solveza.cxy.util.DisplayUtil;

/**
 * 自定义文本显示控件
 */
public class LimitCountView extends View {

    /**
     * Shown until setText is called, and used for the first measurement.
     */
    private String txt = "1000";
    private Paint paint;
    private Canvas canNumber;
    private Canvas canGradient;
    private Bitmap bmNumber;
    private Bitmap bmGradient;

    private float width;
    private float height;

    public LimitCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public LimitCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LimitCountView(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        //渐变字体
        paint = new Paint();
        paint.setAntiAlias(true);
        // Text size is 15 dp, converted to pixels.
        paint.setTextSize(DisplayUtil.dip2px(getContext(), 15));
        paint.setFakeBoldText(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Rect rect = new Rect();
        paint.getTextBounds(txt, 0, txt.length(), rect);

        // Ignores the parent's specs: width is 5% wider than the text bounds, so 100 pixels become
        // 105.
        setMeasuredDimension((int) (rect.width() * 1.05F), rect.height());
    }

    /**
     * 设置显示的文本并重新测量
     *
     * @param txt
     */
    public void setText(String txt) {
        this.txt = txt;
        requestLayout();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.width = getWidth();
        this.height = getHeight();

        // Both bitmaps are created at the size of the view and created again when that size changes.
        if(bmNumber == null || bmNumber.getWidth() != (int)width || bmNumber.getHeight() != (int)height){
            bmNumber = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_4444);
            bmGradient = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_4444);
            canNumber = new Canvas(bmNumber);
            canGradient = new Canvas(bmGradient);

            //渐变背景
            Shader shader = new LinearGradient(0, 0, width, 0, new int[]{0xFFFF0000, 0xFFF9712B, 0xFFFFA21C}, new float[]{0, 0.5F, 1}, Shader.TileMode.CLAMP);
            Paint paintBg = new Paint();
            paintBg.setAntiAlias(true);
            paintBg.setShader(shader);
            // The gradient is filled only when the bitmaps are recreated and is reused on later
            // draws.
            canGradient.drawRect(0, 0, width, height, paintBg);
        }

        //画字体
        Rect rect = new Rect();
        paint.getTextBounds(txt, 0, txt.length(), rect);
        float standardWidth = rect.width();

        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Uses 0.65 of the line height as the glyph height; a 40 pixel view with 26 puts the
        // baseline at 33.
        float standardHeight = (metrics.descent - metrics.ascent) * 0.65F;

        // The number bitmap is reused, so the old text is cleared before the new text is drawn.
        canNumber.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canNumber.drawText(txt, (width - standardWidth) / 2, (height + standardHeight) / 2, paint);

        //结合处理
        Paint paintXFER = new Paint();
        // SRC_IN keeps gradient pixels only where the number bitmap is opaque. It writes into
        // bmNumber, which is then drawn to the view, so bmGradient stays whole.
        paintXFER.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)) ;
        canNumber.drawBitmap(bmGradient, 0, 0, paintXFER);
        // The composited bitmap is the only thing drawn to the view's canvas.
        canvas.drawBitmap(bmNumber, 0, 0, paint);
    }
}
