/*
 * Parses a text color and applies it with setTextColor to the TextView found in the built view.
 * The color can be a name looked up in XMLSceneColorUtils.sColorNameMap or any string that
 * Color.parseColor accepts. The color is white until a value is parsed.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.util.XMLSceneColorUtils;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.ITextViewContainer;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

import java.util.Locale;

public class PTextColorAttribute implements IXMLSceneAttribute {

    private int color = Color.WHITE;

    @Override
    public void setupValue(String value) {
        // Empty or null input keeps the color from any earlier call instead of resetting it.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Lowercasing with Locale.US makes "Red" and "RED" reach the same key whatever the device
        // locale is, and a name found in the map takes precedence over parseColor.
        Integer colorInteger = XMLSceneColorUtils.sColorNameMap.get(value.toLowerCase(Locale.US));
        if (colorInteger == null) {
            // parseColor handles forms such as "#RRGGBB" and "#AARRGGBB" and throws
            // IllegalArgumentException on anything else, which falls back to white and replaces
            // any earlier color.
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
        // A direct TextView is preferred to a container's TextView, and any other view type leads
        // to a no-op in setupColor.
        TextView textView = null;
        if (buildingResult.view instanceof TextView) {
            textView = (TextView) buildingResult.view;
        } else if (buildingResult.view instanceof ITextViewContainer) {
            textView = ((ITextViewContainer) buildingResult.view).getTextView();
        }
        setupColor(textView);
    }

    private void setupColor(TextView textView) {
        if (textView == null)
            return;

        textView.setTextColor(color);
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder pegasusViewBuilder) {
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentViewBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {
    }

}
