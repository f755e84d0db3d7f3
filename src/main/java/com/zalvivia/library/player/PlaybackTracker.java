package com.zalvivia.library.player;

/**
 * Counts playback events per player name ("view", error codes, "proxyCache" errors).
 */
public interface PlaybackTracker {
    void track(String name, String event);
}
