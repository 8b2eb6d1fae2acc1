/*
 * A single static init fills the scene engine's two registries. Widget builder classes are keyed
 * by XML tag in XMLSceneViewFactory, and attribute classes are keyed by attribute name in
 * XMLSceneAttributeFactory. It then points CSSEngine at RaveAssetsContext and sets up ImageLoader
 * only when the loader has no configuration yet. A static done flag, read and written under the
 * class lock, makes later calls return at once.
 */
package co.midalor.sdk.ui;

import android.content.Context;

import co.midalor.sdk.RaveAssetsContext;
import co.midalor.sdk.ui.widget.facebook.FacebookLoginWidgetBuilder;
import co.midalor.sdk.ui.widget.gplus.GplusLoginWidgetBuilder;
import co.midalor.sdk.ui.widget.twitter.TwitterLoginWidgetBuilder;
import co.midalor.sdk.ui.xmlscene.attr.CSSClassSelectorAttribute;
import co.midalor.sdk.ui.xmlscene.attr.CSSFilesAttribute;
import co.midalor.sdk.ui.xmlscene.attr.CSSIdSelectorAttribute;
import co.midalor.sdk.ui.xmlscene.attr.ConnectedMessageAttribute;
import co.midalor.sdk.ui.xmlscene.attr.ContactsAddedMessage;
import co.midalor.sdk.ui.xmlscene.attr.PluginKeyNameAttribute;
import co.midalor.sdk.ui.xmlscene.attr.PresentationDurationAttribute;
import co.midalor.sdk.ui.xmlscene.attr.SceneTransitionAttribute;
import co.midalor.sdk.ui.xmlscene.builder.widget.EditProfilePictureWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.FacebookConnectWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.GPlusConnectWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.PhoneBookConnectWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.RaveConnectFriendsWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.RaveConnectWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.TwitterConnectWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.UserProfilePictureWidget;
import co.midalor.sdk.ui.xmlscene.builder.widget.WelcomeBackToastWidget;
import co.midalor.sdk.ui.xmlscene.view.XMLTextFieldBuilder;
import co.midalor.util.logger.RaveLog;
import co.midalor.xmlscene.attr.XMLSceneAttributeFactory;
import co.midalor.xmlscene.view.XMLSceneViewFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valrabex.cssengine.CSSEngine;

/**
 * One-time setup of the SDK's scene UI: its scene tags and attributes go into the scene engine's
 * factories, the CSS engine loads through RaveAssetsContext, and Universal Image Loader gets a
 * configuration (unless the app has given it one). The scene view manager calls init when the SDK
 * starts, and every RaveSceneContext calls it before it loads a scene; only the first call works.
 */
public final class RaveSceneSetup {

	/**
	 * The log tag for the one debug line written at the end of a successful setup.
	 */
	private static final String TAG = "RaveSceneSetup";

	/**
	 * Static, so one setup serves every context for the life of the process. Reads and writes
	 * happen only inside the synchronized init, which keeps them consistent across threads.
	 */
	private static boolean done;

	/**
	 * Private, so the class is used only through its static init.
	 */
	private RaveSceneSetup() {
	}

	/**
	 * Synchronized on the class, so when the manager and a scene context call at the same time,
	 * only the first call does the registrations. The context is used only to build the image
	 * loader's default configuration.
	 */
	public static synchronized void init(Context context) {
		// Every call after the first ends here, without registering anything again.
		if (done) {
			return;
		}
		// Set before the registrations begin, so any later call that reaches the check above
		// returns straight away.
		done = true;

		// Each addBuilder below pairs a widget's PEGASUS_XML_TAG with its builder class, so the
		// factory knows which class to use for that tag.
		XMLSceneViewFactory views = XMLSceneViewFactory.getInstance();
		views.addBuilder(EditProfilePictureWidget.PEGASUS_XML_TAG, EditProfilePictureWidget.class);
		views.addBuilder(RaveConnectWidget.PEGASUS_XML_TAG, RaveConnectWidget.class);
		views.addBuilder(RaveConnectFriendsWidget.PEGASUS_XML_TAG, RaveConnectFriendsWidget.class);
		views.addBuilder(FacebookConnectWidget.PEGASUS_XML_TAG, FacebookConnectWidget.class);
		views.addBuilder(GPlusConnectWidget.PEGASUS_XML_TAG, GPlusConnectWidget.class);
		views.addBuilder(TwitterConnectWidget.PEGASUS_XML_TAG, TwitterConnectWidget.class);
		views.addBuilder(PhoneBookConnectWidget.PEGASUS_XML_TAG, PhoneBookConnectWidget.class);
		views.addBuilder(UserProfilePictureWidget.PEGASUS_XML_TAG, UserProfilePictureWidget.class);
		views.addBuilder(WelcomeBackToastWidget.PEGASUS_XML_TAG, WelcomeBackToastWidget.class);
		// The three login widget builders come from their own widget packages but are registered
		// in the same way as the connect widgets above.
		views.addBuilder(FacebookLoginWidgetBuilder.PEGASUS_XML_TAG, FacebookLoginWidgetBuilder.class);
		views.addBuilder(GplusLoginWidgetBuilder.PEGASUS_XML_TAG, GplusLoginWidgetBuilder.class);
		views.addBuilder(TwitterLoginWidgetBuilder.PEGASUS_XML_TAG, TwitterLoginWidgetBuilder.class);
		// the SDK's text field hands Back to the scene
		views.addBuilder("textfield", XMLTextFieldBuilder.class);

		// Each addAttribute below pairs an attribute name constant with the class that handles
		// that attribute.
		XMLSceneAttributeFactory attributes = XMLSceneAttributeFactory.getInstance();
		attributes.addAttribute(CSSClassSelectorAttribute.ATTRIBUTE_NAME, CSSClassSelectorAttribute.class);
		// replaces the engine's plain "id", keeping its work and adding the "#id" selector
		attributes.addAttribute(CSSIdSelectorAttribute.ATTRIBUTE_NAME, CSSIdSelectorAttribute.class);
		// Registered after the id selector, so the class, id and file CSS attributes are all in
		// place together.
		attributes.addAttribute(CSSFilesAttribute.ATTRIBUTE_NAME, CSSFilesAttribute.class);
		attributes.addAttribute(ConnectedMessageAttribute.ATTRIBUTE_NAME, ConnectedMessageAttribute.class);
		attributes.addAttribute(ContactsAddedMessage.ATTRIBUTE_NAME, ContactsAddedMessage.class);
		attributes.addAttribute(PluginKeyNameAttribute.ATTRIBUTE_NAME, PluginKeyNameAttribute.class);
		attributes.addAttribute(PresentationDurationAttribute.ATTRIBUTE_NAME, PresentationDurationAttribute.class);
		// The last attribute. After it, the two factories hold every tag and attribute that the
		// SDK adds.
		attributes.addAttribute(SceneTransitionAttribute.ATTRIBUTE_NAME, SceneTransitionAttribute.class);

		// The CSS engine loads its style files through RaveAssetsContext, the same instance whose
		// cached resources RaveSceneClient resets when the scene server files change.
		CSSEngine.setAssetsContext(RaveAssetsContext.getInstance());

		// ImageLoader is a process-wide singleton shared with any app code that also uses it.
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The check comes first, so a configuration that the app set up earlier is left in place.
		if (!imageLoader.isInited()) {
			// Built from the application context, so the singleton loader does not keep a
			// reference to an activity.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		// Logged at most once per process, because later calls return before reaching this line.
		RaveLog.d(TAG, "Scene tags, attributes, CSS assets and image loader set up");
	}
}
