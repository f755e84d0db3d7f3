/*
 * Wraps a list of VideoModel items under a data field.
 */
package com.zalvivia.league.data.video;

import java.util.List;

public class VideoModelV1 {
    private List<VideoModel> data;

    public List<VideoModel> getData() {
        return data;
    }
}
