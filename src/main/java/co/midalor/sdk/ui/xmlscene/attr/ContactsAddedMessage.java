/*
 * Scene attribute that passes its contactsAddedMessage value to a phone book connect widget
 * builder before the view is built. Other builders are ignored, and both apply methods do nothing.
 */
package co.midalor.sdk.ui.xmlscene.attr;

import android.content.Context;

import co.midalor.sdk.ui.xmlscene.builder.widget.PhoneBookConnectWidget;
import co.midalor.xmlscene.attr.IXMLSceneAttribute;
import co.midalor.xmlscene.view.BuildingResult;
import co.midalor.xmlscene.view.IXMLSceneConcreteViewBuilder;
import co.midalor.xmlscene.view.XMLSceneViewBuilder;

public class ContactsAddedMessage implements IXMLSceneAttribute {
	private static final String TAG = ContactsAddedMessage.class.getSimpleName();

	public static final String ATTRIBUTE_NAME = "contactsAddedMessage";

	private String message;

	@Override
	public void setupValue(String value) {
		// The value is kept as given, including null or empty, and passed on unchanged.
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
		if (builder instanceof PhoneBookConnectWidget) {
			((PhoneBookConnectWidget) builder).setContactsAddedMessage(message);
		}
	}

}
