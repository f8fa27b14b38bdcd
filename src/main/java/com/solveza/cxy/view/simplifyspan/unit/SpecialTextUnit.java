package com.solveza.cxy.view.simplifyspan.unit;

/**
 * A piece of text for SimplifySpanBuild with its own size (sp) and colour; 0 keeps the TextView's.
 */
public class SpecialTextUnit {
    public String text;
    public float textSize;
    public int textColor;

    public SpecialTextUnit(String text) {
        this.text = text;
    }

    public SpecialTextUnit setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public SpecialTextUnit setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }
}
