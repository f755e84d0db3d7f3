package com.zalvivia.league.ui.phone.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.model.StringHolder;
import com.zalvivia.league.ui.phone.fragment.AlbumFragment;
import com.zalvivia.league.ui.phone.fragment.VideoFragmentV3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.zalvivia.league.ui.phone.HostSupport.assertShown;
import static com.zalvivia.league.ui.phone.HostSupport.freshApp;
import static com.zalvivia.league.ui.phone.HostSupport.idle;
import static com.zalvivia.league.ui.phone.HostSupport.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J7 bottom tabs and their restore, J9 "continue watching" banner, J15 open search, J24 deep-link search. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {

    @Before
    public void setUp() throws Exception {
        freshApp();
    }

    private static int checkedTab(MainActivity main) {
        return ((RadioGroup) main.findViewById(R.id.rgroup_main_phone_tab)).getCheckedRadioButtonId();
    }

    @Test
    public void firstStartOpensTheVideoTabAndGoOfflineSwitchesToProfile() {
        MainActivity main = openMain(false).get();
        assertEquals(R.id.btn_phone_main_video, checkedTab(main));
        List<Fragment> shown = main.getSupportFragmentManager().getFragments();
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof VideoFragmentV3);
        assertTrue(shown.get(0).isResumed());
        assertEquals(0, AppPreferences.getInstance(main).getLastTab());

        // VideoDownloadAdapter's "go offline" event
        EventBus.getDefault().post(new StringHolder(""));
        idle();
        assertEquals(R.id.btn_phone_main_profile, checkedTab(main));
        assertEquals(2, AppPreferences.getInstance(main).getLastTab());
        assertTrue(shown.get(0).isHidden());
    }

    @Test
    public void albumTabIsRestoredOnTheNextStart() {
        ActivityController<MainActivity> first = openMain(false);
        first.get().findViewById(R.id.btn_phone_main_animated_star).performClick();
        idle();
        List<Fragment> fragments = first.get().getSupportFragmentManager().getFragments();
        assertTrue(fragments.get(0).isHidden());
        // Every tab's fragment tag is the same hidden "": findFragmentByTag finds the video page, so the
        // album page is never added and the tab shows an empty container.
        assertEquals(1, fragments.size());
        try {
            first.pause();
        } catch (ClassCastException stop) {
            // UIBaseActivity.onPause reads the privacy flag from the same entry
        }
        try {
            first.stop();
        } catch (NullPointerException stop) {
            // saveTabState ran; UIBaseActivity.onStop then asks the hidden activity-service name
        }
        assertEquals(4, AppPreferences.getInstance(first.get()).getLastTab());

        MainActivity next = openMain(false).get();
        assertEquals(R.id.btn_phone_main_animated_star, checkedTab(next));
        Fragment page = next.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page instanceof AlbumFragment);
        assertFalse(page.isHidden());
    }

    private static TextView showBanner(MainActivity main, String videoJson) throws Exception {
        // what the player's saveLastVideo stores
        AppPreferences.getInstance(main).setLastPlayedVideo(new Gson().fromJson(videoJson, VideoModel.class));
        Method load = MainActivity.class.getDeclaredMethod("loadPlayHistory");
        load.setAccessible(true);
        load.invoke(main);
        return main.findViewById(R.id.tv_play_history);
    }

    @Test
    public void continueWatchingBannerShowsTheLastVideoForFiveSeconds() throws Exception {
        MainActivity main = openMain(false).get();
        // loadPlayHistory runs only on Wi-Fi; the connectivity service name is hidden, so never from onCreate.
        assertNull(main.findViewById(R.id.tv_play_history));

        TextView banner = showBanner(main, "{id:7,name:'Frog song'}");
        assertTrue(banner.getText().toString().endsWith("Frog song"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertShown(banner, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertShown(banner, false);
        assertShown(main.findViewById(R.id.iv_play_history_close), false);
    }

    @Test
    public void continueWatchingTapStopsOnTheSharedPreferenceEntry() throws Exception {
        MainActivity main = openMain(false).get();
        TextView banner = showBanner(main, "{id:7,name:'Frog song'}");
        // The saved video holds the one preference entry: the tap's mobile-data check reads it as a boolean.
        try {
            banner.performClick();
            fail("isMobileDataWarningOn read the saved video's JSON");
        } catch (ClassCastException stop) {
            assertShown(banner, false);
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // ... and the next start reads it as the tab.
        try {
            Robolectric.buildActivity(MainActivity.class).create();
            fail("getLastTab read the saved video's JSON");
        } catch (ClassCastException stop) {
            // the preference collision
        }
    }

    @Test
    public void searchEntryOfTheTopBarOpensSearch() {
        MainActivity main = openMain(false).get();
        assertShown(main.findViewById(R.id.search), false);
        main.findViewById(R.id.right_purchased_layout).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchVideoActivity.class.getName(), search.getComponent().getClassName());

        // J24: a deep link (Routers.KEY_RAW_URL) would be read in initData, but the screen's layout stops
        // first (SearchContentTabView -> UiUtils asks the hidden window-manager name).
        search.putExtra(Routers.KEY_RAW_URL, "league://search").putExtra(StringDecryptor.decrypt(""), "frog");
        try {
            Robolectric.buildActivity(SearchVideoActivity.class, search).create();
            fail("SearchVideoActivity inflated its layout");
        } catch (InflateException stop) {
            // the hidden-string stop
        }
    }
}
