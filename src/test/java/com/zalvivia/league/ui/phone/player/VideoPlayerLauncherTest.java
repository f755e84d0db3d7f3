/*
 * Checks what VideoPlayerLauncher hands to VideoPlayerActivityV5: the intent extras and the video
 * list left in PlayerJumpUtil. Before each test the AppPreferences singleton is reset by
 * reflection, so it is built again from this test's application. Each test calls a launcher entry
 * point with the application and reads the next started intent through the application's shadow.
 * The tests cover how long lists are cut to a window and how a too-large position is handled. One
 * test also runs the player until its expected stop during setup.
 */
package com.zalvivia.league.ui.phone.player;

import android.app.Application;
import android.content.Intent;

import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.CleanStart;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.util.PlayerJumpUtil;
import com.zalvivia.league.util.UiUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * J25 from VideoPlayerLauncher into VideoPlayerActivityV5, which stops in setContentView: the player
 * layout's VideoPlayerContainerView builds a TouchTimeView, whose UiUtils asks for the window manager
 * under a hidden service name (UiUtils:32-36). J26-J31 all start behind that stop.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerLauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** AppPreferences keeps the preferences of an earlier test's application: start from this one's (empty). */
    @Before
    public void freshPreferences() throws Exception {
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next lookup build a new instance from the
        // current application.
        instance.set(null, null);
    }

    /**
     * Each video's id equals its list position, so the first id of a cut list shows where the
     * window starts.
     */
    private static ArrayList<VideoModel> videos(int count) {
        ArrayList<VideoModel> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            VideoModel video = new VideoModel();
            video.setId(i);
            list.add(video);
        }
        return list;
    }

    private Intent nextStarted() {
        // Takes and removes the next started intent, and fails unless it targets the player
        // activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivityV5.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void playingAListOpensThePlayerWhichStopsAtTheHiddenWindowServiceName() {
        VideoPlayerLauncher.playVideoList(app, videos(3), 0, false, 1, "", 0);
        Intent intent = nextStarted();
        assertTrue(intent.getBooleanExtra("extra_support_dlna", false));
        assertEquals(3, PlayerJumpUtil.getInstance().getVideos().size());
        ActivityController<VideoPlayerActivityV5> controller = Robolectric.buildActivity(VideoPlayerActivityV5.class, intent);
        try {
            // setup() is expected to throw; the root cause must be a NullPointerException raised
            // in UiUtils itself.
            controller.setup();
            fail("the player got past its layout");
        } catch (RuntimeException e) {
            Throwable cause = CleanStart.rootCause(e);
            assertTrue(cause instanceof NullPointerException);
            assertEquals(UiUtils.class.getName(), cause.getStackTrace()[0].getClassName());
        } finally {
            // Unregistering in finally keeps the half-built activity off the default EventBus for
            // later tests.
            EventBus.getDefault().unregister(controller.get()); // it registered before it stopped
        }
    }

    @Test
    public void longListsAreCutToAWindowOf300AroundThePosition() {
        // 400 videos at position 390: the 300-video window spans ids 100 to 399, so the index
        // becomes 390 − 100 = 290.
        VideoPlayerLauncher.playVideoList(app, videos(400), 0, false, 390, "", 0);
        Intent intent = nextStarted();
        assertEquals(290, intent.getIntExtra("EXTRA_INDEX", -1));
        assertEquals(300, PlayerJumpUtil.getInstance().getVideos().size());
        assertEquals(100, PlayerJumpUtil.getInstance().getVideos().get(0).getId());

        // Position 10 lies in the first 300, so the window starts at id 0 and the index stays 10.
        VideoPlayerLauncher.playVideoList(app, videos(400), 0, false, 10, "", 0);
        assertEquals(10, nextStarted().getIntExtra("EXTRA_INDEX", -1));
        assertEquals(0, PlayerJumpUtil.getInstance().getVideos().get(0).getId());

        // Position 7 is past the 5 videos, so the player starts at 0; this entry point also sets
        // EXTRA_SOUCE_CACHE to false.
        VideoPlayerLauncher.playVideoListWithFlag(app, videos(5), 0, false, 7, "", 0);
        intent = nextStarted();
        assertEquals(0, intent.getIntExtra("EXTRA_INDEX", -1)); // past the end: from the start
        assertFalse(intent.getBooleanExtra("EXTRA_SOUCE_CACHE", true));
    }

    @Test
    public void eachStartHandsOverWhatThePlayerReads() {
        Album album = new Album();
        album.setId(7);
        // Album 7 with 2 videos starting at index 1: the album travels as a serialized extra and
        // both videos go into PlayerJumpUtil.
        VideoPlayerLauncher.playAlbum(app, videos(2), album, false, 1, "", 0, "", "");
        Intent intent = nextStarted();
        assertTrue(intent.getBooleanExtra("EXTRA_VIDEOS", false));
        assertEquals(7, ((Album) intent.getSerializableExtra("PARAM_ALBUM")).getId());
        assertEquals(1, intent.getIntExtra("EXTRA_INDEX", -1));
        assertFalse(intent.getBooleanExtra("EXTRA_IS_COMPLETE", true));
        assertEquals(2, PlayerJumpUtil.getInstance().getVideos().size());

        // A single video goes into the intent as EXTRA_VIDEO_IN_ALBUM, with EXTRA_VIDEOS false,
        // instead of through PlayerJumpUtil's list.
        VideoPlayerLauncher.playVideo(app, videos(5).get(4), 1);
        intent = nextStarted();
        assertEquals(4, ((VideoModel) intent.getSerializableExtra("EXTRA_VIDEO_IN_ALBUM")).getId());
        assertFalse(intent.getBooleanExtra("EXTRA_VIDEOS", false));
        assertFalse(intent.getBooleanExtra("EXTRA_IS_COMPLETE", true));
    }
}
