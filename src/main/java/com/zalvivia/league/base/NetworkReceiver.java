/*
 * Handles broadcasts whose action matches a decrypted string, reads the active network from the
 * system connectivity service, and posts a NetworkChangedEvent on the default EventBus. A
 * connected network gives an event tagged wifi, mobile or other on every matching broadcast. A
 * lost network gives a single disconnected event, tracked through the static lastConnected flag.
 * Each connected broadcast also tells the DownloadQueue singleton to auto start only when the
 * network is wifi.
 */
package com.zalvivia.league.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.download.DownloadQueue;

import de.greenrobot.event.EventBus;

public class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG = StringDecryptor.decrypt("");

    /**
     * Static, so it outlives any one receiver instance; starting as true means the first broadcast
     * with no network still posts a disconnect event.
     */
    private static boolean lastConnected = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared below, so broadcasts without a context, intent or action are
        // dropped first.
        if (context == null || intent == null || intent.getAction() == null){
            return;
        }
        if (intent.getAction().equals(StringDecryptor.decrypt(""))) {
                boolean connected = false;
                boolean isWifi = false;
                // The service named by the decrypted string is cast to ConnectivityManager.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecryptor.decrypt(""));
                NetworkInfo info = null;
                // A failure reading the active network is logged and leaves info null, so the
                // broadcast is handled as having no network.
                try {
                    info = connectivityManager.getActiveNetworkInfo();
                } catch (Exception e) {
                    Log.e(TAG, StringDecryptor.decrypt(""));
                }
                if (info != null && info.isConnected()) {
                    connected = true;
                    // Only a connected network gets a typed event; ConnectivityManager types other
                    // than wifi and mobile map to TYPE_OTHER.
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        isWifi = true;
                        EventBus.getDefault().post(new NetworkChangedEvent(true, NetworkChangedEvent.TYPE_WIFI));
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        EventBus.getDefault().post(new NetworkChangedEvent(true, NetworkChangedEvent.TYPE_MOBILE));
                    } else {
                        EventBus.getDefault().post(new NetworkChangedEvent(true, NetworkChangedEvent.TYPE_OTHER));
                    }
                }
                // 无网络
                if (!connected) {
                    // 上次有网络
                    if (lastConnected) {
                        // Posted once per drop: two disconnected broadcasts in a row post only the
                        // first, because lastConnected is cleared here.
                        EventBus.getDefault().post(new NetworkChangedEvent(false, NetworkChangedEvent.TYPE_NONE));
                        lastConnected = false;
                    }
                } else {
                    // 无网络到有网络
                    lastConnected = true;
                    // Set again on every connected broadcast, so moving from wifi to mobile turns
                    // auto start off.
                    DownloadQueue.getInstance().setAutoStart(isWifi);
                }
        }
    }
}
