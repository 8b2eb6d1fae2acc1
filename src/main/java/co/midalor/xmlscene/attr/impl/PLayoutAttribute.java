/*
 * Selects a layout strategy by name for a builder that supports strategies, with High priority
 * among attributes. setupValue looks up the first word as a LayoutType and keeps the rest as the
 * strategy's parameters. onPreBuildView hands them to an IStrategizedLayout builder before the
 * view is built.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.TextUtils;

import co.midalor.xmlscene.attr.AttributePriority;
import co.midalor.xmlscene.attr.IXMLScenePrioritizedAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IStrategizedLayout;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.layout.LayoutType;

public class PLayoutAttribute implements IXMLScenePrioritizedAttribute {

    @Override
    public AttributePriority getPriority() {
        return AttributePriority.High;
    }

    private LayoutType layoutType;
    private String attributes = null;

    @Override
    public void setupValue(String value) {
        value = value.trim();
        // A blank value leaves the type unset.
        if (TextUtils.isEmpty(value)) return;
        String parts[] = value.split(" ");
        if (parts.length > 0) {
            layoutType = LayoutType.findTypeByName(parts[0]);
            if (layoutType != null) {
                // replace removes every occurrence of the type name, not just the leading one; for
                // "X a b", with X a known name, the parameters are "a b".
                attributes = value.replace(layoutType.typeName, "").trim();
            }
        }
    }

    @Override
    public void apply(BuildingResult buildingResult) {

    }

    @Override
    public void apply(Context ctx, XMLSceneViewBuilder pegasusViewBuilder) {

    }

    @Override
    public void onPreBuildView(Context ctx, IXMLSceneConcreteViewBuilder parentViewBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {
        // An unknown or unset name means no strategy is set.
        if (layoutType == null) {
            return;
        }
        if (viewBuilder instanceof IStrategizedLayout) {
            ((IStrategizedLayout) viewBuilder).setLayoutStrategy(layoutType.getLayoutStrategy(attributes));
        }
    }
}
