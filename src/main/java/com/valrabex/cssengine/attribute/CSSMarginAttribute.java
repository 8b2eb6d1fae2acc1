/*
 * Applies a CSS margin for one side or all four to a view's MarginLayoutParams. Each MarginType
 * turns the unit value into a four-slot array in left, top, right, bottom order. Left and right
 * resolve against the parent width and top and bottom against the parent height, both taken from
 * CSSStyle. applyTo merges that array over the view's current margins, so only non-zero slots
 * replace them. override shares the unit value through the base class and then copies the side.
 */
package com.valrabex.cssengine.attribute;

import android.view.View;
import android.view.ViewGroup;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSUnitValue;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSMarginAttribute extends CSSDimension {

    /**
     * Which side or sides this attribute sets; the no-argument constructor chooses All.
     */
    protected MarginType marginType;

    public enum MarginType {
        Left {
            @Override
            public int[] getMargins(CSSStyle style, CSSMarginAttribute attribute) {
                int[] ret = new int[4];
                // Parent width from the style's bounds, so left and right percentages resolve
                // against width.
                int parentSize = style.parentRight - style.parentLeft;
                ret[0] = getValue(attribute.unitValue, parentSize);
                return ret;
            }
        },
        Right {
            @Override
            public int[] getMargins(CSSStyle style, CSSMarginAttribute attribute) {
                int[] ret = new int[4];
                int parentSize = style.parentRight - style.parentLeft;
                ret[2] = getValue(attribute.unitValue, parentSize);
                return ret;
            }
        },
        Top {
            @Override
            public int[] getMargins(CSSStyle style, CSSMarginAttribute attribute) {
                int[] ret = new int[4];
                // Parent height, so top and bottom percentages resolve against height.
                int parentSize = style.parentBottom - style.parentTop;
                ret[1] = getValue(attribute.unitValue, parentSize);
                return ret;
            }
        },
        Bottom {
            @Override
            public int[] getMargins(CSSStyle style, CSSMarginAttribute attribute) {
                int[] ret = new int[4];
                int parentSize = style.parentBottom - style.parentTop;
                ret[3] = getValue(attribute.unitValue, parentSize);
                return ret;
            }
        },
        All {
            @Override
            public int[] getMargins(CSSStyle style, CSSMarginAttribute attribute) {
                // The same unitValue feeds all four sides, so a 10% margin gives 10% of the width
                // on left and right and 10% of the height on top and bottom.
                int[] ret = Left.getMargins(style, attribute);
                ret = merge(Right.getMargins(style, attribute), ret);
                ret = merge(Top.getMargins(style, attribute), ret);
                ret = merge(Bottom.getMargins(style, attribute), ret);
                return ret;
            }
        };

        public abstract int[] getMargins(CSSStyle style, CSSMarginAttribute attribute);

        int getValue(CSSUnitValue uv, int parentSize) {
            // The cast truncates toward zero: 12.7 becomes 12 and -3.5 becomes -3.
            return (int) uv.calcValue(parentSize);
        }

        /**
         * Copies each non-zero slot of from into to and returns to, which is changed in place. A
         * computed 0 never replaces an existing margin: merging {16,0,0,0} into {8,4,8,4} gives
         * {16,4,8,4}.
         */
        protected static int[] merge(int[] from, int[] to) {
            // Checked only when assertions are enabled; without that, a longer from array would
            // index past the end of to.
            assert from.length == to.length;
            for (int i = 0; i < from.length; ++i) {
                if (from[i] != 0) {
                    to[i] = from[i];
                }
            }
            return to;
        }

    }

    public CSSMarginAttribute() {
        marginType = MarginType.All;
    }

    public CSSMarginAttribute(MarginType marginType) {
        this.marginType = marginType;
    }

    @Override
    public CSSMarginAttribute clone() {
        CSSMarginAttribute cloned = new CSSMarginAttribute(this.marginType);
        cloned.unitValue = this.unitValue.clone();
        return cloned;
    }

    @Override
    public void applyTo(CSSStyle style, View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Views whose layout params do not support margins are left unchanged.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            int[] nml = marginType.getMargins(style, this);
            // Same slot order as getMargins, so index 1 is top and index 2 is right.
            int[] ml = {mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin};
            int[] margins = MarginType.merge(nml, ml);
            mlp.setMargins(margins[0], margins[1], margins[2], margins[3]);
        }
    }

    @Override
    public void override(ICSSAttribute to) {
        super.override(to);
        if (to instanceof CSSMarginAttribute) {
            CSSMarginAttribute out = (CSSMarginAttribute) to;
            out.marginType = this.marginType;
        }
    }
}
