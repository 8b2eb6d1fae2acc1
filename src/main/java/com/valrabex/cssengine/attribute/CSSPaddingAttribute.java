/*
 * Applies CSS padding for one side or all four directly to a view. Each PaddingType builds a
 * four-slot array in left, top, right, bottom order. Horizontal sides resolve against the parent
 * width and vertical sides against the parent height, both read from CSSStyle. applyTo merges the
 * array over the view's current padding and writes the result back with setPadding. override
 * shares the unit value through the base class and copies the side.
 */
package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSUnitValue;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSPaddingAttribute extends CSSDimension {

    /**
     * Side or sides to set; All when the attribute is built with no argument.
     */
    protected PaddingType paddingType;

    public enum PaddingType {
        Left {
            @Override
            public int[] getPaddings(CSSStyle style, CSSPaddingAttribute attribute) {
                int[] ret = new int[4];
                // Parent width, used for left and right.
                int parentSize = style.parentRight - style.parentLeft;
                ret[0] = getValue(attribute.unitValue, parentSize);
                return ret;
            }
        }, Right {
            @Override
            public int[] getPaddings(CSSStyle style, CSSPaddingAttribute attribute) {
                int[] ret = new int[4];
                int parentSize = style.parentRight - style.parentLeft;
                ret[2] = getValue(attribute.unitValue, parentSize);
                return ret;
            }
        },
        Top {
            @Override
            public int[] getPaddings(CSSStyle style, CSSPaddingAttribute attribute) {
                int[] ret = new int[4];
                int parentSize = style.parentBottom - style.parentTop;
                ret[1] = getValue(attribute.unitValue, parentSize);
                return ret;
            }
        },
        Bottom {
            @Override
            public int[] getPaddings(CSSStyle style, CSSPaddingAttribute attribute) {
                int[] ret = new int[4];
                // Parent height, used for top and bottom.
                int parentSize = style.parentBottom - style.parentTop;
                ret[3] = getValue(attribute.unitValue, parentSize);
                return ret;
            }
        },
        All {
            @Override
            public int[] getPaddings(CSSStyle style, CSSPaddingAttribute attribute) {
                // All four sides come from one unitValue, so "5%" gives different pixel amounts
                // horizontally and vertically unless the parent is square.
                int[] ret = Left.getPaddings(style, attribute);
                ret = merge(Right.getPaddings(style, attribute), ret);
                ret = merge(Top.getPaddings(style, attribute), ret);
                ret = merge(Bottom.getPaddings(style, attribute), ret);
                return ret;
            }
        };

        public abstract int[] getPaddings(CSSStyle style, CSSPaddingAttribute attribute);

        int getValue(CSSUnitValue uv, int parentSize) {
            // Truncating cast, so fractional pixels are dropped.
            return (int) uv.calcValue(parentSize);
        }

        /**
         * Writes the non-zero slots of from over to and returns the changed to. Zeros keep the
         * existing padding, so this path cannot reduce padding to 0. For example, {0,0,12,0} over
         * {4,4,4,4} gives {4,4,12,4}.
         */
        protected static int[] merge(int[] from, int[] to) {
            assert from.length == to.length;
            for (int i = 0; i < from.length; ++i) {
                if (from[i] != 0) {
                    to[i] = from[i];
                }
            }
            return to;
        }

    }

    public CSSPaddingAttribute() {
        paddingType = PaddingType.All;
    }

    public CSSPaddingAttribute(PaddingType paddingType) {
        this.paddingType = paddingType;
    }

    @Override
    public CSSPaddingAttribute clone() {
        CSSPaddingAttribute cloned = new CSSPaddingAttribute(this.paddingType);
        cloned.unitValue = this.unitValue.clone();
        return cloned;
    }

    @Override
    public void applyTo(CSSStyle style, View view) {
        if (view == null) {
            return;
        }
        int[] npl = paddingType.getPaddings(style, this);
        // Ordered to match getPaddings, so the slots line up in merge.
        int[] pl = {view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()};
        int[] paddings = PaddingType.merge(npl, pl);
        view.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
    }

    @Override
    public void override(ICSSAttribute to) {
        super.override(to);
        if (to instanceof CSSPaddingAttribute) {
            CSSPaddingAttribute out = (CSSPaddingAttribute) to;
            out.paddingType = this.paddingType;
        }
    }
}
