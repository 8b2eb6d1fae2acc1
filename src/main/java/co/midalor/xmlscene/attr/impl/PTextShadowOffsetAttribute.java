/*
 * Parses a braced pair of dimensions as horizontal and vertical shadow offsets, converts them with
 * getDipValue when applied, and sets them with setShadowLayer. It stores the converted offsets in
 * buildingResult.properties as "shadowOffsetX" and "shadowOffsetY" and reuses any color stored
 * there under "shadowColor". This makes it the counterpart of the shadow color attribute,
 * whichever of the two applies first.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.dimention.PDimension;
import co.midalor.xmlscene.attr.dimention.PSizeDimension;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.ITextViewContainer;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PTextShadowOffsetAttribute implements IXMLSceneAttribute {

    /**
     * Both offsets stay null until a pair is parsed, and apply does nothing while either one is
     * null.
     */
    private PSizeDimension offsetX;
    private PSizeDimension offsetY;

    @Override
    public void setupValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // A value that cannot be parsed as a pair leaves the previously parsed offsets in place.
        Pair<String, String> pair = AttrUtil.parseStringPairInBraces(value);
        if (pair != null) {
            // The first half is parsed as a WIDTH dimension and the second as a HEIGHT dimension.
            offsetX = new PSizeDimension(AttrUtil.parseDimension(PDimension.DimensionType.WIDTH, pair.first));
            offsetY = new PSizeDimension(AttrUtil.parseDimension(PDimension.DimensionType.HEIGHT, pair.second));
        }
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult == null)
            return;
        TextView textView = null;
        if (buildingResult.view instanceof TextView) {
            textView = (TextView) buildingResult.view;
        } else if (buildingResult.view instanceof ITextViewContainer) {
            textView = ((ITextViewContainer) buildingResult.view).getTextView();
        }
        applyShadowOffset(textView, buildingResult);
    }

    private void applyShadowOffset(TextView textView, BuildingResult<View> buildingResult) {
        if (textView == null || offsetX == null || offsetY == null)
            return;
        // reuse the color stored by the shadow color attribute, if any
        int color = 0;
        // Without a stored color, the int 0 is fully transparent, so the shadow stays invisible
        // until the color attribute applies and reuses these offsets.
        if (buildingResult.properties.containsKey("shadowColor")) {
            color = (Integer) buildingResult.properties.get("shadowColor");
        }

        // The boxed Float is what goes into the map, which keeps it compatible with the (Float)
        // cast in the shadow color attribute.
        Float shadowOffsetX = offsetX.getDipValue(textView.getContext());
        buildingResult.properties.put("shadowOffsetX", shadowOffsetX);

        Float shadowOffsetY = offsetY.getDipValue(textView.getContext());
        buildingResult.properties.put("shadowOffsetY", shadowOffsetY);

        // The same 0.01f radius as the color attribute keeps the two setShadowLayer calls
        // consistent whichever runs last.
        textView.setShadowLayer(0.01f, shadowOffsetX, shadowOffsetY, color);
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder pegasusViewBuilder) {
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentViewBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {
    }

}
