/*
 * Copies manifest application meta-data into RaveSettings, but only for keys that RaveSettings
 * recognizes and that are not already set. Values are stored as their toString() text; a key whose
 * value is null is set to null. If the manifest has no meta-data, nothing happens.
 */
package co.midalor.sdk.internal.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import co.midalor.sdk.RaveSettings;
import co.midalor.util.logger.RaveLog;

public class ManifestSettingsLoader implements SettingsLoader {
    private Context context;
    
    private static final String TAG = "ManifestSettingsLoader";
    
    public ManifestSettingsLoader(Context baseContext) {
        this.context = baseContext;
    }
    
    public void loadSettings() {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo;
            Bundle bundle;
            
            // GET_META_DATA is needed, or metaData is not filled in.
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            bundle = appInfo.metaData;
            
            if (bundle == null) return;
            
            for (String key: bundle.keySet()) {
                // only use the setting if it is a known setting and the user hasn't explicitly set it already
                if (RaveSettings.isKnownSetting(key) && !RaveSettings.isSet(key)) {
                    Object objVal = bundle.get(key);
                    if (objVal != null) {
                        // An integer entry of 5 is stored as "5", and a boolean true as "true".
                        RaveSettings.set(key, objVal.toString());
                    } else {
                        RaveSettings.set(key, null);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            RaveLog.e(TAG, "Error getting manifest meta data", e);
            return;
        }
    }
}
