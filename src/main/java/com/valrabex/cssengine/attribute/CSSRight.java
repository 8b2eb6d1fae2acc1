package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.style.CSSStyle;

/**
 * right: offset of a relative or absolute box from its right edge (see CSSPosition).
 */
public class CSSRight extends CSSLayoutDimension {

    @Override
    public CSSRight clone() {
        CSSRight out = new CSSRight();
        out.unitValue = this.unitValue.clone();
        return out;
    }

    @Override
    public void adjustLayout(View view, CSSStyle style) {
        offset(view, style, true, true);
    }
}
