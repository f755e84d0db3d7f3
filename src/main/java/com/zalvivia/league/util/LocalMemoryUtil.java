/*
 * Checks free storage against a low-space threshold. When space is short, it starts a background
 * cleanup and reports the shortage at once. The cleanup first empties a file directory. It then
 * deletes downloaded videos with source 1 or 2 in query order, removing each file, its database
 * row and its pre-file. It stops once free space rises above the threshold or no candidates
 * remain.
 */
package com.zalvivia.league.util;

import android.content.Context;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.LocalDatabaseHelper;
import com.zalvivia.league.data.video.VideoDownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalMemoryUtil {

    public static boolean checkMemory(Context mContext) {
        long availableSize = StorageUtils.getSDAvailableSize(mContext, StringDecryptor.decrypt(""));
        if(availableSize > StorageUtils.LOW_SD_AVAILABLE_SIZE) {
            return true;
        } else {
            // 清除缓存文件
            ThreadExecutor.runOnThreadPool(() -> {
                try {
                    // Space is measured again on the worker thread because it may have changed
                    // since the caller's check.
                    long sizeBeforeCacheClear = StorageUtils.getSDAvailableSize(mContext, StringDecryptor.decrypt(""));
                    if(sizeBeforeCacheClear <= StorageUtils.LOW_SD_AVAILABLE_SIZE) {
                        FileUtil.deleteFolderChildren(new File(StorageUtils.getFileDirectory(ApplicationHolder.getApplication(), StringDecryptor.decrypt(""))));
                    }

                    long sizeAfterCacheClear = StorageUtils.getSDAvailableSize(mContext, StringDecryptor.decrypt(""));
                    if(sizeAfterCacheClear <= StorageUtils.LOW_SD_AVAILABLE_SIZE) {
                        // Rows are sorted ascending on the named column, so deletion starts from
                        // the first rows in that order.
                        List<VideoDownloadInfo> videoDownloadInfos = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryBuilder().orderBy(StringDecryptor.decrypt(""), true).query();
                        List<VideoDownloadInfo> allVideoDownloadInfo = new ArrayList<>();
                        for (VideoDownloadInfo v : videoDownloadInfos) {
                            if (v.getSource() == 1||v.getSource() == 2) {
                                allVideoDownloadInfo.add(v);
                            }
                        }
                        long remainingSize = sizeAfterCacheClear;
                        // Free space is re-read after each deletion so the loop stops once enough
                        // is freed; a failure on one video is printed and the loop moves on to the
                        // next.
                        while (allVideoDownloadInfo.size() > 0 && remainingSize <= StorageUtils.LOW_SD_AVAILABLE_SIZE) {
                            VideoDownloadInfo videoDownloadInfo = allVideoDownloadInfo.get(0);
                            allVideoDownloadInfo.remove(0);

                            try {
                                File file = new File(videoDownloadInfo.getVideo_local_path());
                                file.delete();
                                LocalDatabaseHelper.getHelper().getDownloadVideosDAO().delete(videoDownloadInfo);
                                FileUtil.removePreFile(videoDownloadInfo.getId());
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            remainingSize = StorageUtils.getSDAvailableSize(mContext, StringDecryptor.decrypt(""));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // Returns false before the cleanup has run, so the caller learns only that space was
            // low, not whether the cleanup helped.
            return false;
        }
    }
}
