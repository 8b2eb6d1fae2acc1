package co.midalor.sdk.ui.xmlscene.builder.widget;

// XML tag = twitter-connect-widget
/**
 * A RaveConnectWidget for the Twitter connect plugin.
 */
public class TwitterConnectWidget extends RaveConnectWidget {
	public static final String PEGASUS_XML_TAG = "twitter-connect-widget";
	public static final String PLUGIN_KEY_NAME = "Twitter";

	public TwitterConnectWidget() {
		setPluginKeyName(PLUGIN_KEY_NAME);
	}
}
