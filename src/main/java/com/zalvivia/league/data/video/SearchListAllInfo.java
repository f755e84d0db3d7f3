/*
 * Holds one entry of a mixed list. showType says whether the entry stands for a title, a video or
 * an album, and the matching field carries its data. Nothing here checks that the type and the
 * filled field agree.
 */
package com.zalvivia.league.data.video;

import com.zalvivia.league.data.Album;

public class SearchListAllInfo extends Object {

    /**
     * showType defaults to 0, which matches none of these codes until setShowType is called.
     */
    public static final int EMPTY_TYPE = -1;
    public static final int TITLE_TYPE = 1;
    public static final int VIDEO_TYPE = 2;
    public static final int ALBUM_TYPE = 4;

    private int showType;

    private String title;
    private VideoModel videoModel;
    private Album albumModel;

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

    public VideoModel getVideoModel() {
        return videoModel;
    }

    public void setVideoModel(VideoModel videoModel) {
        this.videoModel = videoModel;
    }

    public Album getAlbumModel() {
        return albumModel;
    }

    public void setAlbumModel(Album albumModel) {
        this.albumModel = albumModel;
    }
}
