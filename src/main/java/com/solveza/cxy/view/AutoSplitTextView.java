/*
 * Rewraps its own text before each measure. It breaks the text into lines by measuring one
 * character at a time and inserting a line break where the next character would overflow the inner
 * width, then lets TextView lay out the already broken text. The original text is kept beside the
 * broken version, so a later width change rewraps from the original rather than from the old
 * breaks.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that breaks its text itself, character by character, so a line is filled up to the
 * width instead of wrapping early at spaces or punctuation (useful for addresses).
 */
public class AutoSplitTextView extends AppCompatTextView {

    private String mRawText;
    private String mSplitText;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Skipped when the width is unbounded or nothing is left after padding, since there is no
        // line width to fill.
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED && width > 0) {
            String current = getText().toString();
            // If the shown text is the one this view produced, the stored original is rewrapped;
            // any other text came from outside and becomes the new original.
            String raw = current.equals(mSplitText) ? mRawText : current;
            String split = autoSplit(raw, getPaint(), width);
            // setText requests another layout, so it runs only when the result differs; otherwise
            // every measure would start a new one.
            if (!split.equals(current)) {
                mRawText = raw;
                mSplitText = split;
                setText(split);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static String autoSplit(String text, Paint paint, float width) {
        StringBuilder sb = new StringBuilder();
        // Carriage returns are dropped and existing newlines kept. The -1 limit keeps empty lines,
        // including trailing ones.
        String[] lines = text.replaceAll("\r", "").split("\n", -1);
        for (int l = 0; l < lines.length; l++) {
            String line = lines[l];
            if (l > 0) {
                sb.append("\n");
            }
            float lineWidth = 0;
            for (int i = 0; i < line.length(); i++) {
                char ch = line.charAt(i);
                float w = paint.measureText(String.valueOf(ch));
                // The lineWidth > 0 check puts a character wider than the whole line on a line of
                // its own rather than emitting an empty line first. Example: width 100 and
                // characters 30 wide give three per line, with a break before the fourth (120 >
                // 100).
                if (lineWidth + w > width && lineWidth > 0) {
                    sb.append("\n");
                    lineWidth = 0;
                }
                sb.append(ch);
                lineWidth += w;
            }
        }
        return sb.toString();
    }
}
