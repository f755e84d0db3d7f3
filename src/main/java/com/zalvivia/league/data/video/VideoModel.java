/*
 * Describes one video that is read from JSON by Gson and also stored through ORMLite in the
 * VideoInfo table. Only fields marked @DatabaseField are stored. The album, open flag, download
 * URL, grade, download type, preview info, duration, size, counts and extra indexes live only in
 * memory. Equality and hashing use the id alone. A negative id marks a placeholder such as the one
 * createEmptyVideo builds. getShare turns the image, name and id into a Share object.
 */
package com.zalvivia.league.data.video;

import com.google.gson.annotations.SerializedName;
import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.Share;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "VideoInfo")
public class VideoModel implements Serializable {

    /**
     * Values for download_type. That field defaults to 0, which matches neither value until it is
     * set.
     */
    public static final int DOWNLOAD_TYPE_NORMAL = 1;
    public static final int DOWNLOAD_TYPE_DISABLE = 2;

    public static String TABLE_NAME = StringDecryptor.decrypt("");
    private Album albums;
    private boolean isOpen;
    private String downloadUrl;

    /**
     * download_type and grade have package access, so classes in this package can write them
     * without the setters.
     */
    int download_type;
    int grade;
    /**
     * Starts at -1, unlike index, which defaults to 0. Of the two, only index is stored in the
     * table.
     */
    private int reallyIndex = -1;
    private int type;
    @DatabaseField
    private int index;
    private boolean recommend = false;

    public int getVideo_count() {
        return video_count;
    }

    public void setVideo_count(int video_count) {
        this.video_count = video_count;
    }

    /**
     * Not annotated, so it is never stored in the table and comes back as 0 when a row is loaded.
     */
    private int video_count;


    /**
     * The primary key is supplied by the caller rather than generated. It is also the only field
     * that equals and hashCode look at.
     */
    @DatabaseField(id = true, index = true, unique = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String detail;
    @DatabaseField
    private String image;
    /**
     * Gson fills this from the JSON key video_url. ORMLite still names the column after the field,
     * resource.
     */
    @DatabaseField
    @SerializedName("video_url")
    private String resource;

    @DatabaseField
    private int play_count;
    @DatabaseField
    private int copyright_type;
    @DatabaseField
    private String copyright_name;

    /**
     * None of these three are stored. They hold values only when set through a constructor or
     * setter.
     */
    private PreInfo vsample;
    private float duration;
    private long totalSize;

    /**
     * ORMLite needs a no-argument constructor to create an object before it fills the columns in.
     */
    public VideoModel() {
    }

    /**
     * Fills the stored fields plus duration and album. vsample stays null, index stays 0 and
     * reallyIndex stays -1.
     */
    public VideoModel(int id, String name, String detail,
                      String image, String resource, int play_count, int copyright_type,
                      String copyright_name, float duration, Album albums) {
        super();
        this.id = id;
        this.name = name;
        this.detail = detail;
        this.image = image;
        this.resource = resource;
        this.play_count = play_count;
        this.copyright_type = copyright_type;
        this.copyright_name = copyright_name;
        this.duration = duration;
        this.albums = albums;
    }

    /**
     * Same as the constructor above, but also sets the preview info.
     * VideoPlayRecordInfo.getVideoModel uses this form with a null album and a null preview.
     */
    public VideoModel(int id, String name, String detail,
                      String image, String resource, int play_count, int copyright_type,
                      String copyright_name, float duration, Album albums, PreInfo vsample) {
        super();
        this.id = id;
        this.name = name;
        this.detail = detail;
        this.image = image;
        this.resource = resource;
        this.play_count = play_count;
        this.copyright_type = copyright_type;
        this.copyright_name = copyright_name;
        this.duration = duration;
        this.albums = albums;
        this.vsample = vsample;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public Album getAlbums() {
        return albums;
    }

    public void setAlbums(Album albums) {
        this.albums = albums;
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

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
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
        return play_count;
    }

    public void setPlayCount(int playCount) {
        this.play_count = playCount;
    }

    public int getCopyrightType() {
        return copyright_type;
    }

    public void setCopyrightType(int copyrightType) {
        this.copyright_type = copyrightType;
    }

    public String getCopyrightName() {
        return copyright_name;
    }

    public void setCopyrightName(String copyrightName) {
        this.copyright_name = copyrightName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getDownload_type() {
        return download_type;
    }

    public void setDownload_type(int download_type) {
        this.download_type = download_type;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getReallyIndex() {
        return reallyIndex;
    }

    public void setReallyIndex(int reallyIndex) {
        this.reallyIndex = reallyIndex;
    }

    /**
     * Equal when the ids match, whatever the other fields hold. For example, a video with id 5
     * named "a" equals one with id 5 named "b". hashCode returns the id, so the two agree.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof VideoModel) {
            VideoModel v = (VideoModel) o;
            if (v != null && v.id == id) {
                return true;

            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Any negative id counts. A video from createEmptyVideo has id -1, so it reports true.
     */
    public boolean isFakeData() {
        return id < 0;
    }

    /**
     * Builds a placeholder with id -1 and a decrypted name. Every other field keeps its default.
     */
    public static VideoModel createEmptyVideo() {
        VideoModel videoModel = new VideoModel();
        videoModel.id = -1;
        videoModel.name = StringDecryptor.decrypt("");
        return videoModel;
    }

    @Override
    public String toString() {
        // The id and name joined by a decrypted separator.
        return id + StringDecryptor.decrypt("") + name;
    }

    /**
     * Needs ApplicationHolder to hold an application, because the share content is the app_name
     * string resource. The share URL is a decrypted prefix followed by the id; for id 42 it ends
     * in "42".
     */
    public Share getShare() {
        Share shareModel = new Share();
        shareModel.setImageUrl(this.image);
        shareModel.setTitle(name);
        shareModel.setContent(ApplicationHolder.getApplication().getString(R.string.app_name));
        shareModel.setUrl(StringDecryptor.decrypt("") + this.getId());
        shareModel.setId(this.getId());
        return shareModel;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public PreInfo getVsample() {
        return vsample;
    }

    public void setVsample(PreInfo vsample) {
        this.vsample = vsample;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    /**
     * Not stored, so it is 0 after a row is loaded unless it is set again.
     */
    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

}
