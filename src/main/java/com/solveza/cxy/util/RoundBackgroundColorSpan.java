/*
 * Replaces a run of text with the same text drawn in its own color on a filled rounded rectangle.
 * The rectangle is inset vertically by the given margins and widened with fixed horizontal
 * padding.
 */
package com.solveza.cxy.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundBackgroundColorSpan extends ReplacementSpan {
  private int bgColor;
  private int textColor;
  private int marginTop;
  private int marginBottom;

  public RoundBackgroundColorSpan(int bgColor, int textColor,int marginTop,int marginBottom) {
    this.bgColor = bgColor;
    this.textColor = textColor;
    this.marginTop=marginTop;
    this.marginBottom=marginBottom;
  }

  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt)
  {
    // Reserves the text width plus 60 px. The rectangle takes text + 40 and the text starts 20 px
    // in, leaving a 20 px gap after the badge; e.g. text 100 gives span 160, rectangle 140 and
    // text from x+20 to x+120.
    return (int)paint.measureText(text, start, end) + 60;
  }

  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
  {
    int origin = paint.getColor();
    paint.setColor(this.bgColor);
    // Vertical bounds follow the line's top and bottom, shrunk by marginTop and marginBottom.
    RectF rect = new RectF(x, top+marginTop, x + (int)paint.measureText(text, start, end) + 40, bottom-marginBottom);
    canvas.drawRoundRect(rect, 8, 8, paint);
    paint.setColor(this.textColor);
    // Baseline is top plus half of (y - top + ascent-to-descent height), which places the text
    // within the line band.
    float baseline = top + (y - top + (paint.getFontMetrics().descent - paint.getFontMetrics().ascent)) / 2.0f;
    canvas.drawText(text, start, end, x + 20, baseline, paint);
    // The original color is restored because the same Paint draws the surrounding text.
    paint.setColor(origin);
  }

}
