/*
 * Supplies the text field used in scenes and changes only how a released back key is handled. If
 * the builder's parent view is a SceneContextView or sits inside one, the field drops focus,
 * passes the key to that view and consumes it. Otherwise the default EditText handling applies.
 */
package co.midalor.sdk.ui.xmlscene.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;

import co.midalor.sdk.ui.SceneContextView;
import co.midalor.xmlscene.view.impl.PTextFieldBuilder;

public class XMLTextFieldBuilder extends PTextFieldBuilder {

    @Override
    protected EditText createNewView(final Context context) {
        final EditText editText = new EditText(context) {

            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    final SceneContextView scv = findSceneContextView();
                    if (scv != null) {
                        // This clearFocus is the field's own, and it runs before forwarding so
                        // that focus is already gone when the scene handles the key.
                        clearFocus();
                        scv.onKeyUp(keyCode, event);
                        return true;
                    } else {
                        return super.onKeyUp(keyCode, event);
                    }
                } else {
                    return super.onKeyUp(keyCode, event);
                }
            }
        };
        editText.clearFocus();
        return editText;
    }

    private SceneContextView findSceneContextView() {

        View v = getParentView();
        if (v instanceof SceneContextView) {
            return (SceneContextView) v;
        }

        // The parent view itself was checked above, so the climb starts at its parent and stops at
        // the top of the hierarchy.
        ViewParent vp = v.getParent();
        while (vp != null) {
            if (vp instanceof SceneContextView) {
                return (SceneContextView) vp;
            }
            vp = vp.getParent();
        }

        return null;
    }
}
