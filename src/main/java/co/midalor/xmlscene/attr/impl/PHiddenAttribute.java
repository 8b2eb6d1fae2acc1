/*
 * Reads a boolean in setupValue and sets the built view's visibility in apply(BuildingResult); the
 * builder-level hooks do nothing.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.view.View;

import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

/**
 * "hidden" as AttrUtil.parseBoolean reads it. A hidden view is INVISIBLE: like a hidden iOS view it
 * keeps its place in the layout.
 */
public class PHiddenAttribute implements IXMLSceneAttribute {

    /**
     * False until setupValue runs, so apply then makes the view visible.
     */
    private boolean hidden;

    @Override
    public void setupValue(String value) {
        hidden = AttrUtil.parseBoolean(value);
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult == null || buildingResult.view == null) {
            return;
        }
        // False sets VISIBLE outright rather than leaving visibility alone, so it overrides any
        // earlier visibility set on the view.
        buildingResult.view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void apply(Context context, XMLSceneViewBuilder pegasusViewBuilder) {
    }

    @Override
    public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentViewBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {
    }
}
