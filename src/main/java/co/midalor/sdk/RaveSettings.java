package co.midalor.sdk;

import android.util.Patterns;

import co.midalor.sdk.internal.RaveSystemManager;
import co.midalor.util.logger.RaveLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;

/**
 * The settings manager class.  This class manages all Rave settings and provides methods for querying and setting
 * values.  All of the data this class manages is static, so all of the methods are static.
 */
@SuppressWarnings("deprecation")
public class RaveSettings
{
    // Legacy key names, superseded by the key paths of the nested setting classes.
    @Deprecated
    public static final String RaveFBAutoUpdateContactsOnConnect = "RaveFBAutoUpdateContactsOnConnect";
    @Deprecated
    public static final String RaveFBContactsUpdateInterval = "RaveFBContactsUpdateInterval";
    @Deprecated
    public static final String RaveFBApplicationId = "RaveFBApplicationId";
    @Deprecated
    public static final String RaveFBReadPermissions = "RaveFBReadPermissions";
    @Deprecated
    public static final String RaveFBUseGraphAPIv1 = "RaveFBUseGraphAPIv1";
    @Deprecated
    public static final String RaveFBAlwaysUseLiveContacts = "RaveFBAlwaysUseLiveContacts";

    @Deprecated
    public static final String RaveTWConsumerKey = "RaveTWConsumerKey";
    @Deprecated
    public static final String RaveTWConsumerSecret = "RaveTWConsumerSecret";
    @Deprecated
    public static final String RaveTWCallbackURL = "RaveTWCallbackURL";
    @Deprecated
    public static final String RaveTWAllowWebAuthFallback = "RaveTWAllowWebAuthFallback";

    @Deprecated
    public static final String RaveGplusContactsUpdateInterval = "RaveGplusContactsUpdateInterval";
    @Deprecated
    public static final String RaveGplusClientID = "RaveGplusClientID";
    @Deprecated
    public static final String RaveGplusShareContentURL = "RaveGplusShareContentURL";

    @Deprecated
    public static final String RaveApplicationID = "RaveApplicationID";
    @Deprecated
    public static final String RaveServerURL = "RaveServerURL";
    @Deprecated
    public static final String RaveAutoSyncInterval = "RaveAutoSyncInterval";
    @Deprecated
    public static final String RaveAutoGuestLogin = "RaveAutoGuestLogin";
    @Deprecated
    public static final String RaveAutoCrossAppLogin = "RaveAutoCrossAppLogin";
    @Deprecated
    public static final String RaveLogLevel = "RaveLogLevel";
    @Deprecated
    public static final String RaveAllowForceDisconnect = "RaveAllowForceDisconnect";
    @Deprecated
    public static final String RaveAutoInstallConfigUpdates = "RaveAutoInstallConfigUpdates";
    @Deprecated
    public static final String RaveNetworkTimeout = "RaveNetworkTimeout";
    @Deprecated
    public static final String RavePhoneContactsUpdateInterval = "RavePhoneContactsUpdateInterval";
    @Deprecated
    public static final String RaveConfigUpdateInterval = "RaveConfigUpdateInterval";
    @Deprecated
    public static final String RaveDefaultNewUserName = "RaveDefaultNewUserName";
    @Deprecated
    public static final String RaveThirdPartySource = "RaveThirdPartySource";
    @Deprecated
    public static final String RaveDefaultResourcesPath = "RaveDefaultResourcesPath";
    @Deprecated
    public static final String RaveAutoSendGiftOnGrantedRequest = "RaveAutoSendGiftOnGrantedRequest";
    @Deprecated
    public static final String RaveSceneServerHost = "RaveSceneServerHost";

    @Deprecated
    public static final String RaveIOSBundleName = "RaveIOSBundleName";
    @Deprecated
    public static final String RaveInitGameCenterOnStartUp = "RaveInitGameCenterOnStartUp";
    @Deprecated
    public static final String RaveIOSUseIDFAForDeviceID = "RaveIOSUseIDFAForDeviceID";

    @Deprecated
    public static final String RaveAndroidUseDialogOverlay = "RaveAndroidUseDialogOverlay";

    /**
     * The KeyGenerator class.  Used to generate the constant RaveSettings key paths.
     */
    private static class KeyGenerator
    {
        /**
         * Generate the keyPath for the given setting and key.
         * @param classToBase The class that you are basing the keyPaths off of.
         * @param key The key name.
         * @return The keyPath (a String) for the given class and key pair.
         */
        public static String keyPath(Class<?> classToBase, String key)
        {
            // For example, keyPath(General.class, "ServerURL") gives
            // "RaveSettings.General.ServerURL", because getSimpleName drops the outer class.
            // Renaming a nested class changes every key under it.
            return "RaveSettings." + classToBase.getSimpleName() + "." + key;
        }
    }

    /**
     * General, many/most-platform settings.
     */
    public static final class General
    {
        // keyPath base
        protected static final String keyPath(String key)
        {
            return KeyGenerator.keyPath(General.class, key);
        }

        /**
         * {@code RaveSettings.General.ApplicationID}: The identifier for the application.  This is the ID that will
         * be used to connect to the Rave service. It is required.
         */
        public static final String ApplicationID = keyPath("ApplicationID");

        /**
         * {@code RaveSettings.General.ServerURL}: The URL to the Rave server.  It is required.
         */
        public static final String ServerURL = keyPath("ServerURL");

        /**
         * {@code RaveSettings.General.AutoSyncInterval}: How frequently should auto-sync take place.
         * If 0, auto-sync will be disabled.
         * It is an integer seconds value and defaults to 6 hours.
         */
        public static final String AutoSyncInterval = keyPath("AutoSyncInterval");

        /**
         * {@code RaveSettings.General.AutoGuestLogin}: A flag indicating if guest accounts should be auto created.
         * It is a boolean value and defaults to {@code true}.
         */
        public static final String AutoGuestLogin = keyPath("AutoGuestLogin");

        /**
         * {@code RaveSettings.General.AutoCrossAppLogin}: A flag indicating if cross-app items should be
         * retrieved at startup.  It is a boolean value and defaults to {@code true}.
         */
        public static final String AutoCrossAppLogin = keyPath("AutoCrossAppLogin");

        /**
         * {@code RaveSettings.General.LogLevel}: The level of logging to perform.  It is an enumerated string value and
         * defaults to "error".  Valid values from lowest level to highest are:
         * <ul>
         * <li>"quiet"</li>
         * <li>"error"</li>
         * <li>"warn"</li>
         * <li>"info"</li>
         * <li>"verbose"</li>
         * <li>"debug"</li>
         * </ul>
         */
        public static final String LogLevel = keyPath("LogLevel");

        /**
         * {@code RaveSettings.General.AllowForceDisconnect}: To allow forced disconnection of third party services
         * from Rave. It is a boolean value and defaults to {@code false}.
         */
        public static final String AllowForceDisconnect = keyPath("AllowForceDisconnect");

        /**
         * {@code RaveSettings.General.AutoInstallConfigUpdates}: To enable or disable automatic config changes.
         * It is a boolean value and defaults to {@code true}.
         */
        public static final String AutoInstallConfigUpdates = keyPath("AutoInstallConfigUpdates");

        /**
         * {@code RaveSettings.General.NetworkTimeout}: How long to wait for a network request before erroring.
         * It is an integer milliseconds value between 0 and 60000 and defaults to 30 seconds.
         */
        public static final String NetworkTimeout = keyPath("NetworkTimeout");

