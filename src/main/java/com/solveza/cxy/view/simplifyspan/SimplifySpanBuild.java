/*
 * Joins plain strings and styled SpecialTextUnit pieces into one SpannableStringBuilder. Each
 * append adds at the current end and returns the same builder for chaining. build() returns that
 * same live builder, so appends made after build() also change the text already handed out.
 */
package com.solveza.cxy.view.simplifyspan;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.solveza.cxy.view.simplifyspan.unit.SpecialTextUnit;

/**
 * Builds a styled text from plain strings and SpecialTextUnits, in order.
 */
public class SimplifySpanBuild {
    private SpannableStringBuilder builder = new SpannableStringBuilder();

    public SimplifySpanBuild append(String text) {
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    public SimplifySpanBuild append(SpecialTextUnit unit) {
        // A null or empty unit adds no text and no spans.
        if (unit.text == null || unit.text.isEmpty()) {
            return this;
        }
        int start = builder.length();
        builder.append(unit.text);
        int end = builder.length();
        if (unit.textSize > 0) {
            // The true flag makes the size density-scaled, not pixels; the fraction is dropped, so
            // 14.7 becomes 14.
            builder.setSpan(new AbsoluteSizeSpan((int) unit.textSize, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A colour of 0 leaves the TextView's own colour in place.
        if (unit.textColor != 0) {
            builder.setSpan(new ForegroundColorSpan(unit.textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }
}
