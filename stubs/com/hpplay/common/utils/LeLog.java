// Stand-in for the Lebo casting SDK's LeLog (com.hpplay.common.utils), which no registry serves: hands on to android.util.Log.
package com.hpplay.common.utils;

import android.util.Log;

public class LeLog {

    public static void w(String tag, Throwable throwable) {
        Log.w(tag, throwable);
    }
}
