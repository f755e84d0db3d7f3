/*
 * Holds one process-wide Referer value, which VideoViewProxy adds to its request headers when it
 * is non-empty.
 */
package com.zalvivia.library.player;

public class PlayerConfig {

    public static String referer= null;
}
