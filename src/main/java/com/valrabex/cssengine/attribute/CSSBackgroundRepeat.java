/*
 * Parses a background-repeat keyword into a TileMode and passes it to a CSSBackground via
 * setupToBackground. Its view hooks are empty, so it has no effect on a view by itself.
 */
package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSBackgroundRepeat implements ICSSAttribute, CSSBackgroundModifier {

    public enum TileMode {
        Repeat("repeat"), RepeatX("repeat-x"), RepeatY("repeat-y"), NoRepeat("no-repeat"),

        Fill("fill");
        private TileMode(String tileMode) {
            this.mode = tileMode;
        }
        private final String mode;
        /**
         * Matches keywords without regard to case, e.g. "REPEAT-X" gives RepeatX; an unknown or
         * null string gives Fill.
         */
        public static TileMode getTileMode(String modeStr) {
            for (TileMode mode: TileMode.values()) {
                if (mode.mode.equalsIgnoreCase(modeStr)) {
                    return mode;
                }
            }
            return Fill;
        }
    }

    /**
     * Until setupValue runs, the mode is Repeat.
     */
    private TileMode tileMode = TileMode.Repeat;

    @Override
    public void setupToBackground(CSSBackground background) {
        if (background == null) {
            return;
        }
        background.repeat(tileMode);
    }

    @Override
    public CSSBackgroundRepeat clone() {
        CSSBackgroundRepeat out = new CSSBackgroundRepeat();
        out.tileMode = this.tileMode;
        return out;
    }

    @Override
    public void override(ICSSAttribute attribute) {
        if (attribute instanceof CSSBackgroundRepeat) {
            ((CSSBackgroundRepeat)attribute).tileMode = this.tileMode;
        }
    }

    @Override
    public void applyTo(CSSStyle style, View view) {

    }

    @Override
    public void adjustMeasure(View view, CSSMeasureParams mwSpec) {

    }

    @Override
    public void adjustLayout(View view, CSSStyle style) {

    }

    @Override
    public void setupValue(String value) {
        this.tileMode = TileMode.getTileMode(value);
    }

    @Override
    public String getValue() {
        // Returns the constant's name, e.g. "RepeatX", not the keyword "repeat-x".
        return String.valueOf(this.tileMode);
    }
}
