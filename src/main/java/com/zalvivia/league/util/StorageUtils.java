/*
 * Works out where the app keeps its files on the primary or a second storage volume, measures free
 * and used space, and removes downloaded videos and cache files. getFileDirectory is the central
 * resolver: it picks a volume from an explicit flag or the stored preference, creates the
 * directory, and falls back to the external movies directory and then to the internal files
 * directory. The size and cleanup methods join rows from the download DAO with files on disk,
 * deleting the row, the file and the preview files together. hasSdcard stores its answer in a
 * static field on first use. clearMediaCache runs the size-driven cleanup on a thread pool.
 */
package com.zalvivia.league.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.blankj.utilcode.util.FileUtils;
import com.zalvivia.league.App;
import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.DownLoadContainerInfo;
import com.zalvivia.league.data.LocalDatabaseHelper;
import com.zalvivia.league.data.video.VideoDownloadInfo;
import com.zalvivia.league.util.permission.PermissionManager2;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

public class StorageUtils {
    public static final String MOVIES_DIRECTORY = StringDecryptor.decrypt("");
    public static final String MUSICES_DIRECTORY = StringDecryptor.decrypt("");
    public static final String PATCH_DIRECTORY = StringDecryptor.decrypt("");
    public static final String SO_DIRECTORY = StringDecryptor.decrypt("");
    public static final String CACHE_DIRECTORY = StringDecryptor.decrypt("");

    /**
     * Read once when the class loads; it picks between the getExternalFilesDirs path and the
     * reflection path for older releases.
     */
    private static int osNum = Build.VERSION.SDK_INT;
    /**
     * Three states: null means getStoragePaths has not been consulted yet, otherwise the stored
     * answer.
     */
    private static Boolean hasSdcard = null;

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; the next two are 157,286,400 and 524,288,000 bytes, all
     * small enough for int arithmetic before widening to long.
     */
    public static final long LOW_SD_AVAILABLE_SIZE = 50 * 1024 * 1024;
    public static final long LOW_SD_AVAILABLE_SIZE_ALERT_LIMIT = 150 * 1024 * 1024;


    public static final long AUTO_SELECT_AVAILABLE_SIZE_LIMIT = 500 * 1024 * 1024;

    /**
     * True when getStoragePaths returns more than one entry, e.g. [primaryDir, removableDir]. The
     * answer is stored on the first call, so later calls skip the scan even if a volume is added
     * or removed.
     */
    public static boolean hasSdcard() {
        if (hasSdcard == null) {
            if (getStoragePaths().size() > 1) {
                hasSdcard = true;
            } else {
                hasSdcard = false;
            }
        }
        return hasSdcard;
    }

    /**
     * Index 1 is used because getStoragePaths lists the primary app directory first on KitKat and
     * above; returns null when fewer than two paths are found.
     */
    public static String getSdcardPath() {
        String path = null;
        List<String> list = getStoragePaths();
        if (list != null && list.size() >= 2) {
            path = list.get(1);
        }
        return path;
    }

    /**
     * Number pattern used by formatBytes for both the MiB and GiB forms.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat(StringDecryptor.decrypt(""));

    /**
     * A null flag makes the resolver follow the stored sdcard preference instead of forcing a
     * volume.
     */
    public static String getFileDirectory(Context context, String pathName) {
        return getFileDirectory(context, pathName, null);
    }

