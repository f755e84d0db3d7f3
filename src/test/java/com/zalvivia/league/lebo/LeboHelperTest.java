/*
 * Drives LeboHelper with no real receiver by calling its connect, browse and player listener
 * fields directly, as the SDK would. Each test then checks the toast text, the state code from
 * getCurrentState and the order of ControlListener calls. Before each test the static
 * AppPreferences instance is cleared and a listener is installed that records every callback as a
 * short token in `calls`. After each test exit ends the helper, so the next getInstance builds a
 * new one. Toasts and relayed callbacks are posted to the main looper, so assertions follow an
 * idle().
 */
package com.zalvivia.league.lebo;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.R;
import com.zalvivia.league.ui.phone.activity.DlnaHelpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * J29: casting through LeboHelper and ControlManger over the SDK stand-in, which finds no receiver; the
 * receiver's part (connect, playback callbacks) is played through the listeners LeboHelper gives the SDK.
 * The player's device popup (LeboPopupLayout) stops on the hidden window service name, so J54's page is
 * opened directly.
 */
@RunWith(RobolectricTestRunner.class)
public class LeboHelperTest {
    /**
     * The same Application is handed to getInstance and used to resolve the string resources that
     * expected toasts are built from.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests compare this list whole against an expected list, so one missing, extra or reordered
     * relay fails the test.
     */
    private final List<String> calls = new ArrayList<>();
    private LeboHelper helper;

