/*
 * Parses a background-size value into width and height dimensions and passes them to a
 * CSSBackground via setupToBackground, where they size a bitmap background.
 */
package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.CSSUtil;
import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSBackgroundSize implements ICSSAttribute, CSSBackgroundModifier {
    private static final String attributeValueSplitPattern = "\\s+";
    CSSDimension height = null;
    CSSDimension width = null;

    @Override
    public CSSBackgroundSize clone() {
        // The copy shares both dimension objects with this one.
        CSSBackgroundSize out = new CSSBackgroundSize();
        out.height = this.height;
        out.width = this.width;
        return out;
    }

    @Override
    public void override(ICSSAttribute attribute) {
        if (attribute instanceof CSSBackgroundSize) {
            ((CSSBackgroundSize)attribute).width = this.width;
            ((CSSBackgroundSize)attribute).height = this.height;
        }
    }

    @Override
    public void applyTo(CSSStyle style, View view) {

    }

    @Override
    public void adjustMeasure(View view, CSSMeasureParams mwSpec) {

    }

    @Override
    public void adjustLayout(View view, CSSStyle style) {

    }

    @Override
    public void setupValue(String value) {
        // Tokens are split on runs of whitespace, and any tokens after the second are ignored.
        String[] arr = value.split(attributeValueSplitPattern);
        if (arr.length == 0) {
            return;
        }
        width = new CSSDimension();
        width.setupValue(arr[0]);
        if (arr.length > 1) {
            height = new CSSDimension();
            height.setupValue(arr[1]);
        }
        // A single token sets both axes to the same CSSDimension object, e.g. "40px" gives "40px
        // 40px".
        if (height == null) {
                height = width;
        }
    }

    @Override
    public String getValue() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.width).append(CSSUtil.SPACE_STR).append(this.height);
        return sb.toString();
    }

    @Override
    public void setupToBackground(CSSBackground background) {
        if (background == null) {
            return;
        }
        background.setWidth(this.width);
        background.setHeight(this.height);
    }
}
