package co.midalor.sdk.internal.net.action.v2.enums;

/**
 * Which activity feed a feed query reads; each constant carries its "type" query value.
 */
public enum FeedType {
    ME("me"), CONTACTS("contacts"), ALL("all");

    private String mType;

    private FeedType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }
}
