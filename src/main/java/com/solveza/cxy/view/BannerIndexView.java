/*
 * Draws a pill-shaped indicator: a shaded circle holding the left text, which can be spun about
 * its vertical axis, followed by a translucent rounded bar holding the right text. The circle is
 * painted into an offscreen square bitmap and drawn through a Camera-derived matrix. The bar is a
 * Path whose left end is cut back around the circle by a fixed gap. Every setter stores its value
 * and calls invalidate, so onDraw rebuilds the picture from the fields.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.solveza.cxy.R;

public class BannerIndexView extends View {
    private Camera camera = new Camera();
    private Matrix matrix = new Matrix();
    private Paint left_paint = new Paint();
    private Paint right_paint = new Paint();
    private Paint bm_paint = new Paint();

    /**
     * Screen density, used to turn the dp defaults and the size and spacing setter arguments into
     * pixels.
     */
    private float dentity ;
    private float degree ;

    private int left_text_color;
    private int right_text_color;
    private int left_text_bg_color;
    private int right_text_bg_color;
    private float left_text_size ;
    private float right_text_size ;
    private float space_left_and_right;
    private String left_text ;
    private String right_text;
    private Bitmap bm_left;
    private RadialGradient radial;
    private float width ;
    private float height;
    private Canvas canvas_left ;
    /**
     * Defaults give 20dp text, a 6dp gap and sample texts; attrs goes to the superclass and is not
     * read here.
     */
    public BannerIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        left_paint.setAntiAlias(true);
        right_paint.setAntiAlias(true);
        bm_paint.setAntiAlias(true);
        dentity = getContext().getResources().getDisplayMetrics().density ;
        left_text_color = 0xFFF18E00;
        right_text_color = Color.WHITE;
        left_text_bg_color = Color.WHITE;
        right_text_bg_color = 0x33000000;
        left_text_size = 20f* dentity;
        right_text_size = 20f * dentity;
        left_text = "5" ;
        right_text = "of 7";
        space_left_and_right =6 * dentity ;

    }

    public BannerIndexView(Context context) {
        this(context, null);
    }

    public BannerIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle needs a height-by-height square on the left, so drawing is skipped unless the
        // view is non-empty and at least as wide as it is tall.
        if (getWidth() == 0 || getHeight()== 0 || getWidth() < getHeight()){
            return;
        }
        width = getWidth();
        height = getHeight();
        final float inside_round_radius = getHeight() /2 ;
        // The bitmap and gradient are built on the first draw from the height at that time; later
        // draws reuse them.
        if (bm_left == null){
            bm_left = Bitmap.createBitmap((int)height, (int)height, Bitmap.Config.ARGB_8888);
            canvas_left = new Canvas(bm_left);
        }
            if (radial == null){
                // Gradient centered up-left of the circle at (r/2, r/2) with radius 1.5r, going
                // from white through two theme colors toward the rim.
                radial = new RadialGradient(inside_round_radius / 2f, inside_round_radius /2f, 1.5f * inside_round_radius,
                        new int[]{Color.WHITE,getContext().getResources().getColor(R.color.colorLightGray), getContext().getResources().getColor(R.color.colorDivider)},
                        new float[]{0.5f, 0.75f, 1f},
                        Shader.TileMode.CLAMP);
            }
            left_paint.setColor(left_text_bg_color);
            left_paint.setShader(radial);
            canvas_left.drawCircle(inside_round_radius,inside_round_radius,inside_round_radius,left_paint);
            left_paint.setShader(null);
            left_paint.setColor(left_text_color);
            left_paint.setTextSize(left_text_size);
            left_paint.setFakeBoldText(true);
            Rect bounds = new Rect();
            left_paint.getTextBounds(left_text,0,left_text.length(),bounds);
            float x_des = bounds.right - bounds.left ;
            float y_des = bounds.bottom - bounds.top;
            // Horizontally the glyphs are centered on r, except that a lone "1" is shifted left by
            // its full width. Vertically, subtracting the negative bounds.top centers the glyphs:
            // with r = 30, top -40 and bottom 0, the baseline is 30 + 40 - 20 = 50.
            float text_x = inside_round_radius - (!"1".equals(left_text)?x_des / 2f:x_des);
            float text_y = inside_round_radius - bounds.top  - y_des / 2f;
            canvas_left.drawText(left_text,text_x,text_y,left_paint);
            // Camera is saved and restored around the rotation so degree does not accumulate
            // between frames. The pre- and post-translations move the pivot from the bitmap's
            // corner to its center (r, r).
            camera.save();
            camera.rotateY(degree);
            // 获取变换矩阵
            camera.getMatrix(matrix);
            // 设置变换扭曲的中心点
            matrix.preTranslate(-inside_round_radius, -inside_round_radius);
            matrix.postTranslate(inside_round_radius, inside_round_radius);
            camera.restore();
            canvas.drawBitmap(bm_left, matrix, bm_paint);

        right_paint.clearShadowLayer();
        right_paint.setColor(right_text_bg_color);
        // The bar's left end lies on a circle of radius r + gap around the circle's center. With
        // height 60 and gap 18: r = 30, hypotenuse = 48, angle = asin(30/48) ≈ 38.7°, dx ≈ 37.5,
        // so the start point is x ≈ 67.5.
        float hypotenuse = inside_round_radius + space_left_and_right;
        double angle = Math.asin(inside_round_radius / hypotenuse);
        float dx =(float) (hypotenuse * Math.cos(angle));
        Path path = new Path();
        path.moveTo(inside_round_radius + dx,0);
        float far_d = space_left_and_right;
        RectF rectFCircle = new RectF(-far_d, -far_d, inside_round_radius*2 + far_d,inside_round_radius*2+far_d);
        final float degree = (float)Math.toDegrees(angle);
        // The arc sweeps from -angle to +angle, from (r + dx, 0) to (r + dx, height), on the side
        // facing the circle.
        path.addArc(rectFCircle,-degree,degree* 2);
        path.lineTo(width - inside_round_radius,height);
        RectF right_end = new RectF(width - (inside_round_radius * 2),0,width,height);
        // Right cap: a half circle of radius r that starts at the bottom (90°) and sweeps -180°
        // through the right edge to the top.
        path.addArc(right_end,90,-180);
        path.lineTo(inside_round_radius + dx,0);
        path.close();
        canvas.drawPath(path,right_paint);
            right_paint.setColor(right_text_color);
            right_paint.setTextSize(right_text_size);
            Rect rigth_bounds = new Rect();
            right_paint.getTextBounds(right_text,0,right_text.length(),rigth_bounds);
            float right_x_des = rigth_bounds.right - rigth_bounds.left ;
            float right_y_des = rigth_bounds.bottom - rigth_bounds.top;
            // Right text is centered between the gap and the width minus hypotenuse - dx. For a
            // 200px view with the numbers above, the area starts at 78, is about 111.5 wide, and
            // is centered near x ≈ 133.7.
            float text_area_start = inside_round_radius*2 + space_left_and_right;
            // 右侧文字区域宽度
            float text_area_width = width - text_area_start - (hypotenuse - dx);
            float right_text_x = text_area_start + text_area_width /2 - right_x_des / 2f;
            float right_text_y = inside_round_radius - rigth_bounds.top  - right_y_des / 2f;
            canvas.drawText(right_text,right_text_x,right_text_y,right_paint);

    }

    public void setLeft_text_color(int left_text_color) {
        this.left_text_color = left_text_color;
        invalidate();
    }

    public void setRight_text_color(int right_text_color) {
        this.right_text_color = right_text_color;
        invalidate();
    }

    public void setLeft_text_bg_color(int left_text_bg_color) {
        this.left_text_bg_color = left_text_bg_color;
        invalidate();
    }

    public void setRight_text_bg_color(int right_text_bg_color) {
        this.right_text_bg_color = right_text_bg_color;
        invalidate();
    }

    public void setLeft_text_size(float left_text_size) {
        // Size and spacing setters take dp and scale it by density; color setters take raw ARGB
        // ints.
        this.left_text_size = left_text_size * dentity;
        invalidate();
    }

    public void setRight_text_size(float right_text_size) {
        this.right_text_size = right_text_size * dentity;
        invalidate();
    }

    public void setSpace_left_and_right(float space_left_and_right) {
        this.space_left_and_right = space_left_and_right * dentity;
        invalidate();
    }

    public void setLeft_text(String left_text) {
        this.left_text = left_text;
        invalidate();
    }

    public void setRight_text(String right_text) {
        this.right_text = right_text;
        invalidate();
    }

    public void setDegree(float degree) {
        this.degree = degree;
        invalidate();
    }
}
