/*
 * Serializable entry that pairs an integer postion with a URL.
 */
package com.zalvivia.league.data.video;

import java.io.Serializable;

public class PreItemInfo implements Serializable {
    private int postion;
    private String url;

    public int getPostion() {
        return postion;
    }

    public String getUrl() {
        return url;
    }
}
