/*
 * ORMLite-mapped record of one video, keyed by the video id. createVideoDownloadInfoByVideoModel
 * copies the catalogue fields (name, detail, image, resource, play count, duration) from a
 * VideoModel. The download fields (local path, sizes, finished and auto flags, source, definition,
 * update time) are filled later through setters. getViewModel turns the record back into a
 * VideoModel for display, and isExist checks that the saved file is still on disk.
 */
package com.zalvivia.league.data.video;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.Serializable;

/**
 * 看过或下载过的视频记录
 */
@DatabaseTable(tableName = "VideoDownloadInfo")
public class VideoDownloadInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -3121826536329436915L;

    /**
     * id = true makes the video id the table's primary key, so the table holds at most one row per
     * video.
     */
    @DatabaseField(id = true, index = true, unique = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String detail;
    @DatabaseField
    private String image;
    @DatabaseField
    private String resource;
    @DatabaseField
    private int play_count;
    @DatabaseField
    private float duration;

    @DatabaseField
    private String video_local_path;
    /**
     * ORMLite uses the field name as the column name, so renaming video_file_szie changes the
     * column it looks for.
     */
    @DatabaseField
    private long video_file_szie;
    @DatabaseField
    private long video_download_size;
    @DatabaseField
    private boolean is_finished;
    @DatabaseField
    private boolean is_auto;
    @DatabaseField
    private int source;
    @DatabaseField
    private String definition;
    @DatabaseField
    private long updateTime;

    /**
     * ORMLite needs the no-argument constructor to build objects from rows it reads.
     */
    public VideoDownloadInfo() {
    }

    /**
     * Copies only the catalogue fields. The path stays null, both sizes 0, the flags false and
     * updateTime 0 until the setters run.
     */
    public static VideoDownloadInfo createVideoDownloadInfoByVideoModel(VideoModel model) {
        VideoDownloadInfo info = new VideoDownloadInfo();
        info.id = model.getId();
        info.name = model.getName();
        info.detail = model.getDetail();
        info.image = model.getImage();
        info.resource = model.getResource();
        info.play_count = model.getPlayCount();
        info.duration = model.getDuration();
        return info;
    }

    public VideoModel getViewModel() {
        // Values this record does not keep are passed to VideoModel as 0 and null.
        return new VideoModel(id, name, detail, image, resource, play_count, 0, null, duration, null);
    }

    /**
     * 本地文件是否还在
     */
    public boolean isExist() {
        // The empty check comes first, so a null or empty path returns false without touching the
        // file system. A path whose file has been deleted also returns false.
        return !TextUtils.isEmpty(video_local_path) && new File(video_local_path).exists();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getResource() {
        return resource;
    }

    public String getVideo_local_path() {
        return video_local_path;
    }

    public void setVideo_local_path(String video_local_path) {
        this.video_local_path = video_local_path;
    }

    public void setVideo_file_szie(long video_file_szie) {
        this.video_file_szie = video_file_szie;
    }

    public void setVideo_download_size(long video_download_size) {
        this.video_download_size = video_download_size;
    }

    /**
     * The getter keeps the field name is_finished instead of the usual isXxx form.
     */
    public boolean is_finished() {
        return is_finished;
    }

    public void setIs_finished(boolean is_finished) {
        this.is_finished = is_finished;
    }

    public boolean isIs_auto() {
        return is_auto;
    }

    public void setIs_auto(boolean is_auto) {
        this.is_auto = is_auto;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    /**
     * updateTime is only stored and returned; its unit is whatever the caller writes.
     */
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
