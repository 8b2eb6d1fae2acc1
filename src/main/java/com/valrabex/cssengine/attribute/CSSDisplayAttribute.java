/*
 * Holds the CSS display value as a two-state trait and, when applied, hides a view with View.GONE
 * for "none". Any other input sets INVALID, which applyTo ignores, so this attribute never makes a
 * gone view visible again. clone and override copy only the trait, and the measure and layout
 * hooks do nothing.
 */
package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSDisplayAttribute implements ICSSAttribute {

    private static final String NONE_STR = "none";

    private DisplayTrait displayTrait;

    public CSSDisplayAttribute() {
        this.displayTrait = DisplayTrait.INVALID;
    }

    public CSSDisplayAttribute(DisplayTrait val) {
        this.displayTrait = val;
    }

    @Override
    public CSSDisplayAttribute clone() {
        return new CSSDisplayAttribute(this.displayTrait);
    }

    @Override
    public void override(ICSSAttribute to) {
        if (to instanceof CSSDisplayAttribute) {
            ((CSSDisplayAttribute) to).displayTrait = this.displayTrait;
        }
    }

    @Override
    public void applyTo(CSSStyle style, View view) {
        if (view == null) {
            return;
        }
        // Only NONE has a case; for INVALID the view keeps its current visibility.
        switch (displayTrait) {

            case NONE: {
                view.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public void adjustMeasure(View view, CSSMeasureParams measureParams) {
        return;
    }

    @Override
    public void adjustLayout(View view, CSSStyle style) {
        return;
    }

    @Override
    public void setupValue(String val) {
        // Matching ignores case. equalsIgnoreCase returns false for null, so null also ends as
        // INVALID.
        if (NONE_STR.equalsIgnoreCase(val)) {
            displayTrait = DisplayTrait.NONE;
            return;
        }
        displayTrait = DisplayTrait.INVALID;
    }

    @Override
    public String getValue() {
        return displayTrait.name();
    }

    private enum DisplayTrait {
        NONE, INVALID
    }
}