        /**
         * {@code RaveSettings.General.PhoneContactsUpdateInterval}: @Deprecated How frequently the phone contacts should be updated with the Rave server.
         * It is an integer seconds value and defaults to 0.
         */
        @Deprecated
        public static final String PhoneContactsUpdateInterval = keyPath("PhoneContactsUpdateInterval");

        /**
         * {@code RaveSettings.General.ConfigUpdateInterval}: How frequently to check with the Rave server for configuration updates.
         * If 0, the checks are disabled.
         * It is an integer seconds value and defaults to 6 hours.
         */
        public static final String ConfigUpdateInterval = keyPath("ConfigUpdateInterval");

        /**
         * {@code RaveSettings.General.DefaultNewUserName}: The default user name value to use for brand new users.
         * It is a string value and defaults to "sockmonkey".
         */
        public static final String DefaultNewUserName = keyPath("DefaultNewUserName");

        /**
         * {@code RaveSettings.General.ThirdPartySource}: Identifies a third-party game/skin to force-load.
         * By default, it is null, which disables this feature.  It is a string value.
         */
        public static final String ThirdPartySource = keyPath("ThirdPartySource");

        /**
         * {@code RaveSettings.General.DefaultResourcesPath}: This is the path to the resources bundle.
         * By default, it is null.
         */
        public static final String DefaultResourcesPath = keyPath("DefaultResourcesPath");

        /**
         * {@code RaveSettings.General.AutoSendGiftOnGrantedRequest}: This is a flag to indicate whether or not
         * to automatically send gifts associated with a requests of that type when the request is granted.
         * It is a boolean value and defaults to {@code true}.
         */
        public static final String AutoSendGiftOnGrantedRequest = keyPath("AutoSendGiftOnGrantedRequest");

        /**
         * {@code RaveSettings.General.SceneServerHost}: This is the Host value returned with scene hosting information.
         * It should not be modified by the user.
         * @hide
         */
        public static final String SceneServerHost = keyPath("SceneServerHost");

        /**
         * {@code RaveSettings.General.AutoSyncFriends}: This is a list of services to auto-sync during sync friends operations.
         * @hide
         */
        public static final String AutoSyncFriends = keyPath("AutoSyncFriends");

        /**
         * {@code RaveSettings.General.AutoMergeOnConnect}: This is a flag for auto-merging profiles when connecting.
         * It is read-only and defaults to {@code false}.
         * @hide
         */
        public static final String AutoMergeOnConnect = keyPath("AutoMergeOnConnect");

        /**
         * {@code RaveSettings.General.ContactsUpdateInterval}: The update time interval for contacts in seconds.
         * If 0, the updates are disabled.  It defaults to 6 hours.
         * */
        public static final String ContactsUpdateInterval = keyPath("ContactsUpdateInterval");
    }

    /**
     * iOS specific settings.
     */
    public static final class IOS
    {
        // keyPath base
        protected static final String keyPath(String key)
        {
            return KeyGenerator.keyPath(IOS.class, key);
        }

        /**
         * {@code RaveSettings.IOS.BundleName}: This is the bundle name for the iOS app.  It is the unique
         * identifier string for the application to be distributed.
         */
        public static final String BundleName = keyPath("BundleName");

        /**
         * {@code RaveSettings.IOS.InitGameCenterOnStartUp}: For iOS, this starts and logs into GameCenter
         * at startup.
         */
        public static final String InitGameCenterOnStartUp = keyPath("InitGameCenterOnStartUp");


        /**
         * {@code RaveSettings.IOS.UseIDFAForDeviceID}: Set this to 0 to ensure the SDK does not
         * use IDFA (IDFV will be the default.)
        */
        public static final String UseIDFAForDeviceID = keyPath("UseIDFAForDeviceID");
    }

    /**
     * Android specific settings.
     */
    public static final class Android
    {
        //keyPath base
        protected static final String keyPath(String key)
        {
            return KeyGenerator.keyPath(Android.class, key);
        }

        /**
         * {@code RaveSettings.Android.UseDialogOverlay}: this controls whether dialogs should use the
         * activity contents as their backdrop.
         */
        public static final String UseDialogOverlay = keyPath("UseDialogOverlay");

        /**
         * {@code RaveSettings.Android.MergeAnonOnDeferredCAL}: This controls whether we should present a merge prompt
         * for anonymous users when there are deferred CAL connections
         */
        public static final String MergeAnonOnDeferredCAL = keyPath("MergeAnonOnDeferredCAL");

        /**
         * {@code RaveSettings.Android.SkipPermissionChecks}: When set to {@code true}
         * the app will throw a warning instead of an error when lacking permissions that the SDK would use.
         * In most scenarios, this will retain functionality but may produce errors at run time.
         */
        public static final String SkipPermissionChecks = keyPath("SkipPermissionChecks");
    }

    /**
     * Facebook specific settings.
     */
    public static final class Facebook
    {
        //keyPath base
        protected static final String keyPath(String key)
        {
            return KeyGenerator.keyPath(Facebook.class, key);
        }

        /**
         * {@code RaveSettings.Facebook.ContactsUpdateInterval}: @Deprecated How frequently the contacts should be updated from Facebook.
         * It is an integer seconds value and defaults to 0.
         */
        @Deprecated
        public static final String ContactsUpdateInterval = keyPath("ContactsUpdateInterval");

        /**
         * {@code RaveSettings.Facebook.AppEventsEnabled}: This enables Facebook app events.
         * It is a boolean value and defaults to {@code false}.  It can only be set before initialization.
         */
        public static final String AppEventsEnabled = keyPath("AppEventsEnabled");

        /**
         * {@code RaveSettings.Facebook.ApplicationId}: This is the Application ID to use for Facebook connectivity.
         *  It is required for the Facebook connectivity layer to work.
         */
        public static final String ApplicationId = keyPath("ApplicationId");

        /**
         * {@code RaveSettings.Facebook.ReadPermissions}: This is a comma-separated list of read permissions to request when connecting
         * with Facebook.
         */
        public static final String ReadPermissions = keyPath("ReadPermissions");

        /**
         * @hide
         */
        public static final String UseGraphAPIv1 = keyPath("UseGraphAPIv1");

        /**
         * {@code RaveSettings.Facebook.AlwaysUseLiveContacts}: This determines whether to always use Facebook requests when finding
         * friends.
         */
        public static final String AlwaysUseLiveContacts = keyPath("AlwaysUseLiveContacts");

        /**
         * @hide
         */
        public static final String AppInviteURL = keyPath("AppInviteURL");
    }

    /**
     * Twitter specific settings.
     * @hide
     */
    static final class Twitter
    {
        //keyPath base
        protected static final String keyPath(String key)
        {
            return KeyGenerator.keyPath(Twitter.class, key);
        }

        /**
         * {@code RaveSettings.Twitter.ConsumerKey}: This is the Consumer Key to use for Twitter.
         *  It is required for Twitter connectivity to work.
         */
        public static final String ConsumerKey = keyPath("ConsumerKey");

        /**
         * {@code RaveSettings.Twitter.ConsumerSecret}: This is the Consumer Secret to use for Twitter.
         *  It is required for Twitter connectivity to work.
         */
        public static final String ConsumerSecret = keyPath("ConsumerSecret");

        /**
         * {@code RaveSettings.Twitter.CallbackURL}: This is the Callback URL to use for Twitter.
         *  It is required for Twitter connectivity to work.
         */
        public static final String CallbackURL = keyPath("CallbackURL");

