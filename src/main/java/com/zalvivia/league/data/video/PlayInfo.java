/*
 * Holds a uuid string and an enc string, both read-only.
 */
package com.zalvivia.league.data.video;

public class PlayInfo {
    private String uuid;
    private String enc;

    public String getUuid() {
        return uuid;
    }

    public String getEnc() {
        return enc;
    }
}
