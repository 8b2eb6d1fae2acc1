/*
 * Contract for a service that registers servers by type, runs possibly delayed actions, and stops.
 */
package co.midalor.sdk.internal.net;

import android.content.Intent;

import co.midalor.sdk.internal.net.servers.AbsServer;

public interface IService {

	boolean registerServerByType(ServerType type, AbsServer server);

	void onStop();

	void onStartAction(int what, Intent intent, long delay) throws GGStartActionServiceException;
}
