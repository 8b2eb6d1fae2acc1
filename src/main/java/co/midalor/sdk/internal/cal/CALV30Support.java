/*
 * Keeps cross-app login records in a properties file in a hidden directory on external storage,
 * one numbered entry per server URL, so that several apps can find the same login. writeCALData
 * loads the whole file, picks the index of the entry whose server matches the configured
 * RaveServerURL (or else the first unused index), overwrites that entry's keys and rewrites the
 * file in full. readCALData and getLastModifiedTimestamp look up the current server's entry
 * through getEntryForServer. clearCALData deletes the file, which drops the entries for every
 * server at once.
 */
package co.midalor.sdk.internal.cal;

import android.content.Context;
import android.os.Environment;

import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.internal.RaveCrossAppLoginManager;
import co.midalor.util.logger.RaveLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class CALV30Support {
    private static final String DIRNAME_30 = ".midalor";
    private static final String FILENAME_30_CAL = "sdk.shared_cal_data.v3";

    private static final String CAL_ENTRY_PREFIX = "entry.";
    private static final String CAL_KEY_30_SERVER = "v3_server";
    private static final String CAL_KEY_30_USERNAME = "v3_username";
    private static final String CAL_KEY_30_UUID = "v3_user_uuid";
    private static final String CAL_KEY_30_IS_ANONYMOUS = "v3_is_anonymous";
    private static final String CAL_KEY_30_LAST_MODIFIED = "v3_last_modified";

    private static final String TAG = "CALV30Support";

    private Context context;

    /**
     * entryIdx is the N of the "entry.N." key prefix that the record was read from, which lets
     * writeCALData overwrite that entry in place.
     */
    public static class MyCALData extends RaveCrossAppLoginManager.CALData {
        public int entryIdx;
    }

    public CALV30Support(Context baseContext) {
        this.context = baseContext;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void logOut() {
        if (RaveSettings.getAsBoolean("RaveAutoCrossAppLogin")) {
        }
    }

    @SuppressWarnings("resource")
	public void writeCALData(RaveCrossAppLoginManager.CALData data) {
        File storageDir = new File(Environment.getExternalStorageDirectory()
                + "/" + DIRNAME_30);
        // mkdirs is only tried when the directory is missing; if creating it fails, nothing is
        // written.
        if ((storageDir.exists() == false) && (storageDir.mkdirs() == false)) {
            RaveLog.e(TAG, "Unable to create shared data dir "
                    + storageDir.getPath() + "!");
            return;
        }
        File calFile = new File(storageDir, FILENAME_30_CAL);
        // Writability is checked on the directory, not on the file, because the file may not exist
        // yet.
        if (!storageDir.canWrite()) {
            RaveLog.e(TAG, "Unable to write to " + calFile.getPath());
            return;
        }

        String server = RaveSettings.get("RaveServerURL");

        // The existing file is read first so that entries for other servers survive, since the
        // final store replaces the whole file.
        Properties props = readRawProperties();
        
        int entryIdx = 0;
        
        if (props == null) {
            props = new Properties();
        } else {
            // find the entry with the same server, or free to use otherwise
            
            MyCALData oldCalData = getEntryForServer(server);
            int i;
            
            if (oldCalData == null) {
                // Entries are numbered from 0 with no gaps, so the first index without a server
                // key is free. For example, if entries 0 and 1 exist and neither matches, entryIdx
                // becomes 2.
                for (i = 0; true; ++i) {
                    String entryKey = CAL_ENTRY_PREFIX + String.valueOf(i)
                            + "." + CAL_KEY_30_SERVER;
                    String entryServer = props.getProperty(entryKey);
                    if (entryServer == null) {
                        // Hit the end of the table. Use this entry index.
                        entryIdx = i;
                        break;
                    }
                }
            } else {
                entryIdx = oldCalData.entryIdx;
            }
        }

        // For index 2 this gives keys such as "entry.2.v3_server".
        String keyPrefix = CAL_ENTRY_PREFIX + String.valueOf(entryIdx) + ".";
        props.put(keyPrefix + CAL_KEY_30_SERVER, server);
        // A null uuid or username leaves any value already stored for this entry unchanged,
        // because props was loaded from the file.
        if (data.uuid != null) {
            props.put(keyPrefix + CAL_KEY_30_UUID, data.uuid);
        }
        if (data.username != null) {
            props.put(keyPrefix + CAL_KEY_30_USERNAME, data.username);
        }
        // The anonymous flag and a wall-clock millisecond timestamp are written on every call.
        props.put(keyPrefix + CAL_KEY_30_IS_ANONYMOUS,
                Boolean.toString(data.isAnonymous));
        props.put(keyPrefix + CAL_KEY_30_LAST_MODIFIED,
                Long.toString(System.currentTimeMillis()));

        writeRawProperties(calFile, props);
    }

    public MyCALData readCALData() {
        String server = RaveSettings.get("RaveServerURL");
        return getEntryForServer(server);
    }

    private MyCALData getEntryForServer(String server) {
        Properties props = readRawProperties();

        if (props != null) {
            // The scan stops at the first index with no server key, so entries after a gap are
            // never seen. Servers are compared without regard to case, and the first match wins.
            for (int i = 0; true; ++i) {
                String keyPrefix = CAL_ENTRY_PREFIX + String.valueOf(i) + ".";
                String curServer = props.getProperty(keyPrefix+CAL_KEY_30_SERVER);
                if (curServer == null)
                    break;
                if (curServer.equalsIgnoreCase(server)) {
                    MyCALData data = new MyCALData();
                    data.server = curServer;
                    data.entryIdx = i;
                    data.uuid = props.getProperty(keyPrefix+CAL_KEY_30_UUID);
                    data.username = props.getProperty(keyPrefix+CAL_KEY_30_USERNAME);
                    // A missing anonymous flag reads as false and a missing timestamp reads as 0.
                    data.isAnonymous = Boolean.valueOf(props.getProperty(keyPrefix+CAL_KEY_30_IS_ANONYMOUS, "false"));
                    data.lastModified = Long.valueOf(props.getProperty(keyPrefix+CAL_KEY_30_LAST_MODIFIED, "0"));
                    return data;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("resource")
	private Properties readRawProperties() {
        File calFile;

        File calDir = new File(Environment.getExternalStorageDirectory()
                + "/" + DIRNAME_30);
        calFile = new File(calDir + "/" + FILENAME_30_CAL);

        // A null result means no entries; writeCALData then starts from an empty Properties.
        if (!calFile.exists() || !calFile.canRead()) {
            return null;
        }

        try {
            FileInputStream fis = new FileInputStream(calFile);
            try {
                Properties props = new Properties();
                props.load(fis);

                return props;
            } finally {
                // The stream is closed even after the return on the line above. Errors from load
                // or close are logged, and null is returned.
                fis.close();
            }
        } catch (Exception e) {
            RaveLog.e(TAG, "Error reading cross app login data", e);
        }

        return null;
    }

    @SuppressWarnings("resource")
	private void writeRawProperties(File calFile, Properties props) {
        try {
            FileOutputStream fos = new FileOutputStream(calFile);
            try {
                // store truncates the file and writes every key, together with a comment header
                // line.
                props.store(fos, "Rave Social 3.4.3");
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            RaveLog.e(TAG, "Error saving cross app login data", e);
        }
    }

    public void clearCALData() {
        File calDir = new File(Environment.getExternalStorageDirectory() + "/"
                + DIRNAME_30);
        File calFile = new File(calDir + "/" + FILENAME_30_CAL);

        // The method returns quietly when there is no file, or when the file cannot be written.
        if (!calFile.exists() || !calFile.canWrite()) {
            return;
        }
        calFile.delete();
    }

    /**
     * Returns 0 both when the current server has no entry and when its entry has no stored
     * timestamp.
     */
    public long getLastModifiedTimestamp() {
        MyCALData data = readCALData();
        if (data != null) return data.lastModified;
        return 0;
    }
}
