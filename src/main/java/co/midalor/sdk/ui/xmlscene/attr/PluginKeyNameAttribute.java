/*
 * Scene attribute that passes its pluginKeyName value to a connect widget builder before the view
 * is built. Other builders are ignored, and both apply methods do nothing.
 */
package co.midalor.sdk.ui.xmlscene.attr;

import android.content.Context;

import co.midalor.sdk.ui.xmlscene.builder.widget.RaveConnectFriendsWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.RaveConnectWidget;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class PluginKeyNameAttribute implements IXMLSceneAttribute {
	private static final String TAG = ConnectedMessageAttribute.class.getSimpleName();

	public static final String ATTRIBUTE_NAME = "pluginKeyName";

	private String message;

	@Override
	public void setupValue(String value) {
		// The value is stored as given, including null or empty.
		this.message = value;

	}

	@Override
	public void apply(BuildingResult buildingResult) {

	}

	@Override
	public void apply(Context context, XMLSceneViewBuilder builder) {
	}

	@Override
	public void onPreBuildView(Context activity, IXMLSceneConcreteViewBuilder parentBuilder, IXMLSceneConcreteViewBuilder builder) {
		// The friends widget is checked first and the chain stops at the first match, so if it
		// extends the other type, only its setter runs.
		if (builder instanceof RaveConnectFriendsWidget) {
			((RaveConnectFriendsWidget) builder).setPluginKeyName(message);
		} else if (builder instanceof RaveConnectWidget) {
			((RaveConnectWidget) builder).setPluginKeyName(message);
		}
	}

}
