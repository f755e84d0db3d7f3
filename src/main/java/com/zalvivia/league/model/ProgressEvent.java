/*
 * Playback progress event that names the video by id and name and carries the current position and
 * total duration.
 */
package com.zalvivia.league.model;

/**
 * 播放进度事件，position 与 duration 以秒计
 */
public class ProgressEvent {
    public int videoId;
    public String videoName;
    public int position;
    public int duration;

    public ProgressEvent(int videoId, String videoName, int position, int duration) {
        this.videoId = videoId;
        this.videoName = videoName;
        this.position = position;
        this.duration = duration;
    }
}
