package co.midalor.sdk.connect;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/**
 * An Activity handed to third-party SDK calls that want one (login, resolution, API client
 * builders). It is never launched: it wraps the current activity as its base context, so package
 * name, looper and resources come from there, and it sends every activity the third-party code
 * starts for a result through the plugin, whose onActivityResult then receives the result.
 */
public class RaveConnectPluginProxyActivity extends Activity {

    private final RaveConnectPlugin plugin;

    /**
     * @param host the current activity; with null there is no base context, and context calls fail
     */
    public RaveConnectPluginProxyActivity(RaveConnectPlugin plugin, Activity host) {
        this.plugin = plugin;
        if (host != null) {
            attachBaseContext(host);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        plugin.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        plugin.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }
}
