package com.zalvivia.league.util;

import android.app.Application;

import com.zalvivia.league.ApplicationHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

import static com.zalvivia.league.download.DownloadTestBed.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J41: StorageUtils.checkSDDownloadFile, ProxyCacheUtils.cleanCache and LocalMemoryUtil.checkMemory on the
 * download folder. All three stop on hidden names; this is what they do here.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageHousekeepingTest {

    @Test
    public void housekeepingOfTheDownloadFolder() throws Exception {
        Application app = ApplicationHolder.getApplication();
        File folder = new File(StorageUtils.getFileDirectory(app, StorageUtils.CACHE_DIRECTORY));
        // the directory names are hidden, so cache and movies are one folder
        assertEquals(folder, new File(StorageUtils.getFileDirectory(app, StorageUtils.MOVIES_DIRECTORY)));
        File empty = new File(folder, "empty");
        File video = new File(folder, "video");
        assertTrue(empty.createNewFile());
        Files.write(video.toPath(), new byte[1000]);

        // stops on the local database (never set up here, its name hidden) before it looks at the files
        StorageUtils.checkSDDownloadFile(app);
        assertTrue(empty.exists());
        // keeps every file whose name ends with the hidden suffix: all of them
        onPool(ProxyCacheUtils::cleanCache);
        assertTrue(empty.exists() && video.exists());
        // the free space is read at a path cut at a hidden separator: 0, so it empties the folder
        onPool(() -> assertFalse(LocalMemoryUtil.checkMemory(app)));
        assertFalse(empty.exists() || video.exists());
    }

    /** Runs the action and waits for the one job it hands to ThreadExecutor's pool. */
    private static void onPool(Runnable action) throws Exception {
        Field field = ThreadExecutor.class.getDeclaredField("mExecutorService");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
        long done = pool.getCompletedTaskCount();
        action.run();
        waitFor(() -> pool.getCompletedTaskCount() > done);
    }
}
