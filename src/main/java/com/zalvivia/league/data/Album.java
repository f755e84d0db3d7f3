/*
 * Album used both as a Gson model, with detail and count renamed, and as an OrmLite row keyed by
 * id. A VideoDownloadInfo is stored serialized in last_Video. Identity is the id alone. Besides
 * the accessors, it builds a Share and turns the delimited relatedVideos string into unique ids.
 * It also reads and writes the album and download video tables through the DAOs of the
 * LocalDatabaseHelper singleton.
 */
package com.zalvivia.league.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.video.VideoDownloadInfo;
import com.zalvivia.league.data.video.VideoModel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Album implements Serializable {


    private static final long serialVersionUID = 2232655836360885819L;
    @DatabaseField
    String name;
    @DatabaseField
    private String image;
    @SerializedName("detail")
    @DatabaseField
    String description;
    @SerializedName("count")
    @DatabaseField
    int video_count;
    @DatabaseField
    long play_count;
    @DatabaseField
    int album_category_id;
    /**
     * Primary key of the table and the only field used by equals and hashCode.
     */
    @DatabaseField(id = true, index = true, unique = true)
    int id;
    @DatabaseField
    int video_index;
    /**
     * Stored as an int; the getter isCopyright_sensitive returns that raw int, not a boolean.
     */
    @DatabaseField
    int copyright_sensitive = 0;
    /**
     * Saved with Java serialization, so VideoDownloadInfo must stay Serializable and compatible
     * for stored rows to load.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    VideoDownloadInfo last_Video;

    public VideoDownloadInfo getLast_Video() {
        return last_Video;
    }

    public void setLast_Video(VideoDownloadInfo last_Video) {
        this.last_Video = last_Video;
    }

    /**
     * No DatabaseField, so this list is not stored in the table; the same holds for type, vids,
     * title and validity.
     */
    List<VideoModel> videoModels;
    @DatabaseField
    long updateTime;
    private int type;
    private List<Integer> vids;


    public List<Integer> getVids() {
        return vids;
    }

    public void setVids(List<Integer> vids) {
        this.vids = vids;
    }

    public int isCopyright_sensitive() {
        return copyright_sensitive;
    }

    public void setCopyright_sensitive(int copyright_sensitive) {
        this.copyright_sensitive = copyright_sensitive;
    }

    public  String getName() {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getVideo_count() {
        return video_count;
    }

    public void setVideo_count(int video_count) {
        this.video_count = video_count;
    }

    public long getPlay_count() {
        return play_count;
    }

    public void setPlay_count(long play_count) {
        this.play_count = play_count;
    }

    public int getAlbum_category_id() {
        return album_category_id;
    }

    public void setAlbum_category_id(int album_category_id) {
        this.album_category_id = album_category_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<VideoModel> getVideoModels() {
        return videoModels;
    }

    public void setVideoModels(List<VideoModel> videoModels) {
        this.videoModels = videoModels;
    }

    public int getVideo_index() {
        return video_index;
    }

    public void setVideo_index(int video_index) {
        this.video_index = video_index;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Equal when same class and same id; every other field is ignored, so a freshly loaded copy
     * equals an edited one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Album album = (Album) o;

        return id == album.id;

    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * The title joins name and video_count with two decrypted strings; the URL is a decrypted
     * prefix followed by the id.
     */
    public Share getShare() {
        Share share = new Share();
        share.setImageUrl(image);
        share.setTitle(name + StringDecryptor.decrypt("") + video_count + StringDecryptor.decrypt(""));
        share.setContent(description);
        share.setUrl(StringDecryptor.decrypt("") + getId());
        share.setsId(getId());
        return share;
    }

    @DatabaseField
    String relatedVideos;
    /**
     * Cache for getRelatedVideoCounts where -1 means not yet computed; it is not stored, so each
     * loaded instance computes it again.
     */
    int relatedVideoCounts = -1;

    public String getRelatedVideos() {
        return relatedVideos;
    }

    public void setRelatedVideos(String relatedVideos) {
        this.relatedVideos = relatedVideos;
    }

    /**
     * Splits relatedVideos on a decrypted separator, parses each piece as an int and keeps first
     * occurrences in order, so pieces 5, 7, 5 give [5, 7]. Null or empty input, or any piece that
     * fails to parse, gives an empty list and no partial ids.
     */
    public ArrayList<Integer> getRelatedVideoIds() {
        try {
            if (!TextUtils.isEmpty(relatedVideos)) {
                List<String> relatedvideosIds = new ArrayList<>();
                relatedvideosIds.add(relatedVideos);
                String relatedvideoidStr = relatedvideosIds.get(0);
                String[] splitStr = relatedvideoidStr.split(StringDecryptor.decrypt(""));
                ArrayList<Integer> ids = new ArrayList<>();
                int size = splitStr.length;
                for (int i = 0; i < size; i++) {
                    int videoId = Integer.parseInt(splitStr[i]);
                    if (!ids.contains(videoId)) {
                        ids.add(videoId);
                    }
                }
                return ids;
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Failures are printed and swallowed, so the caller gets no sign of whether the row was
     * removed.
     */
    public void delete() {
        try {
            LocalDatabaseHelper.getHelper().getAlbumDAO().delete(this);
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Reloads the stored row by id and stamps that copy, so this instance's own updateTime stays
     * as it was, and nothing is written when no row exists.
     */
    public void refreshUpdateTime() {
        try {
            Album album = LocalDatabaseHelper.getHelper().getAlbumDAO().queryForId(id);
            if (album != null) {
                album.setUpdateTime(System.currentTimeMillis());
                LocalDatabaseHelper.getHelper().getAlbumDAO().createOrUpdate(album);
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Computed once per instance: counts related ids whose download row exists and whose source is
     * not 2, skipping ids whose lookup throws. Later changes to relatedVideos or the table are not
     * seen by this instance.
     */
    public int getRelatedVideoCounts() {
        if(relatedVideoCounts < 0) {
            relatedVideoCounts = 0;
            ArrayList<Integer> relatedVideoIds = getRelatedVideoIds();
            for (int id : relatedVideoIds) {
                try {
                    VideoDownloadInfo db = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(id);
                    if (db != null && db.getSource() != 2) {
                        relatedVideoCounts++;
                    }
                }catch (Exception e) {

                }
            }
        }
        return relatedVideoCounts;
    }

    /**
     * Not cached, and it writes: every row found gets is_auto set to true and is saved back. Rows
     * with source 2 are included, so the size can differ from getRelatedVideoCounts.
     */
    public ArrayList<VideoDownloadInfo> getRelatedVideosList() {
        ArrayList<VideoDownloadInfo> videos = new ArrayList<>();
        ArrayList<Integer> relatedVideoIds = getRelatedVideoIds();
        for (int id : relatedVideoIds) {
            try {
                VideoDownloadInfo db = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(id);
                if (db != null) {
                    db.setIs_auto(true);
                    LocalDatabaseHelper.getHelper().getDownloadVideosDAO().createOrUpdate(db);
                    videos.add(db);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return videos;
    }

    String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    private String validity;

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }
}
