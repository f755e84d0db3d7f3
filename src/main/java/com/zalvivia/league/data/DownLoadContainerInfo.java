/*
 * Wraps a VideoDownloadInfo as a download-list entry, copying its update time and local path when
 * constructed and tagging it with VIDEO_TYPE.
 */
package com.zalvivia.league.data;

import com.zalvivia.league.data.video.VideoDownloadInfo;

public class DownLoadContainerInfo {
    /**
     * The only type value assigned in this class.
     */
    public static final int VIDEO_TYPE = 1;

    private VideoDownloadInfo mVideoDownloadInfo;

    private int type;
    private long updateTime;
    private String fileLocalPath;

    /**
     * updateTime and fileLocalPath are copies taken here; later changes on either side do not
     * sync. A null argument throws NullPointerException.
     */
    public DownLoadContainerInfo(VideoDownloadInfo mVideoDownloadInfo) {
        this.mVideoDownloadInfo = mVideoDownloadInfo;
        this.updateTime = mVideoDownloadInfo.getUpdateTime();
        fileLocalPath = mVideoDownloadInfo.getVideo_local_path();
        this.type = VIDEO_TYPE;
    }

    public VideoDownloadInfo getmVideoDownloadInfo() {
        return mVideoDownloadInfo;
    }

    public void setmVideoDownloadInfo(VideoDownloadInfo mVideoDownloadInfo) {
        this.mVideoDownloadInfo = mVideoDownloadInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }
}
