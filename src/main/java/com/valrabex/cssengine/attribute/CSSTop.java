package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.style.CSSStyle;

/**
 * top: offset of a relative or absolute box from its top edge (see CSSPosition).
 */
public class CSSTop extends CSSLayoutDimension {

    @Override
    public CSSTop clone() {
        CSSTop out = new CSSTop();
        out.unitValue = this.unitValue.clone();
        return out;
    }

    @Override
    public void adjustLayout(View view, CSSStyle style) {
        offset(view, style, false, false);
    }
}
