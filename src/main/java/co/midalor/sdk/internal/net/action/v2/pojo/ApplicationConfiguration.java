/*
 * Jackson-mapped configuration made of a config_bundle object, which describes a downloadable
 * bundle, and a control object with two integer switches. Snake_case JSON names are bound through
 * @JsonProperty placed on both the getter and the setter. Unannotated properties use Jackson's
 * default names taken from the accessor, so getMD5 maps to "md5" and getUUID to "uuid". The
 * classes use default Java serialization with no declared serialVersionUID.
 */
package co.midalor.sdk.internal.net.action.v2.pojo;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

public class ApplicationConfiguration implements Serializable {

    /**
     * The nested classes are static, so Jackson can create them without an enclosing instance.
     */
    public static class ConfigBundle implements Serializable {
        private String mAppMaxVersion;
        private String mAppMinVersion;
        private String mMD5;
        private String mName;
        /**
         * A primitive long, so a missing size in the JSON leaves it at 0 rather than null.
         */
        private long mSize;
        private Date mUploadedAt;
        private String mUrl;
        private String mUUID;
        private String mVersion;

        /**
         * The annotation sits on both accessors so reading and writing use the same snake_case
         * name.
         */
        @JsonProperty("app_max_version")
        public String getAppMaxVersion() {
            return mAppMaxVersion;
        }

        @JsonProperty("app_max_version")
        public void setAppMaxVersion(String mAppMaxVersion) {
            this.mAppMaxVersion = mAppMaxVersion;
        }

        @JsonProperty("app_min_version")
        public String getAppMinVersion() {
            return mAppMinVersion;
        }

        @JsonProperty("app_min_version")
        public void setAppMinVersion(String mAppMinVersion) {
            this.mAppMinVersion = mAppMinVersion;
        }

        public String getMD5() {
            return mMD5;
        }

        public void setMD5(String mMD5) {
            this.mMD5 = mMD5;
        }

        public String getName() {
            return mName;
        }

        public void setName(String mName) {
            this.mName = mName;
        }

        public long getSize() {
            return mSize;
        }

        public void setSize(long mSize) {
            this.mSize = mSize;
        }

        @JsonProperty("uploaded_at")
        public Date getUploadedAt() {
            return mUploadedAt;
        }

        @JsonProperty("uploaded_at")
        public void setUploadedAt(Date mUploadedAt) {
            this.mUploadedAt = mUploadedAt;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String mUrl) {
            this.mUrl = mUrl;
        }

        public String getUUID() {
            return mUUID;
        }

        public void setUUID(String mUUID) {
            this.mUUID = mUUID;
        }

        public String getVersion() {
            return mVersion;
        }

        public void setVersion(String mVersion) {
            this.mVersion = mVersion;
        }
    }

    public static class Control implements Serializable {
        /**
         * Both values are plain ints. Nothing here restricts their values, and a property missing
         * from the JSON leaves them at 0.
         */
        private int enabled;
        private int suspendChecks;

        public int getEnabled() {
            return enabled;
        }

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }

        @JsonProperty("suspend_checks")
        public int getSuspendChecks() {
            return suspendChecks;
        }

        @JsonProperty("suspend_checks")
        public void setSuspendChecks(int suspendChecks) {
            this.suspendChecks = suspendChecks;
        }
    }


    /**
     * Both stay null until Jackson sets them, so a response without config_bundle or control makes
     * the getters return null.
     */
    private ConfigBundle mConfigBundle;
    private Control mControl;


    @JsonProperty("config_bundle")
    public ConfigBundle getConfigBundle() {
        return mConfigBundle;
    }

    @JsonProperty("config_bundle")
    public void setConfigBundle(ConfigBundle mConfigBundle) {
        this.mConfigBundle = mConfigBundle;
    }

    public Control getControl() {
        return mControl;
    }

    public void setControl(Control mControl) {
        this.mControl = mControl;
    }
}
