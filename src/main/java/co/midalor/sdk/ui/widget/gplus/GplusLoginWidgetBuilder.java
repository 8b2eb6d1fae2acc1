/*
 * Login widget builder for the "Google+" plugin that hides itself when that plugin is missing or
 * reports its service unavailable. It overrides addAttributes, which the parent constructor calls,
 * to add a zero size attribute before passing the attributes on.
 */
package co.midalor.sdk.ui.widget.gplus;

import android.view.View;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.connect.RaveConnectPlugin;
import co.midalor.sdk.ui.widget.facebook.LoginWidgetBuilder;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.attr.impl.PSizeAttribute;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;

import java.util.Collection;

public class GplusLoginWidgetBuilder extends LoginWidgetBuilder {

    public static final String SIGN_IN_WITH_GPLUS_WIDGET_ID = "sign-in-with-gplus-widget";

    public static final String SIGN_IN_WITH_GPLUS_ON_TAP_ACTION_NAME = "signInWithGooglePlus";

    public static final String PEGASUS_XML_TAG = SIGN_IN_WITH_GPLUS_WIDGET_ID;
    
    public GplusLoginWidgetBuilder() {
        super(SIGN_IN_WITH_GPLUS_ON_TAP_ACTION_NAME, "Google+", SIGN_IN_WITH_GPLUS_WIDGET_ID);
    }

    @Override
    public IXMLSceneConcreteViewBuilder<View> addAttributes(
            Collection<IXMLSceneAttribute> attributes) {
        boolean gPlusAvailable = false;

        // A missing plugin counts as unavailable, because gPlusAvailable stays false.
        RaveConnectPlugin provider = (RaveConnectPlugin) MidaLor.authenticationManager.getConnectPlugin("Google+");
        if (provider != null) {
            gPlusAvailable = provider.isServiceAvailable();
        }
        // hide the widget when Google+ can't be used
        if (!gPlusAvailable) {
            PSizeAttribute gPlusSize = new PSizeAttribute();
            gPlusSize.setupValue("{0,0}");
            // This appends to the caller's collection, so that collection must be modifiable; the
            // parent constructor passes an ArrayList.
            attributes.add(gPlusSize);
        }

        return super.addAttributes(attributes);
    }
}
