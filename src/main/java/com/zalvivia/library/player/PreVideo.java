package com.zalvivia.library.player;

/**
 * A clip played before the main video (an ad). VideoViewProxy.setVideoPath takes one; an empty
 * address makes the main video play at once.
 */
public class PreVideo {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
