/*
 * Holds the display names of the connect plugins as shared string constants.
 */
package co.midalor.sdk;

public interface RaveConstants {

    public static final String CONNECT_PLUGIN_FACEBOOK = "Facebook";
    public static final String CONNECT_PLUGIN_TWITTER = "Twitter";
    public static final String CONNECT_PLUGIN_GPLUS = "Google+";
    public static final String CONNECT_PLUGIN_PHONEBOOK = "Phonebook";
}
