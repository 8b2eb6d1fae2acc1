/*
 * Sets up the shared login widget builder for the plugin key "Facebook", with its own widget id
 * and tap action name; the XML tag is the widget id.
 */
package co.midalor.sdk.ui.widget.facebook;

public class FacebookLoginWidgetBuilder extends LoginWidgetBuilder {

    public static final String SIGN_IN_WITH_FACEBOOK_WIDGET_ID = "sign-in-with-facebook-widget";

    public static final String SIGN_IN_WITH_FACEBOOK_ON_TAP_ACTION_NAME = "signInWithFacebook";

    public static final String PEGASUS_XML_TAG = SIGN_IN_WITH_FACEBOOK_WIDGET_ID;
    
    public FacebookLoginWidgetBuilder() {
        super(SIGN_IN_WITH_FACEBOOK_ON_TAP_ACTION_NAME, "Facebook", SIGN_IN_WITH_FACEBOOK_WIDGET_ID);
    }

}
