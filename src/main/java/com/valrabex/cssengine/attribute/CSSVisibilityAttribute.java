/*
 * Maps the CSS visibility keywords to Android view visibility when the attribute is applied.
 * setupValue turns "hidden" or "visible", ignoring case, into a trait; anything else, including
 * null, becomes INVALID. applyTo sets INVISIBLE, which keeps the view's layout space, or VISIBLE.
 * It leaves the view unchanged for INVALID. clone and override copy only the trait.
 */
package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSVisibilityAttribute implements ICSSAttribute {

    private static final String HIDDEN_STR = "hidden";
    private static final String VISIBLE_STR = "visible";

    private VisibilityTrait visibilityTrait;

    public CSSVisibilityAttribute() {
        this.visibilityTrait = VisibilityTrait.INVALID;
    }

    public CSSVisibilityAttribute(VisibilityTrait val) {
        this.visibilityTrait = val;
    }

    @Override
    public CSSVisibilityAttribute clone() {
        return new CSSVisibilityAttribute(this.visibilityTrait);
    }

    @Override
    public void override(ICSSAttribute to) {
        if (to instanceof CSSVisibilityAttribute) {
            ((CSSVisibilityAttribute) to).visibilityTrait = this.visibilityTrait;
        }

    }

    @Override
    public void applyTo(CSSStyle style, View view) {
        if (view == null) {
            return;
        }
        // INVALID has no case, so an unrecognised value keeps the view's current visibility.
        // VISIBLE undoes a GONE set by CSSDisplayAttribute, so the outcome depends on which
        // attribute is applied last.
        switch (visibilityTrait) {
            case VISIBLE: {
                view.setVisibility(View.VISIBLE);
                break;
            }
            case HIDDEN: {
                view.setVisibility(View.INVISIBLE);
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
        // equalsIgnoreCase returns false for null, so null ends in the INVALID branch.
        if (HIDDEN_STR.equalsIgnoreCase(val)) {
            visibilityTrait = VisibilityTrait.HIDDEN;
        } else if (VISIBLE_STR.equalsIgnoreCase(val)) {
            visibilityTrait = VisibilityTrait.VISIBLE;
        } else {
            visibilityTrait = VisibilityTrait.INVALID;
        }
    }

    @Override
    public String getValue() {
        return visibilityTrait.name();
    }

    enum VisibilityTrait {
        HIDDEN, VISIBLE, INVALID
    }
}
