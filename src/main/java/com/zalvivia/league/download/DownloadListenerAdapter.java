/*
 * Implements every FileDownloadListener callback as an empty body. A subclass can then override
 * only the callbacks it cares about and ignore the rest.
 */
package com.zalvivia.league.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

public class DownloadListenerAdapter extends FileDownloadListener {

    /**
     * pending and progress both receive the bytes so far and the total as int.
     */
    @Override
    protected void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void completed(BaseDownloadTask task) {
        // the downloadTask have completed
    }

    @Override
    protected void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
        // downloadTask paused
    }

    @Override
    protected void error(BaseDownloadTask baseDownloadTask, Throwable e) {
        // error happened when downloading
    }

    @Override
    protected void warn(BaseDownloadTask baseDownloadTask) {
    }
}
