package com.zalvivia.league.util;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Size and clearing of Glide's image caches, for the cache entries of the settings screen and StorageUtils.
 */
public class GlideCacheUtil {

    private static GlideCacheUtil instance;

    public static synchronized GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    /** Bytes in Glide's disk cache directory. */
    public long getCacheSize(Context context) {
        return StorageUtils.getFileSize(context, Glide.getPhotoCacheDir(context).getPath());
    }

    public String getFormatSize(long size) {
        return Utility.getPrintSize(size);
    }

    /** Main thread only. */
    public void clearImageMemoryCache(Context context) {
        Glide.get(context).clearMemory();
    }

    /** Clears the disk cache; off the main thread only. */
    public void clearImageAllCache(Context context) {
        Glide.get(context).clearDiskCache();
    }
}
