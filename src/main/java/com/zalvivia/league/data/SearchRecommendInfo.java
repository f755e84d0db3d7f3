/*
 * Holds one search recommendation that carries either a video or an album, with type telling which
 * one to read.
 */
package com.zalvivia.league.data;

import com.zalvivia.league.data.video.VideoModel;

public class SearchRecommendInfo {
	public static final int VIDEO_TYPE = 1;
	public static final int ALBUM_TYPE = 3;

	private VideoModel videoInfo;
	/**
	 * Defaults to VIDEO_TYPE (1); set ALBUM_TYPE (3) when albumInfo is the payload, since nothing
	 * here checks which field is filled.
	 */
	private int type = VIDEO_TYPE;// 1:视频 3:专辑
	private Album albumInfo;

	public VideoModel getVideoInfo() {
		return videoInfo;
	}

	public void setVideoInfo(VideoModel videoInfo) {
		this.videoInfo = videoInfo;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Album getAlbumInfo() {
		return albumInfo;
	}

	public void setAlbumInfo(Album albumInfo) {
		this.albumInfo = albumInfo;
	}

}
