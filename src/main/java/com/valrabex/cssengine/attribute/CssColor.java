/*
 * Parses a CSS color into an ARGB int and sets it as the text color of TextViews. setupValue first
 * looks up the lowercased value in ColorUtils.sColorNameMap and then falls back to
 * Color.parseColor. Null, empty or unparseable input all become white. clone and override copy the
 * int, and the measure and layout hooks do nothing.
 */
package com.valrabex.cssengine.attribute;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;
import com.valrabex.cssengine.util.ColorUtils;

import java.util.Locale;

public class CssColor implements ICSSAttribute, ICSSInheritableAttribute {
    /**
     * Packed ARGB color as used by android.graphics.Color.
     */
    int color;

    @Override
    public void setupValue(String val) {
        if (TextUtils.isEmpty(val)) {
            color = Color.WHITE;
            return;
        }
        // Locale.US makes the lowercasing the same on every device locale, so upper-case names hit
        // the same map keys everywhere.
        Integer stdColor = ColorUtils.sColorNameMap.get(val.toLowerCase(Locale.US));
        if (stdColor == null) {
            try {
                // Accepts forms such as #RRGGBB and #AARRGGBB. It throws IllegalArgumentException
                // on anything else, which the catch below turns into white.
                color = Color.parseColor(val);
            } catch (IllegalArgumentException e) {
                color = Color.WHITE;
            }
        } else {
            color = stdColor;
        }
    }

    @Override
    public String getValue() {
        // Returns the signed decimal int, so white shows as "-1" (0xFFFFFFFF).
        return String.valueOf(color);
    }

    @Override
    public ICSSAttribute clone() {
        CssColor out = new CssColor();
        out.color = this.color;
        return out;
    }

    /**
     * Pushes this colour into the given attribute.
     */
    @Override
    public void override(ICSSAttribute to) {
        if (to instanceof CssColor) {
            CssColor textColor = (CssColor) to;
            textColor.color = this.color;
        }
    }

    @Override
    public void applyTo(CSSStyle style, View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Views that are not TextViews are left unchanged.
            tv.setTextColor(color);
        }
    }

    @Override
    public void adjustMeasure(View view, CSSMeasureParams measureParams) {

    }

    @Override
    public void adjustLayout(View view, CSSStyle style) {

    }
}
