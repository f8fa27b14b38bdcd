/*
 * Draws the span's drawable so its vertical centre sits at the midpoint of the text's ascent and
 * descent around the baseline.
 */
package com.solveza.cxy.util.wrap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(Drawable b) {
        super(b);
    }

    public CenterAlignImageSpan(Bitmap b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The midpoint of ascent and descent minus half the drawable's bottom bound. For example,
        // y=100, ascent=-20, descent=5 and bottom=30 give 185/2=92 (integer division), then
        // 92-15=77, so a 30px image spans 77 to 107 and is centred on 92.
        int transY = (y + fm.descent + y + fm.ascent) / 2 -
                b.getBounds().bottom / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}
