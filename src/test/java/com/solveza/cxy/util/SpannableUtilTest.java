/*
 * checks that a price string can carry two size spans, one added by each call to getSizeSpan.
 */
package com.solveza.cxy.util;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpannableUtilTest {

    @Test
    public void priceSpansCoverYuanAndCentsSeparately() {
        String money = "¥12.50";
        // start index 1 skips the currency sign and the end stops at the dot, so "12" gets size
        // 14.
        SpannableString yuan = SpannableUtil.getSizeSpan(money, 1, money.indexOf("."), 14);
        // passing the first result back in keeps its span and adds a second from the dot to the
        // end, ".50" at size 10, while the text stays unchanged.
        SpannableString both = SpannableUtil.getSizeSpan(yuan, money.indexOf("."), money.length(), 10);
        AbsoluteSizeSpan[] spans = both.getSpans(0, both.length(), AbsoluteSizeSpan.class);
        assertEquals(2, spans.length);
        assertEquals("12", both.subSequence(both.getSpanStart(spans[0]), both.getSpanEnd(spans[0])).toString());
        assertEquals(14, spans[0].getSize());
        assertEquals(".50", both.subSequence(both.getSpanStart(spans[1]), both.getSpanEnd(spans[1])).toString());
        assertEquals(money, both.toString());
    }
}
