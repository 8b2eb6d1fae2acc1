/*
 * Turns the inherited dimension into a pixel text size for TextViews. The parsed unit value is
 * resolved against a fixed base of 14. The result is scaled by the shorter screen side relative to
 * CSSEngine.fixedScaleHeight, multiplied by CSSEngine.textScaleHeight and set in pixel units.
 * Unlike the base class, override clones the unit value, so the target does not share it.
 */
package com.valrabex.cssengine.attribute;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.valrabex.cssengine.CSSEngine;
import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSFontSize extends CSSDimension implements ICSSInheritableAttribute {

    /**
     * Base size passed to calcValue; getSystemTextSize returns it without looking at the view.
     */
    private static Integer systemTextSize = 14;
    public static final int DEF_SYSTEM_TEXT_SIZE = 14;

    @Override
    public void applyTo(CSSStyle style, View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // A zero or negative value leaves the view's text size unchanged.
            if (unitValue.value > 0) {
                int parent = getSystemTextSize(view);
                float textSize = unitValue.calcValue(parent);
                DisplayMetrics dm = view.getResources().getDisplayMetrics();
                // Scale by the shorter screen side
                if (dm.heightPixels > dm.widthPixels) {
                    // On a 1080x1920 portrait screen the width 1080 is used, so the size becomes
                    // textSize * 1080 / fixedScaleHeight. A square screen takes the height branch.
                    textSize = (textSize * ((float) dm.widthPixels / CSSEngine.fixedScaleHeight));
                } else {
                    textSize = (textSize * ((float) dm.heightPixels / CSSEngine.fixedScaleHeight));
                }
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * CSSEngine.textScaleHeight);
            }
        }
        super.applyTo(style, view);
    }

    private int getSystemTextSize(View view) {
        return systemTextSize;
    }

    @Override
    public CSSFontSize clone() {
        CSSFontSize out = new CSSFontSize();
        out.unitValue = this.unitValue.clone();
        return out;
    }

    @Override
    public void override(ICSSAttribute to) {
        if (to instanceof CSSFontSize) {
            CSSFontSize out = (CSSFontSize) to;
            // Cloning means a later change to either value does not reach the other.
            out.unitValue = this.unitValue.clone();
        }
    }
}
