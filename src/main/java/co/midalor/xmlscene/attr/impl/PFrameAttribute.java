/*
 * Wraps a size attribute and a position attribute parsed from one frame value, and forwards every
 * phase to them, size first and then position. A full-screen value creates only the size. Any
 * other value must parse as a braced pair, whose first part goes to the position and second part
 * to the size.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.util.Pair;

import co.midalor.xmlscene.attr.AttrUtil;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PFrameAttribute implements IXMLSceneAttribute {

    private PSizeAttribute size;
    private PViewPositionAttribute point;

    @Override
    public void setupValue(String value) {
        if (AttrUtil.isFullScreenValue(value)) {
            size = new PSizeAttribute();
            size.setupValue(value);
            return;
        }
        // A null pair means the value could not be parsed; neither part is created here, and the
        // forwarding methods skip any part that is null.
        Pair<String, String> values = AttrUtil.parseStringPairInBraces(value);
        if (values != null) {
            size = new PSizeAttribute();
            size.setupValue(values.second);
            point = new PViewPositionAttribute();
            point.setupValue(values.first);
        }
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (size != null) {
            size.apply(buildingResult);
        }
        if (point != null) {
            point.apply(buildingResult);
        }
    }

    @Override
    public void apply(Context ctx, XMLSceneViewBuilder pegasusViewBuilder) {
        if (size != null) {
            size.apply(ctx, pegasusViewBuilder);
        }
        if (point != null) {
            point.apply(ctx, pegasusViewBuilder);
        }
    }

    @Override
    public void onPreBuildView(Context ctx, IXMLSceneConcreteViewBuilder parentViewBuilder, IXMLSceneConcreteViewBuilder viewBuilder) {
        if (size != null) {
            size.onPreBuildView(ctx, parentViewBuilder, viewBuilder);
        }
        if (point != null) {
            point.onPreBuildView(ctx, parentViewBuilder, viewBuilder);
        }
    }

}
