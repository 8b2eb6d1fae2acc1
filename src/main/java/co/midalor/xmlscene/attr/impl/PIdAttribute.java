/*
 * Gives a built view an Android id looked up by name and keeps the name itself as a tag; only
 * apply(BuildingResult) acts.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.constants.XMLSceneGlobalConstants;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PIdAttribute implements IXMLSceneAttribute {

    private String value;

    @Override
    public void setupValue(String value) {
        this.value = value;
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult == null || buildingResult.view == null || TextUtils.isEmpty(value)) {
            return;
        }
        View v = buildingResult.view;
        // getIdentifier searches the app package's id resources for this name and returns 0 when
        // none matches, in which case 0 is set as the id.
        v.setId(v.getContext().getResources().getIdentifier(value, "id", v.getContext().getPackageName()));
        // Stores the raw name under the library's tag key, so it stays readable from the view
        // whether or not a resource matched.
        v.setTag(XMLSceneGlobalConstants.XML_SCENE_VIEW_ID_TAG_KEY,value);
    }

    @Override
    public void apply(Context ctx, XMLSceneViewBuilder viewBuilder) {

    }

    @Override
    public void onPreBuildView(Context ctx, IXMLSceneConcreteViewBuilder parentViewBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {

    }

    public String getValue() {
        return value;
    }

}
