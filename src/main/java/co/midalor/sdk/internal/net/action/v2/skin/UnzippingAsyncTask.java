/*
 * Runs in the background to extract each given zip file into a target directory. On success it
 * optionally deletes the archive, and it reports the archives that failed back on the main thread.
 * Each entry's destination is built under targetDirectory and checked to stay inside it before
 * anything is written. Existing files are replaced. Any IO error marks the whole archive as
 * unprocessed, but entries already extracted stay in place and the archive is not deleted.
 */
package co.midalor.sdk.internal.net.action.v2.skin;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import co.midalor.util.logger.RaveLog;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzippingAsyncTask extends AsyncTask<File, Void, File[]> {

    /**
     * Receives the archives that could not be fully unzipped, and an empty array when all
     * succeeded.
     */
    public static interface OnUnzipFinishListener {
        public void onUnzipFinish(File[] unprocessedFiles);
    }

    private static final boolean DEBUG_LOG = false;
    private static final String TAG = "UnzippingAsyncTask";

    private File targetDirectory;
    private static final int bufSize = 1024;
    private OnUnzipFinishListener onUnzipFinishListener;
    private Context context;

    /**
     * When true, which is the default, each archive that unzips without error is deleted
     * afterwards.
     */
    private boolean removeAfterUnzip = true;

    public UnzippingAsyncTask(Context context, File targetDirectory) {
        this.targetDirectory = targetDirectory;
        this.context = context;
    }

    @Override
    protected File[] doInBackground(File... params) {
        ArrayList<File> unprocessedFiles = new ArrayList<File>();
        for (File file : params) {
            // The archive is deleted only when unzipFile reports success. Failed archives are
            // collected in input order.
            if (unzipFile(file)) {
                tryDeleteFile(file);
            } else {
                unprocessedFiles.add(file);
            }
        }

        return unprocessedFiles.toArray(new File[unprocessedFiles.size()]);
    }

    private void tryDeleteFile(File file) {
        if (file == null) {
            return;
        }

        if (removeAfterUnzip) {
            file.delete();
        }
    }

    private boolean unzipFile(File file) {
        boolean wasSuccessfullUnzipped = true;
        ZipInputStream zin = null;
        try {
            FileInputStream fin = new FileInputStream(file);
            zin = new ZipInputStream(fin);
            ZipEntry ze = null;
            // Processing stops at the first entry that throws, because the exception leaves the
            // loop and is caught below.
            while ((ze = zin.getNextEntry()) != null) {
                processZipEntity(zin, ze);
            }
        } catch (FileNotFoundException e) {
            RaveLog.e(TAG, e.getMessage(), e);
            wasSuccessfullUnzipped = false;
        } catch (IOException e) {
            RaveLog.e(TAG, e.getMessage(), e);
            wasSuccessfullUnzipped = false;
        } finally {
            closeStream(zin);
        }

        return wasSuccessfullUnzipped;
    }

    private void processZipEntity(ZipInputStream zin, ZipEntry ze) throws FileNotFoundException, IOException {
        BufferedOutputStream bos = null;

        // Runs for directory entries too, so a directory entry that points outside the target also
        // aborts the archive.
        checkEntryPath(createNewFileName(ze.getName()));

        if (ze.isDirectory()) {
            createNewDir(ze.getName());
        } else {
            String newFileName = createNewFileName(ze.getName());
            // Deleting first means an existing file at the same path is replaced rather than
            // appended to.
            removeFileIfExists(newFileName);
            FileOutputStream fout = new FileOutputStream(newFileName);

            try {
                bos = new BufferedOutputStream(fout, bufSize);
                copyStream(zin, bos);

                // The entry is closed before the output stream so the ZipInputStream is positioned
                // for the next getNextEntry. The output is flushed and closed only when the copy
                // succeeds. On failure it is closed in the catch block and the exception is
                // rethrown.
                zin.closeEntry();
                bos.flush();
                bos.close();
            } catch (IOException e) {
                closeStream(bos);
                throw e;
            }
        }
    }

    private void checkEntryPath(String path) throws IOException {
        String targetPath = targetDirectory.getCanonicalPath();
        String entryPath = new File(path).getCanonicalPath();
        // Both paths are canonicalised. Example with target /data/skins: entry "../x" resolves to
        // /data/x and is rejected. Entry "a/b" resolves to /data/skins/a/b and passes. Adding the
        // separator also rejects a sibling such as /data/skinsX.
        if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator)) {
            throw new IOException("Zip entry is outside of target directory: " + path);
        }
    }

    private void removeFileIfExists(String newFileName) {
        File file = new File(newFileName);
        if (file.exists()) {
            file.delete();
        }
    }

    private String createNewFileName(String filePath) {
        // Appends the entry name as one path segment under targetDirectory, and getPath returns it
        // decoded. For example, "a/b.png" under /data/skins gives /data/skins/a/b.png.
        return Uri.parse(targetDirectory.getAbsolutePath()).buildUpon().appendPath(filePath).build().getPath();
    }

    private void copyStream(ZipInputStream zin, BufferedOutputStream bos) throws IOException {
        int count;
        byte data[] = new byte[bufSize];

        while ((count = zin.read(data)) != -1) {
            bos.write(data, 0, count);
        }
    }

    private void closeStream(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (IOException e) {
            RaveLog.e(TAG, e.getMessage(), e);
        }
    }

    private void createNewDir(String dir) {
        File file = new File(createNewFileName(dir));
        // Treats an existing directory as success and logs without throwing if mkdirs fails.
        if (!file.isDirectory() && !file.mkdirs()) {
            RaveLog.e(TAG, "Failed to create directory " + file.getAbsolutePath());
        }
    }

    @Override
    protected void onPostExecute(File[] result) {
        super.onPostExecute(result);

        // Runs on the main thread after doInBackground, and is skipped when no listener was set.
        if (onUnzipFinishListener != null) {
            onUnzipFinishListener.onUnzipFinish(result);
        }
    }

    public void setOnUnzipFinishListener(OnUnzipFinishListener onUnzipFinishListener) {
        this.onUnzipFinishListener = onUnzipFinishListener;
    }

    public void setRemoveAfterUnzip(boolean removeAfterUnzip) {
        this.removeAfterUnzip = removeAfterUnzip;
    }
}
