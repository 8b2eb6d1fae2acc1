/*
 * Parses a background-position value into x and y dimensions and hands them to a CSSBackground
 * through setupToBackground.
 */
package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.CSSUtil;
import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSDimensionType;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSBackgroundPosition implements ICSSAttribute, CSSBackgroundModifier {
	private static final String attributeValueSplitPattern = "\\s+";
	private static final String fiftyStr = "50%";
	CSSDimension x = null;
	CSSDimension y = null;

    /**
     * The copy shares the x and y objects with this one.
     */
    @Override
    public CSSBackgroundPosition clone() {
        CSSBackgroundPosition out = new CSSBackgroundPosition();
        out.x = this.x;
        out.y = this.y;
        return out;
    }

	@Override
	public void override(ICSSAttribute attribute) {
		if (attribute instanceof CSSBackgroundPosition) {
			((CSSBackgroundPosition)attribute).x = this.x;
			((CSSBackgroundPosition)attribute).y = this.y;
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
		String[] arr = value.split(attributeValueSplitPattern);
		if (arr.length == 0) {
			return;
		}
		String first = arr[0];
		String second = arr.length > 1 ? arr[1] : null;
		// A vertical keyword in first place is moved to y: "top" gives x "50%" and y "top", and
		// "bottom 20px" gives x "20px" and y "bottom".
		if (isVerticalKeyword(first)) {
			second = first;
			first = arr.length > 1 ? arr[1] : fiftyStr;
		}
		x = new CSSDimension();
		x.setupValue(first);
		if (second != null) {
			y = new CSSDimension();
			y.setupValue(second);
		}
		// With a single token, a percent x gets a y of 50%, e.g. "30%" gives "30% 50%"; any other
		// unit makes y the same CSSDimension object as x.
		if (y == null) {
			if (x.unitValue.unitType == CSSDimensionType.PERCENT) {
				y = new CSSDimension();
				y.setupValue(fiftyStr);
			} else {
				y = x;
			}
		}
	}

	private static boolean isVerticalKeyword(String token) {
		return "top".equalsIgnoreCase(token) || "bottom".equalsIgnoreCase(token);
	}

    @Override
    public String getValue() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.x).append(CSSUtil.SPACE_STR).append(this.y);
        return sb.toString();
    }

	@Override
	public void setupToBackground(CSSBackground background) {
		if (background == null) {
			return;
		}
		background.setPositionX(this.x);
		background.setPositionY(this.y);
	}
}
