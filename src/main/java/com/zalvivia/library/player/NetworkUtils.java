package com.zalvivia.library.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The text handed to ErrorListener.onError for an exception: its class, a colon, its message.
     */
    public static String toErrorString(Throwable e) {
        return e.toString();
    }
}
