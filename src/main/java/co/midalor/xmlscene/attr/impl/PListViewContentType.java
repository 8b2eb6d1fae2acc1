/*
 * Tells a table view builder whether its content is dynamic, static or dynamic-group before the
 * view is built. setupValue picks the Type whose name matches case-insensitively, and
 * onPreBuildView passes it to a PTableViewBuilder; other builders are ignored.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;

import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;
import co.midalor.xmlscene.view.impl.PTableViewBuilder;

public class PListViewContentType implements IXMLSceneAttribute {

    public enum Type {
        Dynamic,
        Static,
        DynamicGroup,
    }

    private Type type;

    public PListViewContentType() {
        // Static holds until a matching name is set.
        type = Type.Static;
    }

    @Override
    public void setupValue(String value) {
        // No match, including null, leaves the current type as it was; "dynamicgroup" matches
        // DynamicGroup, but "dynamic-group" does not.
        for (Type t : Type.values()) {
            if (t.name().equalsIgnoreCase(value)) {
                type = t;
                return;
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
        if (viewBuilder == null) {
            return;
        }
        if ((viewBuilder instanceof PTableViewBuilder)) {
            ((PTableViewBuilder) viewBuilder).setContentType(type);
        }
    }
}
