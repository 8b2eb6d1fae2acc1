/*
 * Click listener that lets one click through to onProtectedClick and ignores the rest until
 * onResume re-arms it; the constructor registers it with the given RaveSceneContext.
 */
package co.midalor.sdk.ui;

import android.view.View;

import co.midalor.sdk.RaveSceneContext;

public abstract class ProtectedClickListener implements View.OnClickListener {

    private boolean isStopped;

    public ProtectedClickListener(RaveSceneContext sceneContext) {
        sceneContext.addProtectedClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        if (!isStopped) {
            isStopped = true;
            onProtectedClick(view);
        }
    }

    public abstract void onProtectedClick(View view);

    public void onResume() {
        isStopped = false;
    }
}
