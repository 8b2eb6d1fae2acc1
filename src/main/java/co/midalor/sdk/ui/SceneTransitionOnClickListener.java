/*
 * Click listener that stores a target scene name, but a click does nothing, whether or not that
 * name is null.
 */
package co.midalor.sdk.ui;

import android.view.View;

/** This class no longer does anything. **/
@Deprecated
public class SceneTransitionOnClickListener implements View.OnClickListener {

	private final String targetSceneName;

	public SceneTransitionOnClickListener(String targetSceneName) {
		this.targetSceneName = targetSceneName;
	}

	@Override
	public void onClick(View v) {
		if(targetSceneName == null) {
			return;
		}
	}
}
