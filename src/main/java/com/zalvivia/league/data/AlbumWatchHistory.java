/*
 * Stores one album's watch history as an ORMLite row keyed by the album id, along with the last
 * video watched and a delimited string of related video ids. createByAlbum copies an Album into an
 * unsaved record. saveAndUpdateSelf then merges it with any row already stored under that id,
 * appends a finished video's id and writes the winner back. getRelatedVideoIds parses the id
 * string, and getRelatedVideoCounts and getRelatedVideosList look each id up in the download
 * table. Every database call goes through LocalDatabaseHelper.getHelper(), so
 * LocalDatabaseHelper.init must have run first.
 */
package com.zalvivia.league.data;

import android.content.Context;
import android.text.TextUtils;

import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.video.VideoDownloadInfo;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.util.FileUtil;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumWatchHistory implements Serializable {
    private static final long serialVersionUID = -645411342914041198L;
    @DatabaseField
    int copyright_sensitive = 0;
    /**
     * Cache for getRelatedVideoCounts, where -1 means not yet computed; it is not a database
     * column, so a freshly loaded row starts at -1.
     */
    int relatedVideoCounts = -1;
    /**
     * Primary key shared with the source Album; saveAndUpdateSelf and refreshUpdateTime find the
     * stored row by this value.
     */
    @DatabaseField(id = true, index = true, unique = true)
    int id;
    @DatabaseField
    String name;
    @DatabaseField
    String image_url;
    @DatabaseField
    String icon_gif;
    @DatabaseField
    String description;
    @DatabaseField
    String publisher_name;
    @DatabaseField
    int video_count;
    @DatabaseField
    long play_count;
    @DatabaseField
    int album_category_id;
    @DatabaseField
    String icon_url;
    private String image_ver;
    private List<Integer> vids;
    @DatabaseField
    int video_index;
    /**
     * 相关的视频的id
     */
    @DatabaseField
    String relatedVideos;
    List<VideoModel> videoModels;
    private int type;

    @DatabaseField
    long updateTime;

    String title;
    /**
     * Written as a serialized blob, so VideoDownloadInfo has to stay Serializable for this column
     * to be stored.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    VideoDownloadInfo last_Video;

    /**
     * ORMLite needs this no-arg constructor to build instances from rows.
     */
    public AlbumWatchHistory() {
    }

    /**
     * Used by createByAlbum to copy an Album's persisted values into a history row.
     */
    public AlbumWatchHistory(int id, String name, String image_url, String description, int video_count,
                             long play_count, int album_category_id, int video_index, int copyright_sensitive,
                             String relatedVideos, long updateTime, VideoDownloadInfo last_Video) {
        super();
        this.id = id;
        this.name = name;
        this.image_url = image_url;
        this.icon_gif = icon_gif;
        this.description = description;
        this.publisher_name = publisher_name;
        this.video_count = video_count;
        this.play_count = play_count;
        this.album_category_id = album_category_id;
        this.icon_url = icon_url;
        this.video_index = video_index;
        this.copyright_sensitive = copyright_sensitive;
        this.relatedVideos = relatedVideos;
        this.updateTime = updateTime;
        this.last_Video = last_Video;
    }

    public VideoDownloadInfo getLast_Video() {
        return last_Video;
    }

    public void setLast_Video(VideoDownloadInfo last_Video) {
        this.last_Video = last_Video;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_ver() {
        return image_ver;
    }

    public void setImage_ver(String image_ver) {
        this.image_ver = image_ver;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPublisher_name() {
        return publisher_name;
    }

    public void setPublisher_name(String publisher_name) {
        this.publisher_name = publisher_name;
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

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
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

    public String getIcon_gif() {
        return icon_gif;
    }

    public void setIcon_gif(String icon_gif) {
        this.icon_gif = icon_gif;
    }

    /**
     * Equality rests on id alone, matching hashCode, so collections treat every history of one
     * album as the same entry.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        AlbumWatchHistory album = (AlbumWatchHistory) o;

        if (id != album.id)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Builds an unsaved record, taking image_url from getImage; nothing is written until
     * saveAndUpdateSelf or the DAO stores it.
     */
    public static AlbumWatchHistory createByAlbum(Album album) {
        return new AlbumWatchHistory(album.getId(), album.getName(), album.getImage(), album
                .getDescription(), album.getVideo_count(), album.getPlay_count(), album
                .getAlbum_category_id(), album.getVideo_index(), album.copyright_sensitive,
                album.getRelatedVideos(), album.getUpdateTime(), album.getLast_Video());
    }

    /**
     * The title joins name and video_count with StringDecryptor strings, and the URL appends the
     * id to a StringDecryptor prefix; for id 42 it is that prefix followed by 42.
     */
    public Share getShare() {
        Share share = new Share();
        share.setImageUrl(image_url);
        share.setTitle(name + StringDecryptor.decrypt("") + video_count + StringDecryptor.decrypt(""));
        share.setContent(description);
        share.setUrl(StringDecryptor.decrypt("") + getId());
        share.setsId(getId());
        return share;
    }

    public String getRelatedVideos() {
        return relatedVideos;
    }

    public void setRelatedVideos(String relatedVideos) {
        this.relatedVideos = relatedVideos;
    }

    /**
     * When a row exists, the stored row is updated and values held only in this instance are
     * dropped; otherwise this instance is inserted. The context parameter is unused. Any failure,
     * including a null videoDownloadInfo, is caught and only printed.
     */
    public void saveAndUpdateSelf(Context context, VideoDownloadInfo videoDownloadInfo, boolean isVideoComplet) {
        try {
            AlbumWatchHistory oldAlbumWatchHistory = LocalDatabaseHelper.getHelper().getAlbumWatchHistoryDAO().queryForId(getId());
//            播放完成且不是自动播放时，把视频id记入相关视频
            if (videoDownloadInfo.is_finished() && !videoDownloadInfo.isIs_auto()) {
                // With no stored row, the else branch puts the id into this instance, because this
                // instance is what gets inserted below.
                if (oldAlbumWatchHistory != null) {
                    if (!TextUtils.isEmpty(oldAlbumWatchHistory.getRelatedVideos())) {
                        // An id already present is not appended again, so each id appears once.
                        // For example, stored "5" plus finished video 7 becomes 5, separator, 7,
                        // while finishing 5 again leaves the string as it was.
                        if (oldAlbumWatchHistory.getRelatedVideoIds().contains(videoDownloadInfo.getId()))
                            oldAlbumWatchHistory.setRelatedVideos(oldAlbumWatchHistory.getRelatedVideos());
                        else {
                            oldAlbumWatchHistory.setRelatedVideos(oldAlbumWatchHistory.getRelatedVideos()
                                    + StringDecryptor.decrypt("") + videoDownloadInfo.getId());
                        }
                    } else {
                        // An empty stored string takes the id as its only entry, with no leading
                        // separator.
                        oldAlbumWatchHistory.setRelatedVideos(videoDownloadInfo.getId() + "");
                    }
                } else
                    this.setRelatedVideos(videoDownloadInfo.getId() + "");
            }

//            数据库里没有记录时保存自身
            AlbumWatchHistory newAlbumWatchHistory = oldAlbumWatchHistory != null ? oldAlbumWatchHistory : this;
//            自动播放或者不是播放完成才更新
            if (videoDownloadInfo.isIs_auto() || !isVideoComplet) {
                // The last video changes only for auto play or when isVideoComplet is false, so a
                // manual play that ran to completion keeps the previous last video. The step above
                // checked is_finished() instead, so the two conditions can differ.
                newAlbumWatchHistory.setLast_Video(videoDownloadInfo);
            }
            newAlbumWatchHistory.setUpdateTime(System.currentTimeMillis());
            // createOrUpdate replaces by primary key, so one album never has more than one row.
            LocalDatabaseHelper.getHelper().getAlbumWatchHistoryDAO().createOrUpdate(newAlbumWatchHistory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits on a StringDecryptor separator and keeps first occurrences in their original order. A
     * null or empty string gives an empty list. Any piece that fails to parse also gives an empty
     * list rather than a partial one.
     */
    public ArrayList<Integer> getRelatedVideoIds() {
        try {
            if (!TextUtils.isEmpty(relatedVideos)) {
                String[] videoids = relatedVideos.split(StringDecryptor.decrypt(""));
                ArrayList<Integer> videoIds = new ArrayList<>();
//                存入id避免重复id
                for (int i = 0; i < videoids.length; i++) {
                    int currentVideoId = Integer.parseInt(videoids[i]);
                    if (!videoIds.contains(currentVideoId)) {
                        videoIds.add(currentVideoId);
                    }
                }
                return videoIds;
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Deletes the row by id and then removes files keyed by the same id; if the DAO call throws,
     * the file step is skipped.
     */
    public void delete() {
        try {
            LocalDatabaseHelper.getHelper().getAlbumWatchHistoryDAO().delete(this);
            FileUtil.removePreFile(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bumps only the stored row's timestamp, not this instance's, and does nothing when no row
     * exists.
     */
    public void refreshUpdateTime() {
        try {
            AlbumWatchHistory dbAlbumWatchHistory = LocalDatabaseHelper.getHelper().getAlbumWatchHistoryDAO()
                    .queryForId(id);
            if (dbAlbumWatchHistory != null) {
                dbAlbumWatchHistory.setUpdateTime(System.currentTimeMillis());
                LocalDatabaseHelper.getHelper().getAlbumWatchHistoryDAO().createOrUpdate(dbAlbumWatchHistory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts related ids whose download row exists and whose source is not 2, e.g. ids 3,4,5 where
     * 4 has no row and 5 has source 2 give 1. The result is cached after the first call, so later
     * changes to relatedVideos are not reflected. Ids whose lookup throws are not counted.
     */
    public int getRelatedVideoCounts() {
        if (relatedVideoCounts < 0) {
            relatedVideoCounts = 0;
            for (int videoId : getRelatedVideoIds()) {
                try {
                    VideoDownloadInfo dbVideoInfo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO()
                            .queryForId(videoId);
                    if (dbVideoInfo != null && dbVideoInfo.getSource() != 2) {
                        relatedVideoCounts++;
                    }
                } catch (Exception e) {
                }
            }
        }
        return relatedVideoCounts;
    }

    /**
     * Returns the stored download rows in id order and skips missing ones. Each returned row is
     * set to is_auto and written back, so calling this changes the database.
     */
    public ArrayList<VideoDownloadInfo> getRelatedVideosList() {
        ArrayList<VideoDownloadInfo> relatedVideosList = new ArrayList<>();
        for (int relatedVideoId : getRelatedVideoIds()) {
            try {
                VideoDownloadInfo dbVideoInfo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO()
                        .queryForId(relatedVideoId);
                if (dbVideoInfo != null) {
                    dbVideoInfo.setIs_auto(true);
                    LocalDatabaseHelper.getHelper().getDownloadVideosDAO().createOrUpdate(dbVideoInfo);
                    relatedVideosList.add(dbVideoInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return relatedVideosList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
