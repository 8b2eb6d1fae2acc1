/*
 * Contract for an object that is registered and unregistered against a Context, can be switched on
 * or off per Context, and notifies listeners of application configuration updates and failed
 * syncs.
 */
package co.midalor.sdk.ui;

import android.content.Context;

import co.midalor.sdk.internal.RaveApplicationConfiguration;

public interface IAppConfigNotifier {

    void register(Context context);

    void unregister(Context context);

    void enableAppConfigNotifierInstance(Context context, boolean isEnable);

    void addAppConfigNotifierListener(AppConfigNotifierListener listener);

    void removeAppConfigNotifierListener(AppConfigNotifierListener listener);

    public interface AppConfigNotifierListener {

        void onUpdateApplicationConfig(RaveApplicationConfiguration config);

        void configSyncFail(int resultCode, String resultCause);
    }
}
