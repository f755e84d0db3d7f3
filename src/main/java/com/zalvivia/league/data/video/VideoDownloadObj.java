/*
 * Plain holder of public download fields for one video, with no behaviour.
 */
package com.zalvivia.league.data.video;

public class VideoDownloadObj   {
    public int videoId;
    public long completeFileSize;
    public long fileSize;
    public int updateFileSize;
    public String videoUrl;

}
