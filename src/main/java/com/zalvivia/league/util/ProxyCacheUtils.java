/*
 * Manages a shared HttpProxyCacheServer for video caching and tidies the cache directory.
 * Downloaded files stored under a marked path are moved into another storage directory, and their
 * database row and Hawk entry follow them; other files in the cache directory are deleted. The
 * move runs before each cleanup, and both run on the ThreadExecutor pool instead of the caller's
 * thread.
 */
package com.zalvivia.league.util;

import android.content.Context;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.data.LocalDatabaseHelper;
import com.zalvivia.league.data.video.VideoDownloadInfo;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProxyCacheUtils {
    private static HttpProxyCacheServer proxy;

    public static HttpProxyCacheServer getProxy(Context context, String cacheEnablePath) throws Exception {
        // The first call's context and path fix the server; arguments passed on later calls are
        // ignored.
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(context, cacheEnablePath);
        }
        return proxy;
    }

    /**
     * synchronized covers only handing the task to the pool; the work runs later, so two calls can
     * each queue a cleanup.
     */
    public static synchronized void cleanCache() {
        ThreadExecutor.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // Moving first relocates the downloaded files before the sweep below runs.
                    moveCacheFileSync();
                    String path = StorageUtils.getFileDirectory(ApplicationHolder.getApplication(), com.zalvivia.league.StringDecryptor.decrypt(""));
                    File rootPath = new File(path);
                        File[] cacheSubFiles = rootPath.listFiles();
                        Set<String> set = new HashSet<>();
                        new com.danikula.videocache.file.Md5FileNameGenerator();
                        // 删除过气缓存文件
                        if (cacheSubFiles != null && cacheSubFiles.length > 0) {
                            for (File cacheSubFile : cacheSubFiles) {
                                // Entries whose absolute path ends with the decrypted suffix are
                                // kept; every other entry is deleted unless its name is in set,
                                // which nothing here fills.
                                if (!cacheSubFile.getAbsolutePath().endsWith(com.zalvivia.league.StringDecryptor.decrypt(""))) {
                                    if (!set.contains(cacheSubFile.getName())) {
                                        cacheSubFile.delete();
                                    }
                                }
                            }
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void moveCacheFile() {
        ThreadExecutor.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                moveCacheFileSync();
            }
        });
    }

    /**
     * Synchronized on the class, so the background move from moveCacheFile and the one inside
     * cleanCache never overlap.
     */
    private static synchronized void moveCacheFileSync() {


        try {
            // One try wraps the whole loop, so an exception on one record stops processing of all
            // the records after it.
            List<VideoDownloadInfo> downloadInfos = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().
                    queryForAll();

            for (VideoDownloadInfo videoDownloadInfo : downloadInfos) {
                if (!TextUtils.isEmpty(videoDownloadInfo.getVideo_local_path()) && videoDownloadInfo.getVideo_local_path().contains(com.zalvivia.league.StringDecryptor.decrypt(""))) {

                    File file = new File(videoDownloadInfo.getVideo_local_path());

                    String destPath = StorageUtils.getFileDirectory(ApplicationHolder.getApplication(), com.zalvivia.league.StringDecryptor.decrypt("")) + File.separator + file.getName();

                    // The file is moved into the target directory under its own name, which is why
                    // destPath is built from file.getName().
                    FileUtil.moveFile(file.getAbsolutePath(), StorageUtils.getFileDirectory(ApplicationHolder.getApplication(), com.zalvivia.league.StringDecryptor.decrypt("")));

                    // Hawk holds a long keyed by the file's absolute path. A positive value is
                    // copied to a key for the new path, and the old key is left in place.
                    Long data = Hawk.get(file.getAbsolutePath(), 0L);

                    if (data > 0) {
                        Hawk.put(destPath, data);
                    }

                    // The row is updated only if the file now exists at destPath, so a failed move
                    // leaves the database pointing at the old path.
                    if (new File(destPath).exists()) {
                        videoDownloadInfo.setVideo_local_path(destPath);
                        LocalDatabaseHelper.getHelper().getDownloadVideosDAO().update(videoDownloadInfo);
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