        /**
         * {@code RaveSettings.Twitter.AllowWebAuthFallback}: This determines whether to automatically
         * enable fallback to web view based Twitter auth if the main auth fails.
         */
        public static final String AllowWebAuthFallback = keyPath("AllowWebAuthFallback");
    }

    /**
     * Google+ specific settings.
     */
    public static final class GooglePlus
    {
        // keyPath base
        protected static final String keyPath(String key)
        {
            return KeyGenerator.keyPath(GooglePlus.class, key);
        }

        /**
         * {@code RaveSettings.GooglePlus.ContactsUpdateInterval}: @Deprecated How frequently the contacts should be updated from Google+.
         * It is an integer seconds value and defaults to 0.
         */
        @Deprecated
        public static final String ContactsUpdateInterval = keyPath("ContactsUpdateInterval");

        /**
         * {@code RaveSettings.GooglePlus.ClientID}: This is the Client ID to use for Google+ connectivity.
         * It is required for the Google+ connectivity layer to work.
         */
        public static final String ClientID = keyPath("ClientID");

        /**
         * @hide
         */
        public static final String ShareContentURL = keyPath("ShareContentURL");
    }

    /**
     * The welcome back toast specific settings
     */
    public static final class WelcomeBackToast
    {
        // keyPath base
        protected static final String keyPath(String key)
        {
            return KeyGenerator.keyPath(WelcomeBackToast.class, key);
        }

        /**
         * {@code RaveSettings.WelcomeBackToast.ShowOnAppStartup}: This turns on the display of the welcome back toast on app startup
         */
        public static final String ShowOnAppStartup = keyPath("ShowOnAppStartup");

        /**
         * {@code RaveSettings.WelcomeBackToast.ShowOnAuthentication}: This turns on the display of the welcome back toast on authentication
         */
        public static final String ShowOnAuthentication = keyPath("ShowOnAuthentication");

        /**
         * {@code RaveSettings.WelcomeBackToast.ShowOnPersonalization}: This turns on the display of the welcome back toast on personalization
         */
        public static final String ShowOnPersonalization = keyPath("ShowOnPersonalization");

        /**
         * {@code RaveSettings.WelcomeBackToast.ContactsUpdateInterval}: The key path of the welcome back toast update interval.
         */
        public static final String ContactsUpdateInterval = keyPath("ContactsUpdateInterval");
    }

    /**
     * Data Mirror specific settings
     * @hide
     */
    public static final class DataMirror
    {
        // keyPath base
        protected static final String keyPath(String key)
        {
            return KeyGenerator.keyPath(DataMirror.class, key);
        }

        /**
         * {@code RaveSettings.DataMirror.Achievements}: List of achievement datasets as they are registered
         */
        public static final String Achievements = keyPath("Achievements");

        /**
         * {@code RaveSettings.DataMirror.Leaderboards}: List of leaderboards datasets as they are registered
         */
        public static final String Leaderboards = keyPath("Leaderboards");
    }

    /**
     * The SettingType determines what type of value the RaveSetting represents.  This is abstracted as a String by default
     * but this has the truer type (boolean, integer, list).  
     */
    public enum SettingType
    {
        /** A simple string */
        STRING,

        /** A boolean value */
        BOOLEAN,

        /** An integer value */
        INTEGER,

        /** A list of strings delimited by commas */
        LIST
    }

    /**
     * A single Rave setting.
     */
    public static class RaveSetting
    {
        private SettingType type;
        private boolean required;
        private String defaultValue;
        private String value;

        private RaveSettingValidator[] validators;

        /**
         * Constructor.
         * @param type The SettingType of the RaveSetting.
         * @param required Boolean to indicate whether or not the RaveSetting is required.
         * @param defaultValue The default String value.
         * @param validators Zero or more RaveSettingValidator associated with the RaveSetting.
         */
        public RaveSetting(final SettingType type, final boolean required, final String defaultValue,
                final RaveSettingValidator... validators)
        {
            this.type = type;
            this.required = required;
            this.defaultValue = defaultValue;
            // Passing no validators gives an empty array. value starts null, so get falls back to
            // the default.
            this.validators = validators;
            value = null;
        }

        /**
         * @return SettingType of the RaveSetting.
         */
        public SettingType getType()
        {
            return type;
        }

        /**
         * @return Boolean to indicate whether or not the RaveSetting is required.
         */
        public boolean isRequired()
        {
            return required;
        }

        /**
         * @return The default String value.
         */
        public String getDefaultValue()
        {
            return defaultValue;
        }

        /**
         * @return An array of RaveSettingValidator.
         */
        public RaveSettingValidator[] getValidators()
        {
            return validators;
        }
    }

    /**
     * A simple RaveSettings Validator that checks a numeric value to make sure it falls within the given range and optionally turns off if it is exactly equal to one value.
     */
    public static class NumericRangeValidator implements RaveSettingValidator
    {
        /**
         * The two-argument constructor leaves off at -1 with offDefined false, so -1 gets no
         * special treatment. For (0, 3600, 86400) the rejection reads "between 3600 and 86400 or 0
         * to disable ".
         */
        private int off = -1;
        private boolean offDefined = false;
        private int min = 0;
        private int max = 0;

        /**
         * Constructor to use to allow for a value that turns off the interval.
         * @param off The value for setting a feature off.
         * @param min The minimum value.
         * @param max The maximum value.
         */
        public NumericRangeValidator(final int off, final int min, final int max)
        {
            offDefined = true;
            this.off = off;
            this.min = min;
            this.max = max;
        }

        /**
         * Constructor to use to allow for no possibility to turn off the interval.
         * @param min The minimum value.
         * @param max The maximum value.
         */
        public NumericRangeValidator(final int min, final int max)
        {
            this.min = min;
            this.max = max;
        }

        @Override
        public void validate(String name, String value) throws RaveSettingException
        {
            // The value must already be numeric. set runs checkType first for INTEGER settings,
            // and set(String, int) always passes decimal text. A non-numeric string reaching this
            // line raises NumberFormatException rather than RaveSettingException.
            int intValue = Integer.parseInt(value);

            // if it is within range or exactly the off value, return.
            if (offDefined && intValue == off)
            {
                // The off value is tested before the range, so it passes even outside [min, max].
                // With (0, 3600, 86400), the value 0 is accepted here.
                return;
            }
            // Both bounds are inclusive. With min 3600 and max 86400, both 3600 and 86400 pass,
            // while 3599 and 86401 fail.
            if (intValue >= min && intValue <= max)
            {
                return;
            }

            // if we are here, it didn't match anything above so throw an exception.
            throw RaveSettings.createValidationException(name, value, "between " + min + " and " + max
                    + (offDefined ? " or " + off + " to disable " : ""));
        }
    }

    /**
     * A simple RaveSettings Validator that checks a string against a set of valid values
     */
    public static class StringArrayValidator implements RaveSettingValidator
    {
        private String[] validValues;

        /**
         * Constructs an instance with the desired valid values
         * @param validValues The valid values
         */
        public StringArrayValidator(final String... validValues)
        {
            this.validValues = validValues;
        }

        @Override
        public void validate(String name, String value) throws RaveSettingException
        {
            for (int i = 0; i < validValues.length; i++)
            {
                // Matching ignores case, so "DEBUG" passes the LogLevel list and is stored as
                // written, in upper case.
                if (validValues[i].equalsIgnoreCase(value))
                {
                    return;
                }
            }

            // The message lists the choices joined by ", ", for example "quiet, error, warn, info,
            // verbose, debug". With no valid values, every input is rejected with an empty list.
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < validValues.length; i++)
            {
                if (i > 0)
                {
                    buf.append(", ");
                }
                buf.append(validValues[i]);
            }

