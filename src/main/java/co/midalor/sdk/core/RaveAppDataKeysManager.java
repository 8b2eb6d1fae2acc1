/*
 * Declares how a caller reads and changes the app data key state: which key is selected, which
 * keys are unresolved and which are available. Queries and changes run asynchronously and answer
 * through the nested single-method listeners, each of which pairs its result with a RaveException.
 * An observer set through setStateObserver receives state changes.
 */
package co.midalor.sdk.core;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;

import java.util.List;

public interface RaveAppDataKeysManager {

    public static interface RaveAppDataKeysStateObserver {
        public void appDataKeyStateChanged(String selectedAppDataKey, List<String> unresolvedKeys);
    }

    /**
     * One callback delivers the selected, rejected (deactivated) and unresolved keys together with
     * any exception.
     */
    public static interface RaveAppDataKeysStateListener {
        void onComplete(String selectedAppDataKey, List<String> rejectedKeys, List<String> unresolvedKeys,
                RaveException exception);
    }

    public static interface AppDataKeyListener {
        void onComplete(String appDataKey, RaveException exception);
    }

    public static interface AppDataKeyListListener {
        void onComplete(List<String> keyList, RaveException exception);
    }
    
    // property to set to observe app data key state changes
    public void setStateObserver(RaveAppDataKeysStateObserver stateObserver);

    // explicit state methods
    public void fetchCurrentState(RaveAppDataKeysStateListener result);

    public void fetchUnresolved(AppDataKeyListListener result);

    public void fetchSelected(AppDataKeyListener result);

    public void fetchAvailable(AppDataKeyListListener result);

    public void selectKey(String appDataKey, RaveCompletionListener result);

    public void deactivateKey(String appDataKey, RaveCompletionListener result);
    
    /**
     * Returns a String directly rather than through a listener, unlike the fetch methods above.
     */
    public String getLastSelectedKey();

}
