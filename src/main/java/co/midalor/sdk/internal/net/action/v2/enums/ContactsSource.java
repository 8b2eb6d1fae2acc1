/*
 * Lists contact sources, each with an optional path postfix. Extra data set on a constant is
 * shared by every caller, since each enum constant is a single instance.
 */
package co.midalor.sdk.internal.net.action.v2.enums;

import android.text.TextUtils;

public enum ContactsSource {
    GG(null), FACEBOOK("facebook"), TWITTER(null), GPLUS("gplus"), CONTACTS(null);

    private String mPostfix, mExtraData;

    private ContactsSource(String sourcePostFix) {
        this.mPostfix = sourcePostFix;
    }

    public String getPathWithSource(String path) {
        // A null postfix, as for GG, returns the path unchanged, while FACEBOOK turns "contacts"
        // into "contacts/facebook".
        return TextUtils.isEmpty(mPostfix) ? path : path + "/" + mPostfix;
    }

    /**
     * @return the mExtraData
     */
    public String getExtraData() {
        return mExtraData;
    }

    /**
     * @param mExtraData the mExtraData to set
     */
    public void setExtraData(String mExtraData) {
        this.mExtraData = mExtraData;
    }

}
