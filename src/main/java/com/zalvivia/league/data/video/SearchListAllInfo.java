package com.zalvivia.league.data.video;

import com.zalvivia.league.data.Album;

public class SearchListAllInfo extends Object {

    public static final int EMPTY_TYPE = -1;
    public static final int TITLE_TYPE = 1;
    public static final int VIDEO_TYPE = 2;
    public static final int ALBUM_TYPE = 4;

    private int showType;

    private String title;
    private VideoModel videoModels;
    private Album albumModels;

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VideoModel getVideoModels() {
        return videoModels;
    }

    public void setVideoModels(VideoModel videoModels) {
        this.videoModels = videoModels;
    }

    public Album getAlbumModels() {
        return albumModels;
    }

    public void setAlbumModels(Album albumModels) {
        this.albumModels = albumModels;
    }
}
