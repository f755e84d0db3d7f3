/*
 * Maps one row of the ORMLite DownloadInfo table. The row records a video's download URL and three
 * size counters under a key the database generates. Sizes here are int, while VideoDownloadObj
 * holds the matching values as long, so this class can only hold sizes up to Integer.MAX_VALUE.
 */
package com.zalvivia.league.download;

import com.zalvivia.league.StringDecryptor;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "DownloadInfo")
public class DownloadInfo {

    /**
     * generatedId lets the database assign the key when the row is inserted. Until then the object
     * keeps -1.
     */
    @DatabaseField(generatedId = true)
    private int downloadId = -1;
    @DatabaseField
    private int videoId;
    @DatabaseField
    private int completeFileSize;
    @DatabaseField
    private int fileSize;
    /**
     * The only value with a setter. The others come from the constructor or from a loaded row.
     */
    @DatabaseField
    private int updateFileSize;
    @DatabaseField
    private String videoUrl;

    public DownloadInfo() {
    }

    /**
     * Does not touch downloadId, so a new object keeps -1 until it is saved.
     */
    public DownloadInfo(int videoId, int completeFileSize, int fileSize, int updateFileSize, String videoUrl) {
        this.videoId = videoId;
        this.completeFileSize = completeFileSize;
        this.fileSize = fileSize;
        this.updateFileSize = updateFileSize;
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getVideoId() {
        return videoId;
    }

    public int getCompleteFileSize() {
        return completeFileSize;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getUpdateFileSize() {
        return updateFileSize;
    }

    public void setUpdateFileSize(int updateFileSize) {
        this.updateFileSize = updateFileSize;
    }

    @Override
    public String toString() {
        // Joins decrypted labels with the video id, the complete size, the file size and the
        // update size, in that order.
        return StringDecryptor.decrypt("") + videoId + StringDecryptor.decrypt("") + completeFileSize + StringDecryptor.decrypt("") + fileSize + StringDecryptor.decrypt("") + updateFileSize + StringDecryptor.decrypt("");
    }
}
