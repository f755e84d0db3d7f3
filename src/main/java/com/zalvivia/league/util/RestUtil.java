package com.zalvivia.league.util;

/**
 * Viewing time since the last rest, in ms: the player adds to it on each ProgressEvent, which its
 * position timer posts every 500 ms while playing; Utility.isRestTimeOverLimit compares it with the
 * rest interval, and a rest, the end of the player or 2 h away reset it.
 */
public class RestUtil {

    private static final long PROGRESS_INTERVAL = 500;

    private static RestUtil instance;

    private long duration;

    public static synchronized RestUtil getInstance() {
        if (instance == null) {
            instance = new RestUtil();
        }
        return instance;
    }

    public long getDuration() {
        return duration;
    }

    public void addDuration() {
        duration += PROGRESS_INTERVAL;
    }

    public void reset() {
        duration = 0;
    }
}
