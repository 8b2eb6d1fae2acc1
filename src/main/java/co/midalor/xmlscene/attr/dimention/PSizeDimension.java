/*
 * Resolves a size dimension to screen units for a Context, either through density-independent
 * pixels or by a fixed scale against the screen's shorter side, as chosen by
 * XMLSceneUtils.scaleMode.
 */
package co.midalor.xmlscene.attr.dimention;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import co.midalor.xmlscene.util.XMLSceneUtils;

public class PSizeDimension extends PDimension {
    public PSizeDimension(DimensionType dimensionType) {
        this(dimensionType, 0);
    }

    public PSizeDimension(DimensionType dimensionType, float value) {
        super(dimensionType, value);
    }

    public PSizeDimension(DimensionType dimensionType, float value, boolean isPercentageValue) {
        super(dimensionType, value, isPercentageValue);
    }

    public PSizeDimension(DimensionType dimensionType, float value, boolean isPercentageValue, boolean basedOnParentSize) {
        super(dimensionType, value, isPercentageValue, basedOnParentSize);
    }

    public PSizeDimension(PDimension dimension) {
        super(dimension);
    }

    public float getDipValue(Context context, Float parentValue) {
        if (parentValue == null) {
            parentValue = 0f;
        }
        // A missing parent counts as 0. Values of zero or below pass through unchanged unless they
        // are based on the parent, so the negative default survives resolution.
        if (value <= 0 && !basedOnParentSize) {
            return value;
        }
        // A percentage returns the share alone; unlike PDimension.getValue, basedOnParentSize adds
        // nothing here.
        if (isPercent) {
            return getPercentageValue(parentValue);
        }
        if (basedOnParentSize) {
            // Offset case, e.g. parent 200 plus 10 dips resolved for the display.
            return parentValue + getDips(context);
        }

        return getDips(context);
    }

    private float getDips(Context context) {
        if (XMLSceneUtils.scaleMode == XMLSceneUtils.ScaleMode.DIPS) {
            // applyDimension converts dips to pixels using the display density.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        } else {

            final DisplayMetrics dm = context.getResources().getDisplayMetrics();

            // Scale against the shorter side of the screen.
            if (dm.heightPixels > dm.widthPixels) {
                // E.g. a 1080 by 1920 screen with fixedScaleHeight 360 gives a factor of 3, so a
                // value of 10 becomes 30.
                return value * ((float) dm.widthPixels / XMLSceneUtils.fixedScaleHeight);
            } else {
                return value * ((float) dm.heightPixels / XMLSceneUtils.fixedScaleHeight);
            }
        }
    }

    public float getDipValue(Context context) {
        return getDipValue(context, null);
    }
}
