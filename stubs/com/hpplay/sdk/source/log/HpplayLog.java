// Stand-in for the Lebo casting SDK's HpplayLog (com.hpplay), which no registry serves: hands on to android.util.Log.
package com.hpplay.sdk.source.log;

import android.util.Log;

public class HpplayLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void exception(String tag, Throwable throwable) {
        Log.e(tag, "", throwable);
    }
}
