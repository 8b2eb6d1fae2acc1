/*
 * Fetches the application's remote configuration, keeps it on the mediator and as a serialized
 * file in the app cache directory, and can start a skin download. fetchConfigBundleMetadata builds
 * a request from the app's version name and configured application id. On success it parses
 * "control" and "config_bundle" and hands the result to saveApplicationConfig. That method
 * compares the new config with getApplicationConfig, which looks in the mediator first and then
 * the file. It rewrites the file when isNeedDownloadSkin says so, always sets the mediator's
 * config, and may start the download.
 */
package co.midalor.sdk.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.internal.core.RaveCoreSupport;
import co.midalor.sdk.internal.net.RaveServerGateway;
import co.midalor.sdk.internal.net.action.v2.skin.GGSkinDownloader;
import co.midalor.util.logger.RaveLog;

import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class RaveConfigManager extends RaveCoreSupport {
    private static final String TAG = RaveConfigManager.class.getSimpleName();

    /**
     * File name under the cache directory, used both to read and to write the serialized
     * configuration.
     */
    private static final String APP_CONFIG = "appConfig";

    private RaveSessionMediator mMediator;

    public RaveConfigManager(Context context, RaveSessionMediator mediator) {
        super(context);
        this.mMediator = mediator;

    }

    /**
     * On every path through the response handler, and on the early version failure, the listener
     * is called once: with null on success or with an exception.
     */
    public void fetchConfigBundleMetadata(final RaveCompletionListener completionListener) {
        String versionString = null;

        try {
            PackageInfo pinfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            versionString = pinfo.versionName;
        }
        catch (PackageManager.NameNotFoundException error) {
            error.printStackTrace();

            // Nothing is queued on this path, so the listener gets the error right away.
            callSafely(TAG, completionListener, new RaveException("Unable to determine version of application (is android:versionName set in Manifest?)"));

            return;
        }

        // A null version name becomes "0", so the query still carries an app_version value.
        if (versionString == null) {
            versionString = "0";
        }

        // Keeps only the text before the first hyphen; for example "2.1.0-beta" becomes "2.1.0".
        if (versionString.contains("-")) {
            versionString = versionString.substring(0, versionString.indexOf("-"));
        }

        // Example: application id abc and version 2.1.0 give
        // "/applications/abc/config?app_version=2.1.0".
        String path = "/applications/" + RaveSettings.get(RaveSettings.General.ApplicationID) + "/config?app_version=" + versionString;

        JsonObjectRequest req =
                getServerGateway().createJSONGETRequest(path, null, new RaveServerGateway.RaveServerJSONResponseHandler() {
                    @Override
                    public void onResponse(JSONObject data, RaveException error) {
                        // A network or server error is passed through unchanged, and the stored
                        // config is left as it was.
                        if (error != null) {
                            callSafely(TAG, completionListener, error);
                            return;
                        }

                        try {
                            // Both keys are required; if either is missing, a JSONException is
                            // reported to the listener and nothing is saved.
                            JSONObject control = data.getJSONObject("control");
                            JSONObject configBundle = data.getJSONObject("config_bundle");

                            RaveApplicationConfiguration config = new RaveApplicationConfiguration(control, configBundle);

                            saveApplicationConfig(config);

                            callSafely(TAG, completionListener, null);
                        }
                        catch (JSONException ex) {
                            callSafely(TAG, completionListener, new RaveException(ex));
                        }
                    }
                });

        // Only queues the request; the handler above runs later, when the gateway delivers the
        // response.
        getServerGateway().queueRequest(req);
    }

    /**
     * Lookup order is the mediator first, then the cache file; null when neither yields a config.
     */
    public RaveApplicationConfiguration getApplicationConfig() {
        RaveApplicationConfiguration config = mMediator.getApplicationConfig();
        if(config != null){
            return config;
        }

        File cacheDir = new File(getContext().getCacheDir(), APP_CONFIG);
        if(cacheDir.exists()){
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            try{
                fis = new FileInputStream(cacheDir);
                ois = new ObjectInputStream(fis);
                // Any failure, such as a corrupt stream or an unknown class, is logged and leaves
                // config null.
                config = (RaveApplicationConfiguration)ois.readObject();
            }catch(Exception e){
                RaveLog.e(TAG, null, e);
            }finally{
                // Closing the ObjectInputStream also closes the wrapped FileInputStream, so fis is
                // closed directly only when the ObjectInputStream was never built.
                if(ois != null){
                    try {
                        ois.close();
                    } catch (IOException e) {
                        RaveLog.e(TAG, null, e);
                    }
                }else if(fis != null){
                    try {
                        fis.close();
                    } catch (IOException e) {
                        RaveLog.e(TAG, null, e);
                    }
                }
            }
            // Set even when the read failed and config is null; once set, later calls skip the
            // disk.
            mMediator.setApplicationConfig(config);
        }

        return config;
    }

    private boolean saveApplicationConfig(RaveApplicationConfiguration config){
        RaveLog.d(TAG, "saveApplicationConfig:"+config);
        Context context = mMediator.getContext();
        boolean isHasUpdate = false;
        // getApplicationConfig runs before setApplicationConfig further down, so it still returns
        // the previous config; reversing the two would compare the new config with itself.
        if(isNeedDownloadSkin(context, config, getApplicationConfig())){
            RaveLog.d(TAG, "cache config:"+true);

            File cacheDir = new File(context.getCacheDir(), APP_CONFIG);
            // An existing file is deleted before the new serialized config is written.
            if(cacheDir.exists()){
                cacheDir.delete();
            }

            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            try{
                fos = new FileOutputStream(cacheDir);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(config);
                oos.flush();
            }catch(Exception e){
                RaveLog.e(TAG, null, e);
            }finally{
                // Same close rule as on read: the ObjectOutputStream closes the FileOutputStream
                // it wraps.
                if(oos != null){
                    try {
                        oos.close();
                    } catch (IOException e) {
                        RaveLog.e(TAG, null, e);
                    }
                }else if(fos != null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                        RaveLog.e(TAG, null, e);
                    }
                }
            }
            isHasUpdate = true;
        }
        // Set whether or not the file was rewritten, so the in-memory config is always the last
        // one fetched.
        mMediator.setApplicationConfig(config);
        // A download starts only when the file was rewritten and RaveAutoInstallConfigUpdates is
        // true.
        if(isHasUpdate && RaveSettings.getAsBoolean("RaveAutoInstallConfigUpdates")){
            startSkinDownloading(context, config.getConfigBundle());
        }

        return isHasUpdate;
    }

    /**
     * Decides whether the skin has to be downloaded: when there is no previous config, when the
     * bundle md5 is missing or has changed, or when the unzipped skin is missing.
     *
     * @param newConfig the freshly fetched configuration
     * @param oldConfig the currently stored configuration
     * @return true if the skin should be downloaded
     */
    private boolean isNeedDownloadSkin(Context context, RaveApplicationConfiguration newConfig, RaveApplicationConfiguration oldConfig){
        RaveLog.d(TAG, "downloadSkin new:"+newConfig
                +" old:"+oldConfig);

        // Both configs null, or a null context, counts as needing a download.
        if((newConfig == null && oldConfig == null)
                || context == null){
            RaveLog.d(TAG, "isNeedDownloadSkin:"+ true);
            return true;
        }
        if(oldConfig == null && newConfig != null){
            RaveLog.d(TAG, "isNeedDownloadSkin:"+ true);
            return true;
        }
        // With both configs present, a missing md5 on either side or differing md5 values gives
        // true; equal md5 values defer to the skin directory check. The only false outcome after
        // these branches is an old config with a null new one.
        if(oldConfig != null && newConfig != null){
            RaveApplicationConfiguration.ConfigBundle newConfigBundle = newConfig.getConfigBundle();
            RaveApplicationConfiguration.ConfigBundle oldConfigBundle = oldConfig.getConfigBundle();
            if(oldConfigBundle.getMd5() != null
                    && newConfigBundle.getMd5() != null){
                if (oldConfigBundle.getMd5().equals(newConfigBundle.getMd5())) {
                    // Check for skin installation
                    return checkIfUnzippedSkinExists(context, newConfigBundle);
                }
                RaveLog.d(TAG, "isNeedDownloadSkin:"+ true);
                return true;
            }else{
                RaveLog.d(TAG, "isNeedDownloadSkin:"+ true);
                return true;
            }
        }

        RaveLog.d(TAG, "isNeedDownloadSkin:"+ false);
        return false;
    }

    /**
     * True means the skin is absent: the default skin directory does not exist or is empty. False
     * when the path is null or the directory has at least one entry.
     */
    public boolean checkIfUnzippedSkinExists(Context context, RaveApplicationConfiguration.ConfigBundle newConfigBundle ) {
        // TODO : Make sure the zip folder also exists in the file system
        String skinLocationPath = Constants.getSkinDefaultDirectoryPath(context);

        if (skinLocationPath != null) {
            File skinLocation = new File(skinLocationPath);

            if (!skinLocation.exists()) {
                RaveLog.d(TAG, "checkIfUnzippedSkinExists:" + true);
                return true;
            }
            else if (skinLocation.list().length == 0) {
                RaveLog.d(TAG, "checkIfUnzippedSkinExists:" + true);
                return true;
            }
        }

        RaveLog.d(TAG, "checkIfUnzippedSkinExists:"+ false);
        return false;
    }

    /**
     * A null or empty bundle URL returns without a download; otherwise the parsed URI is handed to
     * GGSkinDownloader.
     */
    public void startSkinDownloading(Context context, RaveApplicationConfiguration.ConfigBundle configBundle){
        String url = configBundle.getUrl();
        if(TextUtils.isEmpty(url)){
            return;
        }
        GGSkinDownloader skinDownloader = new GGSkinDownloader();
        skinDownloader.downloadSkin(context, Uri.parse(url));

    }

}
