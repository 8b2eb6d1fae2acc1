/*
 * Collects constants used across the SDK: preference keys and defaults for downloading skins, keys
 * for cached settings and contact state, the shared data directory name, and the fully qualified
 * class names of the built-in connect plugins. Its one piece of behaviour resolves the directory
 * that holds default skins and keeps the result in a static field, so the first successful call
 * fixes the path for the rest of the process.
 */
package co.midalor.sdk.internal;

import android.content.Context;
import android.net.Uri;

import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.internal.util.Files;

import java.io.File;

public class Constants {

    private static final String TAG = Constants.class.getSimpleName();

    public static final String VERSION = "3.4.3";

    //Control verbose logging, intended to be used by devs only
    public static final boolean VERBOSE_LOGGING = false;

    public static final String CORE_PROTOCOL_VERSION = "v5";

    public static final String CONFIG_RAW_FILE_NAME = "config";

    public static final String CONFIG_RAW_FILE_TYPE = "raw";

    public static final String SKIN_PREFERENCES_FILE_NAME = "skin_preferences";

    public static final String SKIN_DOWNLOAD_OVER_ROAMING_PREFERENCES_KEY = "download_skin_over_roaming_preferences_key";
    public static final String SKIN_DOWNLOAD_OVER_WIFI_PREFERENCES_KEY = "download_skin_over_wifi_preferences_key";
    public static final String SKIN_DOWNLOAD_OVER_MOBILE_PREFERENCES_KEY = "download_skin_over_mobile_preferences_key";

    public static final String SKIN_DOWNLOAD_MIME_TYPE = "gg/skin/mime/type";
    public static final String SKIN_FILE_PATH_BUNDLE_KEY = "gg_skin_file_path_bundle_key";

    public static final boolean SKIN_DOWNLOAD_OVER_ROAMING_DEFAULT_VALUE = false;
    public static final boolean SKIN_DOWNLOAD_OVER_WIFI_DEFAULT_VALUE = true;
    public static final boolean SKIN_DOWNLOAD_OVER_MOBILE_DEFAULT_VALUE = false;

    public static final String SKIN_DOWNLOAD_DEFAULT_CACHE_DIRECTORY_PATH = "gg_skin";

    public static final String SKIN_DOWNLOAD_COMPLETE_BROADCAST_ACTION = "co.midalor.sdk.net.action.DOWNLOAD_COMPLETE";

    public static final String SKIN_DEFAULT_DIRECTORY = "gg_skin_default";
    public static final String SKIN_SCENE_SERVER = "scene_server_skin";

    public static final String LAST_USED_EMAIL_PREFERENCES_KEY = "LastUsedEmail";
    public static final String IS_CONTACTS_CONNECTED_PREFERENCES_KEY = "IsContactsConnected";
    public static final String SETTINGS_CACHE_PREFERENCES_KEY = "settings_cache";

    public static final String SHARED_DATA_DIRECTORY = ".midalor";


    @Deprecated
    public static final String SOCIAL_PROVIDER_FACEBOOK = "Facebook";
    @Deprecated
    public static final String SOCIAL_PROVIDER_GPLUS = "Google+";
    @Deprecated
    public static final String SOCIAL_PROVIDER_TWITTER = "Twitter";
    @Deprecated
    public static final String SOCIAL_PROVIDER_PHONEBOOK = "Phonebook";

    /**
     * These are fully qualified class names held as plain strings, so moving or renaming a plugin
     * class without updating the matching string leaves the name pointing at nothing.
     */
    public static final String INTERNAL_DEFAULT_PLUGIN_FACEBOOK_CLASS = "co.midalor.sdk.internal.plugin.RaveFacebookConnectPlugin";
    public static final String INTERNAL_DEFAULT_PLUGIN_GOOGLEPLUS_CLASS = "co.midalor.sdk.internal.plugin.RaveGplusConnectPlugin";
    public static final String INTERNAL_DEFAULT_PLUGIN_TWITTER_CLASS = "co.midalor.sdk.internal.plugin.RaveTwitterConnectPlugin";
    public static final String INTERNAL_DEFAULT_PLUGIN_PHONEBOOK_CLASS = "co.midalor.sdk.internal.plugin.RavePhonebookConnectPlugin";

    /**
     * Process-wide cache of the resolved skin path; it stays null until the first call to
     * getSkinDefaultDirectoryPath, and nothing shown here resets it.
     */
    private static String skinPath = null;

    /**
     * Delegates with a null root, so the application cache directory is used unless a path has
     * already been cached.
     */
    public static String getSkinDefaultDirectoryPath(Context context) {
        return getSkinDefaultDirectoryPath(context, null);
    }

    public static String getSkinDefaultDirectoryPath(Context context, String rootDirPath) {
        // Once a path is cached, it is returned even when a different context or rootDirPath is
        // passed in.
        if(skinPath != null){
            return skinPath;
        }

        if(rootDirPath == null) {
            File dir = Files.getApplicationCacheDir(context);
            rootDirPath = dir.getAbsolutePath();
        }

        Uri uri = null;

        // The subdirectory depends only on whether a scene server host is configured: with root
        // /data/cache and no host the result is /data/cache/gg_skin_default, and with a host it is
        // /data/cache/scene_server_skin.
        if(RaveSettings.get(RaveSettings.General.SceneServerHost) != null){
            uri = Uri.parse(rootDirPath)
                    .buildUpon()
                    .appendPath(SKIN_SCENE_SERVER)
                    .build();
        }else{
            uri = Uri.parse(rootDirPath)
                    .buildUpon()
                    .appendPath(SKIN_DEFAULT_DIRECTORY)
                    .build();
        }

        if(uri != null){
            skinPath = uri.getPath();
        }

        return skinPath;
    }
}
