// Stands in for Chromium's org.chromium.net.NetworkChangeNotifier (host browser): device connectivity.
package org.chromium.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.chromium.base.ContextUtils;
import org.chromium.base.ObserverList;

/**
 * Answers whether the device is online, from the platform's connectivity service, and tells
 * observers when the connection changes.
 */
public class NetworkChangeNotifier {

    /**
     * Told when the connection type changes.
     */
    public interface ConnectionTypeObserver {
        void onConnectionTypeChanged(int connectionType);
    }

    /** Connection type reported when there is no connection. */
    private static final int CONNECTION_NONE = -1;

    private static final ObserverList<ConnectionTypeObserver> sObservers = new ObserverList<>();
    private static BroadcastReceiver sReceiver;
    /** The application the receiver listens in; a new one (a test's) starts with no observers. */
    private static Context sReceiverContext;

    /**
     * @return whether the device has a connected network (true when no context is known yet)
     */
    public static boolean isOnline() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null) {
            return ContextUtils.sApplicationContext == null;
        }
        return info.isConnected();
    }

    public static void addConnectionTypeObserver(ConnectionTypeObserver observer) {
        Context context = ContextUtils.sApplicationContext;
        if (context != sReceiverContext) {
            sObservers.clear();
            sReceiver = null;
        }
        sObservers.addObserver(observer);
        if (sReceiver == null && context != null) {
            sReceiverContext = context;
            sReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    NetworkInfo info = getActiveNetworkInfo();
                    int type = info == null || !info.isConnected() ? CONNECTION_NONE : info.getType();
                    for (ConnectionTypeObserver obs : sObservers) {
                        obs.onConnectionTypeChanged(type);
                    }
                }
            };
            context.registerReceiver(sReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void removeConnectionTypeObserver(ConnectionTypeObserver observer) {
        sObservers.removeObserver(observer);
    }

    private static NetworkInfo getActiveNetworkInfo() {
        Context context = ContextUtils.sApplicationContext;
        if (context == null) {
            return null;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