            throw RaveSettings.createValidationException(name, value, buf.toString());
        }
    }

    /**
     * A simple RaveSettings Validator that checks a string for a URL
     */
    public static class URLValidator implements RaveSettingValidator
    {
        private boolean requireSSL;
        private boolean allowEndingSlash;

        /**
         * Constructs an instance with the desired checks
         * @param requireSSL A flag indicating if https should be enforced
         * @param allowEndingSlash True to allow URLs ending in '/' and false for them to be excluded.
         */
        public URLValidator(boolean requireSSL, boolean allowEndingSlash)
        {
            this.requireSSL = requireSSL;
            this.allowEndingSlash = allowEndingSlash;
        }

        @Override
        public void validate(String name, String value) throws RaveSettingException
        {
            // try to match the string as a URL
            final Matcher matcher = Patterns.WEB_URL.matcher(value);
            // matches() requires Patterns.WEB_URL to cover the whole string, not just a part of
            // it.
            if (!matcher.matches())
            {
                // Throw an exception indicating the setting must be a URL
                throw RaveSettings.createValidationException(name, value, "a valid URL");
            }

            // validate SSL if necessary
            if (requireSSL)
            {
                if (!value.toLowerCase(Locale.US).startsWith("https"))
                {
                    // Throw an exception indicating the setting must be a URL using https
                    throw RaveSettings.createValidationException(name, value, "a valid URL starting with https");
                }
            }

            // validate against final slash
            if (value != null && value.length() > 0)
            {
                if (!allowEndingSlash && value.charAt(value.length() - 1) == '/')
                {
                    // Throw an exception indicating the setting must be a URL not ending in a slash
                    throw RaveSettings.createValidationException(name, value, "a valid URL not ending in /");
                }
            }
        }
    }

    /**
     * The post init validator, which is used with values that can only be set before Rave initialization.
     */
    public static class PostInitValidator implements RaveSettingValidator
    {
        @Override
        public void validate(String name, String value) throws RaveSettingException
        {
            // Rejects any non-null set once initialization is reported, even a set to the current
            // value. Clearing with null never reaches the validators.
            if (RaveSystemManager.isInitializedInternal())
            {
                throw RaveSettings.createAlreadyInitializedException(name);
            }
        }
    }

    /**
     * A validator that doesn't allow the value to be changed.
     */
    static class ReadOnlyValidator implements RaveSettingValidator
    {
        @Override
        public void validate(String name, String value) throws RaveSettingException
        {
            // get returns the stored value or the default, so a write equal to the current
            // effective value passes and any other value is rejected. get must not return null
            // here, or equalsIgnoreCase on it would throw.
            if (!get(name).equalsIgnoreCase(value))
            {
                throw new RaveSettingException("RaveSetting " + name + " may not be modified");
            }
        }
    }

    /**
     * A simple RaveSettings Validator that verifies the domain of the RaveServerURL and displays a warning if it doesn't match certain patterns
     */
    public static class RaveServerDomainValidator implements RaveSettingValidator
    {
        @Override
        public void validate(final String name, final String value) throws RaveSettingException
        {
            URL url = null;

            // try to make a URL instance
            try
            {
                // java.net.URL rejects a string without a known protocol. A scheme-less value that
                // Patterns.WEB_URL accepted therefore still fails here with "a valid URL".
                url = new URL(value);
            }
            catch (MalformedURLException e)
            {
                // Throw an exception indicating the setting must be a URL
                throw RaveSettings.createValidationException(name, value, "a valid URL");
            }

            // validate against known things
            String hostname = url.getHost();
            // if it is a recognized server domain, a localhost, or the loopback address, then don't display the warning
            if (!hostname.endsWith("build-hosts.example")
                    && !hostname.endsWith("public-hosts.example")
                    && !hostname.endsWith("localhost")
                    && !hostname.equals("127.0.0.1"))
            {
                // An unrecognized host is only logged as an error; the value is still accepted.
                RaveLog.e("MidaLor", 
                        "The Rave Server URL [" 
                        + value 
                        + "] is not using a recognized server domain");
            }
        }
    }

    /**
     * A simple RaveSettings Validator that verifies the application ID is of a valid format (32 length, hexadecimal values
     * only)
     */
    public static class UUIDValidator implements RaveSettingValidator
    {
        @Override
        public void validate(final String name, final String value) throws RaveSettingException
        {
            // Length is checked first, so a dashed 36-character UUID fails with "a valid UUID
            // length" before the hex check runs.
            if (value.length() != 32)
            {
                // Throw an exception indicating the setting must be a valid UUID (has the correct length)
                throw RaveSettings.createValidationException(name, value, "a valid UUID length");
            }

            // The pattern allows only lowercase hex, so an otherwise valid ID written in upper
            // case is rejected.
            if (!value.matches("[0-9a-f]*"))
            {
                // Throw an exception indicating the setting must be a valid UUID (hexadecimal)
                throw RaveSettings.createValidationException(name, value, "hexadecimal");
            }
        }
    }

    /**
     * A validator that always throws an exception to indicate the setting is no longer supported, along with some possible
     * notes as to the reasoning.
     */
    public static class UnsupportedSettingValidator implements RaveSettingValidator
    {
        private String errorText;

        /**
         * Constructs an instance with the desired error text
         * @param errorText The error text 
         */
        public UnsupportedSettingValidator(final String errorText)
        {
            this.errorText = errorText;
        }

        @Override
        public void validate(final String name, final String value) throws RaveSettingException
        {
            // Throws for every value, so the setting can be read but never given a non-null value.
            // set with null bypasses this check, because clearing skips validation.
            throw RaveSettings.createUnsupportedSettingException(name, errorText);

        }
    }

    /**
     * RaveSettingValidator interface to indicate the value change is valid.
     * It allows for implementations to throw RaveSettingExceptions if there is a problem.
     */
    public static interface RaveSettingValidator
    {
        /**
         * Called to validate a particular value.
         * @param name The name of the value used for error-based checking.
         * @param value The value to validate.
         * @throws RaveSettingException Typically if the value is invalid for that RaveSetting.
         */
        void validate(final String name, final String value) throws RaveSettingException;
    }

    /**
     * RaveSetting listener interface that can be added for listening to a specific setting change.
     */
    public static interface RaveSettingListener
    {
        /**
         * Called when the setting gets a new value.
         * @param name The name of the setting that change.
         * @param newValue The new value of the setting.
         */
        void onSettingChanged(final String name, final String newValue);
    }

    private static void legacyWarning(String name)
    {
        // The name is lowercased for the lookup. The warning prints the name as passed and the
        // primary key path in its declared case.
        String newKey = fallbackToPrimaryKeys.get(name.toLowerCase());
        if (newKey != null)
        {
            // Each legacy key is warned about once per process, since reset does not clear this
            // flag.
            if (!warnedFallback.get(name.toLowerCase()).booleanValue())
            {
                warnedFallback.put(name.toLowerCase(), Boolean.TRUE);
                RaveLog.w("RaveSettings", "Found deprecated key " + name + ", please use " + newKey + " instead");
            }
        }
    }

    /**
     * Set the value of a setting by key-based name.  The value is checked against the setting type and validated before
     * it is set.
     * @param name The name of the setting to set.
     * @param value The value to set.
     * @throws RaveSettingException Typically for any validation problem.
     */
    public static void set(final String name, final String value) throws RaveSettingException
    {
        // Only logs for a legacy name. An unknown name passes through and is rejected by
        // checkExistance.
        legacyWarning(name);
        checkExistance(name);

        RaveSetting setting = settings.get(name.toLowerCase());

        if (value == null)
        {
        	// Clearing skips checkType and validate; only the required flag is consulted.
        	if (setting.isRequired())
        	{
        		throw createRequiredSettingNullException(name);
        	}
        	else
        	{
        		setting.value = null;
        		// Listeners receive the default that get now returns, which may be null.
        		fireSettingChange(name, setting.getDefaultValue());
        	}
        }
        else
        {
	        // The type is checked before the validators, so range validators can rely on numeric
	        // text.
	        checkType(name, value);
	        validate(name, value);
	        
	        // Assignment happens only after every check has passed, so a rejected value leaves the
	        // old one in place.
	        setting.value = value;
	        
	        // fire setting changes
	        fireSettingChange(name, value);
        }
    }

    /**
     * Sets a setting of type boolean using a boolean value.  It is validated before the setting
     * is saved.
     * @param name The name of the setting to set.
     * @param booleanValue The value to set the setting to.
     * @throws RaveSettingException Typically for any validation problem, including if it is not of boolean type.
     */
    public static void set(final String name, final boolean booleanValue) throws RaveSettingException
    {
        legacyWarning(name);
        checkExistance(name);

        RaveSetting setting = settings.get(name.toLowerCase());

        // make sure it is boolean type in order to use this method to set it
        if (setting.getType() == SettingType.BOOLEAN)
        {
            // Boolean.toString yields only "true" or "false", so no checkType call is needed
            // before validate.
            String value = Boolean.toString(booleanValue);
            validate(name, value);
            setting.value = value;

            // fire setting changes
            fireSettingChange(name, value);
        }
        else
        {
            // A type mismatch is reported with the "is not of type" wording used by the get
            // methods.
            throw createInvalidTypeGetException(name, "boolean");
        }
    }

    /**
     * Set the value of a setting by key-based name.  Validation is performed before it is set.
     * @param name The name of the setting to set.  This setting must be either an integer or boolean type.
     * @param intValue The integer value to set.
     * @throws RaveSettingException Typically for any validation problem, or if the type does not match.
     */
    public static void set(final String name, final int intValue) throws RaveSettingException
    {
        legacyWarning(name);
        checkExistance(name);

        RaveSetting setting = settings.get(name.toLowerCase());

        // make sure it is boolean/integer type in order to use this method to set it
        if (setting.getType() == SettingType.INTEGER || setting.getType() == SettingType.BOOLEAN)
        {
            // On a BOOLEAN setting the number is stored as its decimal text. Among numbers,
            // getAsBoolean later reads only "1" and "0".
            String value = Integer.toString(intValue);
            checkType(name, value);
            validate(name, value);
            setting.value = value;

            // fire setting changes
            fireSettingChange(name, value);
        }
        else
        {
            throw createInvalidTypeGetException(name, "integer");
        }
    }
    
    /**
     * Retrieves a setting by key-based name.  The value string is returned.
     * @param name The key-based name of the setting.
     * @return The value of the setting as a string, or null if there is no value and no default was set.
     * @throws RaveSettingException Typically if the setting name is not recognized.
     */
    public static String get(final String name) throws RaveSettingException
    {
        checkExistance(name);
        
        RaveSetting setting = settings.get(name.toLowerCase());
        
        // An explicit value wins over the default. The result is null when neither exists, as with
        // ThirdPartySource by default.
        String value = setting.value;
        if (value == null)
        {
            value = setting.getDefaultValue();
        }
        
        return value;
    }
    
    /**
     * Retrieves a setting by key-based name.  It must be of type boolean in order to use this method.
     * If not set, then the default is used.
     * @param name key path of the RaveSetting to be retrieved
     * @return The value of the setting as a boolean
     * @throws RaveSettingException Typically if the RaveSetting name is not recognized or if the RaveSetting is not of the boolean type;
     */
    public static boolean getAsBoolean(final String name) throws RaveSettingException
    {
        checkExistance(name);
        
        RaveSetting setting = settings.get(name.toLowerCase());
        
        // make sure it is boolean type in order to use this method to get it
        if (setting.getType() != SettingType.BOOLEAN)
        {
            throw createInvalidTypeGetException(name, "boolean");
        }

        String value = setting.value;
        if (value == null)
        {
            // Every BOOLEAN setting registered in the static block has a non-null default. The
            // comparisons below rely on that.
            value = setting.getDefaultValue();
        }
        
        // Accepts the same six spellings as checkType, ignoring case. The two lists must stay in
        // step, or a stored value could fail to read back.
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("1"))
        {
            return true;
        }
        else if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("no") || value.equalsIgnoreCase("0"))
        {
            return false;
        }
        else
        {
            throw createInvalidTypeGetException(name, "boolean");            
        }
    }
    
    /**
     * Retrieves a setting by key-based name.  It must be of type integer in order to use this method.
     * If not set, then the default is used.
     * @param name The key-based name of the setting.
     * @return The integer value of the setting.
     * @throws RaveSettingException Typically if the setting name is not recognized or if the setting is not of the integer type.
     */
    public static int getAsInteger(final String name) throws RaveSettingException
    {
        checkExistance(name);
        
        RaveSetting setting = settings.get(name.toLowerCase());
        
        // make sure it is integer type in order to use this method to get it
        if (setting.getType() != SettingType.INTEGER)
        {
            throw createInvalidTypeGetException(name, "integer");
        }
        
        String value = setting.value;
        if (value == null)
        {
            value = setting.getDefaultValue();
        }
  
        try
        {
            // Integer.parseInt(null) also throws NumberFormatException, so a missing value with no
            // default ends in the same RaveSettingException.
            return Integer.parseInt(value);
        }
        catch (NumberFormatException ex)
        {
            throw createInvalidTypeGetException(name, "integer");
        }
    }
    
    /**
     * Retrieves a setting by key-based name.  It must be of type list in order to use this method.  List values are comma-delimited and are
     * tokenized before returning.
     * If not set, then the default is used.
     * @param name The key-based name of the setting.
     * @return The list of Strings from the RaveSetting.
     * @throws RaveSettingException Typically if the setting name is not recognized or if the setting is not of the 'LIST' type.
     */
    public static List<String> getAsList(final String name) throws RaveSettingException
    {
        checkExistance(name);
        
        RaveSetting setting = settings.get(name.toLowerCase());
        
        // make sure it is list type in order to use this method to get it
        if (setting.getType() != SettingType.LIST)
        {
            throw createInvalidTypeGetException(name, "list");
        }
        
        String value = setting.value;
        if (value == null)
        {
            value = setting.getDefaultValue();
        }

        if (value == null)
        {
            
            // Returns null, not an empty list, when neither a value nor a default exists, as with
            // DataMirror.Achievements by default.
            return null;
        }
        
        // StringTokenizer drops empty fields, so "a,,b" yields [a, b]. A blank field survives as
        // an empty string after trimming, so "a, ,b" yields [a, "", b].
        StringTokenizer st = new StringTokenizer(value, ",");
        
        List<String> list = new ArrayList<String>();
        
        while (st.hasMoreTokens())
        {
            list.add(st.nextToken().trim());
        }
        
        return list;
    }

    /**
     * Indicates if the individual setting is currently set or not.
     * @param name The name of the setting
     * @return Boolean indicating if there is a currently uncleared value (override, user input) set for the setting.
     * @throws RaveSettingException If the name is not recognized.
     */
    public static boolean isSet(final String name) throws RaveSettingException
    {
        checkExistance(name);
        
        RaveSetting setting = settings.get(name.toLowerCase());
        
        // True only for an explicit value. A setting at its default, or one cleared with null,
        // reports false.
        return setting.value != null;
    }

    /**
    * @param name The name of the setting to check for recognition.
    * @return {@code true} if the setting name is a recognized setting. Otherwise {@code false}.
    */
    public static boolean isKnownSetting(final String name) throws RaveSettingException
    {
        // The lookup ignores case, and legacy keys count as known.
        return settings.containsKey(name.toLowerCase());
    }
    
    /**
     * This simply walks through all of the required settings and checks that have values set for them and if not, throws
     * the exception.
     * @throws RaveSettingException If not all of the required settings are set.
     */
    public static void checkRequiredSettings() throws RaveSettingException
    {
        Set<String> keys = settings.keySet();
        for (String key : keys)
        {
            // don't ever look at the fallback keys
            if (fallbackToPrimaryKeys.containsKey(key))
            {
                // Aliases share their primary's RaveSetting, so skipping them reports a missing
                // value once, under the primary key.
                continue;
            }
            
            RaveSetting entry = settings.get(key);
            if (entry.isRequired() && entry.value == null)
            {
                // Reports the lowercased key of the first missing setting found. HashMap iteration
                // order decides which one is reported when several are missing.
                throw createRequiredSettingMissingException(key);
            }
        }
    }
    
    /** A collection of listeners indexed by the setting name */
    private static HashMap<String, List<RaveSettingListener>> listeners = new HashMap<String, List<RaveSettingListener>>();

    /**
     * This adds a setting listener to a particular setting name.
     * @param name The name of the setting to add a listener to.
     * @param listener The RaveSettingListener.
     */
    public static void addSettingListener(String name, RaveSettingListener listener)
    {
        String newKey = fallbackToPrimaryKeys.get(name.toLowerCase());
        // A legacy name is redirected, so the listener is stored under the lowercased primary key
        // path. fireSettingChange redirects the name that was passed to set the same way.
        if (newKey != null && !newKey.isEmpty())
        {
            name = newKey;
        }

        // get the list of listeners for the setting name. Add the new
        // listener.
        List<RaveSettingListener> namedListeners = listeners.get(name.toLowerCase());
        if (namedListeners == null)
        {
            namedListeners = new ArrayList<RaveSettingListener>();
            listeners.put(name.toLowerCase(), namedListeners);
        }
        
        // The same listener may be added twice and is then called twice per change.
        namedListeners.add(listener);
    }

    /**
     * This removes the RaveSettingListener if present.
     * @param name The name of the setting to remove the listener from.
     * @param listener The RaveSettingListener to remove.
     */
    public static void removeSettingListener(String name, RaveSettingListener listener)
    {
        String newKey = fallbackToPrimaryKeys.get(name.toLowerCase());
        if (newKey != null && !newKey.isEmpty())
        {
            name = newKey;
        }

        // get the list of listeners for the setting name
        List<RaveSettingListener> namedListeners = listeners.get(name.toLowerCase());
        if (namedListeners != null)
        {
            // List.remove drops only the first equal entry. An emptied list stays in the map.
            namedListeners.remove(listener);
        }
    }
    
    /**
     * This is used by all other methods for each setting lookup, requiring that the key/name of the setting is a recognized setting.
     * @param name The name of the setting
     * @throws RaveSettingException Typically if the setting name is not recognized.
     */
    private static void checkExistance(final String name) throws RaveSettingException
    {
        // Every public accessor calls this first, so the later settings.get lookups never return
        // null.
        if (!settings.containsKey(name.toLowerCase()))
        {
            throw createUnrecognizedSettingException(name);
        }
    }
    
    /**
     * This checks that the stated value actually matches the SettingType of the RaveSetting specified (by name).
     * @param name The name of the setting
     * @param value The value to check
     * @throws RaveSettingException Typically if the type of the value doesn't match what is expected for that setting.
     */
    private static void checkType(final String name, final String value) throws RaveSettingException
    {
        RaveSetting setting = settings.get(name.toLowerCase());
        
        switch (setting.getType())
        {
            case BOOLEAN:
                // The stored text keeps the caller's spelling, for example "YES". getAsBoolean
                // accepts the same set of spellings.
                if (!value.equalsIgnoreCase("true") &&
                    !value.equalsIgnoreCase("false") &&
                    !value.equalsIgnoreCase("yes") &&
                    !value.equalsIgnoreCase("no") &&
                    !value.equalsIgnoreCase("1") &&
                    !value.equalsIgnoreCase("0"))
                {
                    throw createInvalidTypeException(name, "boolean (true/false/yes/no)");
                }
                break;
                
            case INTEGER:
                try
                {
                    // Integer.parseInt accepts a leading sign but rejects surrounding spaces and
                    // values above 2147483647. For example, " 60" and "3000000000" both fail.
                    Integer.parseInt(value);
                }
                catch (NumberFormatException ex)
                {
                    throw createInvalidTypeException(name, "integer");
                }
                break;
                
            case LIST:
                // currently there are no checks here, since everything is a string anyway
                break;
                
            case STRING:
            default:
                // currently there are no checks here, since everything is a string anyway
                break;
        }
    }
    
    /**
     * This calls all validators associated with the given setting to ensure that it matches what is expected for
     * that setting (numbers are within range).
     * @param name The name of the setting to validate the value against
     * @param value The String value to validate
     * @throws RaveSettingException Typically if a validator rejects the value.
     */
    private static void validate(String name, String value) throws RaveSettingException
    {
        RaveSetting setting = settings.get(name.toLowerCase());
        
        if (setting.getValidators() != null)
        {
            // Validators run in registration order, and the first failure stops the set. A setting
            // registered without validators holds an empty array.
            for (RaveSettingValidator validator : setting.getValidators())
            {
                validator.validate(name, value);
            }
        }
    }
    
    /***
     * Creates an unrecognized setting exceptions, which is typically thrown after finding settings that are not recognized
     * by the system.
     * @param name The name of the setting.
     * @return The exception instance
     */
    private static RaveSettingException createUnrecognizedSettingException(final String name)
    {
        return new RaveSettingException("Unrecognized Setting \"" + name + "\"");
    }
    
    /***
     * Creates an already initialized exceptions, which is typically thrown after finding that the setting in question can
     * only be set before initialization.
     * @param name The name of the setting.
     * @return The exception instance
     */
    private static RaveSettingException createAlreadyInitializedException(final String name)
    {
        return new RaveSettingException("Rave Setting \"" + name + "\" can only be made before Rave Social is initialized.");
    }
    
    /**
     * Creates an invalid type exceptions, which is typically thrown after the type of the value doesn't match the
     * type of that RaveSetting.
     * 
     * @param name The name of the setting
     * @param typeName The String representing the type name and any other pertinent details.
     * @return The exception instance
     */
    private static RaveSettingException createInvalidTypeException(final String name, final String typeName)
    {
        return new RaveSettingException("Rave Setting \"" + name + "\" can only be set as \"" + typeName + "\"");
    }

    /**
     * Creates an invalid "get" type exceptions, which is typically thrown after a call to a specialized get method (asBoolean, etc) does
     * not match the type of the RaveSetting.
     * 
     * @param name The name of the setting
     * @param typeName The String representing the type name and any other pertinent details.
     * @return The exception instance
     */
    private static RaveSettingException createInvalidTypeGetException(final String name, final String typeName)
    {
        return new RaveSettingException("Rave Setting \"" + name + "\" is not of type \"" + typeName + "\"");
    }

    /**
     * Creates an required setting missing exceptions, which is thrown when a required setting has no value.
     * 
     * @param name The name of the setting
     * @return The exception instance
     */
    private static RaveSettingException createRequiredSettingMissingException(final String name)
    {
        return new RaveSettingException("Required Rave Setting \"" + name + "\" is not set");
    }

    /**
     * Creates an required setting null'd exceptions, which is typically thrown if someone tries to set a required value to null.
     * 
     * @param name The name of the setting
     * @return The exception instance
     */
    private static RaveSettingException createRequiredSettingNullException(final String name)
    {
        return new RaveSettingException("Required Rave Setting \"" + name + "\" can not set to null");
    }

    /**
     * Creates a validation exception, which is thrown when a value is rejected by a validator.
     * 
     * @param name The name of the setting
     * @param value The String attempted value which has proven invalid
     * @param details A string indicating the valid values for that RaveSetting
     * @return The exception instance
     */
    private static RaveSettingException createValidationException(final String name, final String value, final String details)
    {
        return new RaveSettingException("Invalid value \"" + value + "\" for Rave Setting \"" + name + "\" - it must be " + details);
    }
    
    /**
     * Creates unsupported setting exceptions.  It is used by the UnsupportedSettingValidator.
     * 
     * @param name The name of the setting
     * @param details A string with notes about the unsupported setting
     * @return The exception instance
     */
    private static RaveSettingException createUnsupportedSettingException(final String name, final String details)
    {
        return new RaveSettingException("Rave Setting \"" + name + "\" is no longer supported. " + details);
    }

    /**
     * Unchecked, so the throws clauses document the exception rather than force callers to handle
     * it.
     */
    public static class RaveSettingException extends RuntimeException
    {
        private static final long serialVersionUID = 3210731602089257136L;

        public RaveSettingException(String name)
        {
            super(name);
        }
        
    }
    
    // the actual map of settings
    private static HashMap<String, RaveSetting> settings = new HashMap<String, RaveSetting>();
    /**
     * These maps must stay declared above the static block. Static initializers run in textual
     * order, so a map declared below it would still be null while addSetting runs. This one maps
     * each alias key to its primary key path, which keeps its declared case.
     */
    private static HashMap<String, String> fallbackToPrimaryKeys = new HashMap<String, String>();
    /**
     * Holds one flag per alias key, set to false as addSetting registers it and at the end of the
     * static block for the other aliases. legacyWarning flips a flag to true, so each alias is
     * warned about at most once. reset leaves these flags alone.
     */
    private static HashMap<String, Boolean> warnedFallback = new HashMap<String, Boolean>();

    /**
     * Registers a setting under its lowercased key path and, when legacyKey is non-null, also
     * under the lowercased legacy key. Both keys point at the same RaveSetting instance, so a
     * value set through either name is read back through the other. Registering an existing key
     * again replaces the earlier setting.
     */
    public static void addSetting(String keyPath, String legacyKey, RaveSetting raveSetting) 
    {
        settings.put(keyPath.toLowerCase(), raveSetting);
        if (legacyKey != null)
        {
            settings.put(legacyKey.toLowerCase(), raveSetting);
            fallbackToPrimaryKeys.put(legacyKey.toLowerCase(), keyPath);
            warnedFallback.put(legacyKey.toLowerCase(), false);
        }
    }

    private static void addExtraFallback(String keyPath, String legacyKey)
    {
        RaveSetting raveSetting = settings.get(keyPath);
        settings.put(legacyKey, raveSetting);
        fallbackToPrimaryKeys.put(legacyKey, keyPath);    
    }

    // register all known settings together with their legacy keys
    static
    {        
        // Required and without a default, so checkRequiredSettings fails until a caller sets it.
        // The value must be exactly 32 lowercase hex characters.
        addSetting(General.ApplicationID,           RaveApplicationID,         new RaveSetting(SettingType.STRING, true,  null,       new UUIDValidator()));
        // Validators run in the order listed. The URL shape and the https prefix are checked
        // before the domain check, which only logs for an unrecognized host.
        addSetting(General.ServerURL,               RaveServerURL,             new RaveSetting(SettingType.STRING, true,  null,       new URLValidator(true, true), new RaveServerDomainValidator()));
        // 21600 seconds is 6 × 3600, a 6-hour default. Accepted values are 0, which disables, or
        // 3600 to 86400 (1 to 24 hours); 1800, for example, is rejected.
        addSetting(General.AutoSyncInterval,        RaveAutoSyncInterval,      new RaveSetting(SettingType.INTEGER,  false, "21600",  new NumericRangeValidator(0, 3600, 86400)));                   // 6 hours
        addSetting(General.AutoGuestLogin,          RaveAutoGuestLogin,        new RaveSetting(SettingType.BOOLEAN, false, "true",   new PostInitValidator()));
        addSetting(General.AutoCrossAppLogin,       RaveAutoCrossAppLogin,     new RaveSetting(SettingType.BOOLEAN, false, "true",   new PostInitValidator()));
        addSetting(General.AutoInstallConfigUpdates,RaveAutoInstallConfigUpdates, new RaveSetting(SettingType.BOOLEAN, false, "true"));
        // Defaults are never passed through validators, so each default must satisfy its own
        // validator by hand; "error" is in this list.
        addSetting(General.LogLevel,                RaveLogLevel,              new RaveSetting(SettingType.STRING,  false, "error",   new StringArrayValidator("quiet", "error", "warn", "info", "verbose", "debug"))); // default to error
        addSetting(General.AllowForceDisconnect,    RaveAllowForceDisconnect,  new RaveSetting(SettingType.BOOLEAN, false, "false"));
        // Values are milliseconds: 30000 is 30 seconds, and the cap of 60000 is 60 seconds. There
        // is no off value, so 0 passes only because it lies within the range.
        addSetting(General.NetworkTimeout,          RaveNetworkTimeout,        new RaveSetting(SettingType.INTEGER,  false, "30000",   new NumericRangeValidator(0, 60000)));
        addSetting(General.ConfigUpdateInterval,   RaveConfigUpdateInterval, new RaveSetting(SettingType.INTEGER,  false, "21600",   new NumericRangeValidator(0, 3600, 86400)));
        addSetting(General.DefaultNewUserName,     RaveDefaultNewUserName,   new RaveSetting(SettingType.STRING,  false, "sockmonkey"));
        addSetting(General.ThirdPartySource,       RaveThirdPartySource,     new RaveSetting(SettingType.STRING,  false, null));
        addSetting(General.DefaultResourcesPath,   RaveDefaultResourcesPath, new RaveSetting(SettingType.STRING,  false, null));
        addSetting(General.AutoSendGiftOnGrantedRequest,   RaveAutoSendGiftOnGrantedRequest, new RaveSetting(SettingType.BOOLEAN,  false, "true"));
        // Must be a URL that does not end in '/'. Any scheme is allowed.
        addSetting(General.SceneServerHost,        RaveSceneServerHost,      new RaveSetting(SettingType.STRING,  false, null,   new URLValidator(false, false)));
        // getAsList returns ["Facebook", "Google+", "Phonebook"] for this default.
        addSetting(General.AutoSyncFriends,        null,                                   new RaveSetting(SettingType.LIST,  false, "Facebook,Google+,Phonebook"));
        // A separate RaveSetting instance with no validators. Writing it does not change
        // General.AutoMergeOnConnect, which is registered next with its own value.
        addSetting("RaveSettings.Private.AutoMergeOnConnect", null,                        new RaveSetting(SettingType.BOOLEAN,  false, "false"));
        // ReadOnlyValidator lets a set through only when the value matches the current effective
        // value, "false" by default, ignoring case.
        addSetting(General.AutoMergeOnConnect,     null,                                   new RaveSetting(SettingType.BOOLEAN,  false, "false", new ReadOnlyValidator()));

        addSetting(WelcomeBackToast.ShowOnAppStartup,   null, new RaveSetting(SettingType.BOOLEAN,  false, "true"));
        addSetting(WelcomeBackToast.ShowOnAuthentication,null, new RaveSetting(SettingType.BOOLEAN,  false, "true"));
        addSetting(WelcomeBackToast.ShowOnPersonalization,null, new RaveSetting(SettingType.BOOLEAN,  false, "true"));

        addSetting(Facebook.ApplicationId,         RaveFBApplicationId,  new RaveSetting(SettingType.STRING,  false, null));
        // Typed STRING although the value is comma-separated, so getAsList throws for it; read it
        // with get.
        addSetting(Facebook.ReadPermissions,         RaveFBReadPermissions,  new RaveSetting(SettingType.STRING,  false, "public_profile,email,user_friends"));
        addSetting(Facebook.AlwaysUseLiveContacts,         RaveFBAlwaysUseLiveContacts,  new RaveSetting(SettingType.BOOLEAN,  false, "false", new PostInitValidator()));
        // Every non-null set throws "no longer supported" with this note. Reads still return the
        // default "false".
        addSetting(Facebook.UseGraphAPIv1,              RaveFBUseGraphAPIv1,        new RaveSetting(SettingType.BOOLEAN,  false, "false", new UnsupportedSettingValidator("Please consult the documentation on migrating to Facebook Graph API v2.")));
        addSetting(Facebook.AppInviteURL,          null, new RaveSetting(SettingType.STRING,  false, null));
        // Can be changed only before initialization, like the other settings carrying
        // PostInitValidator.
        addSetting(Facebook.AppEventsEnabled,        null,  new RaveSetting(SettingType.BOOLEAN,  false, "false", new PostInitValidator()));

        addSetting(Twitter.ConsumerKey,            RaveTWConsumerKey,         new RaveSetting(SettingType.STRING,  false, null));
        addSetting(Twitter.ConsumerSecret,         RaveTWConsumerSecret,      new RaveSetting(SettingType.STRING,  false, null));
        addSetting(Twitter.CallbackURL,            RaveTWCallbackURL,         new RaveSetting(SettingType.STRING,  false, null));
        addSetting(Twitter.AllowWebAuthFallback,   RaveTWAllowWebAuthFallback, new RaveSetting(SettingType.BOOLEAN, false, "true"));

        addSetting(GooglePlus.ClientID,            RaveGplusClientID, new RaveSetting(SettingType.STRING,  false, null));
        // Must be a URL of any scheme; a trailing '/' is allowed.
        addSetting(GooglePlus.ShareContentURL,     RaveGplusShareContentURL, new RaveSetting(SettingType.STRING,  false, null, new URLValidator(false, true)));

        addSetting(IOS.InitGameCenterOnStartUp,    RaveInitGameCenterOnStartUp, new RaveSetting(SettingType.BOOLEAN, false, "false", new PostInitValidator()));
        addSetting(IOS.BundleName,                 RaveIOSBundleName, new RaveSetting(SettingType.STRING, false, null));
        addSetting(IOS.UseIDFAForDeviceID,         RaveIOSUseIDFAForDeviceID, new RaveSetting(SettingType.BOOLEAN,false,"false"));

        addSetting(Android.UseDialogOverlay,  RaveAndroidUseDialogOverlay, new RaveSetting(SettingType.BOOLEAN,false,"true"));
        addSetting(Android.MergeAnonOnDeferredCAL,  null, new RaveSetting(SettingType.BOOLEAN,false,"true"));
        addSetting(Android.SkipPermissionChecks,  null, new RaveSetting(SettingType.BOOLEAN,false,"false"));

        addSetting(DataMirror.Achievements, null, new RaveSetting(SettingType.LIST, false, null));
        addSetting(DataMirror.Leaderboards, null, new RaveSetting(SettingType.LIST, false, null));

        // legacy / new
        addSetting(General.ContactsUpdateInterval, null, new RaveSetting(SettingType.INTEGER, false, "21600", new NumericRangeValidator(0, 3600, 86400)));
        // These three interval settings have no validators, so any integer is accepted, including
        // a negative one.
        addSetting(GooglePlus.ContactsUpdateInterval, null, new RaveSetting(SettingType.INTEGER, false, "0"));
        addSetting(Facebook.ContactsUpdateInterval, null, new RaveSetting(SettingType.INTEGER, false, "0"));
        addSetting(General.PhoneContactsUpdateInterval, null, new RaveSetting(SettingType.INTEGER, false, "0"));

        // Unlike addSetting, these entries link keys that keep their own RaveSetting instances. A
        // value set on one of the older interval keys is not visible through
        // General.ContactsUpdateInterval.
        fallbackToPrimaryKeys.put(GooglePlus.ContactsUpdateInterval.toLowerCase(), General.ContactsUpdateInterval);
        fallbackToPrimaryKeys.put(Facebook.ContactsUpdateInterval.toLowerCase(), General.ContactsUpdateInterval);
        fallbackToPrimaryKeys.put(General.PhoneContactsUpdateInterval.toLowerCase(), General.ContactsUpdateInterval);

        // addSetting gives its legacy keys a flag; this loop gives one to the keys put directly
        // above. legacyWarning unboxes the flag for any key it finds in fallbackToPrimaryKeys, and
        // a key without an entry here would make that unboxing throw a NullPointerException.
        for (String legacyKey : fallbackToPrimaryKeys.keySet())
        {
            warnedFallback.put(legacyKey, false);
        }
    }
    
    /**
     * This fires setting changes to all listeners registered for that setting.
     * It is called after the new value has been set into the setting.
     * @param name The name of the setting that changed.
     * @param value The new value.
     */
    private static void fireSettingChange(final String name, final String value)
    {
        // get the list of listeners for the setting name, a legacy name under its primary key
        String newKey = fallbackToPrimaryKeys.get(name.toLowerCase());
        List<RaveSettingListener> namedListeners = listeners.get((newKey != null && !newKey.isEmpty() ? newKey : name).toLowerCase());
        if (namedListeners != null)
        {
            for (RaveSettingListener listener : namedListeners)
            {
                // Listeners run synchronously on the caller's thread, in the order they were
                // added. A listener must not add or remove listeners for the same setting during
                // its callback, or the ArrayList iterator throws ConcurrentModificationException.
                listener.onSettingChanged(name, value);
            }
        }
    }

    /**
     * Reset the settings to defaults by clearing out all set values and removing all setting listeners.
     * @hide
     */
    public static void reset()
    {
        RaveLog.d("MidaLor", "Resetting Settings to defaults");
        for (RaveSetting setting : settings.values())
        {
            // Clears explicit values only. Registrations, legacy links and warned-once flags
            // remain, and no listener is notified.
            setting.value = null;           
        }

        // Listeners are removed too, so callers must register them again after a reset.
        listeners.clear();
    }
}
