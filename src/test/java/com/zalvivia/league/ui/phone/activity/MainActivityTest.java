package com.zalvivia.league.ui.phone.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.CleanStart;
import com.zalvivia.league.R;
import com.zalvivia.league.base.NetworkChangedEvent;
import com.zalvivia.league.base.NetworkReceiver;
import com.zalvivia.league.util.SoundTool;
import com.zalvivia.league.view.ExitDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's own jobs: exit confirmation (J10), network-change monitoring (J11), housekeeping (J13).
 * MainActivity starts here directly (the splash's repackaging check ends the app before it). It is
 * created and started but not resumed: onCreate leaves an int under the one hidden preference key and
 * UIBaseActivity.onResume reads it as a boolean (ClassCastException), a hidden-string stop.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final List<NetworkChangedEvent> events = new ArrayList<>();
    private Application app;
    private ActivityController<MainActivity> controller;

    public void onEventMainThread(NetworkChangedEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        CleanStart.reset();
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class).create().start();
        idle();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ExitDialog pressBack() {
        controller.get().onBackPressed();
        idle(); // the dialog's window attaches (ButterKnife re-enables clicks through a post to it)
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog);
        assertTrue(dialog.isShowing());
        return (ExitDialog) dialog;
    }

    private List<ShadowApplication.Wrapper> networkReceivers() {
        List<ShadowApplication.Wrapper> found = new ArrayList<>();
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // the manifest's NetworkReceiver listens for CONNECTIVITY_ACTION; MainActivity's for its hidden actions
            if (w.broadcastReceiver instanceof NetworkReceiver && !w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) found.add(w);
        }
        return found;
    }

    @Test
    public void backAsksBeforeExitAndCloseFinishesWithoutKillingTheProcess() {
        ExitDialog dialog = pressBack();
        dialog.findViewById(R.id.exit_continue).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(controller.get().isFinishing());

        dialog = pressBack();
        final ExitDialog shown = dialog;
        Integer status = CleanStart.exitStatus(() -> shown.findViewById(R.id.exit_coles).performClick());
        idle();
        assertNull("debugEnabled keeps the process alive", status);
        assertFalse(dialog.isShowing());
        assertTrue(controller.get().isFinishing());
        assertEquals(12, AppPreferences.getInstance(app).getCycleMode());
    }

    @Test
    public void exitDialogInstallSlotOnlyCloses() {
        ExitDialog dialog = pressBack();
        dialog.findViewById(R.id.exit_content_layout).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void networkBroadcastReachesTheActivitiesOnce() throws Exception {
        CleanStart.set(NetworkReceiver.class, "lastConnected", true);
        List<ShadowApplication.Wrapper> receivers = networkReceivers();
        assertEquals(1, receivers.size());
        assertTrue(EventBus.getDefault().isRegistered(controller.get()));
        EventBus.getDefault().register(this);
        // The receiver's actions are hidden strings; the broadcast carries the one it registered for.
        // The connectivity service's name is hidden too, so every change reads as "no network".
        Intent change = new Intent(receivers.get(0).intentFilter.getAction(0));
        app.sendBroadcast(change);
        idle();
        assertEquals(1, events.size());
        assertFalse(events.get(0).isConnected());
        assertEquals(NetworkChangedEvent.TYPE_NONE, events.get(0).getNetType());
        app.sendBroadcast(change);
        idle();
        assertEquals("no network twice in a row is told once", 1, events.size());
    }

    @Test
    public void soundAndReceiverLiveAsLongAsMain() throws Exception {
        assertNotNull(soundPool());
        BroadcastReceiver receiver = networkReceivers().get(0).broadcastReceiver;
        // Leave the way a user does: the exit dialog's close sets keepAlive, which spares onStop its
        // foreground check (that one asks a hidden system service, null here). Never resumed, so no pause.
        ExitDialog dialog = pressBack();
        CleanStart.exitStatus(() -> dialog.findViewById(R.id.exit_coles).performClick());
        controller.stop().destroy();
        idle();
        assertNull(soundPool());
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            assertNotSame(receiver, w.broadcastReceiver);
        }
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }

    private static Object soundPool() throws Exception {
        java.lang.reflect.Field field = SoundTool.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return field.get(null);
    }
}
