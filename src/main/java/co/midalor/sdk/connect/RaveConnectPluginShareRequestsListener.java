package co.midalor.sdk.connect;

import co.midalor.sdk.RaveException;

import java.util.List;

/**
 * Result of a connect plugin's share: the ids of the requests it made and of the users they went
 * to, or the error.
 */
public interface RaveConnectPluginShareRequestsListener {

    void onComplete(List<String> requestIds, List<String> userIds, RaveException exception);
}
