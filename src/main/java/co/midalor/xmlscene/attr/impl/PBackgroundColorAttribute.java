/*
 * Reads the color once in setupValue and sets it on the built view in apply(BuildingResult); the
 * builder-level apply and onPreBuildView do nothing, so the color reaches the view only after the
 * view exists.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.util.XMLSceneColorUtils;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.Locale;

/**
 * Background color from a named color ("clear" is transparent) or from a string Color.parseColor
 * accepts. A value that is neither gives transparent.
 */
public class PBackgroundColorAttribute implements IXMLSceneAttribute {

    private int color = Color.TRANSPARENT;

    @Override
    public void setupValue(String value) {
        // An empty or null value leaves the color as it was: transparent on a fresh attribute.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Lower-casing with Locale.US makes "Clear" and "CLEAR" both find the "clear" entry,
        // whatever the device locale.
        Integer colorInteger = XMLSceneColorUtils.sColorNameMap.get(value.toLowerCase(Locale.US));
        if (colorInteger == null) {
            try {
                // Not a known name, so it is tried as a color string such as "#FF0000"; parseColor
                // throws on anything it cannot read.
                color = Color.parseColor(value);
            } catch (IllegalArgumentException e) {
                color = Color.TRANSPARENT;
            }
        } else {
            color = colorInteger;
        }
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult == null || buildingResult.view == null) {
            return;
        }
        buildingResult.view.setBackgroundColor(color);
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder pegasusViewBuilder) {
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentViewBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {
    }
}
