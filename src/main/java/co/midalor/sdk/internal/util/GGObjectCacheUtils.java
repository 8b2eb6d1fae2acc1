/*
 * Saves one object per tag as a Java-serialized file in the app's cache directory and reads it
 * back. saveObjectInCache writes an Externalizable, and getObjectFromCache returns it cast to the
 * caller's Serializable type. Both methods log failures instead of throwing them.
 */
package co.midalor.sdk.internal.util;

import android.content.Context;

import co.midalor.util.logger.RaveLog;

import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class GGObjectCacheUtils {

	private static final String TAG = GGObjectCacheUtils.class.getSimpleName();
	private static final String FILE_PATH_PATTERN = "%s.data";
	public static final String TAG_OBJ_CONFIG = "TAG_CONFIG";
	public static final String TAG_OBJ_INIT_CONFIG = "TAG_INIT_CONFIG";

	public static final <E extends Serializable> E getObjectFromCache(Context ctx, String objTag) {

		E obj = null;
		FileInputStream fileInputStream = null;
		ObjectInputStream objectInputStream = null;

		// The tag TAG_CONFIG maps to the file TAG_CONFIG.data in the cache directory.
		File file = new File(ctx.getCacheDir(), String.format(FILE_PATH_PATTERN, objTag));

		try {

			fileInputStream = new FileInputStream(file);
			objectInputStream = new ObjectInputStream(fileInputStream);
			// The unchecked cast does not check the type here, so a mismatch fails later, at the
			// caller's use of the result.
			obj = (E) objectInputStream.readObject();

		}
		catch (FileNotFoundException fnfe) {
			// A missing file only means nothing is cached yet.
			obj = null;
			RaveLog.d(TAG, "No object cache at " + file.getAbsolutePath());
		}
		catch (Exception e) {
			// Corrupt data or an unknown class is logged and the method returns null.
			RaveLog.e(TAG, null, e);
		}
		finally {
			// Closing the object stream also closes the file under it, so the file stream is
			// closed directly only when the object stream was never created.
			if (objectInputStream != null) {
				try {
					objectInputStream.close();
				}
				catch (IOException e) {
					RaveLog.e(TAG, null, e);
				}
			}
			else if (fileInputStream != null) {
				try {
					fileInputStream.close();
				}
				catch (IOException e) {
					RaveLog.e(TAG, null, e);
				}
			}
		}

		return obj;
	}

	public static final <E extends Externalizable> void saveObjectInCache(Context ctx, String objTag, E obj) {

		FileOutputStream fileOutputStream = null;
		ObjectOutputStream out = null;

		try {
			// Opening the file truncates it, so each save replaces the last one; a write that
			// fails partway leaves a partial file that a later read logs as an error.
			fileOutputStream = new FileOutputStream(new File(ctx.getCacheDir(), String.format(FILE_PATH_PATTERN, objTag)));
			out = new ObjectOutputStream(fileOutputStream);
			out.writeObject(obj);
			out.flush();
		}
		catch (Exception e) {
			RaveLog.e(TAG, null, e);
		}
		finally {
			if (out != null) {
				try {
					out.close();
				}
				catch (IOException e) {
					RaveLog.e(TAG, null, e);
				}
			}
			else if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				}
				catch (IOException e) {
					RaveLog.e(TAG, null, e);
				}
			}
		}
	}
}
