/*
 * Static connectivity check with no instances: it asks ConnectivityManager for the active network
 * and reports whether that network is connected at this moment.
 */
package common.util.network.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check used before a purchase is started.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * True when there is an active network and it is connected; false without one.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline, not as an error.
        if (manager == null) {
            return false;
        }
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
