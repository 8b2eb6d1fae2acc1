/*
 * Parses a shadow color and applies it with setShadowLayer. It shares state with the shadow offset
 * attribute through buildingResult.properties: it reads "shadowOffsetX" and "shadowOffsetY" when
 * present and stores "shadowColor". Every setShadowLayer call replaces the whole shadow, so
 * whichever attribute applies second combines both values, while applying first uses zero offsets.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.util.XMLSceneColorUtils;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.ITextViewContainer;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.Locale;

public class PTextShadowColorAttribute implements IXMLSceneAttribute {

    /**
     * Black is only the initial value; a string that fails to parse sets Color.WHITE in setupValue
     * instead.
     */
    private int color = Color.BLACK;

    @Override
    public void setupValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // The name map is consulted with a Locale.US lowercase key before parseColor, exactly as
        // for the text color.
        Integer colorInteger = XMLSceneColorUtils.sColorNameMap.get(value.toLowerCase(Locale.US));
        if (colorInteger == null) {
            try {
                color = Color.parseColor(value);
            } catch (IllegalArgumentException e) {
                color = Color.WHITE;
            }
        } else {
            color = colorInteger;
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
        applyShadowColor(textView, buildingResult);
    }

    /**
     * A null TextView returns before the properties map is touched, so no "shadowColor" entry is
     * stored.
     */
    private void applyShadowColor(TextView textView, BuildingResult<View> buildingResult) {
        if (textView == null)
            return;

        // reuse the offsets stored by the shadow offset attribute, if any
        float shadow_x = 0f;
        // The values are cast to Float, which matches the Float objects that the offset attribute
        // puts under these keys.
        if (buildingResult.properties.containsKey("shadowOffsetX")) {
            shadow_x = (Float) buildingResult.properties.get("shadowOffsetX");
        }

        float shadow_y = 0f;
        if (buildingResult.properties.containsKey("shadowOffsetY")) {
            shadow_y = (Float) buildingResult.properties.get("shadowOffsetY");
        }

        // The color is stored before the shadow is set, so an offset attribute applied later can
        // reuse it.
        buildingResult.properties.put("shadowColor", color);
        // The radius is a tiny positive value because Paint removes the shadow layer when the
        // radius is 0, so this keeps an almost hard shadow.
        textView.setShadowLayer(0.01f, shadow_x, shadow_y, color);
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder pegasusViewBuilder) {
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentViewBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {
    }

}
