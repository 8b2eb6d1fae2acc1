/*
 * Reports whether a mobile or Wi-Fi network is connected or still connecting, and finds a context
 * itself when the caller gives none.
 */
package co.midalor.sdk.internal.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import co.midalor.sdk.MidaLor;

public class NetworkUtils {
    /**
     * Check if the network is online.
     * 
     * @return True if the network to connect with the Internet
     */
    public static boolean isNetworkConnected() {
        return isNetworkConnected(null);
    }

    public static boolean isNetworkConnected(Context specificContext) {
        ConnectivityManager connection = null;

        Context context = specificContext;
        // Falls back first to the current activity, then to the mediator's context.
        if (context == null) {
            context = MidaLor.getManager().getCurrentActivity();
        }
        if (context == null)   {
        	context = MidaLor.getManager().getMediator().getContext();
        }

            connection = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connection != null) {
                NetworkInfo mobileInfo = connection.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connection.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // Counts a link that is still connecting as online, and checks no other network
                // type, so Ethernet alone returns false.
                if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())) {
                	return true;
                }
        }
        return false;
    }
}
