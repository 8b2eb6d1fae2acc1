/*
 * Scene attribute that turns a class value into a ".name" selector and adds it to the view's CSS
 * selectors once the view is built. setupValue must run before apply; with no selector set, apply
 * does nothing.
 */
package co.midalor.sdk.ui.xmlscene.attr;

import android.content.Context;
import android.text.TextUtils;

import co.midalor.sdk.ui.xmlscene.RaveXMLSceneUtils;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class CSSClassSelectorAttribute implements IXMLSceneAttribute {
    public static final String ATTRIBUTE_NAME = "class";

    private String clazz;

    @Override
    public void setupValue(String value) {
        // An empty value leaves any class set earlier in place rather than clearing it.
        if (!TextUtils.isEmpty(value)) {
            this.clazz = "." + value;
        }
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult == null || buildingResult.view == null || TextUtils.isEmpty(this.clazz)) {
            return;
        }
        RaveXMLSceneUtils.addCssSelector(buildingResult.view, clazz);

    }

    @Override
    public void onPreBuildView(Context activity, IXMLSceneConcreteViewBuilder builder, IXMLSceneConcreteViewBuilder containerBuilder) {
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder builder) {
    }

}
