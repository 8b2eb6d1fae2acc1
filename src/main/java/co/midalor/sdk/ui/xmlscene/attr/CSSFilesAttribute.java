/*
 * Scene attribute that stores the cssFiles value on the built view under the css_attribute tag id.
 * The builder-level apply keeps the builder's assets context in a field.
 */
package co.midalor.sdk.ui.xmlscene.attr;

import android.content.Context;
import android.text.TextUtils;

import co.midalor.sdk.R;
import co.midalor.xmlscene.IAssetsContext;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class CSSFilesAttribute implements IXMLSceneAttribute {
    public static final String ATTRIBUTE_NAME = "cssFiles";

    private String cssFileNames;

    private IAssetsContext assetsContext;
    
    @Override
    public void setupValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        this.cssFileNames = value;
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult == null || buildingResult.view == null) {
            return;
        }

        // This uses the same tag id that addCssSelector reads, so it replaces any selectors
        // already stored there, and later selectors are appended to this string. If no value was
        // set up, the tag is set to null.
        buildingResult.view.setTag(R.id.css_attribute, cssFileNames);
    }

    @Override
    public void onPreBuildView(Context activity, IXMLSceneConcreteViewBuilder builder, IXMLSceneConcreteViewBuilder containerBuilder) {
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder builder) {
        this.assetsContext = builder.getAssetsContext();
    }

}
