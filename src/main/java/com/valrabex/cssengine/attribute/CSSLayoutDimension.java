package com.valrabex.cssengine.attribute;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.valrabex.cssengine.CSSEngine;
import com.valrabex.cssengine.dimension.CSSDimensionType;
import com.valrabex.cssengine.dimension.CSSUnitValue;
import com.valrabex.cssengine.style.CSSStyle;

/**
 * Shared base of the box attributes (width, height, left, top, right, bottom): turns the value
 * into pixels and moves a positioned box.
 */
abstract class CSSLayoutDimension extends CSSDimension {

    /**
     * Percent, em and auto resolve against parentSize through calcValue (auto gives the whole
     * parent). Pixels and bare numbers are scaled by CSSEngine.scaleMode: DIPS by the display
     * density, FIXED by the shorter screen side over fixedScaleHeight (left as they are while
     * fixedScaleHeight is not set). The result is cut to an int, as margins and padding are.
     */
    protected int resolve(View view, int parentSize) {
        if (unitValue == CSSUnitValue.AUTO
                || unitValue.unitType == CSSDimensionType.PERCENT
                || unitValue.unitType == CSSDimensionType.EM) {
            return (int) calcValue(parentSize);
        }
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        if (CSSEngine.scaleMode == CSSEngine.ScaleMode.DIPS) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, unitValue.value, dm);
        }
        if (CSSEngine.fixedScaleHeight <= 0) {
            return (int) unitValue.value;
        }
        return (int) (unitValue.value * Math.min(dm.widthPixels, dm.heightPixels) / CSSEngine.fixedScaleHeight);
    }

    /**
     * Moves the box on one axis by this offset; the box keeps its size. A static box or an auto
     * value stays where the flow put it. Relative: the offset shifts the flow position, away from
     * the named edge (left 10 moves right by 10, right 10 moves left by 10). Absolute: the box is
     * placed the offset away from the parent's named edge. Percentages resolve against the parent
     * width for left/right and the parent height for top/bottom.
     */
    protected void offset(View view, CSSStyle style, boolean horizontal, boolean fromFarEdge) {
        if (unitValue == CSSUnitValue.AUTO || style.positioning == CSSStyle.STATIC) {
            return;
        }
        final int size = horizontal ? style.elementWidth : style.elementHeight;
        final int offset = resolve(view, horizontal
                ? style.parentRight - style.parentLeft : style.parentBottom - style.parentTop);
        int start;
        if (style.positioning == CSSStyle.RELATIVE) {
            start = (horizontal ? style.left : style.top) + (fromFarEdge ? -offset : offset);
        } else if (fromFarEdge) {
            start = (horizontal ? style.parentRight : style.parentBottom) - offset - size;
        } else {
            start = (horizontal ? style.parentLeft : style.parentTop) + offset;
        }
        if (horizontal) {
            style.left = start;
            style.right = start + size;
        } else {
            style.top = start;
            style.bottom = start + size;
        }
    }
}
