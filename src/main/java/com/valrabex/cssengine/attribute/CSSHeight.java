package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.dimension.CSSUnitValue;

/**
 * height: the height a CSSLayout measures the child at. Auto keeps the measured (content) height
 * instead of taking the whole parent.
 */
public class CSSHeight extends CSSLayoutDimension {

    @Override
    public CSSHeight clone() {
        CSSHeight out = new CSSHeight();
        out.unitValue = this.unitValue.clone();
        return out;
    }

    @Override
    public void adjustMeasure(View view, CSSMeasureParams params) {
        if (unitValue == CSSUnitValue.AUTO) {
            return;
        }
        params.childHeight = resolve(view, params.parentHeight);
    }
}