    /**
     * The version helper is always handed a null path. A missing directory is created with mkdirs;
     * if the path is empty or creation fails, getFileDirectoryDefault is tried, and as a last step
     * the internal files directory is used. Because getFilesDir always supplies a path, callers
     * get a non-empty string.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getFileDirectory(Context context, String pathName, Boolean isSd) {
        String path = null;
        boolean mkDirStatus = false;
        if (osNum >= Build.VERSION_CODES.KITKAT) {
            path = getFileDirectorySDKUp19(context, path, pathName, isSd);
        } else {
            path = getFileDirectorySDKUnder19(context, path, pathName, isSd);
        }
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                mkDirStatus = file.mkdirs();
            } else {
                mkDirStatus = true;
            }
        } else {
            mkDirStatus = false;
        }
        if (!mkDirStatus || TextUtils.isEmpty(path)) {
            // getFileDirectoryDefault returns the incoming path unchanged when mounted() is false,
            // so the first candidate can survive this step.
            path = getFileDirectoryDefault(context, path);
        }
        if (TextUtils.isEmpty(path)) {
            path = context.getFilesDir().getPath();
        }
        return path;
    }

    /**
     * getExternalFilesDir can return null, and the resulting exception is caught and turned into a
     * null result, which sends getFileDirectory on to getFilesDir.
     */
    private static String getFileDirectoryDefault(Context context, String path) {
        if (mounted()) {
            try {
                path = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getPath();
            } catch (Exception e) {
                path = null;
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * getExternalFilesDirs returns one entry per volume, primary first, with null for a volume
     * that is not available. The second entry is considered only when it exists and is non-null;
     * otherwise the code falls to index 0. Example: [primaryDir, null] with isSd true skips the
     * selection block and returns primaryDir.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getFileDirectorySDKUp19(Context context, String path, String pathName, Boolean isSd) {
        try {
            File[] listFile = context.getExternalFilesDirs(pathName);
            if (listFile.length >= 2 && listFile[1] != null) {
                if (isSd == null) {
                    if (AppPreferences.getInstance(context).isSdcardStorage()) {
                        path = listFile[1].toString();
                    } else {
                        path = listFile[0].toString();
                    }
                } else if (isSd) {
                    path = listFile[1].toString();
                } else {
                    path = listFile[0].toString();
                }
            }
            // Covers both a single-volume device and an unavailable second volume; if index 0 is
            // also null the path stays null and getFileDirectory takes over.
            if (TextUtils.isEmpty(path)) {
                if (listFile[0] != null) {
                    path = listFile[0].toString();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        }
        return path;
    }

    /**
     * Uses reflection on StorageManager to get the volume root array. The second root is chosen
     * only when it is non-null, checkMounted accepts it, and the flag or preference asks for it.
     * The path is built as root, a fixed segment, the package name and pathName.
     */
    private static String getFileDirectorySDKUnder19(Context context, String path, String pathName, Boolean isSd) {
        try {
            StorageManager mStorageManager = (StorageManager) context.getSystemService(StringDecryptor.decrypt(""));
            Method getVolumeList = mStorageManager.getClass().getMethod(StringDecryptor.decrypt(""));
            String[] result = (String[]) getVolumeList.invoke(mStorageManager);
            if (result.length >= 2) {
                if (isSd == null) {
                    if (result[1] != null && StorageUtils.checkMounted(context, result[1]) && AppPreferences.getInstance(context).isSdcardStorage()) {
                        path = result[1] + File.separator + StringDecryptor.decrypt("") + File.separator + context.getPackageName() + File.separator + pathName;
                    } else {
                        path = result[0] + File.separator + StringDecryptor.decrypt("") + File.separator + context.getPackageName() + File.separator + pathName;
                    }
                } else {
                    if (result[1] != null && StorageUtils.checkMounted(context, result[1]) && isSd) {
                        path = result[1] + File.separator + StringDecryptor.decrypt("") + File.separator + context.getPackageName() + File.separator + pathName;
                    } else {
                        path = result[0] + File.separator + StringDecryptor.decrypt("") + File.separator + context.getPackageName() + File.separator + pathName;
                    }
                }
            }
            // An empty array leaves path null and a one-entry array also lands here, so both build
            // the same layout under getSDPath instead.
            if (result.length == 1 || TextUtils.isEmpty(path)) {
                String sdcardPath = getSDPath();
                String packageName = context.getPackageName();
                path = sdcardPath + File.separator + StringDecryptor.decrypt("") + File.separator + packageName + File.separator + pathName;

            }
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        }
        return path;
    }


    /**
     * Returns the external storage directory when mounted() holds, otherwise the system root
     * directory.
     */
    private static String getSDPath() {
        if (mounted()) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            return Environment.getRootDirectory().toString();
        }
    }


    /**
     * Compares the current external storage state with a fixed constant from StringDecryptor.
     */
    private static boolean mounted() {
        return StringDecryptor.decrypt("").equals(Environment.getExternalStorageState());
    }


    /**
     * A null path is rejected before any lookup. The volume state comes from a reflectively found
     * StorageManager method that takes the path; any reflection failure counts as not mounted.
     */
    public static boolean checkMounted(Context context, String path) {
        if (path == null) {
            return false;
        }
        StorageManager mStorageManager = (StorageManager) context.getSystemService(StringDecryptor.decrypt(""));
        try {
            Method getVolumeState = mStorageManager.getClass().getMethod(StringDecryptor.decrypt(""), String.class);
            String state = (String) getVolumeState.invoke(mStorageManager, path);
            return StringDecryptor.decrypt("").equals(state);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Zero-length files are deleted first. Separately, Hawk may hold a timestamp keyed by the
     * absolute path (0 when absent); when it is older than 1,123,200,000 ms, which is 13 ×
     * 86,400,000 ms or 13 days, the file is deleted and the key is removed only if that delete
     * succeeded.
     */
    private static void checkFiles(File[] listFile, List<VideoDownloadInfo> videoDownloadInfoList) {
        LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
        for (File file : listFile) {
            if (file.length() == 0) {
                file.delete();
            }
            long date = Hawk.get(file.getAbsolutePath(), 0L);
            if (date != 0L && System.currentTimeMillis() - date > 1123200000L) {
                boolean deleted = file.delete();
                if (deleted) {
                    Hawk.delete(file.getAbsolutePath());
                }
                // Database rows whose local path equals the expired file are removed, with their
                // preview files, whether or not the file delete worked.
                if (videoDownloadInfoList != null && videoDownloadInfoList.size() > 0) {
                    for (VideoDownloadInfo info : videoDownloadInfoList) {
                        if (file.getAbsolutePath().equals(info.getVideo_local_path())) {
                            helper.getDownloadVideosDAO().delete(info);
                            FileUtil.removePreFile(info.getId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Sums the files under the internal files directory, a fixed segment and the item id,
     * recursively; any failure yields 0.
     */
    public static long getPreSize(Context ctx, int id) {
        try {
            String dirPath = ctx.getFilesDir() + File.separator + StringDecryptor.decrypt("") + File.separator + id + File.separator;
            File dir = new File(dirPath);
            return getPreListsFileSize(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same walk as getPreSize, but over the whole segment directory, so it covers every item's
     * preview files.
     */
    private static long getPreTotalSize(Context ctx) {
        try {
            String dirPath = ctx.getFilesDir() + File.separator + StringDecryptor.decrypt("") + File.separator;
            File dir = new File(dirPath);
            return getPreListsFileSize(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * A missing or empty directory gives 0. An exception part way through returns the sum counted
     * up to that point, not 0.
     */
    private static long getPreListsFileSize(File targetfile) {
        long filesize = 0;
        try {
            if (!targetfile.exists()) {
                return filesize;
            }
            File[] files = targetfile.listFiles();
            if (files == null || files.length == 0) {
                return 0;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    filesize += getPreListsFileSize(file);
                } else {
                    filesize += file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filesize;
    }

    /**
     * Counts only finished rows with source 2 whose file still exists, adding the video length and
     * that item's preview size. An empty table or any failure gives 0.
     */
    public static long getPrivateMediaFileSize() {
        try {
            long totalFileSize = 0;
            LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
            List<VideoDownloadInfo> videoDownloadInfoList = helper.getDownloadVideosDAO().queryForAll();
            if (videoDownloadInfoList == null || videoDownloadInfoList.size() == 0) {
                return totalFileSize;
            }
            for (VideoDownloadInfo info : videoDownloadInfoList) {
                if (info.is_finished() && info.getSource() == 2) {
                    String path = info.getVideo_local_path();
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            totalFileSize += file.length() + getPreSize(App.getInstance().getApplicationContext(), info.getId());
                        }
                    }
                }
            }
            return totalFileSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * For finished source-2 rows, the row and file are deleted only when the file exists, so rows
     * pointing at a missing file stay in the table. Preview files are removed for every matching
     * row.
     */
    public static void removePrivateMediaFile() {
        try {
            LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
            List<VideoDownloadInfo> videoDownloadInfoList = helper.getDownloadVideosDAO().queryForAll();
            if (videoDownloadInfoList == null || videoDownloadInfoList.size() == 0) {
                return;
            }
            for (VideoDownloadInfo info : videoDownloadInfoList) {
                if (info.is_finished() && info.getSource() == 2) {
                    String path = info.getVideo_local_path();
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            helper.getDownloadVideosDAO().delete(info);
                            file.delete();
                        }
                    }
                    FileUtil.removePreFile(info.getId());
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 缓存大小转化显示
     */
    private static String getCacheSizeToString(long size) {
        // Formatter.formatFileSize chooses the unit and decimal format from the context's locale.
        return Formatter.formatFileSize(App.getInstance().getApplicationContext(), size);
    }

    /**
     * Without storage permission the free space of the data partition is reported; with it, the
     * external storage directory's free space.
     */
    private static long getFreeCache() {
        long availableTargetSpace = 0;
        if (!PermissionManager2.getInstance().hasStoragePermission(App.getInstance().getApplicationContext())) {
            availableTargetSpace = Environment.getDataDirectory().getFreeSpace();
            Environment.getDataDirectory().getTotalSpace();
        } else {
            availableTargetSpace = Environment.getExternalStorageDirectory().getFreeSpace();
            Environment.getExternalStorageDirectory().getTotalSpace();
        }
        return availableTargetSpace;
    }

    /**
     * The L suffix makes the product long; 5 GiB is 5,368,709,120 bytes, which does not fit in an
     * int. Exactly 5 GiB returns false because the test is strictly greater.
     */
    public static boolean canFreeSize(long availableSpace) {
        if (availableSpace > 5 * 1024 * 1024 * 1024L) {
            return true;
        }

        return false;
    }


    /**
     * 根据剩余空间大小清理视频缓存
     */
    private static void clearCache(boolean bySize) {
        // Loads rows ordered ascending by a column and keeps only automatic downloads. The cache
        // directory is emptied before any row check, so it is cleared even when no automatic rows
        // exist. bySize true trims until free space exceeds 5 GiB; false trims until the app's
        // total cache is no longer above 5 GiB.
        try {
            LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
            List<VideoDownloadInfo> videoDownloadInfoList = helper.getDownloadVideosDAO().queryBuilder().orderBy(StringDecryptor.decrypt(""), true).query();
            List<DownLoadContainerInfo> mDownLoadList = new ArrayList<DownLoadContainerInfo>();
            if (videoDownloadInfoList != null) {
                for (VideoDownloadInfo v : videoDownloadInfoList) {
                    if (v.isIs_auto()) {
                        mDownLoadList.add(new DownLoadContainerInfo(v));
                    }
                }
            }

            String path = getFileDirectory(App.getInstance().getApplicationContext(), CACHE_DIRECTORY);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    FileUtils.deleteAllInDir(file);
                }
            }
            if (mDownLoadList.size() == 0) {
                return;
            }
            //时间排序
            Collections.sort(mDownLoadList, new Comparator<DownLoadContainerInfo>() {
                @Override
                public int compare(DownLoadContainerInfo o1, DownLoadContainerInfo o2) {
                    // Long.compare avoids the overflow a subtraction of two timestamps could
                    // cause; the ascending order puts the least recently updated entries first, so
                    // they are deleted first.
                    return Long.compare(o1.getUpdateTime(), o2.getUpdateTime());
                }
            });

            for (DownLoadContainerInfo downLoadContainerInfo : mDownLoadList) {
                // The stop test is re-run before every entry, so getAppTotalCacheSize queries the
                // table and walks the cache directory on each pass of the loop.
                if (bySize) {
                    if (canFreeSize(getFreeCache())) {
                        return;
                    }
                } else {
                    if (!canFreeSize(getAppTotalCacheSize())) {
                        return;
                    }
                }
                // Only type 1 entries are removed; others are skipped, but the stop check above
                // still runs for them.
                if (downLoadContainerInfo.getType() != 1) {
                    continue;
                }
                // 删除
                VideoDownloadInfo mDownLoadInfo = downLoadContainerInfo.getmVideoDownloadInfo();
                // The row is deleted before the file, so a failed file delete still leaves the row
                // gone.
                helper.getDownloadVideosDAO().delete(mDownLoadInfo);
                boolean deleteSuccess = deleteVideoInfo(mDownLoadInfo);
                if (deleteSuccess) {

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns false for null input or a finished row with an empty path. An unfinished row returns
     * true without touching disk, and a finished one returns true whether or not the file was
     * present or the delete succeeded.
     */
    private static boolean deleteVideoInfo(VideoDownloadInfo info) {
        if (info == null) {
            return false;
        }


        try {
            if (info.is_finished()) {
                String path = info.getVideo_local_path();
                if (TextUtils.isEmpty(path)) {
                    return false;
                }
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds the sizes of existing files for finished rows to the full size of the cache directory
     * from FileUtils.getLength. On an exception the sum built so far is returned.
     */
    private static long getAppTotalCacheSize() {
        long totalSize = 0;
        try {
            LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
            List<VideoDownloadInfo> videoDownloadInfoList = helper.getDownloadVideosDAO().queryForAll();
            for (VideoDownloadInfo info : videoDownloadInfoList) {
                if (info.is_finished()) {
                    String path = info.getVideo_local_path();
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    File file = new File(path);
                    if (file.exists()) {
                        totalSize += file.length();
                    }
                }
            }
            String path = getFileDirectory(App.getInstance().getApplicationContext(), CACHE_DIRECTORY);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                totalSize += FileUtils.getLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalSize;
    }

    /**
     * The synchronized lock covers only the hand-off to the pool; the cleanup itself runs later on
     * a pool thread. Example: with 3 GiB free, clearCache(true) runs; with 8 GiB free and 6 GiB of
     * app cache, clearCache(false) runs; with 8 GiB free and 2 GiB of cache, nothing happens.
     */
    public static synchronized void clearMediaCache(final boolean isForceDelete) {
        ThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!canFreeSize(getFreeCache())) {
                        clearCache(true);
                    } else if (canFreeSize(StorageUtils.getAppTotalCacheSize())) {
                        clearCache(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resolves four directories, cache and movies, each forced to the second volume and to the
     * primary one. Each is scanned with checkFiles, then finished source-2 rows whose update time
     * is older than 13 days are removed with their file and previews. Without a second volume the
     * forced-sd lookup falls back to index 0, so the primary directories are scanned twice.
     */
    public static void checkSDDownloadFile(Context context) {
        try {
            LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
            List<VideoDownloadInfo> videoDownloadInfoList = helper.getDownloadVideosDAO().queryForAll();
            File cacheSdDir = new File(getFileDirectory(ApplicationHolder.getApplication(), CACHE_DIRECTORY, true));
            File[] cacheSdListFile = cacheSdDir.listFiles();
            File cacheDir = new File(getFileDirectory(ApplicationHolder.getApplication(), CACHE_DIRECTORY, false));
            File[] cacheListFile = cacheDir.listFiles();
            File movieSdDir = new File(getFileDirectory(ApplicationHolder.getApplication(), MOVIES_DIRECTORY, true));
            File[] movieSdListFile = movieSdDir.listFiles();
            File movieDir = new File(getFileDirectory(ApplicationHolder.getApplication(), MOVIES_DIRECTORY, false));
            File[] movieListFile = movieDir.listFiles();

            checkFiles(cacheListFile, videoDownloadInfoList);
            checkFiles(movieListFile, videoDownloadInfoList);
            checkFiles(cacheSdListFile, videoDownloadInfoList);
            checkFiles(movieSdListFile, videoDownloadInfoList);

            if (videoDownloadInfoList == null || videoDownloadInfoList.isEmpty()) {
                return;
            }
            for (VideoDownloadInfo info : videoDownloadInfoList) {
                if (info.is_finished()) {
                    String path = info.getVideo_local_path();
                    if (info.getSource() == 2) {
                        if (System.currentTimeMillis() - info.getUpdateTime() > 1123200000L) {
                            helper.getDownloadVideosDAO().delete(info);
                            new File(path).delete();
                            FileUtil.removePreFile(info.getId());
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * A null flag makes the volume follow the stored sdcard preference.
     */
    public static long getSDAvailableSize(Context context, String pathName) {
        return getSDAvailableSize(context, pathName, null);
    }

    /**
     * The volume root is the resolved directory cut at the first occurrence of a fixed marker.
     * When the marker is absent, indexOf returns -1, substring throws, and the method returns 0.
     */
    public static long getSDAvailableSize(Context context, String pathName, Boolean isSd) {
        try {
            String path = getFileDirectory(context, pathName, isSd);
            String rootPath = path.substring(0, path.indexOf(StringDecryptor.decrypt("")));

            return getPathAvailableSize(context, rootPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Block size and available block count are stored in longs before multiplying, so the product
     * does not overflow int. Example: 4,096-byte blocks × 1,000,000 free blocks = 4,096,000,000
     * bytes.
     */
    private static long getPathAvailableSize(Context context, String path) {
        StatFs stat = new StatFs(path);
        if (path == null) {
            path = Environment.getExternalStorageDirectory().getPath();
            stat = new StatFs(path);
        }
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    /**
     * A plain file, or a missing path, gives its length (0 for a missing one). A directory adds
     * only its direct children's length() values, so files inside subdirectories are not counted.
     * A failure returns the sum so far.
     */
    public static long getFileSize(Context context, String path) {
        long totalSize = 0;
        try {
            File file = new File(path);
            if (!file.isDirectory()) {
                return file.length();
            }
            File[] list = file.listFiles();
            for (File f : list) {
                totalSize += f.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalSize;
    }

    public static String getCacheKey(String cacheKey) {
        // The key is a fixed prefix plus the decimal String.hashCode, which may be negative;
        // inputs with equal hash codes share a key, and null input gives null.
        return cacheKey != null ? StringDecryptor.decrypt("") + String.valueOf(cacheKey.hashCode()) : null;
    }

    public static String getDownloadCacheKey(String cacheKey) {
        // Same scheme as getCacheKey with its own prefix, so download keys and plain cache keys
        // are built independently.
        return cacheKey != null ? StringDecryptor.decrypt("") + String.valueOf(cacheKey.hashCode()) : null;
    }

    /**
     * Requires an existing, readable directory.
     */
    public static boolean isFilePathAvailable(String path) {
        File f = new File(path);
        return f.isDirectory() && f.canRead() && (f.listFiles().length >= 0);
    }

    /**
     * On KitKat and above, each non-null app directory from getExternalFilesDirs(null) is added,
     * using the canonical path when it differs from the absolute one and the absolute path if
     * resolution fails. A text file is then read for extra roots. The primary directory comes
     * first, which hasSdcard and getSdcardPath depend on.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static List<String> getStoragePaths() {
        List<String> list = new ArrayList<String>();
        if (osNum >= Build.VERSION_CODES.KITKAT) {
            try {
                File[] files = ApplicationHolder.getApplication().getExternalFilesDirs(null);
                for (File file : files) {
                    if (file != null) {
                        try {
                            if (!file.getAbsolutePath().equals(file.getCanonicalPath())) {
                                list.add(file.getCanonicalPath());
                            } else {
                                list.add(file.getAbsolutePath());
                            }
                        } catch (Exception e) {
                            list.add(file.getAbsolutePath());
                        }


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try (Scanner scanner = new Scanner(new File(StringDecryptor.decrypt("")))) {
            while (scanner.hasNext()) {
                String line = scanner.nextLine();
                // Matching lines are split on single spaces and the third field is taken as a
                // path, cut at a fixed marker. Lines containing another marker, or already listed
                // exactly, are skipped. Any exception, such as a line with fewer than three
                // fields, silently ends the scan and keeps the entries found so far.
                if (line.startsWith(StringDecryptor.decrypt(""))) {
                    String[] parts = line.split(" ");
                    String path = parts[2];
                    if (path.contains(StringDecryptor.decrypt(""))) {
                        path = path.substring(0, path.indexOf(StringDecryptor.decrypt("")));
                    }
                    if (path.contains(StringDecryptor.decrypt("")) || list.contains(path)) {
                        continue;
                    }
                    boolean isPathAvailable = StorageUtils.isFilePathAvailable(path);
                    if (isPathAvailable) {
                        list.add(path);
                    }
                }
            }
        } catch (Exception e) {
        }

        return list;
    }

    /**
     * Free bytes on the volume that holds the movies directory, following the stored preference.
     */
    public static long getAvailableSize() {
        return StorageUtils.getSDAvailableSize(ApplicationHolder.getApplication(), MOVIES_DIRECTORY);
    }

    /**
     * Adds the direct-children sizes of the movies and music directories as resolved under the
     * current preference; nested files are not counted.
     */
    public static long getTotalCacheSize() {
        long size = 0;
        size += StorageUtils.getFileSize(ApplicationHolder.getApplication(), StorageUtils.getFileDirectory(ApplicationHolder.getApplication(), MOVIES_DIRECTORY))
                + StorageUtils.getFileSize(ApplicationHolder.getApplication(), StorageUtils.getFileDirectory(ApplicationHolder.getApplication(), MUSICES_DIRECTORY));
        return size;
    }

    /**
     * Bytes are turned into MiB, then GiB. Example: 1,073,741,824 bytes is 1024 MiB and exactly 1
     * GiB, so the MiB form is shown; 1,572,864,000 bytes is 1500 MiB or about 1.46 GiB, so the GiB
     * form is used.
     */
    public static String formatBytes(long totalBytes) {
        float size = totalBytes * 1.0f / 1024 / 1024;
        float sizeG = size / 1024;
        if (sizeG <= 1) {
            return decimalFormat.format(size) + StringDecryptor.decrypt("");
        }
        return decimalFormat.format(sizeG) + StringDecryptor.decrypt("");
    }

    public static long getPhoneMemoryOrSdSize() {
        // Storage permission selects the external storage figure; otherwise the data partition is
        // reported.
        if (PermissionManager2.getInstance().hasStoragePermission(App.getInstance().getApplicationContext())) {
            return getSdMemory();
        } else {
            return getPhoneMemory();
        }
    }

    public static long getPhoneFreeMemoryOrSdSize() {
        // Same permission switch as getPhoneMemoryOrSdSize, but for free space.
        if (PermissionManager2.getInstance().hasStoragePermission(App.getInstance().getApplicationContext())) {
            return getSdFreeMemory();
        } else {
            return getPhoneFreeMemory();
        }
    }

    private static long getPhoneMemory() {
        return Environment.getDataDirectory().getTotalSpace();
    }

    private static long getPhoneFreeMemory() {
        return Environment.getDataDirectory().getFreeSpace();
    }


    private static long getSdMemory() {
        // Falls back to the data partition total when the external state does not equal the
        // constant.
        if (StringDecryptor.decrypt("").equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getTotalSpace();
        }
        return getPhoneMemory();
    }

    private static long getSdFreeMemory() {
        // Falls back to the data partition's free space when the external state does not equal the
        // constant.
        if (StringDecryptor.decrypt("").equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getFreeSpace();
        }
        return getPhoneFreeMemory();
    }

    /**
     * Adds the movies and music directory sizes, the image cache size from GlideCacheUtil and all
     * preview files. A failure in any part gives 0 rather than a partial sum.
     */
    public static long getAppCacheSize() {
        try {
            long totalCacheSize = StorageUtils.getTotalCacheSize();
            long glideCacheSize = GlideCacheUtil.getInstance().getCacheSize(App.getInstance().getApplicationContext());
            long preTotalSize = StorageUtils.getPreTotalSize(App.getInstance().getApplicationContext());
            return totalCacheSize + glideCacheSize + preTotalSize;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
