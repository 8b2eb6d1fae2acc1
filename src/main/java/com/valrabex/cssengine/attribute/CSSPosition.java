package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;

/**
 * position: static, relative or absolute, stored on the CSSStyle when the style is applied, so
 * the left/top/right/bottom attributes find it at layout whatever their order.
 */
public class CSSPosition implements ICSSAttribute {

    /**
     * Indexed by CSSStyle.STATIC, RELATIVE and ABSOLUTE.
     */
    private static final String[] NAMES = {"static", "relative", "absolute"};

    private int positioning = CSSStyle.STATIC;

    @Override
    public CSSPosition clone() {
        CSSPosition out = new CSSPosition();
        out.positioning = this.positioning;
        return out;
    }

    @Override
    public void override(ICSSAttribute to) {
        if (to instanceof CSSPosition) {
            ((CSSPosition) to).positioning = this.positioning;
        }
    }

    @Override
    public void applyTo(CSSStyle style, View view) {
        if (style != null) {
            style.positioning = positioning;
        }
    }

    @Override
    public void adjustMeasure(View view, CSSMeasureParams measureParams) {

    }

    @Override
    public void adjustLayout(View view, CSSStyle style) {

    }

    /**
     * Matching ignores case; any other value, null included, is static.
     */
    @Override
    public void setupValue(String value) {
        positioning = CSSStyle.STATIC;
        for (int i = 0; i < NAMES.length; ++i) {
            if (NAMES[i].equalsIgnoreCase(value)) {
                positioning = i;
            }
        }
    }

    @Override
    public String getValue() {
        return NAMES[positioning];
    }
}
