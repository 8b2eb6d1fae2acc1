/*
 * Maps a text-align value onto a TextView's horizontal gravity, keeping whatever vertical gravity
 * the view already has. setupValue turns the string into one of three Alignment constants, or
 * null. applyTo combines that constant's gravity with the view's vertical bits. clone and override
 * copy the parsed constant to another instance. The measure and layout hooks do nothing.
 */
package com.valrabex.cssengine.attribute;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;

/**
 * text-align: left, center or right as the horizontal gravity of a TextView; its vertical gravity
 * stays. Other values change nothing.
 */
public class CSSTextAlign implements ICSSAttribute, ICSSInheritableAttribute {

    public enum Alignment {
        Left("left", Gravity.LEFT), Center("center", Gravity.CENTER_HORIZONTAL), Right("right", Gravity.RIGHT);

        public final String alignmentStrName;
        public final int gravity;

        Alignment(String alignmentStrName, int gravity) {
            this.alignmentStrName = alignmentStrName;
            this.gravity = gravity;
        }
    }

    /**
     * Null while no known value was given.
     */
    private Alignment alignment;

    @Override
    public CSSTextAlign clone() {
        CSSTextAlign out = new CSSTextAlign();
        out.alignment = this.alignment;
        return out;
    }

    @Override
    public void override(ICSSAttribute to) {
        if (to instanceof CSSTextAlign) {
            ((CSSTextAlign) to).alignment = this.alignment;
        }
    }

    @Override
    public void applyTo(CSSStyle style, View view) {
        if (alignment != null && view instanceof TextView) {
            TextView tv = (TextView) view;
            // The mask keeps a vertical bit such as CENTER_VERTICAL but drops any earlier LEFT,
            // RIGHT or CENTER_HORIZONTAL, so applying twice never mixes two horizontal gravities.
            tv.setGravity((tv.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) | alignment.gravity);
        }
    }

    @Override
    public void adjustMeasure(View view, CSSMeasureParams measureParams) {

    }

    @Override
    public void adjustLayout(View view, CSSStyle style) {

    }

    /**
     * Matching ignores case.
     */
    @Override
    public void setupValue(String value) {
        // Reset first so an unknown value leaves null rather than the previous alignment, and
        // applyTo then skips the view.
        alignment = null;
        for (Alignment a : Alignment.values()) {
            if (a.alignmentStrName.equalsIgnoreCase(value)) {
                alignment = a;
            }
        }
    }

    @Override
    public String getValue() {
        // A null alignment reads back as an empty string, so getValue never returns null.
        return alignment == null ? "" : alignment.alignmentStrName;
    }
}
