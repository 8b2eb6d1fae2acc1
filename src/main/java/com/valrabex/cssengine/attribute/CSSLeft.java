package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.style.CSSStyle;

/**
 * left: offset of a relative or absolute box from its left edge (see CSSPosition).
 */
public class CSSLeft extends CSSLayoutDimension {

    @Override
    public CSSLeft clone() {
        CSSLeft out = new CSSLeft();
        out.unitValue = this.unitValue.clone();
        return out;
    }

    @Override
    public void adjustLayout(View view, CSSStyle style) {
        offset(view, style, true, false);
    }
}
