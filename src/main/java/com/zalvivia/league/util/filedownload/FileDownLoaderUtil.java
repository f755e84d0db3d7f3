/*
 * Makes sure a set of preview files for a VideoModel is on disk, then reports the folder to a
 * listener. If FileUtil says the files already exist, the listener is called right away. Otherwise
 * old files are removed, and one download task per PreItemInfo is queued to run in parallel. Each
 * finished task checks the folder again, and the listener is called on any completion where the
 * files are reported present. Nothing is downloaded and the listener is never called when vsample
 * is null, its status is not 1, or it has no items.
 */
package com.zalvivia.league.util.filedownload;

import android.content.Context;

import com.zalvivia.league.App;
import com.zalvivia.league.data.video.PreItemInfo;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.download.DownloadListenerAdapter;
import com.zalvivia.league.util.FileUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.util.ArrayList;
import java.util.List;

public class FileDownLoaderUtil {
    public static final String TAG = FileDownLoaderUtil.class.getSimpleName();

    public static void preDownLoadAction(final Context context, final VideoModel videoInfo, final DownLoadListener listener){
        // FileDownloader needs an application context before tasks are created, so one is supplied
        // if none is held yet.
        if (FileDownloadHelper.getAppContext() == null){
            FileDownloadHelper.holdContext(App.getInstance().getApplicationContext());
        }
        if (FileUtil.getPreFileExists(context,videoInfo)){
            String prePath = FileUtil.getPreFileDirPath(context,videoInfo);
            if (listener != null){
                listener.downLoadComple(prePath);
            }
        }else {
            // Clears partial leftovers so the new downloads start from an empty set.
            FileUtil.removePreAllFile(context,videoInfo);
            if (videoInfo.getVsample() != null && videoInfo.getVsample().getStatus() == 1) {
                if (videoInfo.getVsample().getItem() != null && videoInfo.getVsample().getItem().size() != 0) {
                    List<PreItemInfo> prePicArray = videoInfo.getVsample().getItem();

                    FileDownloadQueueSet queueSet = new FileDownloadQueueSet(new DownloadListenerAdapter() {
                        @Override
                        protected void completed(BaseDownloadTask baseDownloadTask) {
                            super.completed(baseDownloadTask);
                            // Runs once per finished task; a single call may come before all the
                            // files are present.
                            if (FileUtil.getPreFileExists(context, videoInfo)) {
                                String prePath = FileUtil.getPreFileDirPath(context, videoInfo);
                                if (listener != null)
                                    listener.downLoadComple(prePath);
                            }
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // Errors go only to the adapter; the listener is not told about a
                            // failed download.
                            super.error(task, e);
                        }
                    });
                    List<BaseDownloadTask> tasks = new ArrayList<>();
                    FileDownloader taskManager = FileDownloader.getImpl();
                    // This limit applies to the shared FileDownloader instance, so it also caps
                    // any other downloads in the app.
                    taskManager.setMaxNetworkThreadCount(3);
                    for (PreItemInfo info : prePicArray) {
                        BaseDownloadTask task = taskManager.create(info.getUrl())
                                .setPath(FileUtil.getPrePath(context, videoInfo, info))
                                .setTag(info);
                        tasks.add(task);
                    }
                    // No progress callbacks are needed, and each task is retried up to 3 times.
                    queueSet.disableCallbackProgressTimes();
                    queueSet.setAutoRetryTimes(3);
                    queueSet.downloadTogether(tasks);
                    queueSet.start();
                }
            }
        }
    }

    public interface DownLoadListener{
        void downLoadComple(String fileDir);
    }
}
