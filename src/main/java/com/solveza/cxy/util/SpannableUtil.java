package com.solveza.cxy.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

/**
 * Spans for price texts: a size in dp, a colour or a strike over [start, end). Spans already on the text are kept.
 */
public class SpannableUtil {

    public static SpannableString getSizeSpan(CharSequence text, int start, int end, int sizeDp) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new AbsoluteSizeSpan(sizeDp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString getFontColorSpan(CharSequence text, int start, int end, String color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableString getStrikethroughSpan(CharSequence text) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Draws the tag at the head of text as a rounded label (bgColor, textColor, sizeDp).
     */
    public static SpannableString getHeadTagSpan(String text, String tag, String bgColor, String textColor, int sizeDp, int marginTop, int marginBottom) {
        SpannableString span = new SpannableString(text);
        int start = text.indexOf(tag);
        if (start < 0) {
            return span;
        }
        int end = start + tag.length();
        span.setSpan(new AbsoluteSizeSpan(sizeDp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RoundBackgroundColorSpan(Color.parseColor(bgColor), Color.parseColor(textColor), marginTop, marginBottom), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
