package co.midalor.sdk.internal.net.action.v2.me.pojo;

/**
 * A Facebook contact: {"user": {...}, "source": "facebook"}. Its source is a single string, which
 * hides the list of Contact.
 */
public class FacebookContact extends Contact {

    private static final long serialVersionUID = -2541406932779427185L;

    public String source;
}
