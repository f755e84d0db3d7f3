package com.zalvivia.library.player;

import android.os.Build;
import android.security.NetworkSecurityPolicy;

/**
 * Device checks for the player.
 */
public class CompatChecker {

    /**
     * The cache proxy is reached over plain http on 127.0.0.1; where the system does not allow
     * plain http, the address is played as it is.
     */
    public static boolean bypassCache() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
    }
}
