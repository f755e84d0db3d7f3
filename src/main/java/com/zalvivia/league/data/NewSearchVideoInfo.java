/*
 * Read-only search result for one video: its id, name, duration, download type, the playable URL,
 * an extension object and its album.
 */
package com.zalvivia.league.data;

import com.google.gson.annotations.SerializedName;

public class NewSearchVideoInfo {
    private String id;
    private String name;
    private float duration;
    private int download_type;
    /**
     * Gson fills resource from the JSON key "video_url", so the field can be renamed without
     * breaking the mapping.
     */
    @SerializedName("video_url")
    private String resource;
    private NewSearchVideoExtInfo ext;
    private Album albums;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getDuration() {
        return duration;
    }

    public int getDownload_type() {
        return download_type;
    }

    public String getResource() {
        return resource;
    }

    public NewSearchVideoExtInfo getExt() {
        return ext;
    }

    public Album getAlbums() {
        return albums;
    }
}
