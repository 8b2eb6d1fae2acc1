/*
 * Binds a named tap action to a built view as its click listener. setupValue stores the action
 * name. apply first walks up the builder chain to the nearest widget builder and asks it for a
 * listener by that name, then falls back to the builder's own listener provider. Whatever is
 * found, including null, is set on the view, so a missing action clears any earlier listener and
 * logs a warning.
 */
package co.midalor.xmlscene.attr.impl;

import android.content.Context;
import android.view.View;

import co.midalor.xmlscene.IOnTapListenerProvider;
import co.midalor.xmlscene.XMLSceneLog;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.IXMLSceneWidgetBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class POnTapAttribute implements IXMLSceneAttribute {

	private String actionName;
	private static String TAG = POnTapAttribute.class.getSimpleName(); 

	@Override
	public void setupValue(String value) {
		this.actionName = value;
	}

	@Override
	public void apply(BuildingResult buildingResult) {
		// Both a view and a builder are needed: the view receives the listener, and the builder is
		// where the lookup starts.
		if (buildingResult == null 
				|| buildingResult.view == null
				|| buildingResult.builder == null) {
			return;
		}

		View.OnClickListener listener = null;
		IXMLSceneWidgetBuilder widgetBuilder = findWidgetParent(buildingResult.builder);
		
		if (null != widgetBuilder) {
			listener = widgetBuilder.getOnTapListenerByName(actionName);
		}
		
		// if widget hasn't got onTapListener, try to find it through
		// the builder's tap listener provider
		if (null == listener) {
			IOnTapListenerProvider provider = buildingResult.builder.getOnTapListenerProvider();
			if (null != provider) {
				listener = provider.getListenerByName(actionName);
			}
		}
		
		// if listener still null - write log then apply null. It
		// clear previous tap-listener
		if (null == listener) {
			XMLSceneLog.w(TAG, "Tap listener for [" + actionName + "] is null");
		}
		
		buildingResult.view.setOnClickListener(listener);
	}

	@Override
	public void apply(Context context, XMLSceneViewBuilder pegasusViewBuilder) {

	}

	@Override
	public void onPreBuildView(Context context, IXMLSceneConcreteViewBuilder parentViewBuilder,
			IXMLSceneConcreteViewBuilder viewBuilder) {

	}

    /**
     * Recursive walk: returns the given builder if it is a widget builder, otherwise repeats on
     * its parent builder, and ends with null once the chain runs out.
     */
    private IXMLSceneWidgetBuilder findWidgetParent(IXMLSceneConcreteViewBuilder builderItem) {
        if (builderItem instanceof IXMLSceneWidgetBuilder) {
            return (IXMLSceneWidgetBuilder) builderItem;
        }
        
        if (builderItem == null) {
            return null;
        }
        
        return findWidgetParent(builderItem.getParentBuilder());
    }
}
