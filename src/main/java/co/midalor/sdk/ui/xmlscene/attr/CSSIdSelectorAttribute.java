/*
 * Id attribute that keeps the base id handling and also records the value as a "#name" CSS
 * selector on the built view. Each override calls the parent first. Then setupValue builds the
 * selector, and apply adds it through addCssSelector.
 */
package co.midalor.sdk.ui.xmlscene.attr;

import android.content.Context;
import android.text.TextUtils;

import co.midalor.sdk.ui.xmlscene.RaveXMLSceneUtils;
import co.midalor.xmlscene.attr.impl.PIdAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class CSSIdSelectorAttribute extends PIdAttribute {
    public static final String ATTRIBUTE_NAME = "id";

    private String id;

    @Override
    public void setupValue(String value) {
        super.setupValue(value);
        if (!TextUtils.isEmpty(value)) {
            this.id = "#" + value;
        }
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        super.apply(buildingResult);
        // This check comes after the parent call, so the base id is applied even when no selector
        // is added.
        if (buildingResult == null || buildingResult.view == null || TextUtils.isEmpty(this.id)) {
            return;
        }

        RaveXMLSceneUtils.addCssSelector(buildingResult.view, id);
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder builder) {
        super.apply(context, builder);
    }

    @Override
    public void onPreBuildView(Context activity, IXMLSceneConcreteViewBuilder builder, IXMLSceneConcreteViewBuilder containerBuilder) {
        super.onPreBuildView(activity, builder, containerBuilder);
    }

}
