/*
 * Drives real downloads against the local HTTP server that DownloadTestBed runs. Each test gets a
 * fresh bed, which resets the app's static download state. Tests add tasks to the singleton
 * DownloadQueue, poll with waitFor while draining the main looper, and then check three things:
 * the order of listener calls in the log, the bytes written to disk, and how many requests the
 * server counted per file. The first test also listens for BusEvents and reads the download
 * screen's row.
 */
package com.zalvivia.league.download;

import android.support.v7.widget.RecyclerView;

import com.zalvivia.league.R;
import com.zalvivia.league.data.video.PlayInfo;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.model.BusEvent;
import com.zalvivia.league.ui.phone.activity.DownloadHistoryActivity;
import com.zalvivia.league.ui.phone.adapter.viewholder.VideoDownloadingHolder;
import com.zalvivia.league.util.DownloadHelper;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.zalvivia.league.download.DownloadTestBed.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J40: DownloadQueue, DownloadTask and HttpDownloadTool moving files served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {
    private DownloadTestBed bed;
    /**
     * Listeners append to these lists from download threads, so they are synchronized.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final List<BusEvent> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        bed = new DownloadTestBed();
    }

    @After
    public void tearDown() {
        // stop() also opens the gate, so a held "slow" response does not wait out its 20 seconds
        // after a failing test.
        bed.stop();
    }

    /**
     * EventBus 2 finds this method by its name and calls it on the main thread, which waitFor's
     * idling drains.
     */
    public void onEventMainThread(BusEvent event) {
        events.add(event);
    }

    @Test
    public void downloadReachesHelperEventsAndTheScreensRow() throws Exception {
        String url = bed.serve("video", 700_000);
        // Id 7 is the key later read back from DownloadHelper's bean map.
        VideoModel video = new VideoModel(7, "Clip", null, null, null, 0, 0, null, 0, null);
        video.setDownloadUrl(url);
        DownloadTask helperTask = DownloadHelper.downloadWithPlayInfo(video, new PlayInfo());
        // the helper's task gets its URL from Utility.getVideoUrl, "" here (hidden split separator):
        // a task for the served URL carries DownloadHelper's listener instead
        DownloadTask task = DownloadTask.fromUrl(url);
        // The listener is copied out of the helper's task by reflection because the helper task's
        // own URL is empty.
        Field listener = DownloadTask.class.getDeclaredField("listener");
        listener.setAccessible(true);
        task.setListener((DownloadTask.DownloadListener) listener.get(helperTask));
        DownloadHistoryActivity screen = Robolectric.buildActivity(DownloadHistoryActivity.class).setup().get();
        EventBus.getDefault().register(this);
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The end callback throws on a download thread; capturing uncaught throwables gives the
        // wait its finish signal, and the finally block restores the old handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            assertTrue(DownloadQueue.getInstance().add(task));
            waitFor(() -> !uncaught.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // The file is complete even though the end callback failed.
        assertArrayEquals(bed.files.get("video"), Files.readAllBytes(new File(task.getFilePath()).toPath()));
        assertEquals(0, events.get(0).progress);
        // The third event is past 500,000 of the 700,000 bytes, and total carries the full size.
        assertTrue(events.size() >= 3 && events.get(2).progress > 500_000 && events.get(2).total == 700_000);
        // downloadEnd stops on the database: App never sets it up (it can't name its process, the
        // service name is hidden) and its file name is hidden; so no end event, and the bean stays
        assertTrue(uncaught.get(0).toString(), uncaught.get(0) instanceof RuntimeException);
        // No event ever reached the total, so the screen saw no finished download.
        assertTrue(events.stream().allMatch(e -> e.progress < e.total));
        assertEquals(HttpDownloadTool.Download_State.DOWNLOADING, DownloadHelper.getDownloadBeanVideoMap().get(7).getState());
        RecyclerView list = screen.findViewById(R.id.rv_profile_download_list);
        VideoDownloadingHolder row = (VideoDownloadingHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals(screen.getString(R.string.has_download_count, 1), row.mListCounts.getText().toString());
        // The bar shows whole percents of the last event's progress: 650,000 * 100 / 700,000 = 92
        // with integer division.
        assertEquals(events.get(events.size() - 1).progress * 100 / 700_000, row.mProgressBar.getProgress());
    }

    @Test
    public void queueRunsOneTaskAtATimeAndDropsTinyFiles() throws Exception {
        DownloadQueue queue = DownloadQueue.getInstance();
        DownloadTask a = task("a", 300_000);
        DownloadTask b = task("b", 200_000);
        DownloadTask tiny = task("tiny", 100);
        assertTrue(queue.add(a));
        // A second task for the same served URL is rejected while the first is queued.
        assertFalse(queue.add(task("a", 300_000)));
        assertTrue(queue.add(b));
        assertTrue(queue.add(tiny));
        waitFor(queue::isEmpty);
        // Each start comes after the previous end, so tasks run one at a time; the 100-byte file
        // ends in an error, and its file is then gone.
        assertEquals(Arrays.asList("start a", "end a", "start b", "end b", "start tiny", "error tiny"), log);
        assertArrayEquals(bed.files.get("b"), Files.readAllBytes(new File(b.getFilePath()).toPath()));
        assertFalse(new File(tiny.getFilePath()).exists());
    }

    @Test
    public void failedTaskLeavesTheQueueForTheNext() throws Exception {
        DownloadQueue queue = DownloadQueue.getInstance();
        queue.add(task("broken", 300_000));
        queue.add(task("b", 200_000));
        waitFor(queue::isEmpty);
        // The server closes "broken" after half the body; its error lets b run next.
        assertEquals(Arrays.asList("start broken", "error broken", "start b", "end b"), log);
        // Two requests show the failed body was not requested again before the queue moved on.
        assertEquals(2, (int) bed.hits.get("broken"));
    }

    @Test
    public void removedTaskResumesFromItsPartialFile() throws Exception {
        DownloadQueue queue = DownloadQueue.getInstance();
        DownloadTask slow = task("slow", 400_000);
        DownloadHelper.getDownloadTaskMap().put(1, slow);
        queue.add(slow);
        queue.add(task("b", 200_000));
        // Half of 400,000 bytes is on disk at this point; the server holds the rest until the gate
        // opens.
        waitFor(() -> new File(slow.getFilePath()).length() >= 200_000);
        // as a delete from the download list does: pause and take it out, then skip it
        DownloadHelper.removeTaskById(1);
        // Skipping lets b start while slow's first response is still held.
        queue.skipCurrent();
        waitFor(() -> log.contains("end b"));
        // The gate opens only after b has finished, so the held response cannot complete slow's
        // first run.
        bed.gate.countDown();
        // add accepts slow again because it has left the queue.
        assertTrue(queue.add(slow));
        waitFor(queue::isEmpty);
        assertEquals(Arrays.asList("start slow", "start b", "end b", "start slow", "end slow"), log);
        assertArrayEquals(bed.files.get("slow"), Files.readAllBytes(new File(slow.getFilePath()).toPath()));
        // Three requests: the resumed one carries a Range and gets only the rest of the file.
        assertEquals(3, (int) bed.hits.get("slow"));
    }

    private DownloadTask task(String name, int size) {
        DownloadTask task = DownloadTask.fromUrl(bed.serve(name, size));
        task.setListener(new DownloadTask.DownloadListener() {
            public void downloadStart(int fileSize) {
                log.add("start " + name);
            }

            // Progress is not logged, so the log holds only state changes.
            public void downloadProgress(int downloadedSize, int totalSize) {
            }

            public void downloadEnd(int fileSize) {
                log.add("end " + name);
            }

            public void downloadError(int downloadedSize) {
                log.add("error " + name);
            }
        });
        return task;
    }
}
