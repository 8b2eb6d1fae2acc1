package com.valrabex.cssengine.attribute;

import android.view.View;
import android.widget.TextView;

import com.valrabex.cssengine.dimension.CSSDimensionType;
import com.valrabex.cssengine.dimension.CSSUnitValue;
import com.valrabex.cssengine.style.CSSStyle;

/**
 * line-height of a TextView. A bare number, em or percent is a multiple of the font's line height
 * (1.5, 1.5em and 150% are the same); px is the whole line height, scaled like other lengths.
 * "normal" and "auto" restore single spacing.
 */
public class CSSLineHeight extends CSSLayoutDimension implements ICSSInheritableAttribute {

    private static final String NORMAL_STR = "normal";

    @Override
    public CSSLineHeight clone() {
        CSSLineHeight out = new CSSLineHeight();
        out.unitValue = this.unitValue.clone();
        return out;
    }

    @Override
    public void setupValue(String val) {
        super.setupValue(NORMAL_STR.equalsIgnoreCase(val) ? null : val);
    }

    /**
     * A px height is reached by adding to the font's own line height at the time of the call.
     */
    @Override
    public void applyTo(CSSStyle style, View view) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView tv = (TextView) view;
        if (unitValue == CSSUnitValue.AUTO) {
            tv.setLineSpacing(0f, 1f);
        } else if (unitValue.unitType == CSSDimensionType.EXACT) {
            int fontHeight = tv.getPaint().getFontMetricsInt(null);
            tv.setLineSpacing(resolve(view, 0) - fontHeight, 1f);
        } else {
            tv.setLineSpacing(0f, unitValue.calcValue(1));
        }
    }
}
