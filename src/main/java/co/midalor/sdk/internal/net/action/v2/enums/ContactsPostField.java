package co.midalor.sdk.internal.net.action.v2.enums;

/**
 * Selects which list of PostContactsRequestEntity carries the posted contact data.
 */
public enum ContactsPostField {
    USERNAMES, EMAILS, UUIDS;
}
