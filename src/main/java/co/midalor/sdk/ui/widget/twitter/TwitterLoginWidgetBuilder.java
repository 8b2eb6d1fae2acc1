/*
 * Sets up the shared login widget builder for the plugin key "Twitter", with its own widget id and
 * tap action name; the XML tag is the widget id.
 */
package co.midalor.sdk.ui.widget.twitter;

import co.midalor.sdk.ui.widget.facebook.LoginWidgetBuilder;

public class TwitterLoginWidgetBuilder extends LoginWidgetBuilder {

    public static final String SIGN_IN_WITH_TWITTER_WIDGET_ID = "sign-in-with-twitter-widget";

    public static final String SIGN_IN_WITH_TWITTER_ON_TAP_ACTION_NAME = "signInWithTwitter";

    public static final String PEGASUS_XML_TAG = SIGN_IN_WITH_TWITTER_WIDGET_ID;
    
    public TwitterLoginWidgetBuilder() {
        super(SIGN_IN_WITH_TWITTER_ON_TAP_ACTION_NAME, "Twitter", SIGN_IN_WITH_TWITTER_WIDGET_ID);
    }

}
