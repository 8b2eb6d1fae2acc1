package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.style.CSSStyle;

/**
 * bottom: offset of a relative or absolute box from its bottom edge (see CSSPosition).
 */
public class CSSBottom extends CSSLayoutDimension {

    @Override
    public CSSBottom clone() {
        CSSBottom out = new CSSBottom();
        out.unitValue = this.unitValue.clone();
        return out;
    }

    @Override
    public void adjustLayout(View view, CSSStyle style) {
        offset(view, style, false, true);
    }
}
