/*
 * Contract for one scene attribute: the factory creates it and at once passes the raw XML string
 * to setupValue, while the other methods act on view builders, the parent builder and build
 * results.
 */
package co.midalor.xmlscene.attr;

import android.content.Context;

import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

/**
 * Base symbol for any attributes
 */
public interface IXMLSceneAttribute {

    void setupValue(String value);

    void apply(BuildingResult buildingResult);

    void apply(Context context, XMLSceneViewBuilder viewBuilder);

    void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder viewBuilder, IXMLSceneConcreteViewBuilder parentViewBuilder);

}
