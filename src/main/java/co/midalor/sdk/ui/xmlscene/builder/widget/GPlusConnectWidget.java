package co.midalor.sdk.ui.xmlscene.builder.widget;

// XML tag = gplus-connect-widget
/**
 * A RaveConnectWidget for the Google+ connect plugin.
 */
public class GPlusConnectWidget extends RaveConnectWidget {
	public static final String PEGASUS_XML_TAG = "gplus-connect-widget";
	public static final String PLUGIN_KEY_NAME = "Google+";

	public GPlusConnectWidget() {
		setPluginKeyName(PLUGIN_KEY_NAME);
	}
}
