/*
 * Holds one width or height value that may be a percentage of a parent value and may be offset
 * from that parent value; getValue resolves it.
 */
package co.midalor.xmlscene.attr.dimention;

public class PDimension {
    public static final int DIMENSION_DEFAULT_VALUE = -2;

    public enum DimensionType {
        WIDTH, HEIGHT;
    }

    public final float value;
    public final boolean isPercent;
    public final boolean basedOnParentSize;
    public final DimensionType dimensionType;

    public PDimension(DimensionType dimensionType) {
        this(dimensionType, DIMENSION_DEFAULT_VALUE);
    }

    public PDimension(DimensionType dimensionType, float value) {
        this(dimensionType, value, false);
    }

    public PDimension(DimensionType dimensionType, float value, boolean isPercentageValue) {
        this(dimensionType, value, isPercentageValue, false);
    }

    public PDimension(DimensionType dimensionType, float value, boolean isPercentageValue, boolean basedOnParentSize) {
        this.dimensionType = dimensionType;
        this.value = value;
        this.isPercent = isPercentageValue;
        this.basedOnParentSize = basedOnParentSize;
    }

    public PDimension(PDimension dimension) {
        this(dimension.dimensionType, dimension.value, dimension.isPercent, dimension.basedOnParentSize);
    }

    public float getPercentageValue(float parentValue) {
        // Treats value as a percent, e.g. 25 of 400 gives 100.
        return  parentValue * value / 100;
    }

    public float getValue(float parentValue) {
        // The percentage is applied first, then the parent offset. E.g. value 50 as a percent of
        // parent 200 gives 100, or 300 when basedOnParentSize is set; a plain value of 12 based on
        // parent 200 gives 212.
        float res = value;
        if (isPercent) {
            res = getPercentageValue(parentValue);
        }
        if (basedOnParentSize) {
            res = parentValue + res;
        }
        return res;
    }
}
