/*
 * Parses a font-weight or font-style value into one set of Typeface style flags and applies it to
 * TextViews. clone and override copy the flags between style blocks, and getValue turns them back
 * into text. Measure and layout are left unchanged.
 */
package com.valrabex.cssengine.attribute;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;

import java.util.Locale;

/**
 * font-weight and font-style as one Typeface style: "bold" (or a weight of 600 and more) and
 * "italic"/"oblique" may be combined, as in "bold italic"; anything else is normal. Applied to
 * TextViews, keeping their family.
 */
public class CSSFontStyle implements ICSSAttribute, ICSSInheritableAttribute {

    private static final String BOLD_STR = "bold";
    private static final String ITALIC_STR = "italic";
    private static final String OBLIQUE_STR = "oblique";
    private static final String SPACE_STR = " ";
    private static final int BOLD_WEIGHT = 600;

    /**
     * Holds Typeface flag bits: NORMAL, or BOLD and ITALIC OR-ed together. setupValue resets it
     * before each parse.
     */
    private int style = Typeface.NORMAL;

    @Override
    public CSSFontStyle clone() {
        CSSFontStyle out = new CSSFontStyle();
        out.style = this.style;
        return out;
    }

    @Override
    public void override(ICSSAttribute to) {
        // Only a CSSFontStyle target takes the value; other attribute types are left as they are.
        if (to instanceof CSSFontStyle) {
            ((CSSFontStyle) to).style = this.style;
        }
    }

    /**
     * The style is set on the view's own typeface, so a normal value also clears an earlier bold.
     */
    @Override
    public void applyTo(CSSStyle cssStyle, View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Typeface.create derives the new face from the current one, keeping its family. The
            // second argument asks for synthetic bold or skew when the family lacks that style.
            tv.setTypeface(Typeface.create(tv.getTypeface(), style), style);
        }
    }

    @Override
    public void adjustMeasure(View view, CSSMeasureParams measureParams) {

    }

    @Override
    public void adjustLayout(View view, CSSStyle cssStyle) {

    }

    @Override
    public void setupValue(String value) {
        style = Typeface.NORMAL;
        if (value == null) {
            return;
        }
        // For example, "Bold Oblique" lowercases to bold and oblique, giving BOLD|ITALIC; "700" is
        // bold and "500" is normal. Splitting on a single space means doubled spaces give empty
        // parts that match nothing.
        for (String part : value.toLowerCase(Locale.US).split(SPACE_STR)) {
            // startsWith also takes words such as "bolder" as bold.
            if (part.startsWith(BOLD_STR) || isBoldWeight(part)) {
                style |= Typeface.BOLD;
            } else if (ITALIC_STR.equals(part) || OBLIQUE_STR.equals(part)) {
                style |= Typeface.ITALIC;
            }
        }
    }

    private static boolean isBoldWeight(String part) {
        try {
            return Integer.parseInt(part) >= BOLD_WEIGHT;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public String getValue() {
        // Combined flags read back as "bold italic", so a parsed "700 oblique" comes back in that
        // form.
        switch (style) {
            case Typeface.BOLD:
                return BOLD_STR;
            case Typeface.ITALIC:
                return ITALIC_STR;
            case Typeface.BOLD_ITALIC:
                return BOLD_STR + SPACE_STR + ITALIC_STR;
            default:
                return "normal";
        }
    }
}
