/*
 * Robolectric tests of VideoDownloadAdapter show a single VideoModel with id 5 in a RecyclerView
 * inside a plain activity. setUp creates a DownloadTestBed, and tearDown stops it. row() attaches
 * the adapter on its first call only; every call lays the list out again and returns the holder at
 * position 0, so tests call it after each change to see the rebound views. The tests cover the
 * download icon and its click, a video with downloading off, the download-list mode, and progress
 * events.
 */
package com.zalvivia.league.ui.phone.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.download.DownloadBean;
import com.zalvivia.league.download.DownloadTestBed;
import com.zalvivia.league.download.HttpDownloadTool;
import com.zalvivia.league.model.BusEvent;
import com.zalvivia.league.ui.phone.adapter.viewholder.VideoDownloadingHolder;
import com.zalvivia.league.ui.phone.adapter.viewholder.VideoViewHolder;
import com.zalvivia.league.util.DownloadHelper;
import com.zalvivia.league.view.ZZOkCancelDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

/** J20: the download icon of a video row (VideoDownloadAdapter) and the progress it shows. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadAdapterTest {
    private DownloadTestBed bed;
    private RecyclerView list;
    private VideoDownloadAdapter adapter;
    /**
     * Id 5 is the id that the progress events and DownloadHelper records below refer to.
     */
    private final VideoModel video = new VideoModel(5, "Clip", null, null, null, 0, 0, null, 0, null);

    @Before
    public void setUp() throws Exception {
        bed = new DownloadTestBed();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new VideoDownloadAdapter(activity, 0, 101);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, a changed row is rebound on the next layout without a pending
        // animation holding the old holder.
        list.setItemAnimator(null);
        activity.setContentView(list);
    }

    @After
    public void tearDown() {
        bed.stop();
    }

    private VideoViewHolder row() {
        // The items and adapter are set only once; later calls just lay the list out again.
        if (list.getAdapter() == null) {
            adapter.setItems(new ArrayList<>(Collections.singletonList(video)));
            list.setAdapter(adapter);
        }
        return (VideoViewHolder) firstRow();
    }

    /** The list laid out on a phone screen, and its first row. */
    private RecyclerView.ViewHolder firstRow() {
        // The list must be measured and laid out at a phone size, or
        // findViewHolderForAdapterPosition has no bound holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void downloadIconStopsWhereTheNetworkIsRead() {
        VideoViewHolder row = row();
        assertEquals(View.VISIBLE, row.downloadImage.getVisibility());
        // Utility reads the network through a hidden service name, so this machine is offline to it;
        // the offline dialog's builder keeps all its settings under one hidden key and can't be built
        NullPointerException stop = assertThrows(NullPointerException.class, row.downloadImage::performClick);
        assertEquals(ZZOkCancelDialog.Build.class.getName(), stop.getStackTrace()[0].getClassName());
        // The failed click must not have added a download record for video 5.
        assertFalse(DownloadHelper.containsVideoRecord(5));
    }

    @Test
    public void downloadDisabledVideoHasNoIcon() {
        // A download_type of 2 hides the whole download frame.
        video.setDownload_type(2);
        assertEquals(View.GONE, row().downloadFrame.getVisibility());
    }

    @Test
    public void downloadListShowsAQueuedDownloadAndSkipsEventsOfOthers() {
        DownloadBean queued = new DownloadBean();
        queued.setId(7);
        queued.setVideoModel(video);
        queued.setState(HttpDownloadTool.Download_State.WAITING);
        // The queued bean is stored under key 7 with state WAITING; the download list then shows
        // it as its first row.
        DownloadHelper.getDownloadBeanVideoMap().put(7, queued);
        // the download list (tab types are hidden, so ""), with no task running yet
        adapter.setTabType("");
        adapter.setDownloadMode(true);
        adapter.setItems(new ArrayList<>());
        list.setAdapter(adapter);
        assertEquals("1 downloaded", downloadRow().mListCounts.getText().toString());
        assertEquals("Waiting", downloadRow().mListDesc.getText().toString());
        // a progress event of a video that is not in the download list
        adapter.updateDownloadState(new BusEvent(9, "k", 1000, 250, 0));
        assertEquals("Waiting", downloadRow().mListDesc.getText().toString());
    }

    private VideoDownloadingHolder downloadRow() {
        return (VideoDownloadingHolder) firstRow();
    }

    @Test
    public void rowFollowsTheDownloadEvents() {
        row();
        // The record is added, then the row is marked changed, so its next bind shows the progress
        // view.
        DownloadHelper.addVideoRecord(5);
        adapter.notifyItemChanged(0);
        assertEquals(View.VISIBLE, row().downloadProgress.getVisibility());
        // With 1000 and 250 as third and fourth arguments, the row shows its circle progress in
        // place of the icon. With 1000 and 1000, it goes back to the icon and the record for 5 is
        // dropped.
        adapter.updateDownloadProgress(new BusEvent(5, "k", 1000, 250, 0));
        VideoViewHolder row = row();
        assertEquals(View.VISIBLE, row.circleProgressBar.getVisibility());
        assertEquals(View.GONE, row.downloadImage.getVisibility());
        adapter.updateDownloadProgress(new BusEvent(5, "k", 1000, 1000, 0));
        row = row();
        assertEquals(View.GONE, row.circleProgressBar.getVisibility());
        assertEquals(View.VISIBLE, row.downloadImage.getVisibility());
        assertFalse(DownloadHelper.containsVideoRecord(5));
    }
}
