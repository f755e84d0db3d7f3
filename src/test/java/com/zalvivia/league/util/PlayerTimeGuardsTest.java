package com.zalvivia.league.util;

import android.app.Activity;
import android.app.Application;

import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.ui.phone.activity.RestSleepActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * J30: the gates the player checks before each video (playCurrentVideo, playNextVideo). The player
 * itself stops before them (VideoPlayerLauncherTest), so they are asked here as it asks them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTimeGuardsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void restLimitIsReachedByTheViewingTimeTheProgressTicksAdd() {
        AppPreferences.getInstance(app).setRestInterval(1000); // rest interval
        RestUtil.getInstance().reset();
        RestUtil.getInstance().addDuration(); // one ProgressEvent: 500 ms
        assertFalse(Utility.isRestTimeOverLimit());
        RestUtil.getInstance().addDuration();
        assertTrue(Utility.isRestTimeOverLimit());
        Activity player = Robolectric.buildActivity(Activity.class).setup().get(); // the player starts it from itself
        RestSleepActivity.start(player, 1);
        assertEquals(RestSleepActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        AppPreferences.getInstance(app).setRestInterval(0); // no interval set: no limit
        assertFalse(Utility.isRestTimeOverLimit());
        RestUtil.getInstance().reset();
    }

    @Test
    public void sleepWindowStopsOnTheSharedHiddenPreferenceKey() {
        AppPreferences.getInstance(app).setSleepModeOn(false); // sleep mode off
        assertFalse(Utility.isSleepMode(app));
        AppPreferences.getInstance(app).setSleepModeOn(true); // on: the window's times are read from the same "" entry
        try {
            Utility.isSleepMode(app);
            fail("the sleep window was read");
        } catch (ClassCastException expected) {
        } finally {
            AppPreferences.getInstance(app).setSleepModeOn(false);
        }
    }
}
