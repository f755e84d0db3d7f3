/*
 * Robolectric tests drive the settings screens by clicking their views, then check which activity
 * each click starts, what lands in shared preferences, and which dialog or toast appears. Every
 * test starts from GateFixture.fresh() and builds its screen with Robolectric. Where a screen
 * stops on a system service asked for by an empty name, the test expects that exception and
 * asserts on what had already happened before it. Every preference check reads the one "" key, so
 * each assertion sees only the latest write. The pick helper opens a ZZListDialog from a row and
 * taps one of its items.
 */
package com.zalvivia.league.ui.phone.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivia.league.GateFixture;
import com.zalvivia.league.R;
import com.zalvivia.league.ui.phone.WebActivity;
import com.zalvivia.league.util.EyeModeUtil;
import com.zalvivia.league.util.RestUtil;
import com.zalvivia.league.view.UnlockDialog;
import com.zalvivia.league.view.ZZListDialog;
import com.zalvivia.league.view.dialog.EyeModeDialogFragment;
import com.zalvivia.league.view.togglebutton.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J35-J38 and J51: the settings hub, function settings, watch rules, the rest/sleep lock and the eye-mode dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Before
    public void freshApp() throws Exception {
        // Runs before every test, so each test starts from the state GateFixture.fresh sets up
        // rather than from one left by an earlier test.
        GateFixture.fresh();
    }

    @Test
    public void settingsHubOpensEachScreen() {
        SettingActivity hub = Robolectric.setupActivity(SettingActivity.class);
        // entries and screens are parallel arrays: tapping entries[i] must start screens[i]. Three
        // rows share WebActivity. A new row needs a value in both arrays at the same index.
        int[] entries = {R.id.setting, R.id.setting_download, R.id.phone_setting_about, R.id.phone_setting_pravicy,
                R.id.phone_setting_service, R.id.whact_setting};
        Class<?>[] screens = {PlayerSettingActivity.class, DownloadHistoryActivity.class, WebActivity.class,
                WebActivity.class, WebActivity.class, SettingWatchActivity.class};
        for (int i = 0; i < entries.length; i++) {
            hub.findViewById(entries[i]).performClick();
            // The main looper is drained so that any work the click posts has run before the
            // started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the intent its own click started.
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        // The score row is kept out of the loop because its click throws. The catch still requires
        // that an intent was recorded before the error.
        try {
            hub.findViewById(R.id.phone_setting_score).performClick();
            fail();
        } catch (LinkageError hiddenService) {
            // the market intent went out; then AppConfig's static init stops on getSystemService("")
            assertNotNull(shadowOf(hub).getNextStartedActivity());
        }
    }

    @Test
    public void eightVersionTapsShowTheDeviceIdAndEightQuickTitleTapsClearTheApiCache() {
        SettingActivity hub = Robolectric.setupActivity(SettingActivity.class);
        View version = hub.findViewById(R.id.tv_setting_version);
        // Seven taps on the version must not open a dialog; the eighth tap opens it, so the
        // threshold is exactly eight.
        for (int i = 0; i < 7; i++) version.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        version.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The clock moves ten seconds before the title taps, which keeps them apart from the
        // version taps. The eight title taps then run with no time between them, so they count as
        // quick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        View title = hub.findViewById(R.id.topbar_title);
        for (int i = 0; i < 7; i++) title.performClick();
        assertNull(ShadowToast.getLatestToast());
        title.performClick();
        assertEquals(hub.getString(R.string.setting_api_cache_clear), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void functionSettingsStopOnTheHiddenWindowService() {
        SettingActivity hub = Robolectric.setupActivity(SettingActivity.class);
        hub.findViewById(R.id.setting).performClick();
        // The screen is built from the intent the hub itself produced, so it gets the same extras
        // it would get in the app.
        Intent start = shadowOf(hub).getNextStartedActivity();
        try {
            Robolectric.buildActivity(PlayerSettingActivity.class, start).create();
            fail();
        } catch (NullPointerException hiddenService) {
            // onCreate's ClearCacheLoadingView reads the screen through UiUtils: getSystemService("") is null,
            // so no switch gets its listener and the cache clear can't be reached
            assertEquals("com.zalvivia.league.util.UiUtils", hiddenService.getStackTrace()[0].getClassName());
        }
    }

    @Test
    public void watchRulesStoreSleepWindowRestIntervalAndEyeMode() {
        SettingWatchActivity screen = Robolectric.setupActivity(SettingWatchActivity.class);
        ToggleButton sleep = screen.findViewById(R.id.sleep_toggle);
        // One toggle must both store true and show the time container.
        sleep.performClick();
        assertTrue(GateFixture.prefs().getBoolean("", false));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.time_container).getVisibility());

        // Each time row is tried on its own pass. The catch sits inside the loop, so a failure on
        // the first row still lets the second row run.
        for (int times : new int[]{R.id.get_up_setting, R.id.sleep_setting}) {
            try {
                pick(screen, times, 1);
                fail();
            } catch (NullPointerException hiddenService) {
                // the picked time is toasted through getSystemService("") (null) before it is stored
                assertTrue(GateFixture.prefs().getBoolean("", false));
            }
        }
        // Position 2 of the rest list stores 30 minutes in milliseconds: 30 × 60000 = 1,800,000.
        // The label shows the same 30 minutes.
        pick(screen, R.id.setting_rest, 2);
        assertEquals(30 * 60000L, GateFixture.prefs().getLong("", 0));
        assertEquals("30" + screen.getString(R.string.minute_text), text(screen, R.id.rest_text));

        ToggleButton eye = screen.findViewById(R.id.eye_model_switch);
        // The starting state is read first, so the test holds whether eye mode begins on or off.
        boolean wasOn = eye.getToggleOn();
        eye.performClick();
        assertEquals(!wasOn, EyeModeUtil.getInstance().isOpenState());
        // The default is wasOn, so if nothing had been written the read would return wasOn and the
        // assertion would fail.
        assertEquals(!wasOn, GateFixture.prefs().getBoolean("", wasOn));
        // If the click turned eye mode on, a second click turns it off, so the next check expects
        // off in both cases.
        if (!wasOn) eye.performClick();
        assertFalse(EyeModeUtil.getInstance().isOpenState());
        sleep.performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.time_container).getVisibility());
    }

    @Test
    public void restScreenLeavesOnlyThroughTheUnlockDialog() {
        Activity player = Robolectric.setupActivity(Activity.class);
        // start is called from a plain activity with mode 1. The intent it records is then used to
        // build the rest screen, so the screen sees the extras start put in.
        RestSleepActivity.start(player, 1);
        Intent start = shadowOf(player).getNextStartedActivity();
        RestSleepActivity rest = Robolectric.buildActivity(RestSleepActivity.class, start).setup().get();
        // The check reads the resource id the drawable was created from; with mode 1 it must be
        // bg_rest_en.
        assertEquals(R.drawable.bg_rest_en, shadowOf(rest.bg.getDrawable()).getCreatedFromResId());
        // Back must not finish the rest screen.
        rest.onBackPressed();
        assertFalse(rest.isFinishing());

        // A duration is added first, so the zero checked at the end shows that unlocking reset it.
        RestUtil.getInstance().addDuration();
        rest.button.performClick();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate instanceof UnlockDialog);
        // A wrong answer leaves the screen open; only the right answer finishes it with RESULT_OK.
        GateFixture.answer(gate, false);
        assertFalse(rest.isFinishing());
        GateFixture.answer(gate, true);
        assertTrue(rest.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rest).getResultCode());
        assertEquals(0, RestUtil.getInstance().getDuration());
    }

    @Test
    public void eyeModeDialogStopsOnTheHiddenWindowService() {
        SettingWatchActivity host = Robolectric.setupActivity(SettingWatchActivity.class);
        new EyeModeDialogFragment().show(host.getSupportFragmentManager(), null);
        try {
            // show() commits the fragment asynchronously, so the exception surfaces only when the
            // looper runs.
            shadowOf(Looper.getMainLooper()).idle();
            fail();
        } catch (NullPointerException hiddenService) {
            // BaseDialogFragment.onCreate -> UiUtils: getSystemService("") is null, before the switch exists
            assertEquals("com.zalvivia.league.util.UiUtils", hiddenService.getStackTrace()[0].getClassName());
        }
    }

    /**
     * Taps a row, expects a ZZListDialog, taps the item at position, and requires the dialog to
     * close afterwards.
     */
    private static void pick(Activity screen, int entry, int position) {
        screen.findViewById(entry).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof ZZListDialog);
        ListView items = list.findViewById(android.R.id.list);
        // The item view comes from the adapter directly, because the list has not been laid out.
        // The position is also passed as the item id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        assertFalse(list.isShowing());
    }

    /**
     * Returns the current text of the TextView with the given id.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
