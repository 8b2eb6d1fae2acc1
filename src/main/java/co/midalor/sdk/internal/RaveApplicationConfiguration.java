/*
 * Models an application configuration received from the server in two parts: a feature control
 * with an enabled flag and a suspend-checks number, and a bundle descriptor whose fields are all
 * kept as strings. It is built either from two JSON objects, with missing keys falling back to
 * defaults, or empty and then filled by setters or deserialization. All three classes implement
 * Externalizable, so each writes and reads its fields in one fixed order; the outer object writes
 * the control first and the bundle second, and each nested object serializes its own fields.
 */
package co.midalor.sdk.internal;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.json.JSONObject;

public class RaveApplicationConfiguration implements Externalizable {

    // Inner entity object to hold feature control info
    public static class Control implements Externalizable {

        private boolean mEnabled;
        private long mSuspendChecks;

        public boolean isEnabled() {
            return mEnabled;
        }

        public void setEnabled(boolean isEnabled) {
            mEnabled = isEnabled;
        }

        public long getSuspendChecks() {
            return mSuspendChecks;
        }

        public void setSuspendChecks(long suspendChecks) {
            mSuspendChecks = suspendChecks;
        }

        /**
         * Must read in exactly the order writeExternal writes, a boolean then a long; changing the
         * order on either side makes previously stored data read back as wrong values or fail.
         */
        @Override
        public void readExternal(ObjectInput input) throws IOException,
                ClassNotFoundException {

            mEnabled = input.readBoolean();
            mSuspendChecks = input.readLong();
        }

        @Override
        public void writeExternal(ObjectOutput output) throws IOException {
            output.writeBoolean(mEnabled);
            output.writeLong(mSuspendChecks);
        }

        @Override
        public String toString() {
            return "Control [mEnabled=" + mEnabled + ", mSuspendChecks="
                    + mSuspendChecks + "]";
        }
    }

    // Inner entity object to hold resource bundle info
    public static class ConfigBundle implements Externalizable {

        private String mUplodadAt;
        private String mUuid;
        private String mUrl;
        private String mName;
        private String mVersion;
        private String mAppMaxVersion;
        private String mAppMinVersion;
        private String mMd5;

        /**
         * Kept as a string like every other bundle field; this class does no numeric parsing.
         */
        private String mSize;

        public String getUplodadAt() {
            return mUplodadAt;
        }

        public void setUplodadAt(String uplodadAt) {
            mUplodadAt = uplodadAt;
        }

        public String getUuid() {
            return mUuid;
        }

        public void setUuid(String uuid) {
            this.mUuid = uuid;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String url) {
            this.mUrl = url;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public String getVersion() {
            return mVersion;
        }

        public void setVersion(String version) {
            this.mVersion = version;
        }

        public String getAppMaxVersion() {
            return mAppMaxVersion;
        }

        public void setAppMaxVersion(String appMaxVersion) {
            this.mAppMaxVersion = appMaxVersion;
        }

        public String getAppMinVersion() {
            return mAppMinVersion;
        }

        public void setAppMinVersion(String appMinVersion) {
            this.mAppMinVersion = appMinVersion;
        }

        public String getMd5() {
            return mMd5;
        }

        public void setMd5(String md5) {
            this.mMd5 = md5;
        }

        public String getSize() {
            return mSize;
        }

        public void setSize(String size) {
            this.mSize = size;
        }


        /**
         * Reads the nine strings in the same order writeExternal writes them; null fields
         * round-trip as null because writeObject accepts null.
         */
        @Override
        public void readExternal(ObjectInput input) throws IOException,
                ClassNotFoundException {

            mUplodadAt = (String) input.readObject();
            mUuid = (String) input.readObject();
            mUrl = (String) input.readObject();
            mName = (String) input.readObject();
            mVersion = (String) input.readObject();
            mAppMaxVersion = (String) input.readObject();
            mAppMinVersion = (String) input.readObject();
            mMd5 = (String) input.readObject();
            mSize = (String) input.readObject();
        }

        @Override
        public void writeExternal(ObjectOutput output) throws IOException {
            output.writeObject(mUplodadAt);
            output.writeObject(mUuid);
            output.writeObject(mUrl);
            output.writeObject(mName);
            output.writeObject(mVersion);
            output.writeObject(mAppMaxVersion);
            output.writeObject(mAppMinVersion);
            output.writeObject(mMd5);
            output.writeObject(mSize);
        }

        @Override
        public String toString() {
            return "ConfigBundle [mUplodadAt=" + mUplodadAt + ", mUuid="
                    + mUuid + ", mUrl=" + mUrl + ", mName=" + mName
                    + ", mVersion=" + mVersion + ", mAppMaxVersion="
                    + mAppMaxVersion + ", mAppMinVersion=" + mAppMinVersion
                    + ", mMd5=" + mMd5 + ", mSize=" + mSize + "]";
        }
    }


