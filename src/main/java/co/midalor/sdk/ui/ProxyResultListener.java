package co.midalor.sdk.ui;

import android.content.Intent;

/**
 * Receives every activity result that comes back through the invisible proxy activity
 * (RaveUniversalActivity). A listener may remove itself from RaveSceneContext inside the callback.
 */
public interface ProxyResultListener {

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