    /** AppPreferences keeps the preferences of an earlier test's application: start from this one's (empty). */
    @Before
    public void freshPreferences() throws Exception {
        // Nulling the private static field through reflection makes the next getInstance build
        // preferences against this test's application.
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() {
        // A previous test's exit drops the singleton, so this returns a helper with no connection
        // or listener state left over.
        helper = LeboHelper.getInstance(app);
        // Each callback becomes one token: search keeps only the result count, progress is written
        // as duration/position, and stop drops its protocol argument.
        helper.setControlListener(new ControlListener() {
            @Override public void onLeboStart() { calls.add("start"); }
            @Override public void onLeboPause() { calls.add("pause"); }
            @Override public void onLeboStop(String protocol) { calls.add("stop"); }
            @Override public void onLeboSearch(List<LelinkServiceInfo> result) { calls.add("search " + result.size()); }
            @Override public void onLeboComplete() { calls.add("complete"); }
            @Override public void onLeboProgressUpdate(int duration, int position) { calls.add("progress " + duration + "/" + position); }
            @Override public void onLeboLoading() { calls.add("loading"); }
            @Override public void onLeboConnect() { calls.add("connect"); }
            @Override public void onLeboConnectFail() { calls.add("connectFail"); }
            @Override public void onLeboError() { calls.add("error"); }
        });
    }

    @After
    public void tearDown() {
        // The first test reassigns helper after its own exit, so this call ends the fresh instance
        // rather than exiting the old one twice.
        helper.exit();
    }

    /**
     * The name is written into the private field so that toast text can be predicted, since toasts
     * begin with the device name (e.g. "TV" followed by the connected message).
     */
    private static LelinkServiceInfo device(String name) throws Exception {
        LelinkServiceInfo info = new LelinkServiceInfo();
        Field field = LelinkServiceInfo.class.getDeclaredField("name");
        field.setAccessible(true);
        field.set(info, name);
        return info;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void castsToTheChosenDeviceAndRelaysItsCallbacks() throws Exception {
        // No receiver is found, so the search relays an empty result, which is recorded as "search
        // 0", the first expected token.
        helper.startBrower();
        idle();
        LelinkServiceInfo tv = device("TV");
        helper.mConnectListener.onConnect(tv, 1);
        idle();
        assertEquals("TV" + app.getString(R.string.dlna_connected_succes), ShadowToast.getTextOfLatestToast());
        assertTrue(helper.isConnect());
        assertSame(tv, helper.getSelectInfo());
        assertTrue(helper.isExitQuickly()); // hidden protocol names: every protocol is ""

        helper.start("http://localhost/v.mp4", 30, "Song", true);
        // Playback callbacks arrive in the receiver's order, and each one appends a single token;
        // 120 and 30 are logged as "progress 120/30".
        helper.mLelinkPlayerListener.onLoading();
        helper.mLelinkPlayerListener.onStart();
        helper.mLelinkPlayerListener.onPositionUpdate(120, 30);
        helper.mLelinkPlayerListener.onPause();
        idle();
        // State codes traced through the test: 2 after pause, 1 after the resume at the next
        // start, 8 after completion, and 3 after stop.
        assertEquals(2, helper.getCurrentState());
        helper.start(null, 40, "Song", true); // a paused cast is resumed
        assertEquals(1, helper.getCurrentState());
        helper.mLelinkPlayerListener.onCompletion();
        idle();
        assertEquals(8, helper.getCurrentState());
        helper.mLelinkPlayerListener.onStop();
        idle();
        assertEquals(3, helper.getCurrentState());
        // The resume through start adds no token, because "start" is only recorded from the SDK's
        // onStart callback.
        assertEquals(Arrays.asList("search 0", "connect", "loading", "start", "progress 120/30", "pause", "complete", "stop"), calls);

        helper.exit();
        // After exit, getInstance hands out a different object; helper is then reassigned so that
        // tearDown exits a live instance.
        assertNotSame(helper, LeboHelper.getInstance(app));
        helper = LeboHelper.getInstance(app);
    }

    @Test
    public void failuresAreToldAndHandedToThePlayer() throws Exception {
        // No connected device: start adds nothing to calls, as the final list shows.
        helper.start("http://localhost/v.mp4", 0, "Song", true);
        assertNull(ShadowToast.getLatestToast()); // no device: its toast text is hidden ("")

        LelinkServiceInfo tv = device("TV");
        helper.mConnectListener.onConnect(tv, 1);
        // A disconnect right after a connect produces the device-name plus refused toast, the
        // connectFail token, and isConnect turns false.
        helper.mConnectListener.onDisconnect(tv, 212000, 212013);
        idle();
        assertEquals("TV" + app.getString(R.string.dlna_connect_refused), ShadowToast.getTextOfLatestToast());
        assertFalse(helper.isConnect());

        // This code pair produces the file-missing toast, state 5 and the error token.
        helper.mLelinkPlayerListener.onError(210000, 210001);
        idle();
        assertEquals(app.getString(R.string.dlna_file_no_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(5, helper.getCurrentState());

        // A browse result of -1 with a null list produces the authorization toast but no search
        // token.
        helper.mBrowseListener.onBrowse(-1, null);
        idle();
        assertEquals(app.getString(R.string.dlna_authorization_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("connect", "connectFail", "error"), calls);
    }

    @Test
    public void playPauseAndExitErrorsAreToldByTheirOwnText() {
        // The second code is the same in all three calls, so the toast chosen (play, pause or exit
        // text) depends only on the first code.
        helper.mLelinkPlayerListener.onError(210010, 210012);
        idle();
        assertEquals(app.getString(R.string.dlna_play_no_response), ShadowToast.getTextOfLatestToast());
        helper.mLelinkPlayerListener.onError(210020, 210012);
        idle();
        assertEquals(app.getString(R.string.dlna_pause_response), ShadowToast.getTextOfLatestToast());
        helper.mLelinkPlayerListener.onError(210030, 210012);
        idle();
        assertEquals(app.getString(R.string.dlna_exit_no_response), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void devicePopupStopsAtTheHiddenWindowServiceName() {
        try {
            new LeboPopupLayout(app);
            fail("the popup got its screen width");
        } catch (NullPointerException e) {
            // Checking the top stack frame means that an NPE from anywhere other than
            // getResolution still fails the test.
            assertEquals("getResolution", e.getStackTrace()[0].getMethodName());
        }
    }

    @Test
    public void helpPageNamesTheApp() {
        // setup() runs the full create-start-resume path, so the text views are checked after the
        // activity has filled them in.
        DlnaHelpActivity help = Robolectric.buildActivity(DlnaHelpActivity.class).setup().get();
        assertEquals(app.getString(R.string.title_dlna_help), ((TextView) help.findViewById(R.id.topbar_title)).getText().toString());
        assertEquals(String.format(app.getString(R.string.video_dlna_third_content), app.getString(R.string.app_name)),
                ((TextView) help.findViewById(R.id.dlna_step_text)).getText().toString());
    }
}
