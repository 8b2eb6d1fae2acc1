package co.midalor.sdk.ui.xmlscene.builder.widget;

// XML tag = facebook-connect-widget
/**
 * A RaveConnectWidget for the Facebook connect plugin.
 */
public class FacebookConnectWidget extends RaveConnectWidget {
	public static final String PEGASUS_XML_TAG = "facebook-connect-widget";
	public static final String PLUGIN_KEY_NAME = "Facebook";

	public FacebookConnectWidget() {
		setPluginKeyName(PLUGIN_KEY_NAME);
	}
}
