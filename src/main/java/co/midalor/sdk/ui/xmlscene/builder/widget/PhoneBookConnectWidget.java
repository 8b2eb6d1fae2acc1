package co.midalor.sdk.ui.xmlscene.builder.widget;

// XML tag = phonebook-connect-widget
/**
 * A RaveConnectFriendsWidget for the phone book plugin: connecting it finds friends among the
 * device contacts. contactsAddedMessage is the text the scene shows once contacts were added.
 */
public class PhoneBookConnectWidget extends RaveConnectFriendsWidget {
	public static final String PEGASUS_XML_TAG = "phonebook-connect-widget";
	public static final String PLUGIN_KEY_NAME = "Phonebook";

	private String contactsAddedMessage;

	public PhoneBookConnectWidget() {
		setPluginKeyName(PLUGIN_KEY_NAME);
	}

	public String getContactsAddedMessage() {
		return contactsAddedMessage;
	}

	public void setContactsAddedMessage(String contactsAddedMessage) {
		this.contactsAddedMessage = contactsAddedMessage;
	}
}
