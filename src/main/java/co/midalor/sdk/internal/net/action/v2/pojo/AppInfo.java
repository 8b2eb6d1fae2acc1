/*
 * Holds app-level settings: an id, branding, promo and skin package URLs, a Facebook object id, a
 * Twitter handle and a skin timestamp. It provides getters, setters and hand-written Java
 * externalization. writeExternal emits the six strings and then the long in a fixed order, and
 * readExternal reads them back in that same order. The stream carries no field names, so the two
 * methods must change together, and any reordering makes previously written data unreadable.
 */
package co.midalor.sdk.internal.net.action.v2.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class AppInfo implements Externalizable {

    private String mAppID;
    private String mBrandingImageURL;
    private String mPromoImageURL;
    private String mFacebookObjectID;
    private String mTwitterHandle;
    private String mSkinPackageURL;
    /**
     * A primitive long, so it is never null and reads as 0 until set.
     */
    private long mSkinTimestamp;

    public String getAppID() {
        return mAppID;
    }

    public void setAppID(String appID) {
        this.mAppID = appID;
    }

    public String getBrandingImageURL() {
        return mBrandingImageURL;
    }

    public void setBrandingImageURL(String brandingImageURL) {
        this.mBrandingImageURL = brandingImageURL;
    }

    public String getPromoImageURL() {
        return mPromoImageURL;
    }

    public void setPromoImageURL(String promoImageURL) {
        this.mPromoImageURL = promoImageURL;
    }

    public String getFacebookObjectID() {
        return mFacebookObjectID;
    }

    public void setFacebookObjectID(String facebookObjectID) {
        this.mFacebookObjectID = facebookObjectID;
    }

    public String getTwitterHandle() {
        return mTwitterHandle;
    }

    public void setTwitterHandle(String twitterHandle) {
        this.mTwitterHandle = twitterHandle;
    }

    public String getSkinPackageURL() {
        return mSkinPackageURL;
    }

    public void setSkinPackageURL(String skinPackageURL) {
        this.mSkinPackageURL = skinPackageURL;
    }

    public long getSkinTimestamp() {
        return mSkinTimestamp;
    }

    public void setSkinTimestamp(long skinTimestamp) {
        this.mSkinTimestamp = skinTimestamp;
    }

    /**
     * The strings go through readObject, so null values round-trip as null. The long must be read
     * last with readLong to match writeLong.
     */
    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {

        mAppID = (String) input.readObject();
        mBrandingImageURL = (String) input.readObject();
        mPromoImageURL = (String) input.readObject();
        mFacebookObjectID = (String) input.readObject();
        mTwitterHandle = (String) input.readObject();
        mSkinPackageURL = (String) input.readObject();
        mSkinTimestamp = input.readLong();
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {

        // Each writeObject here must line up one-to-one with a readObject in readExternal.
        // Inserting a field in the middle shifts every later value.
        output.writeObject(mAppID);
        output.writeObject(mBrandingImageURL);
        output.writeObject(mPromoImageURL);
        output.writeObject(mFacebookObjectID);
        output.writeObject(mTwitterHandle);
        output.writeObject(mSkinPackageURL);
        output.writeLong(mSkinTimestamp);
    }
}
