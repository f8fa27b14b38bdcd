/*
 * Builds the price text "¥12.50/斤" from styled and plain pieces and checks that only the styled
 * pieces carry spans. By offset, ¥ is 0..1 and takes 14 dp, "12." is 1..4 with no span, 50 is 4..6
 * and takes 18, and /斤 is 6..8 with 14 and grey. That makes three size spans and one colour span.
 */
package com.solveza.cxy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.solveza.cxy.view.simplifyspan.SimplifySpanBuild;
import com.solveza.cxy.view.simplifyspan.unit.SpecialTextUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimplifySpanBuildTest {

    @Test
    public void unitsGetTheirOwnSizeAndColour() {
        SimplifySpanBuild build = new SimplifySpanBuild();
        build.append(new SpecialTextUnit("¥").setTextSize(14));
        build.append("12");
        build.append(".");
        build.append(new SpecialTextUnit("50").setTextSize(18));
        build.append(new SpecialTextUnit("/斤").setTextColor(Color.GRAY).setTextSize(14));
        SpannableStringBuilder text = build.build();

        assertEquals("¥12.50/斤", text.toString());
        AbsoluteSizeSpan[] sizes = text.getSpans(0, text.length(), AbsoluteSizeSpan.class);
        // One size span each for ¥, 50 and /斤; the plain appends add none.
        assertEquals(3, sizes.length);
        assertEquals(0, text.getSpanStart(sizes[0]));
        assertEquals(1, text.getSpanEnd(sizes[0]));
        assertEquals(14, sizes[0].getSize());
        // getDip true means 14 is read as dp, not pixels.
        assertTrue(sizes[0].getDip());
        assertEquals(4, text.getSpanStart(sizes[1]));
        assertEquals(18, sizes[1].getSize());
        // the plain "12." carries no span
        assertEquals(0, text.getSpans(1, 4, AbsoluteSizeSpan.class).length);
        ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, colours.length);
        // Only /斤 was given a colour, starting at offset 6.
        assertEquals(6, text.getSpanStart(colours[0]));
        assertEquals(Color.GRAY, colours[0].getForegroundColor());
    }
}
