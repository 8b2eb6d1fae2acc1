/*
 * Turns a size attribute into width and height dimensions, resolves them against the screen or the
 * parent builder before the view is built, and then copies the builder's size into the view's
 * layout params. setupValue accepts either a full-screen value or a braced pair, and either half
 * of the pair may be "full". onPreBuildView must run before apply(BuildingResult), because it
 * pushes the resolved dimensions into the concrete view builder and apply reads the size back from
 * that builder, not from this object's fields.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.ViewGroup;

import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.dimention.PDimension;
import co.midalor.xmlscene.attr.dimention.PSizeDimension;
import co.midalor.xmlscene.util.XMLSceneUtils;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.impl.PCustomLayout;

public class PSizeAttribute implements IXMLSceneAttribute {

    /**
     * Both dimensions stay at WRAP_CONTENT until setupValue parses a pair or onPreBuildView
     * replaces a side flagged as full.
     */
    PSizeDimension width = new PSizeDimension(PDimension.DimensionType.WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
    PSizeDimension height = new PSizeDimension(PDimension.DimensionType.HEIGHT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private boolean fullX = false;
    private boolean fullY = false;

    @Override
    public void setupValue(String value) {

        // A full-screen value only sets the flags and leaves width and height at their current
        // dimensions, which onPreBuildView then overwrites with screen-based sizes.
        if (AttrUtil.isFullScreenValue(value)) {
            fullX = true;
            fullY = true;
        } else {
            // If the value cannot be parsed as a pair, the result is null, and the flags and
            // dimensions keep whatever they held before.
            Pair<String, String> pair = AttrUtil.parseStringPairInBraces(value);
            if (pair != null) {

                // A "full" half still goes through parseDimension below, but onPreBuildView
                // discards that parsed dimension for the flagged side.
                if (pair.first.equalsIgnoreCase("full"))
                    fullX = true;
                if (pair.second.equalsIgnoreCase("full"))
                    fullY = true;

                width = new PSizeDimension(AttrUtil.parseDimension(PDimension.DimensionType.WIDTH, pair.first));
                height = new PSizeDimension(AttrUtil.parseDimension(PDimension.DimensionType.HEIGHT, pair.second));

            }
        }
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult == null || buildingResult.builder == null || buildingResult.view == null)
            return;

        IXMLSceneConcreteViewBuilder builder = buildingResult.builder;
        // The size is taken from the builder that onPreBuildView filled in, and intValue truncates
        // the float, so 99.7 becomes 99.
        int width = Float.valueOf(builder.getWidth().getDipValue(buildingResult.view.getContext())).intValue();
        int height = Float.valueOf(builder.getHeight().getDipValue(buildingResult.view.getContext())).intValue();

        ViewGroup.LayoutParams layoutParams = buildingResult.view.getLayoutParams();
        // A view without layout params gets new PCustomLayout params, while existing params are
        // changed in place without calling setLayoutParams again.
        if (layoutParams == null) {
            layoutParams = new PCustomLayout.LayoutParams(width, height);
            buildingResult.view.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder pegasusViewBuilder) {
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentViewBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        PSizeDimension width = this.width;
        PSizeDimension height = this.height;

        float scaleFactor;

        // scale relative to the shorter side of the screen
        if (dm.heightPixels > dm.widthPixels) {
            // The shorter screen side is mapped onto XMLSceneUtils.fixedScaleHeight, so a full
            // side is measured in those scaled units. For example, if the shorter side is 1080 px
            // and fixedScaleHeight is 360, the factor is 3, and a full width of 1080 px becomes
            // 360.
            scaleFactor = (float) dm.widthPixels / XMLSceneUtils.fixedScaleHeight;
        } else {
            scaleFactor = (float) dm.heightPixels / XMLSceneUtils.fixedScaleHeight;
        }

        if (fullX) {
            // The screen-based width is written back into this.width, so a later call starts from
            // it rather than from the parsed value, and the cast truncates any fraction.
            this.width = width = new PSizeDimension(PDimension.DimensionType.WIDTH, (int) (dm.widthPixels / scaleFactor));
        } else if (parentViewBuilder != null) {
            // Only a positive parent value resolves the child against it, so a parent left at
            // WRAP_CONTENT (-2) passes this.width through unchanged. The resolved width stays
            // local and is not stored, so this.width keeps its parsed form.
            float parent_size = parentViewBuilder.getWidth().value;
            if (parent_size > 0) {
                width = new PSizeDimension(PDimension.DimensionType.WIDTH, this.width.getValue(parent_size));
            }
        }

        if (fullY) {
            this.height = height = new PSizeDimension(PDimension.DimensionType.HEIGHT, (int) (dm.heightPixels / scaleFactor));
        } else if (parentViewBuilder != null) {
            float parent_size = parentViewBuilder.getHeight().value;
            if (parent_size > 0) {
                height = new PSizeDimension(PDimension.DimensionType.HEIGHT, this.height.getValue(parent_size));
            }
        }

        // Whatever was resolved, full, parent-relative or unchanged, becomes the builder's size
        // that apply(BuildingResult) later reads.
        setupNewSizeForView(viewBuilder, width, height);
    }

    /**
     * A null builder is ignored, so nothing is recorded and apply would use whatever size the
     * builder already had.
     */
    private static void setupNewSizeForView(IXMLSceneConcreteViewBuilder viewBuilder, PSizeDimension width, PSizeDimension height) {
        if (viewBuilder != null) {
            viewBuilder.setWidth(width);
            viewBuilder.setHeight(height);
        }
    }
}
