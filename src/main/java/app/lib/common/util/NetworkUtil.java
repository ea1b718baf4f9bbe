/*
 * Reports Wi-Fi state. One call reads whether the active network uses Wi-Fi at that moment and
 * returns it. The same call also registers a system callback that keeps passing Wi-Fi gains and
 * losses to the given WifiCallback on the main thread, through ThreadUtil. The class holds no
 * state, so its single shared instance only serves to reach the method.
 */
package app.lib.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

public final class NetworkUtil {
    private static final NetworkUtil INSTANCE = new NetworkUtil();

    public interface WifiCallback {
        void onWifiConnected(boolean connected);
    }

    public static NetworkUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Returns whether Wi-Fi is connected now, and calls back on the main thread each time Wi-Fi
     * becomes available or is lost.
     */
    public boolean isWifiConnected(Context context, WifiCallback callback) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // The request names only the Wi-Fi transport, so onAvailable and onLost fire for Wi-Fi
        // networks alone; the system calls them off the main thread, hence the posts.
        manager.registerNetworkCallback(new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                ThreadUtil.runOnUiThread(() -> callback.onWifiConnected(true));
            }

            @Override
            public void onLost(Network network) {
                ThreadUtil.runOnUiThread(() -> callback.onWifiConnected(false));
            }
        });
        // A null capabilities counts as not connected; an active network whose capabilities
        // include Wi-Fi counts even if they list other transports too.
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
