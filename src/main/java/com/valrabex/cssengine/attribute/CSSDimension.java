/*
 * Parses a CSS length string into a CSSUnitValue held in unitValue, which the margin, padding and
 * font-size subclasses read when they apply themselves to a view. setupValue is the entry point:
 * null or "auto" gives CSSUnitValue.AUTO, position keywords map to fixed percentages, and
 * otherwise a unit suffix is stripped and the rest parsed as a float. clone copies the unit value,
 * while override hands the same instance to the target. The three view hooks do nothing here.
 */
package com.valrabex.cssengine.attribute;

import android.view.View;

import com.valrabex.cssengine.ICSSAttribute;
import com.valrabex.cssengine.dimension.CSSDimensionType;
import com.valrabex.cssengine.dimension.CSSMeasureParams;
import com.valrabex.cssengine.dimension.CSSUnitValue;
import com.valrabex.cssengine.style.CSSStyle;

public class CSSDimension implements ICSSAttribute {

    private static final String percentStr = "%";
    private static final String emStr = "em";
    private static final String pxStr = "px";
    private static final String LEFT = "left";
    private static final String TOP = "top";
    private static final String CENTER = "center";
    private static final String BLANK_STR = "";
    private static final String BOTTOM = "bottom";
    private static final String RIGHT = "right";

    /**
     * Starts as CSSUnitValue.AUTO until setupValue runs; subclasses read it directly rather than
     * through getUnitValue.
     */
    protected CSSUnitValue unitValue = CSSUnitValue.AUTO;

    @Override
    public CSSDimension clone() {
        CSSDimension out = new CSSDimension();
        out.unitValue = this.unitValue.clone();
        return out;
    }

    /**
     * Pushes this value into the given attribute. The CSSUnitValue instance is shared, not
     * cloned. Null or another type is left unchanged.
     */
    @Override
    public void override(ICSSAttribute to) {
        if (to == null) {
            return;
        }
        if (to instanceof CSSDimension) {
            CSSDimension out = (CSSDimension) to;
            out.unitValue = this.unitValue;
        }
    }

    @Override
    public void applyTo(CSSStyle style, View view) {
    }

    @Override
    public void adjustMeasure(View view, CSSMeasureParams measureParams) {

    }

    @Override
    public void adjustLayout(View view, CSSStyle style) {

    }

    @Override
    public void setupValue(String val) {
        // Only this check ignores case; the keywords and unit suffixes below are matched exactly,
        // so "12PX" matches no suffix and fails to parse.
        if (val == null || "auto".equalsIgnoreCase(val)) {
            unitValue = CSSUnitValue.AUTO;
            return;
        }
        CSSDimensionType type = CSSDimensionType.UNKNOWN;
        // Keywords are checked before suffixes, so the empty string is caught here as 50 percent
        // and never reaches parseFloat.
        if (parseStringConstant(val)) return;
        // Only the trailing suffix is cut: "12px" becomes "12" with EXACT and "50%" becomes "50"
        // with PERCENT. Text with none of the three suffixes keeps the UNKNOWN type and is parsed
        // whole.
        if (val.endsWith(percentStr)) {
            val = val.substring(0, val.lastIndexOf(percentStr));
            type = CSSDimensionType.PERCENT;
        } else if (val.endsWith(pxStr)) {
            val = val.substring(0, val.lastIndexOf(pxStr));
            type = CSSDimensionType.EXACT;
        } else if (val.endsWith(emStr)) {
            val = val.substring(0, val.lastIndexOf(emStr));
            type = CSSDimensionType.EM;
        }
        float value;
        try {
            value = Float.parseFloat(val);
        } catch (NumberFormatException e) {
            // Unparseable text such as "abc" or "12PX" yields 0 with the type chosen above,
            // instead of throwing.
            value = 0f;
        }
        unitValue = new CSSUnitValue(value, type);
    }

    /**
     * Maps position keywords to percentages: left and top give 0, center and the empty string give
     * 50, right and bottom give 100. It returns true once it has set unitValue, so setupValue
     * stops there.
     */
    private boolean parseStringConstant(String val) {
        CSSDimensionType type = CSSDimensionType.PERCENT;
        if (LEFT.equals(val) || TOP.equals(val)) {
            unitValue = new CSSUnitValue(0f, type);
            return true;
        } else if (CENTER.equals(val) || BLANK_STR.equals(val)) {
            unitValue = new CSSUnitValue(50f, type);
            return true;
        } else if (RIGHT.equals(val) || BOTTOM.equals(val)) {
            unitValue = new CSSUnitValue(100f, type);
            return true;
        }
        return false;
    }

    @Override
    public String getValue() {
        return unitValue.toString();
    }

    public float calcValue(int parent) {
        return unitValue.calcValue(parent);
    }

    /**
     * Returns a copy, so callers cannot change this attribute's value through the result.
     */
    public CSSUnitValue getUnitValue() {
        return unitValue == null ? null : unitValue.clone();
    }

    @Override
    public String toString() {
        if (unitValue == null) {
            return "CSSDimension{" +
                    "unitValue=" + unitValue +
                    '}';
        } else {
            return getValue();
        }

    }
}
