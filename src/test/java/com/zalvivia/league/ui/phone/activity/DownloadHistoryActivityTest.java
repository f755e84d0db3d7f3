/*
 * Runs one download to failure, then checks that the download manager lists it as failed and that
 * tapping its row opens DownloadVideoActivity. There the task is removed through edit mode, select
 * all, delete and a confirmed dialog. The download runs off the main thread, so waitFor polls for
 * the FAILED state before any screen is built. A new DownloadTestBed is made before each test and
 * stopped after it.
 */
package com.zalvivia.league.ui.phone.activity;

import org.robolectric.shadows.ShadowDialog;
import com.zalvivia.league.GateFixture;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.R;
import com.zalvivia.league.data.video.PlayInfo;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.download.DownloadQueue;
import com.zalvivia.league.download.DownloadTask;
import com.zalvivia.league.download.DownloadTestBed;
import com.zalvivia.league.download.HttpDownloadTool;
import com.zalvivia.league.ui.phone.adapter.viewholder.VideoDownloadingHolder;
import com.zalvivia.league.util.DownloadHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zalvivia.league.download.DownloadTestBed.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J39: the download manager (DownloadHistoryActivity, its ProfileDownloadFragment row) and DownloadVideoActivity. */
@RunWith(RobolectricTestRunner.class)
public class DownloadHistoryActivityTest {
    /**
     * Created per test and stopped in tearDown, so no download state carries over to the next
     * test.
     */
    private DownloadTestBed bed;

    @Before
    public void setUp() throws Exception {
        bed = new DownloadTestBed();
    }

    @After
    public void tearDown() {
        bed.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedDownloadRowOpensTheDownloadsWhereItIsDeleted() throws Exception {
        // Id 8 is the key that the test later reads from getDownloadBeanVideoMap.
        VideoModel video = new VideoModel(8, "Clip", null, null, null, 0, 0, null, 0, null);
        DownloadTask task = DownloadHelper.downloadWithPlayInfo(video, new PlayInfo());
        DownloadQueue.getInstance().add(task); // its URL is "" here (Utility.getVideoUrl): the download fails
        // Once the state is FAILED, the queue is empty while the bean stays in the map: a failed
        // task leaves the queue but is still listed.
        waitFor(() -> DownloadHelper.getDownloadBeanVideoMap().get(8).getState() == HttpDownloadTool.Download_State.FAILED);
        assertTrue(DownloadQueue.getInstance().isEmpty());

        DownloadHistoryActivity screen = Robolectric.buildActivity(DownloadHistoryActivity.class).setup().get();
        idle();
        RecyclerView list = screen.findViewById(R.id.rv_profile_download_list);
        // The test expects the failed video's holder at adapter position 1.
        VideoDownloadingHolder row = (VideoDownloadingHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals(screen.getString(R.string.download_failure), row.mListDesc.getText().toString());
        // The count is formatted with 1, the single task added above.
        assertEquals(screen.getString(R.string.has_download_count, 1), row.mListCounts.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_profile_edit).getVisibility());
        // (its top bar isn't tapped: every action is posted under the same hidden name, and the
        // fragment answers each with another post it receives itself, without end)

        row.itemView.performClick();
        // The row starts the activity through the application context, so the intent is read from
        // the application's shadow.
        Intent open = shadowOf(ApplicationHolder.getApplication()).getNextStartedActivity();
        assertEquals(DownloadVideoActivity.class.getName(), open.getComponent().getClassName());
        // Built with the started intent, so the screen gets whatever extras the row put there.
        DownloadVideoActivity downloads = Robolectric.buildActivity(DownloadVideoActivity.class, open).setup().get();
        downloads.findViewById(R.id.tv_profile_edit).performClick();
        // Idling between taps lets the posted list updates run before the next button is used.
        idle();
        downloads.findViewById(R.id.tv_profile_select_all).performClick();
        idle();
        downloads.findViewById(R.id.tv_profile_delete).performClick();
        // Answering true confirms the delete dialog, which empties both helper maps and shows the
        // empty view.
        GateFixture.answer(ShadowDialog.getLatestDialog(), true);
        assertTrue(DownloadHelper.getDownloadBeanVideoMap().isEmpty());
        assertTrue(DownloadHelper.getDownloadTaskMap().isEmpty());
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.empty_view).getVisibility());
    }
}
