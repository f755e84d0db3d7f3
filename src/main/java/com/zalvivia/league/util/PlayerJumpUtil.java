/*
 * Holds one process-wide list of VideoModel items, so one screen can store videos and another can
 * read them through the singleton.
 */
package com.zalvivia.league.util;

import com.zalvivia.league.data.video.VideoModel;

import java.util.ArrayList;
import java.util.List;

public class PlayerJumpUtil {
    private static volatile PlayerJumpUtil mInstance;
    public List<VideoModel> videos = new ArrayList<>();

    private PlayerJumpUtil() {
    }

    public static PlayerJumpUtil getInstance() {
        if (mInstance == null) {
            synchronized (PlayerJumpUtil.class) {
                if (mInstance == null) {
                    mInstance = new PlayerJumpUtil();
                }
            }
        }
        return mInstance;
    }

    public void setVideos(List<VideoModel> videos) {
        // Replaces the contents in place and keeps the same list object, so a reference taken
        // earlier from getVideos sees the new items; a null argument makes addAll throw.
        this.videos.clear();
        this.videos.addAll(videos);
    }

    public List<VideoModel> getVideos() {
        return videos;
    }

    public void clearDatas() {
        videos.clear();
    }
}
