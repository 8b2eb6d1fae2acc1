/*
 * Scene attribute that gives its connectedMessage value to a connect widget builder before the
 * view is built. Only onPreBuildView does anything: it casts the builder to the first widget type
 * that matches and calls setConnectedMessage on it. Other builders are ignored, and both apply
 * methods do nothing.
 */
package co.midalor.sdk.ui.xmlscene.attr;

import android.content.Context;

import co.midalor.sdk.ui.xmlscene.builder.widget.FacebookConnectWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.GPlusConnectWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.RaveConnectFriendsWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.RaveConnectWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.TwitterConnectWidget;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class ConnectedMessageAttribute implements IXMLSceneAttribute {
	private static final String TAG = ConnectedMessageAttribute.class.getSimpleName();

	public static final String ATTRIBUTE_NAME = "connectedMessage";

	private String message;

	@Override
	public void setupValue(String value) {
		// The value is stored as given, including null or empty, and passed on unchanged.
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
		// The checks run in order and stop at the first match, so if one of these widget types
		// extends another, the earlier check wins.
		if (builder instanceof FacebookConnectWidget) {
			((FacebookConnectWidget) builder).setConnectedMessage(message);
		} else if (builder instanceof TwitterConnectWidget) {
			((TwitterConnectWidget) builder).setConnectedMessage(message);
		} else if (builder instanceof GPlusConnectWidget) {
			((GPlusConnectWidget) builder).setConnectedMessage(message);
		} else if (builder instanceof RaveConnectFriendsWidget) {
			((RaveConnectFriendsWidget) builder).setConnectedMessage(message);
		} else if (builder instanceof RaveConnectWidget) {
			((RaveConnectWidget) builder).setConnectedMessage(message);
		}
	}

}