    private Control mFeatureControl;
    private ConfigBundle mResourceInfo;

    /**
     * Both objects must be non-null, because the parse methods call opt methods on them directly.
     */
    public RaveApplicationConfiguration(JSONObject controlObj, JSONObject configObj) {
        this();

        mFeatureControl = parseControl(controlObj);
        mResourceInfo = parseConfigBundle(configObj);
    }

    /**
     * Externalizable deserialization needs this public no-argument constructor; the fields stay
     * null until readExternal or the setters fill them.
     */
    public RaveApplicationConfiguration() {
    }

    private RaveApplicationConfiguration.Control parseControl(JSONObject controlData) {
        RaveApplicationConfiguration.Control control =
                new RaveApplicationConfiguration.Control();

        // optBoolean and optLong return false and 0 for absent keys, so an empty object yields a
        // disabled control with a suspend value of 0.
        control.setEnabled(controlData.optBoolean("enabled"));
        control.setSuspendChecks(controlData.optLong("suspend_checks"));

        return control;
    }

    private RaveApplicationConfiguration.ConfigBundle parseConfigBundle(JSONObject configData) {
        RaveApplicationConfiguration.ConfigBundle config =
                new RaveApplicationConfiguration.ConfigBundle();

        // optString gives an empty string for an absent key and converts other values to text, so
        // "size": 1024 becomes "1024"; every bundle field is non-null after parsing.
        config.setUplodadAt(configData.optString("uploaded_at"));
        config.setUuid(configData.optString("uuid"));
        config.setAppMaxVersion(configData.optString("app_max_version"));
        config.setAppMinVersion(configData.optString("app_min_version"));
        config.setMd5(configData.optString("md5"));
        config.setName(configData.optString("name"));
        config.setSize(configData.optString("size"));
        config.setUrl(configData.optString("url"));
        config.setVersion(configData.optString("version"));

        return config;
    }

    public RaveApplicationConfiguration.Control getControl() {
        return mFeatureControl;
    }

    public void setControl(RaveApplicationConfiguration.Control control) {
        this.mFeatureControl = control;
    }

    public RaveApplicationConfiguration.ConfigBundle getConfigBundle() {
        return mResourceInfo;
    }

    public void setConfigBundle(RaveApplicationConfiguration.ConfigBundle configBundle) {
        this.mResourceInfo = configBundle;
    }

    /**
     * Reads the control and then the bundle, matching writeExternal; each cast assumes the stream
     * was written by this class.
     */
    @Override
    public void readExternal(ObjectInput input) throws IOException,
            ClassNotFoundException {
        mFeatureControl = (RaveApplicationConfiguration.Control) input.readObject();
        mResourceInfo = (RaveApplicationConfiguration.ConfigBundle) input.readObject();

    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        // writeObject delegates to each nested object's writeExternal, so a null control or bundle
        // is written as null and restored as null.
        output.writeObject(mFeatureControl);
        output.writeObject(mResourceInfo);
    }

    @Override
    public String toString() {
        return "ApplicationConfigEntity [mFeatureControl=" + mFeatureControl
                + ", mResourceInfo=" + mResourceInfo + "]";
    }
}
