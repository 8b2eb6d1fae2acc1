/*
 * Scene attribute that makes the built view switch to the scene named by its value when clicked.
 * It does this by setting a SceneTransitionOnClickListener after the view is built.
 */
package co.midalor.sdk.ui.xmlscene.attr;

import android.content.Context;

import co.midalor.sdk.ui.SceneTransitionOnClickListener;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class SceneTransitionAttribute implements IXMLSceneAttribute {

    public static final String ATTRIBUTE_NAME = "transitionTo";
    
    private String targetSceneName;
    
    @Override
    public void setupValue(String value) {
        this.targetSceneName = value;
    }

    @Override
    public void apply(BuildingResult buildingResult) {
        if (buildingResult == null || buildingResult.view == null) {
            return;
        }
        
        // This replaces any click listener set earlier on the view, and a listener set later
        // replaces it. The name is passed as stored, even null.
        buildingResult.view.setOnClickListener(new SceneTransitionOnClickListener(targetSceneName));
    }

    @Override
    public void onPreBuildView(Context activity, IXMLSceneConcreteViewBuilder builder, IXMLSceneConcreteViewBuilder containerBuilder) { }

    @Override
    public void apply(Context context, XMLSceneViewBuilder builder) { }


}
