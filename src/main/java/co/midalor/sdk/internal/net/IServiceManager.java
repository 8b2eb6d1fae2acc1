/*
 * Contract for registering servers, reporting connectivity changes and setting the offline
 * dispatch delay.
 */
package co.midalor.sdk.internal.net;

import co.midalor.sdk.internal.net.servers.AbsServer;

public interface IServiceManager {

    boolean registerServerByType(ServerType type, AbsServer server);

    void updateConnectionStatus(boolean isHasConnection);

    void setDispatchPeriod(long timeInMillis);
}
