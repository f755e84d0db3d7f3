/*
 * Download progress event with the video id, the download key, total and current byte counts, and
 * a status code.
 */
package com.zalvivia.league.model;

/**
 * 下载进度事件：status -1 表示下载出错
 */
public class BusEvent {
    public int videoId;
    public String key;
    public long total;
    public long progress;
    public int status;

    public BusEvent(int videoId, String key, long total, long progress, int status) {
        this.videoId = videoId;
        this.key = key;
        this.total = total;
        this.progress = progress;
        this.status = status;
    }
}
