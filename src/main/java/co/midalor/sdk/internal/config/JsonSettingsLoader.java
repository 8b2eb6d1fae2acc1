/*
 * Reads a JSON object from the given stream or, if none was given, from the app's raw resource
 * named "config", and copies each top-level entry into RaveSettings as its toString() text. A key
 * is copied only if it is not already set, so values set earlier take precedence. Parse, mapping,
 * missing-resource and I/O errors are logged rather than thrown, and a failed parse applies none
 * of the settings.
 */
package co.midalor.sdk.internal.config;

import android.content.Context;
import android.content.res.Resources;

import co.midalor.sdk.RaveSettings;
import co.midalor.util.logger.RaveLog;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class JsonSettingsLoader implements SettingsLoader {
    private Context context;
    private InputStream stream;

    private static final String TAG = "JsonSettingsLoader";
    
    public JsonSettingsLoader(Context baseContext, InputStream instream) {
        this.context = baseContext;
        this.stream = instream;
    }
    
    public void loadSettings() {
        InputStream input = null;
        ObjectMapper mapper = new ObjectMapper();
        TypeReference<HashMap<String,Object>> typeRef = new TypeReference<HashMap<String,Object>>() {};
        
        try {
            // A supplied stream takes priority over the resource, which is then never looked up.
            if (stream != null) {
                input = stream;
            }
            else {
                int id = context.getResources().getIdentifier("config", "raw", context.getPackageName());
                // getIdentifier returns 0 when the package has no raw resource named "config".
                if (id == 0) {
                    RaveLog.d(TAG, "No JSON Settings in res/raw found and no input stream provided");
                    return;
                }
                else {
                    input = context.getResources().openRawResource(id);
                }
            }
            
            // Nested JSON objects and arrays arrive as Java maps and lists, so their stored text
            // is the collection's toString form, e.g. {"a":1} becomes "{a=1}".
            HashMap<String,Object> settings = mapper.readValue(input, typeRef);
            
            for (String key: settings.keySet()) {
                // Keys whose JSON value is null are skipped.
                if (!RaveSettings.isSet(key) && settings.get(key) != null) {
                    RaveSettings.set(key, settings.get(key).toString());
                }
            }
        } catch (JsonParseException e) {
            RaveLog.e(TAG, "Problem parsing config.json", e);
        } catch (JsonMappingException e) {
            RaveLog.e(TAG, "Problem parsing config.json", e);
        } catch (Resources.NotFoundException e) {
            RaveLog.d(TAG, "Rave JSON configuration file not found", e);
        } catch (IOException e) {
            // Empty input surfaces as an EOFException, which is logged only as a warning.
            if (e instanceof EOFException) {
                RaveLog.w(TAG, "EOF reading JSON configuration file");
            }
            else {
                RaveLog.e(TAG, "Error reading Rave JSON configuration file", e);
            }
        }  
    }
}
