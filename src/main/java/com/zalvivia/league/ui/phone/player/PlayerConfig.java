/*
 * Holds one process-wide mutable flag, true until code changes it.
 */
package com.zalvivia.league.ui.phone.player;

public class PlayerConfig {

    public static boolean warnOnMobileData = true;
}
