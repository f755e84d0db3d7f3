/*
 * Downloads one URL to one file through an HttpDownloadTool. start runs tool.prepare in a
 * background AsyncTask. On the main thread it then reads the file size and either starts the
 * transfer or reports a failure. The progress listener adds up bytes, reports about every 256 KB
 * and decides when the download is complete. Stops are handled in onStop. Each ending calls the
 * DownloadListener and, when set, the owning DownloadQueue so that the queue can move on.
 */
package com.zalvivia.league.download;

import android.os.AsyncTask;
import android.util.Log;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.BuildInfo;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.util.StorageUtils;

import java.io.File;

public class DownloadTask {
    /**
     * For one run the calls come in the order downloadStart, then downloadProgress, then either
     * downloadEnd or downloadError.
     */
    public static interface DownloadListener {
        void downloadStart(int fileSize);

        void downloadProgress(int downloadedSize, int totalSize);

        void downloadEnd(int fileSize);

        void downloadError(int downloadedSize);
    }

    private String url;
    private String filePath;
    private HttpDownloadTool tool;
    private int totalSize;
    private DownloadListener listener;
    /**
     * Static and set to 1, so every tool is created with one thread.
     */
    private static int threadCount = 1;
    private DownloadQueue queue = null;

    /**
     * Sum of all completeSize values passed to onProgress, each treated as an increment.
     */
    private int downloadedSize = 0;
    private HttpDownloadTool.ProgressListener progressListener =
            new HttpDownloadTool.ProgressListener() {
                private int lastReported = 0;
                @Override
                public void onProgress(int totalSize, String url, int completeSize) {
                    synchronized (DownloadTask.this) {
                        // The addition is guarded by the task's lock. The reads below it are made
                        // outside the lock.
                        downloadedSize += completeSize;
                    }
                    // report progress every 256 KB
                    if (downloadedSize - lastReported > 262144) {
                        // 262144 is 256 × 1024. Suppose the increments bring the total to 300000:
                        // 300000 − 0 > 262144, so progress is reported and lastReported becomes
                        // 300000. The next report comes once the total passes 562144.
                        if (listener != null) {
                            listener.downloadProgress(downloadedSize,
                                DownloadTask.this.totalSize);
                        }
                        lastReported = downloadedSize;
                    }

                    // Completion means at least totalSize bytes have arrived. A total of 100 bytes
                    // or fewer is treated as a failure and the file is deleted. For example, a
                    // total of 80 leads to a delete, downloadError(80) and onTaskFinished(false).
                    if (downloadedSize >= DownloadTask.this.totalSize) {
                        boolean realDone = false;
                        try {
                            if (DownloadTask.this.totalSize <= 100) {
                                File file = new File(getFilePath());
                                file.delete();
                            } else {
                                realDone = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The tool is released before either callback, whatever the outcome.
                        tool.release();
                        if (listener != null&&realDone) {
                            listener.downloadEnd(DownloadTask.this.totalSize);
                        } else if (listener != null) {
                            listener.downloadError(downloadedSize);
                        }
                        if (queue != null) {
                            queue.onTaskFinished(DownloadTask.this, realDone);
                        }
                    }
                }

                @Override
                public void onStopped() {
                    DownloadTask.this.onStop();
                }
            };

    /**
     * No network work happens here; the tool only contacts the server once start runs prepare.
     */
    public DownloadTask(String basePath, String fileName, String url) {
        super();
        this.url = url;
        filePath = basePath + File.separator + fileName;
        tool = new HttpDownloadTool(threadCount, url, basePath, fileName,
                progressListener);
    }

    public HttpDownloadTool.Download_State getState(){
       return    tool.getState();
    }

    /**
     * If every byte has arrived, this ends like a normal completion with success. Otherwise the
     * task pauses and takes itself out of the queue, and skipCurrent lets the next task start. The
     * task is not put back afterwards.
     */
    public void onStop() {
        if (downloadedSize >= totalSize) {
            tool.release();
            if (listener != null) {
                listener.downloadEnd(totalSize);
            }

            if (queue != null) {
                queue.onTaskFinished(this, true);
            }
        } else {
            pause();
            if (queue != null) {
                queue.remove(this);
                queue.skipCurrent();
            }
            if (listener != null) {
                listener.downloadError(downloadedSize);
            }
        }
    }

    public static DownloadTask fromUrl(String url) {
        // The directory comes from StorageUtils. The file name is the URL's cache key followed by
        // a decrypted suffix.
        String filePath = StorageUtils.getFileDirectory(
                ApplicationHolder.getApplication(), StringDecryptor.decrypt(""));
        String fileName = StorageUtils.getDownloadCacheKey(url)+StringDecryptor.decrypt("");
        return new DownloadTask(filePath, fileName, url);
    }

    /**
     * aVideo must not be null, because getId is called on it. The file is named only from the
     * URL's cache key, without the extra decrypted suffix that fromUrl appends.
     */
    public static DownloadTask fromVideo(VideoModel aVideo , String url ) {
        int id = aVideo.getId();
        String name = aVideo.getName();

        String filePath = StorageUtils.getFileDirectory(
                ApplicationHolder.getApplication(), StringDecryptor.decrypt(""));
        String fileName = StorageUtils.getDownloadCacheKey(url);
        return new DownloadTask(filePath, fileName, url);
    }

    public String getUrl() {
        return url;
    }

    public void setQueue(DownloadQueue queue) {
        this.queue = queue;
    }

    /**
     * Each call launches a new AsyncTask. prepare runs off the main thread and onPostExecute runs
     * on it.
     */
    public void start() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                 tool.prepare();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // A size of 0 or less means the size could not be found. The tool is then
                // released, the error is reported with that size, and the queue is told the task
                // failed so it moves on.
                totalSize = tool.getFileSize();
                if (totalSize > 0) {
                    if (BuildInfo.debugEnabled) {
                        Log.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + downloadedSize);
                    }
                    if (listener != null) {
                        listener.downloadStart(totalSize);
                    }
                    tool.start();
                } else {
                    tool.release();
                    if (listener != null) {
                        listener.downloadError(totalSize);
                    }
                    if (queue != null) {
                        queue.onTaskFinished(DownloadTask.this, false);
                    }
                }
            }
        }.execute();
    }

    /**
     * Only the tool is paused; the queue is not told, so current still points at this task.
     */
    public void pause() {
        tool.pause();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public String getFilePath() {
        return filePath;
    }

}
