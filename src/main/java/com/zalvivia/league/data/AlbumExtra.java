/*
 * Pairs an Album with the VideoModels already downloaded for it and a total size; equality and
 * hashing go by the album id.
 */
package com.zalvivia.league.data;

import com.zalvivia.league.data.video.VideoModel;

import java.util.ArrayList;

public class AlbumExtra {

    private Album mAlbum;

    // 当前已经下载完成的视频列表
    ArrayList<VideoModel> mHasDownloadVideos;

    long totalSize;

    public Album getmAlbum() {
        return mAlbum;
    }

    public void setmAlbum(Album mAlbum) {
        this.mAlbum = mAlbum;
    }

    /**
     * Created lazily so callers can add without a null check; after setting null, the next call
     * makes a new empty list.
     */
    public ArrayList<VideoModel> getmHasDownloadVideos() {
        if (mHasDownloadVideos == null) {
            mHasDownloadVideos = new ArrayList<>();
        }
        return mHasDownloadVideos;
    }

    public void setmHasDownloadVideos(ArrayList<VideoModel> mHasDownloadVideos) {
        this.mHasDownloadVideos = mHasDownloadVideos;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AlbumExtra that = (AlbumExtra) o;

        // Equal only when both hold an album with the same id; two extras without albums are
        // unequal unless they are the same object.
        if (mAlbum != null && that.getmAlbum() != null) {
            return mAlbum.getId() == that.getmAlbum().getId();
        }
        return false;


    }

    @Override
    public int hashCode() {
        // Needs mAlbum to be set; it uses the album id, matching equals.
        return mAlbum.getId();
    }
}
