package co.midalor.sdk.internal.net.action.v2.enums;

/**
 * User fields a user lookup can search by; each constant carries the query parameter name.
 */
public enum SearchBy {
    USERNAME("username"), EMAIL("email"), FACEBOOK_ID("fb_uid"), TWITTER_ID("tw_uid"), GPLUS_ID("gplus_uid");

    private String mField;

    private SearchBy(String field) {
        mField = field;
    }

    public String getField() {
        return mField;
    }
}
