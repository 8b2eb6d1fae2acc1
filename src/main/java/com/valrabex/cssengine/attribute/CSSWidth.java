package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.dimension.CSSMeasureParams;

/**
 * width: the width a CSSLayout measures the child at. Auto fills the parent, as the 100% that
 * CSSUtil gives every style without a width does.
 */
public class CSSWidth extends CSSLayoutDimension {

    @Override
    public CSSWidth clone() {
        CSSWidth out = new CSSWidth();
        out.unitValue = this.unitValue.clone();
        return out;
    }

    @Override
    public void adjustMeasure(View view, CSSMeasureParams params) {
        params.childWidth = resolve(view, params.parentWidth);
    }
}
