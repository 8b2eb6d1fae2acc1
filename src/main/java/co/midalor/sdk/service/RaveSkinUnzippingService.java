/*
 * Clears a fixed skin directory and unpacks a skin archive into it in the background, given the
 * archive path in the start intent under gg_skin_file_path_bundle_key. onStartCommand checks the
 * path and either stops at once or hands the file to unzipFile. unzipFile empties the directory
 * and starts an UnzippingAsyncTask. Its finish listener stops this start request and resets the
 * cached resources of RaveAssetsContext.
 */
package co.midalor.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import co.midalor.sdk.RaveAssetsContext;
import co.midalor.sdk.internal.Constants;
import co.midalor.sdk.internal.net.action.v2.skin.UnzippingAsyncTask;

import java.io.File;

public class RaveSkinUnzippingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String filePath = intent == null ? null : intent.getStringExtra("gg_skin_file_path_bundle_key");

        File file = null;
        // A missing extra, an empty path or a path to a nonexistent file ends this start request
        // without touching the skin directory.
        if (TextUtils.isEmpty(filePath) || ((file = new File(filePath)) != null && !file.exists())) {
            stopSelf(startId);
        }
        else {
            unzipFile(file, startId);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void unzipFile(File file, int startId) {
        final File defaultSkinDir = getDefaultTargetDirectory();

        // clear out the previously unpacked skin before unpacking the new one
        deleteFiles(defaultSkinDir.listFiles());

        UnzippingAsyncTask task = new UnzippingAsyncTask(this, defaultSkinDir);
        // The listener keeps startId so the stop at the end is tied to this start request.
        task.setOnUnzipFinishListener(new MyOnUnzipListener(this, startId));
        task.execute(file);
    }

    private class MyOnUnzipListener implements UnzippingAsyncTask.OnUnzipFinishListener {
        private RaveSkinUnzippingService service;
        private int startId;

        public MyOnUnzipListener(RaveSkinUnzippingService service, int startId) {
            this.service = service;
            this.startId = startId;
        }

        @Override
        public void onUnzipFinish(File[] unprocessedFiles) {

            if(service != null) {
                service.stopSelf(startId);
            }


            // Cached resources are reset after every finish, whatever unprocessedFiles holds.
            RaveAssetsContext.getInstance().resetCachedResources();

        }
    }

    private File getDefaultTargetDirectory() {
        File defaultSkinDir = new File(Constants.getSkinDefaultDirectoryPath(this));
        defaultSkinDir.mkdirs();
        defaultSkinDir.mkdir();
        return defaultSkinDir;
    }


    private static void deleteFiles(File[] filesAndDirs) {
        if (filesAndDirs == null) {
            return;
        }

        for (File file : filesAndDirs) {
            // Directory contents are deleted first because File.delete fails on a directory that
            // is not empty.
            if (file.isDirectory()) {
                deleteFiles(file.listFiles());
            }

            file.delete();
        }
    }
}
