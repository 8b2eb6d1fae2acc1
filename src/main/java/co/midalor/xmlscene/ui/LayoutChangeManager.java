package co.midalor.xmlscene.ui;

import android.view.View;

import co.midalor.xmlscene.ui.view.OnLayoutChangeListenerCompatible;

import java.util.ArrayList;

/**
 * Manage layout changed listeners and `mimic` layoutChangeListener behavior
 */
public class LayoutChangeManager {

    /**
     * Created lazily by the add method and never reset, so it stays null until a listener is first
     * added.
     */
    ListenerInfoCompatible mListenerInfo;

    private int oldL;
    private int oldT;
    private int oldB;
    private int oldR;

    /**
     * Called when the layout position changes. Notifies the registered listeners
     * with the new bounds and the bounds of the previous layout pass.
     *
     * @param view view that was laid out
     * @param changed This is a new size or position for this view
     * @param l Left position, relative to parent
     * @param t Top position, relative to parent
     * @param r Right position, relative to parent
     * @param b Bottom position, relative to parent
     */
    public void onLayout(View view, boolean changed, int l, int t, int r, int b) {
        ListenerInfoCompatible li = mListenerInfo;
        if (li != null && li.mOnLayoutChangeListeners != null) {
            // Iterates over a shallow copy so a listener can add or remove listeners during the
            // callback without breaking this loop.
            ArrayList<OnLayoutChangeListenerCompatible> listenersCopy =
                    (ArrayList<OnLayoutChangeListenerCompatible>)li.mOnLayoutChangeListeners.clone();
            int numListeners = listenersCopy.size();
            for (int i = 0; i < numListeners; ++i) {
                // The changed flag is not checked, so listeners run on every layout pass. On the
                // first pass the old bounds are all 0.
                listenersCopy.get(i).onLayoutChange(view, l, t, r, b, oldL, oldT, oldR, oldB);
            }
        }
        // Old bounds are saved after notifying, and even with no listeners, so the next pass
        // reports them as old. They come from the view's getters, not from l, t, r, b.
        oldL = view.getLeft();
        oldT = view.getTop();
        oldB = view.getBottom();
        oldR = view.getRight();
    }

    private ListenerInfoCompatible getListenerCompatibleInfo() {
        if (mListenerInfo != null) {
            return mListenerInfo;
        }
        mListenerInfo = new ListenerInfoCompatible();
        return mListenerInfo;
    }

    /**
     * Add a listener that will be called when the bounds of the view change due to
     * layout processing.
     *
     * @param listener The listener that will be called when layout bounds change.
     */
    public void addOnlayoutChangeListener(OnLayoutChangeListenerCompatible listener) {
        // A null listener is ignored rather than stored.
        if (listener == null) {
            return;
        }
        ListenerInfoCompatible li = getListenerCompatibleInfo();
        if (li.mOnLayoutChangeListeners == null) {
            li.mOnLayoutChangeListeners = new ArrayList<OnLayoutChangeListenerCompatible>();
        }
        // Duplicates by equals are ignored, so a listener is called at most once per pass.
        if (!li.mOnLayoutChangeListeners.contains(listener)) {
            li.mOnLayoutChangeListeners.add(listener);
        }
    }

    /**
     * Remove a listener for layout changes.
     *
     * @param listener The listener for layout bounds change.
     */
    public void removeOnLayoutChangeListener(OnLayoutChangeListenerCompatible listener) {
        if (mListenerInfo == null || mListenerInfo.mOnLayoutChangeListeners == null) {
            return;
        }
        // Removing a listener that was never added does nothing.
        mListenerInfo.mOnLayoutChangeListeners.remove(listener);
    }

    private static class ListenerInfoCompatible {
        private ArrayList<OnLayoutChangeListenerCompatible> mOnLayoutChangeListeners;
    }
}
