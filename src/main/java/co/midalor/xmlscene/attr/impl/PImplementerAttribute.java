/*
 * Swaps the view name the builder will use for another registered view type. The name from
 * setupValue is applied in apply(Context, XMLSceneViewBuilder) only when it is non-empty and
 * XMLSceneViewFactory has a builder for it; otherwise the builder keeps its own name.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.TextUtils;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewFactory;

public class PImplementerAttribute implements IXMLSceneAttribute {

    private String implementerName;

    @Override
    public void setupValue(String value) {
        implementerName = value;
    }

    @Override
    public void apply(BuildingResult buildingResult) {

    }

    @Override
    public void apply(Context ctx, XMLSceneViewBuilder pegasusViewBuilder) {
        if (pegasusViewBuilder == null) {
            return;
        }
        // An unregistered name is dropped here, so the builder never receives a name the factory
        // cannot build.
        if (TextUtils.isEmpty(implementerName) || !XMLSceneViewFactory.getInstance().hasBuilderForViewName(implementerName)) {
            return;
        }
        pegasusViewBuilder.setViewName(implementerName);
    }

    @Override
    public void onPreBuildView(Context ctx, IXMLSceneConcreteViewBuilder parentViewBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {

    }

}
