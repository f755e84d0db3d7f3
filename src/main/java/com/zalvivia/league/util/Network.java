/*
 * Connection checks that delegate to Utility: any network at all, or the mobile network only.
 */
package com.zalvivia.league.util;

import android.content.Context;

/** Connection checks, as Utility makes them. */
public class Network {

    public static boolean isConnected(Context context) {
        return Utility.isNetWorkOk(context);
    }

    public static boolean isMobileConnected(Context context) {
        return Utility.isCellOk(context);
    }
}
