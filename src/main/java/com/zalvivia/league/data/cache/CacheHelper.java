/*
 * Static helpers that read and write watch history, download records and preview data through the
 * DAOs from LocalDatabaseHelper. saveAndUpdateSelf stores an album with its list of related video
 * ids and its last watched video, and the list methods read those albums back, sorted descending
 * on a column whose name comes from StringDecryptor. Records with source 2 are left out of history
 * and download lists. Most methods catch every exception, print it, and return null or an empty
 * list, so callers must treat those as "nothing found".
 */
package com.zalvivia.league.data.cache;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.AlbumExtra;
import com.zalvivia.league.data.AlbumWatchHistory;
import com.zalvivia.league.data.LocalDatabaseHelper;
import com.zalvivia.league.data.video.PreDbInfo;
import com.zalvivia.league.data.video.PreInfo;
import com.zalvivia.league.data.video.VideoDownloadInfo;
import com.zalvivia.league.data.video.VideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheHelper {
	/**
	 * 读取数据库里保存的该视频预览图信息，没有时返回 null
	 */
	public static PreInfo loadPreInfo(int videoId) {

		// Stays null when there is no row, when its detail string is empty, or when the query or
		// JSON parse fails.
		PreInfo currentPreInfo = null;

		PreDbInfo preDbInfo = null;

		try {
			preDbInfo = LocalDatabaseHelper.getHelper().getPreDbInfoDao()
					.queryForId(videoId);
			if (preDbInfo != null
					&& !TextUtils.isEmpty(preDbInfo.getPreDetail())) {

				Gson gson = new Gson();

				currentPreInfo = gson.fromJson(preDbInfo.getPreDetail(),
						PreInfo.class);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return currentPreInfo;

	}

	/**
	 * 观看记录转换为VideoModel，并设置下载类型
	 */
	public static VideoModel getVideoByWatchHistory(VideoDownloadInfo watchHistoryInfo) {

		// Changes the VideoModel that getViewModel returns, and a null argument throws here
		// because this method has no catch.
		VideoModel videoModel = watchHistoryInfo.getViewModel();

		// Source 2 gets DOWNLOAD_TYPE_DISABLE; every other source gets DOWNLOAD_TYPE_NORMAL.
		videoModel.setDownload_type(watchHistoryInfo.getSource() == 2 ? VideoModel.DOWNLOAD_TYPE_DISABLE
				: VideoModel.DOWNLOAD_TYPE_NORMAL);

		return videoModel;
	}
	
	/**
	 * 观看历史最新的视频
	 * @param albumId
	 * @return
	 */
	public static VideoModel getLastWatchVideoByAlbumId(int albumId){
		VideoModel videoModel = null;
		
		try {
			AlbumWatchHistory wathHistory = LocalDatabaseHelper.getHelper()
          			.getAlbumWatchHistoryDAO().queryForId(albumId);
			
			if (wathHistory != null && wathHistory.getLast_Video() != null) {
				videoModel = getVideoByWatchHistory(wathHistory.getLast_Video());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return videoModel;
	}

	/**
	 * 保存相关视频的信息
	 */
	public static void saveAndUpdateSelf(Context mContext, VideoDownloadInfo videoDownloadInfo, Album albumInfo,
			boolean isDownloadNext) {

		try {
			// If no stored album exists, the passed albumInfo becomes the row that is saved.
			Album dbAlbumInfo = LocalDatabaseHelper.getHelper()
					.getAlbumDAO().queryForId(albumInfo.getId());

			// 存在已经下载完成的视频 且下载不是自动下载的 显示在离线下载相关的视频里面
			if (videoDownloadInfo.is_finished() && !videoDownloadInfo.isIs_auto()) {

				if (dbAlbumInfo != null) {
					// Related videos are kept as one string of ids joined by a decrypted
					// separator; for example, "12" plus id 15 becomes "12", then the separator,
					// then "15".
					if (!TextUtils.isEmpty(dbAlbumInfo.getRelatedVideos())) {
						// An id that is already listed leaves the string as it was, so ids are not
						// duplicated.
						if (dbAlbumInfo.getRelatedVideoIds().contains(
								videoDownloadInfo.getId())) {
							// 存在
							dbAlbumInfo.setRelatedVideos(dbAlbumInfo
									.getRelatedVideos());
						} else {
							dbAlbumInfo.setRelatedVideos(dbAlbumInfo
									.getRelatedVideos() + StringDecryptor.decrypt("") + videoDownloadInfo.getId());
						}
					} else {
						dbAlbumInfo.setRelatedVideos(String.valueOf(videoDownloadInfo
								.getId()));
					}
				} else {
					albumInfo.setRelatedVideos(String.valueOf(videoDownloadInfo.getId()));
					dbAlbumInfo = albumInfo;
				}
			}

			// Reached when the video is unfinished or auto-downloaded and there is no stored
			// album, so there is still a row to save.
			if(dbAlbumInfo == null) {
				dbAlbumInfo = albumInfo ;
			}
			
			// Last video is set when isDownloadNext is false, or when it is true and the download
			// is auto. It is not set for a manual download-next, and never for source 2.
			if (!isDownloadNext || videoDownloadInfo.isIs_auto()) {
				// 来自搜索页面 或者是下载下一集的时候 不显示在最近观看页面中
				if(videoDownloadInfo.getSource() != 2) {
					dbAlbumInfo.setLast_Video(videoDownloadInfo);
				}
			}

			dbAlbumInfo.setUpdateTime(System.currentTimeMillis());

			// Inserts a new row or overwrites the row with the same id.
			LocalDatabaseHelper.getHelper().getAlbumDAO()
					.createOrUpdate(dbAlbumInfo);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Home页面展示观看记录
	 * 
	 * */
	public static List<Album> getHomeLocalAlbumHistoryData() {
		List<Album> result = new ArrayList<Album>();

		try {
			// Reads at most 20 rows and keeps at most 2 that qualify; if only one of the 20
			// qualifies, the list holds one album.
			final List<Album> dbAlbums = LocalDatabaseHelper.getHelper()
					.getAlbumDAO().queryBuilder()
					.orderBy(StringDecryptor.decrypt(""), false).offset(0l).limit(20l).query(); // 只取最近的前 20个

			for (Album localAlbum : dbAlbums) {
				// 排除来自视频搜索里的
				if(localAlbum.getLast_Video() != null && localAlbum.getLast_Video().getSource() != 2) {
					result.add(localAlbum);
					
					if(result.size() >= 2) {
						break;
					}
				}
				
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 观看记录
	 * 
	 * */
	public static List<Album> getLocalAlbumHistoryData() {
		List<Album> result = new ArrayList<Album>();

		try {
			final List<Album> dbAlbums = LocalDatabaseHelper.getHelper()
					.getAlbumDAO().queryBuilder()
					.orderBy(StringDecryptor.decrypt(""), false).query();

			for (Album localAlbum : dbAlbums) {
				// 排除来自视频搜索里的
				if (localAlbum.getLast_Video() != null && localAlbum.getLast_Video().getSource() != 2) {
					result.add(localAlbum);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 观看记录
	 * 
	 * */
	public static List<AlbumExtra> getLocalAlbumHistoryDataAndExtra() {
		List<AlbumExtra> result = new ArrayList<AlbumExtra>();

		try {
			// Same filter as getLocalAlbumHistoryData, with each album wrapped in an AlbumExtra
			// that has no download data.
			final List<Album> dbAlbums = LocalDatabaseHelper.getHelper()
					.getAlbumDAO().queryBuilder()
					.orderBy(StringDecryptor.decrypt(""), false).query();

			for (Album localAlbum : dbAlbums) {
				// 排除来自视频搜索里的
				if (localAlbum.getLast_Video() != null && localAlbum.getLast_Video().getSource() != 2) {
					AlbumExtra data = new AlbumExtra();
					data.setmAlbum(localAlbum);
					result.add(data);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 离线下载数据
	 * 
	 * */
	public static List<AlbumExtra> getLocalAlbumDownloadData() {
		List<AlbumExtra> result = new ArrayList<AlbumExtra>();

		try {
			final List<Album> dbAlbums = LocalDatabaseHelper.getHelper()
					.getAlbumDAO().queryBuilder()
					.orderBy(StringDecryptor.decrypt(""), false).query();

			for (Album localAlbum : dbAlbums) {
				ArrayList<VideoDownloadInfo> relatedDownloadList = getRelatedVideosList(localAlbum);

				if (relatedDownloadList != null
						&& relatedDownloadList.size() > 0) {
					AlbumExtra albumData = new AlbumExtra();

					// 缓存总的大小
					long totalSize = 0;
					for (VideoDownloadInfo videoDownloadInfo : relatedDownloadList) {

						// A video counts only if it is not source 2, is finished, is flagged as
						// existing, and is not auto-downloaded.
						if (videoDownloadInfo != null
								&& videoDownloadInfo.getSource() != 2
								&& videoDownloadInfo.is_finished()
								&& videoDownloadInfo.isExist()
								&& !videoDownloadInfo.isIs_auto()) {

							//检测离线 文件是否已经被删除 则不添加到离线下载中
							File videoFile = new File(videoDownloadInfo.getVideo_local_path());
							// Also checks the file on disk, because the flag can be true after the
							// file was deleted.
							if (videoFile.exists()) {
								VideoModel videoModel = videoDownloadInfo
										.getViewModel();
								
								videoModel.setTotalSize(videoFile.length());
								
								// Sums the real file sizes; files of 100 and 250 bytes give
								// totalSize 350.
								totalSize += videoFile.length();
								
								albumData.getmHasDownloadVideos().add(videoModel);
							}
						}

					}

					// Albums with no kept video are left out of the result.
					if (albumData.getmHasDownloadVideos().size() > 0) {
						albumData.setmAlbum(localAlbum);

						albumData.setTotalSize(totalSize);
						result.add(albumData);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 离线下载数据
	 * 
	 * */
	public static List<VideoModel> getLocalVideoData() {
		List<VideoModel> result = new ArrayList<VideoModel>();

		List<VideoDownloadInfo> downlaodVideos = null;

		try {
			downlaodVideos = LocalDatabaseHelper.getHelper()
					.getDownloadVideosDAO().queryBuilder()
					.orderBy(StringDecryptor.decrypt(""), false).query();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (downlaodVideos != null) {
			if (downlaodVideos.isEmpty()) {
				return result;
			} else {
				for (VideoDownloadInfo videoDownloadInfo : downlaodVideos) {
					if (videoDownloadInfo.getSource() != 2) {
						VideoModel videoModel = videoDownloadInfo.getViewModel();
						result.add(videoModel);
					}
				}
			}
		}

		return result;

	}

	/**
	 * 获取相关视频的信息
	 */
	public static ArrayList<VideoDownloadInfo> getRelatedVideosList(Album album) {

		ArrayList<VideoDownloadInfo> mRelatedVideosList = new ArrayList<VideoDownloadInfo>();
		for (int relatedVideoId : album.getRelatedVideoIds()) {

			try {
				VideoDownloadInfo videoDownloadInfo = LocalDatabaseHelper
						.getHelper().getDownloadVideosDAO()
						.queryForId(relatedVideoId);
				if (videoDownloadInfo != null) {
					// Each record found is written back to the database before it is added to the
					// list.
					LocalDatabaseHelper.getHelper().getDownloadVideosDAO().createOrUpdate(videoDownloadInfo);
					
					mRelatedVideosList.add(videoDownloadInfo);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return mRelatedVideosList;
	}

	public static VideoModel getLastVideoByAlbumId(int albumId) {
		// Reads the Album table rather than AlbumWatchHistory, and unlike getVideoByWatchHistory
		// it leaves the download type as it is.
		VideoModel videoModel = null;
		try {
			Album album = LocalDatabaseHelper.getHelper().getAlbumDAO()
					.queryForId(albumId);
			if (album != null && album.getLast_Video() != null) {
				videoModel = album.getLast_Video().getViewModel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return videoModel;
	}

	/**
	 * 所有本地专辑
	 */
	public static List<Album> getLocalAlbumAllData() {
		List<Album> result = new ArrayList<Album>();

		try {
			// Returns every album, including those whose last video has source 2.
			result.addAll(LocalDatabaseHelper.getHelper()
					.getAlbumDAO().queryBuilder()
					.orderBy(StringDecryptor.decrypt(""), false).query());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
