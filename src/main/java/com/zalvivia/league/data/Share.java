/*
 * Mutable share payload: a title, text, a link, an image URL or a local image path, an optional
 * Bitmap and two ids. Both ids start at -1 until they are set. Callers pick the fields they need.
 */
package com.zalvivia.league.data;

import android.graphics.Bitmap;

public class Share {
    private String title;
    private String content;
    private String url;
    private String imageUrl;
    /**
     * imagePath has no setter here, so nothing in this class assigns it and it stays null.
     */
    private String imagePath;
    private Bitmap bitmap;
    // -1: 未设置（分享小程序时据此选择路径）
    private long sId = -1;
    /**
     * id also starts at -1, the same not-set marker that sId uses.
     */
    private long id = -1;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The accessor names keep the field's casing: get plus sId gives getsId.
     */
    public long getsId() {
        return sId;
    }

    public void setsId(long sId) {
        this.sId = sId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
