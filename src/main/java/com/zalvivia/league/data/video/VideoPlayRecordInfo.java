package com.zalvivia.league.data.video;

import com.zalvivia.league.StringDecryptor;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "VideoPlayRecordInfo")
public class VideoPlayRecordInfo {

    public static String TABLE_NAME = StringDecryptor.decrypt("");

    /**
     * The primary key is the video's own id, so there is at most one record per video.
     */
    @DatabaseField(id = true, index = true, unique = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String image;
    @DatabaseField
    private String resource;

    @DatabaseField
    private int playCount;
    @DatabaseField
    private int copyrightType;
    @DatabaseField
    private String copyrightName;
    /**
     * Counts plays on this device and is kept apart from playCount, which is copied from the
     * video. Nothing in this class increases it; callers change it through setVideoLocalPlayCount.
     */
    @DatabaseField
    private int videoLocalPlayCount;

    public VideoPlayRecordInfo(int id, String name, String image, String resource, int playCount, int copyrightType, String copyrightName) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.resource = resource;
        this.playCount = playCount;
        this.copyrightType = copyrightType;
        this.copyrightName = copyrightName;
        // A record made from a video counts as its first local play.
        videoLocalPlayCount = 1;
    }

    /**
     * Used by ORMLite when loading rows. It leaves videoLocalPlayCount at 0 until the stored value
     * is filled in.
     */
    public VideoPlayRecordInfo() {
    }

    /**
     * Returns null for a null model. Detail, duration, album, preview and the other in-memory
     * fields of the model are not carried over.
     */
    public static VideoPlayRecordInfo creatVideoPlayRecordInfo(VideoModel model) {
        if (model == null) {
            return null;
        }
        int videoId = model.getId();
        int copyrightType = model.getCopyrightType();
        String copyrightName = model.getCopyrightName();
        String image = model.getImage();
        int playCount = model.getPlayCount();
        String name = model.getName();
        String resource = model.getResource();
        return new VideoPlayRecordInfo(videoId, name, image, resource, playCount, copyrightType, copyrightName);
    }

    /**
     * Builds a new VideoModel on every call. It equals the original video because equality uses
     * the id alone.
     */
    public VideoModel getVideoModel() {
        return new VideoModel(id, name, "", image, resource, playCount, copyrightType, copyrightName, 0, null, null);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getCopyrightType() {
        return copyrightType;
    }

    public void setCopyrightType(int copyrightType) {
        this.copyrightType = copyrightType;
    }

    public String getCopyrightName() {
        return copyrightName;
    }

    public void setCopyrightName(String copyrightName) {
        this.copyrightName = copyrightName;
    }

    public int getVideoLocalPlayCount() {
        return videoLocalPlayCount;
    }

    public void setVideoLocalPlayCount(int videoLocalPlayCount) {
        this.videoLocalPlayCount = videoLocalPlayCount;
    }

}
