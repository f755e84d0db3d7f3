/*
 * Tracks in-app video downloads in static, process-wide state: lists of video and audio ids marked
 * as downloading, plus two synchronized maps keyed by video id, one of DownloadBean progress
 * records and one of live DownloadTask objects. downloadWithPlayInfo registers a bean and builds a
 * task for the play URL. It attaches a listener whose callbacks update that bean, set
 * currentDownloadTask and post a BusEvent carrying sizes to EventBus subscribers. When a download
 * ends, the listener saves a finished VideoDownloadInfo row, calls updateAlbum for the album cache
 * and watch history, and clears the id from the record list and both maps. On error the bean stays
 * in the map, marked FAILED. removeTaskById cancels a download from outside by pausing and
 * dequeuing its task.
 */
package com.zalvivia.league.util;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.api.ApiErrorMessage;
import com.zalvivia.league.api.BaseApiListener;
import com.zalvivia.league.api.RetrofitNewAdapter;
import com.zalvivia.league.api.VideoAPI;
import com.zalvivia.league.model.BusEvent;
import com.zalvivia.league.model.IntHolder;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.AlbumWatchHistory;
import com.zalvivia.league.data.LocalDatabaseHelper;
import com.zalvivia.league.data.cache.CacheHelper;
import com.zalvivia.league.data.video.PlayInfo;
import com.zalvivia.league.data.video.VideoDownloadInfo;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.download.DownloadBean;
import com.zalvivia.league.download.DownloadQueue;
import com.zalvivia.league.download.DownloadTask;
import com.zalvivia.league.download.HttpDownloadTool;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadHelper {

    /**
     * Video ids added by addVideoRecord. add does no duplicate check, so an id added twice stays
     * listed until it has been removed twice.
     */
    private static ArrayList<Integer> mDownloadVideoIds = new ArrayList<>();

    /**
     * 下载中的任务集合
     */
    private static Map<Integer, DownloadBean> downloadBeanVideoMap =
            Collections.synchronizedMap(new HashMap<Integer, DownloadBean>());
    /**
     * Audio counterpart of mDownloadVideoIds, kept apart so a video id and an audio id with the
     * same number do not collide.
     */
    private static ArrayList<Integer> mDownloadAudioIds = new ArrayList<>();

    /**
     * 当前下载任务
     */
    private static DownloadBean currentDownloadTask = null;
    /**
     * Live tasks by video id, filled by downloadWithPlayInfo. An entry is removed after a
     * successful end (if the bean was still present) or by removeTaskById; a failed download
     * leaves its task here.
     */
    private static Map<Integer, DownloadTask> downloadTaskMap =
            Collections.synchronizedMap(new HashMap<Integer, DownloadTask>());

    /**
     * Returns the shared map itself, so any change a caller makes alters this helper's state.
     */
    public static Map<Integer, DownloadTask> getDownloadTaskMap() {
        return downloadTaskMap;
    }

    /**
     * The bean last touched by any listener callback. It stays set after a finished bean has left
     * downloadBeanVideoMap.
     */
    public static DownloadBean getCurrentDownloadTask() {
        return currentDownloadTask;
    }

    public static Map<Integer, DownloadBean> getDownloadBeanVideoMap() {
        return downloadBeanVideoMap;
    }

    /**
     * Copies the bean values into a new list. Their order follows HashMap iteration, not the order
     * downloads were added.
     */
    public static List<DownloadBean> getDownloadBeans() {
        List<DownloadBean> downloadBeanList = new ArrayList<>();
        for (Map.Entry<Integer, DownloadBean> entry : downloadBeanVideoMap
                .entrySet()) {
            downloadBeanList.add(entry.getValue());
        }
        return downloadBeanList;
    }

    public static void addVideoRecord(int video_id) {
        mDownloadVideoIds.add(video_id);
    }

    public static boolean containsVideoRecord(int video_id) {
        return mDownloadVideoIds.contains(video_id);
    }

    /**
     * 某个视频下载成功或失败后去掉这个记录。
     */
    public static void removeVideoRecordOnDownloadFinished(int video_id) {
        if (mDownloadVideoIds.contains(video_id)) {
            // The Integer cast selects List.remove(Object). Without it, remove(int) would treat
            // the id as a list index.
            mDownloadVideoIds.remove((Integer) video_id);
        }
    }

    public static void addAudioRecord(int audio_id) {
        mDownloadAudioIds.add(audio_id);
    }

    public static boolean containsAudioRecord(int audio_id) {
        return mDownloadAudioIds.contains(audio_id);
    }

    /**
     * 某个音频下载成功或失败后去掉这个记录。
     */
    public static void removeAudioRecordOnDownloadFinished(int audio_id) {
        if (mDownloadAudioIds.contains(audio_id)) {
            mDownloadAudioIds.remove((Integer) audio_id);
        }
    }

    /**
     * 下载一个视频
     */
    public static DownloadTask downloadWithPlayInfo(final VideoModel videoModel, PlayInfo
            playInfo) {
        // Runs first because every listener callback updates only a bean that is already in
        // downloadBeanVideoMap.
        addDownloadingTask(videoModel);
        final int videoId = videoModel.getId();
        // The download URL is built by Utility.getVideoUrl from the play info's uuid and enc, not
        // taken from the model's own download URL.
        final DownloadTask task = DownloadTask.fromVideo(videoModel, Utility
                .getVideoUrl(playInfo.getUuid(), playInfo.getEnc()));
        // A second call for the same video id replaces the earlier task in the map.
        downloadTaskMap.put(videoId, task);
        task.setListener(new DownloadTask.DownloadListener() {
            // Per-task state used to sample download speed over windows of at least one second.
            long startTime, endTime;
            long startDownloadSize, updateDownloadSize;

            @Override
            public void downloadStart(int size) {
                startTime = System.currentTimeMillis();
                startDownloadSize = 0;
                // The bean may already be gone, for example after removeTaskById. The update is
                // then skipped, but the event below is still posted.
                if (downloadBeanVideoMap.containsKey(videoId)
                        && downloadBeanVideoMap.get(videoId) != null) {
                    downloadBeanVideoMap.get(videoId).setTotalSize(size);
                    downloadBeanVideoMap.get(videoId).setDownloadState(HttpDownloadTool.Download_State.PREPARE);
                    currentDownloadTask = downloadBeanVideoMap.get(videoId);
                }
                // BusEvent arguments are id, url, total size, current size and a last flag: 0 in
                // normal callbacks and -1 on error.
                EventBus.getDefault().post(new BusEvent(videoId, videoModel.getDownloadUrl(), size, 0, 0));
            }

            @Override
            public void downloadProgress(int currentSize, int totalSize) {
                endTime = System.currentTimeMillis();
                // Example: start at t=0 with 0 bytes. A callback at t=1500 with 300000 bytes sets
                // updateDownloadSize to 300000 and restarts the window. Callbacks within the next
                // second reuse that figure, so speed is bytes per window, not scaled to exactly
                // one second.
                if (endTime - startTime > 1000) { // 1秒后 间隔更新一次
                    startTime = endTime;
                    updateDownloadSize = currentSize - startDownloadSize;
                    startDownloadSize = currentSize;
                }
                if (downloadBeanVideoMap.containsKey(videoId)
                        && downloadBeanVideoMap.get(videoId) != null) {
                    downloadBeanVideoMap.get(videoId).setCurrentSize(currentSize);
                    downloadBeanVideoMap.get(videoId).setDownloadState(HttpDownloadTool.Download_State.DOWNLOADING);
                    // Until the first window closes, updateDownloadSize is 0, so the bean keeps
                    // its previous speed.
                    if (updateDownloadSize > 0) {
                        // Narrowed from long to int.
                        downloadBeanVideoMap.get(videoId).setSpeed((int) updateDownloadSize);
                    }
                    currentDownloadTask = downloadBeanVideoMap.get(videoId);
                }
                EventBus.getDefault().post(new BusEvent(videoId, videoModel.getDownloadUrl(), totalSize, currentSize, 0));
            }

            @Override
            public void downloadEnd(int totalSize) {
                // Reuses the stored row for this video id when there is one. Otherwise the same
                // fields are filled on a row built from the video model.
                VideoDownloadInfo downloadInfo = null;
                downloadInfo = LocalDatabaseHelper
                        .getHelper()
                        .getDownloadVideosDAO()
                        .queryForId(videoId);
                if (downloadInfo != null) {
                    downloadInfo.setVideo_local_path(task.getFilePath());
                    downloadInfo.setVideo_file_szie(totalSize);
                    downloadInfo.setVideo_download_size(totalSize);
                    downloadInfo.setIs_finished(true);
                    downloadInfo.setIs_auto(false);
                    downloadInfo.setSource(0);
                    downloadInfo.setUpdateTime(System.currentTimeMillis());
                    // A failed database write is only printed; the album update, cleanup and event
                    // below still run.
                    try {
                        LocalDatabaseHelper.getHelper().getDownloadVideosDAO()
                                .createOrUpdate(downloadInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    downloadInfo = VideoDownloadInfo.createVideoDownloadInfoByVideoModel(videoModel);
                    downloadInfo.setVideo_local_path(task.getFilePath());
                    downloadInfo.setVideo_file_szie(totalSize);
                    downloadInfo.setVideo_download_size(totalSize);
                    downloadInfo.setIs_finished(true);
                    downloadInfo.setIs_auto(false);
                    downloadInfo.setSource(0);
                    downloadInfo.setUpdateTime(System.currentTimeMillis());
                    try {
                        LocalDatabaseHelper.getHelper().getDownloadVideosDAO()
                                .createOrUpdate(downloadInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A null album makes updateAlbum fetch it over the network; true is passed as
                // isDownloadByHand.
                DownloadHelper.updateAlbum(downloadInfo, null, true);
                removeVideoRecordOnDownloadFinished(videoId);
                // The bean is marked FINISHED and kept as currentDownloadTask before it is
                // removed, so getCurrentDownloadTask still returns the completed bean. The task is
                // removed only inside this branch.
                if (downloadBeanVideoMap.containsKey(videoId)
                        && downloadBeanVideoMap.get(videoId) != null) {
                    downloadBeanVideoMap.get(videoId).setCurrentSize(totalSize);
                    downloadBeanVideoMap.get(videoId).setDownloadState(HttpDownloadTool.Download_State.FINISHED);
                    currentDownloadTask = downloadBeanVideoMap.get(videoId);
                    downloadBeanVideoMap.remove(videoId);
                    downloadTaskMap.remove(videoId);
                }
                // Current size equal to total size tells subscribers the download is complete.
                EventBus.getDefault().post(new BusEvent(videoId, videoModel.getDownloadUrl(), totalSize, totalSize, 0));
                StorageUtils.clearMediaCache(false);
            }

            @Override
            public void downloadError(int size) {
                // Unlike downloadEnd, this leaves the bean and the task in their maps. Only the
                // DownloadQueue entry for the bean's key is removed.
                removeVideoRecordOnDownloadFinished(videoId);
                if (downloadBeanVideoMap.containsKey(videoId)
                        && downloadBeanVideoMap.get(videoId) != null) {
                    downloadBeanVideoMap.get(videoId).setDownloadState(HttpDownloadTool.Download_State.FAILED);
                    //去除本地队列缓存
                    DownloadQueue.getInstance().removeByKey(downloadBeanVideoMap.get(videoId).getKey());
                    currentDownloadTask = downloadBeanVideoMap.get(videoId);
                }
                // The flag -1 marks failure, and size is passed as both total and current.
                EventBus.getDefault().post(new BusEvent(videoId, videoModel.getDownloadUrl(), size, size, -1));
            }
        });
        return task;
    }

    /**
     * 添加下载中的任务
     */
    public static void addDownloadingTask(VideoModel videoModel) {
        // Only the first call per id creates a bean; later calls keep the existing bean and its
        // state.
        if (downloadBeanVideoMap.get(videoModel.getId()) == null) {
            DownloadBean downloadBean = new DownloadBean();
            downloadBean.setId(videoModel.getId());
            downloadBean.setVideoModel(videoModel);
            downloadBean.setUrl(videoModel.getDownloadUrl());
            downloadBean.setSourceType(DownloadBean.SourceType.VIDEO);
            downloadBean.setDownloadState(HttpDownloadTool.Download_State.PREPARE);
            downloadBeanVideoMap.put(videoModel.getId(), downloadBean);
        }
    }

    /**
     * 删除任务
     */
    public static void removeTaskById(int id) {
        // Bean and record are removed first. A task exists only once downloadWithPlayInfo has run
        // for this id, and only then is it paused and dequeued.
        getDownloadBeanVideoMap().remove(id);
        removeVideoRecordOnDownloadFinished(id);
        DownloadTask task = getDownloadTaskMap().get(id);
        if (task != null) {//task不为空，已经开启任务还没有下载完成的，暂停下载
            task.pause();
            DownloadQueue.getInstance().remove(task);
            getDownloadTaskMap().remove(id);
        }
    }


    /**
     * 更新系列
     */
    public static void updateAlbum(
                    final VideoDownloadInfo videoDownloadInfo,
                    Album currentAlbum, final boolean isDownloadByHand) {
        // With a known album, the cache and watch history are saved at once, then an IntHolder
        // with the video id is posted.
        if (currentAlbum != null) {
            CacheHelper.saveAndUpdateSelf(
                    ApplicationHolder.getApplication(),
                    videoDownloadInfo,
                    currentAlbum,
                    isDownloadByHand);
            AlbumWatchHistory.createByAlbum(currentAlbum)
                    .saveAndUpdateSelf(
                            ApplicationHolder.getApplication(),
                            videoDownloadInfo,
                            isDownloadByHand);
            EventBus.getDefault().post(new IntHolder(videoDownloadInfo.getId()));
        } else {
            // 兼容操作，如果没有，再去获取相应专辑
            VideoAPI videoAPI = RetrofitNewAdapter.getInstance()
                    .create(VideoAPI.class);
            // Asynchronous lookup of the album by video id. A failed call or a null album is
            // ignored, so nothing is saved and no IntHolder is posted.
            videoAPI.getAlbumByVideoId(videoDownloadInfo.getId()).enqueue(new BaseApiListener<Album>() {
                @Override
                protected void onApiSuccess(Album album) {
                    if (album != null) {
                        CacheHelper.saveAndUpdateSelf(
                                ApplicationHolder.getApplication(),
                                videoDownloadInfo,
                                album,
                                isDownloadByHand);
                        AlbumWatchHistory.createByAlbum(album)
                                .saveAndUpdateSelf(
                                        ApplicationHolder.getApplication(),
                                        videoDownloadInfo,
                                        isDownloadByHand);
                        EventBus.getDefault().post(new IntHolder(videoDownloadInfo.getId()));
                    }
                }

                @Override
                protected void onApiFailure(ApiErrorMessage ex) {
                }
            });
        }
    }


}
