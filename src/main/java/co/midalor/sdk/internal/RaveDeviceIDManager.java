/*
 * Picks a device id and keeps it in private SharedPreferences, and also in a properties file on
 * external storage when the write permission is held. init tries sources in order: private prefs,
 * ANDROID_ID, the shared file, then a random id; each id found after the first source is written
 * back to prefs. It then checks the shared file: if the file is absent it writes the current id
 * there, and if it holds a different id that id is kept as oldDeviceId until
 * completeDeviceIdUpgrade overwrites the file.
 */
package co.midalor.sdk.internal;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import co.midalor.util.logger.RaveLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Properties;

public class RaveDeviceIDManager {

	private static final String TAG = "RaveDeviceIDManager";
	
	private static final String FILENAME = "sdk.shared_device_id";
	
	private static final String SHARED_PREFS_KEY = "co.midalor.sdk.openudid";
	private static final String PROP_KEY_DEVICE_ID = "device_id";

	private static final int DEVICE_ID_MAX_LENGTH = 36;
	/**
	 * Ids from ANDROID_ID and from the shared file are cut to their first 32 characters; generated
	 * ids are never longer than 16.
	 */
	private static final int DEVICE_ID_TRUNCATE_LENGTH = 32;

	private Context context;
	private String deviceId;
	/**
	 * Holds the shared-file id only while it differs from deviceId and the upgrade is not
	 * complete; otherwise null.
	 */
	private String oldDeviceId;
	/**
	 * Set on each readIDGlobal call; false means the last check found no external storage
	 * permission.
	 */
	private boolean hadExtStoragePermission;

	public RaveDeviceIDManager(Context context) {
		this.context = context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void init() {
		// An id already in prefs is used as stored, with no truncation.
		deviceId = readIDFromPrivateCache(context);
		if (deviceId == null) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// TextUtils.isEmpty covers both null and "", so an empty ANDROID_ID is treated as
			// missing.
			if (!TextUtils.isEmpty(deviceId)) {
				RaveLog.d(TAG, "ID loaded from ANDROID_ID");
                if(deviceId.length() > DEVICE_ID_TRUNCATE_LENGTH) {
                    deviceId = deviceId.substring(0, DEVICE_ID_TRUNCATE_LENGTH);
                }
                writeIDToPrivateCache(context, deviceId);
			}
			else {
				deviceId = null;
			}
		}
		if (deviceId == null) {
			// The shared file is read here only when neither prefs nor ANDROID_ID gave an id;
			// otherwise its id can become oldDeviceId below.
			deviceId = readIDGlobal();
			if (deviceId != null) {
				RaveLog.d(TAG, "ID loaded from global storage");
				writeIDToPrivateCache(context, deviceId);
			}
		}
		if (deviceId == null) {
			// 64 random bits printed as hex with no leading zeros, so the id is up to 16
			// characters; for example, the value 255 gives "ff".
			deviceId = generateNewID();
			RaveLog.d(TAG, "Generated new ID");
			writeIDToPrivateCache(context, deviceId);
		}
		
		// Read again to compare; without permission this is null, and writeIDGlobal then returns
		// early without writing.
		oldDeviceId = readIDGlobal();
		if (oldDeviceId == null) {
			writeIDGlobal(deviceId);
		}
		else if (oldDeviceId.equals(deviceId)) {
			oldDeviceId = null;
		}
		
	}
	
	public String getDeviceId() { return deviceId; }
	
	//Only returns a non-null value if it differs from the current device id and has not been upgraded.
	public String getOldDeviceId() {
		// Re-runs init only when permission has appeared since the last check; init reads prefs
		// first, so deviceId stays the same.
		if (!hadExtStoragePermission && RavePermissionManager.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			//Looks like we were given permission since last load. Re-loading
			init();
		}
		
		return oldDeviceId;
	}
	
	public void completeDeviceIdUpgrade() {
		// Without permission the file is not written, but oldDeviceId is still cleared.
		writeIDGlobal(deviceId);
		oldDeviceId = null;
	}
	
	
	private static String readIDFromPrivateCache(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE);
		return prefs.getString(PROP_KEY_DEVICE_ID, null);
	}
	
	private static void writeIDToPrivateCache(Context context, String id) {
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE);
		// commit writes synchronously, so the id is stored before init goes on.
		prefs.edit().putString(PROP_KEY_DEVICE_ID, id).commit();
	}
	
	private static String generateNewID() {
		return new BigInteger(64, new SecureRandom()).toString(16);
	}
	
	private void writeIDGlobal(String id) {
		if (!RavePermissionManager.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			RaveLog.d(TAG, "No permission to write external storage");
			return;
		}

		//Create directory for device id if required
		File calDir = new File(Environment.getExternalStorageDirectory() + "/" + ".midalor");
		if (!calDir.exists() && !calDir.mkdirs()) {
			RaveLog.e(TAG, "Unable to create shared data dir " + calDir.getPath() + "!");
			return;
		}
		
		//File holding the shared device id
		File calFile = new File(calDir, FILENAME);
		if (!calDir.canWrite()) {
			RaveLog.e(TAG, "Unable to write to " + calFile.getPath());
			return;
		}
		
		//Store shared device id in a file
		Properties p = new Properties();
		p.put(PROP_KEY_DEVICE_ID, id);
		
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(calFile);
			p.store(outStream, "Rave Social 3.4.3");
			outStream.close();	
		}
		catch (Exception e) {
			RaveLog.e(TAG, "Error saving shared device id", e);
		}
		finally {
			if (outStream != null) {
				try {
					outStream.close();
				}
				catch (Exception ignored) {
				}
			}
		}
	}
	
	private String readIDGlobal() {
		// Reads are gated on the write permission too, and the result is recorded for
		// getOldDeviceId.
		if (!RavePermissionManager.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			RaveLog.d(TAG, "No permission to read external storage");
			hadExtStoragePermission = false;
			return null;
		}
		hadExtStoragePermission = true;

		File calFile = new File(Environment.getExternalStorageDirectory() + "/" + ".midalor" + "/" + FILENAME);
		if (!calFile.exists() || !calFile.canRead()) {
			return null;
		}
		else {
			FileInputStream inStream = null;
			try {
				inStream = new FileInputStream(calFile);
				Properties p = new Properties();
				p.load(inStream);
				inStream.close();
				
				String deviceId = p.getProperty(PROP_KEY_DEVICE_ID);
				
				if (deviceId != null) {
					// An empty value counts as absent, and a value longer than 32 characters is
					// truncated, matching the ANDROID_ID handling.
					if (deviceId.length() == 0) {
						deviceId = null;
					}
					else if (deviceId.length() > DEVICE_ID_TRUNCATE_LENGTH) {
						deviceId = deviceId.substring(0, DEVICE_ID_TRUNCATE_LENGTH);
					}
				}
				
				return deviceId;
			}
			catch (Exception e) {
				RaveLog.e(TAG, "Error reading shared device id", e);
			}
			finally {
				if (inStream != null) {
					try {
						inStream.close();
					}
					catch (Exception ignored) {
					}
				}
			}
		}
		
		// Reached only when reading or parsing the file threw an exception.
		return null;
	}
}
