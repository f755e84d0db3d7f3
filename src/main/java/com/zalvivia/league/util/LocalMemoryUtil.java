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
        if(availableSize > 50*1024*1024) {
            return true;
        } else {
            // 清除缓存文件
            ThreadExecutor.runOnThreadPool(() -> {
                try {
                    long sizeBeforeCacheClear = StorageUtils.getSDAvailableSize(mContext, StringDecryptor.decrypt(""));
                    if(sizeBeforeCacheClear <= 50*1024*1024) {
                        FileUtil.deleteFolderChildren(new File(StorageUtils.getFileDirectory(ApplicationHolder.getApplication(), StringDecryptor.decrypt(""))));
                    }

                    long sizeAfterCacheClear = StorageUtils.getSDAvailableSize(mContext, StringDecryptor.decrypt(""));
                    if(sizeAfterCacheClear <= 50*1024*1024) {
                        List<VideoDownloadInfo> videoDownloadInfos = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryBuilder().orderBy(StringDecryptor.decrypt(""), true).query();
                        List<VideoDownloadInfo> allVideoDownloadInfo = new ArrayList<>();
                        for (VideoDownloadInfo v : videoDownloadInfos) {
                            if (v.getSource() == 1||v.getSource() == 2) {
                                allVideoDownloadInfo.add(v);
                            }
                        }
                        long remainingSize = sizeAfterCacheClear;
                        while (allVideoDownloadInfo.size() > 0 && remainingSize <= 50 * 1024 * 1024) {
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
            return false;
        }
    }
}
