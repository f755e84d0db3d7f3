package com.zalvivia.league.download;

import com.zalvivia.league.data.video.VideoModel;

/**
 * One entry of the download list (DownloadHelper's map): what is downloaded, from which URL,
 * and how far it has got. The callers reach some fields under two names: the item as
 * data/extra, the state through setDownloadState/setState, the URL also as the queue key.
 */
public class DownloadBean {

    public enum SourceType {
        VIDEO
    }

    private int id;
    private String url;
    private SourceType sourceType;
    private HttpDownloadTool.Download_State state;
    private Object data;
    private long totalSize;
    private long downloadedSize;
    private int speed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKey() {
        return url;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public HttpDownloadTool.Download_State getState() {
        return state;
    }

    public void setState(HttpDownloadTool.Download_State state) {
        this.state = state;
    }

    public void setDownloadState(HttpDownloadTool.Download_State state) {
        this.state = state;
    }

    public void setVideoModel(VideoModel videoModel) {
        this.data = videoModel;
    }

    public Object getData() {
        return data;
    }

    public Object getExtra() {
        return data;
    }

    public <T> T parseData(Class<T> type) {
        return type.isInstance(data) ? type.cast(data) : null;
    }

    public <T> T getExtraAs(Class<T> type) {
        return parseData(type);
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setCurrentSize(long currentSize) {
        this.downloadedSize = currentSize;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
