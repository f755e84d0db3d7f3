/*
 * Exercises SdkInitManagerUtil under Robolectric. startInit on the test application sets up the
 * local database helper, Hawk storage and the file downloader. It also leaves a receiver that
 * retries device binding when a network broadcast arrives, and it reports, through the default
 * EventBus, when the app goes to the background. The test object itself is the EventBus
 * subscriber: onEvent collects AppBackgroundEvents, it is registered only in the background test,
 * and it is unregistered after every test. CleanStart.reset runs before each test because the
 * manager is reached through getInstance and shares process-wide state across tests.
 */
package com.zalvivia.league.util;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.orhanobut.hawk.Hawk;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.CleanStart;
import com.zalvivia.league.data.LocalDatabaseHelper;
import com.zalvivia.league.model.AppBackgroundEvent;
import com.zalvivia.league.ui.phone.activity.RestSleepActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start-up of the outside SDKs (J2), device registration (J3), going to the background (J4), and the
 * never-started CheckNetService (J49).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInitManagerUtilTest {

    /**
     * Filled only by onEvent, and only the background test registers this object, so the list
     * stays empty in every other test.
     */
    private final List<AppBackgroundEvent> backgrounds = new ArrayList<>();
    private Application app;

    /**
     * EventBus 2.x finds subscriber methods by the name onEvent, so this method must keep that
     * name and stay public to receive AppBackgroundEvent posts.
     */
    public void onEvent(AppBackgroundEvent event) {
        backgrounds.add(event);
    }

    @Before
    public void setUp() {
        CleanStart.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The default bus is process-wide; leaving this instance registered would route later
        // tests' events into a list nobody reads.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps only receivers whose class is nested in SdkInitManagerUtil, so anonymous and inner
     * classes both count; for example a class named SdkInitManagerUtil$1 matches, while receivers
     * from any other class are skipped.
     */
    private List<BroadcastReceiver> deviceRetryReceivers() {
        List<BroadcastReceiver> found = new ArrayList<>();
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver.getClass().getName().startsWith(SdkInitManagerUtil.class.getName() + "$")) {
                found.add(w.broadcastReceiver);
            }
        }
        return found;
    }

    @Test
    public void startInitSetsUpDatabaseStorageAndDownloader() {
        SdkInitManagerUtil.getInstance().startInit(app);
        assertNotNull(LocalDatabaseHelper.getHelper());
        assertTrue(Hawk.isBuilt());
        // A put followed by a get shows Hawk is usable, not merely built.
        Hawk.put("k", 7L);
        assertEquals(Long.valueOf(7L), Hawk.get("k"));
        // assertSame proves the downloader holds this very application object as its context.
        assertSame(app, FileDownloadHelper.getAppContext());
        try {
            // The helper exists, but opening its database throws here, so no test in this class
            // may touch the database.
            LocalDatabaseHelper.getHelper().getWritableDatabase();
            fail("the database name is a hidden string");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void offlineDeviceRegistrationWaitsForTheNetworkWithOneReceiver() {
        SdkInitManagerUtil init = SdkInitManagerUtil.getInstance();
        init.startInit(app);
        // Right after startInit the manager still wants the device bound, so the offline wait
        // below is expected.
        assertTrue("debug builds bind the device on every start", init.isNeedUpdateDevice(app));
        // The connectivity service's name is hidden, so the app is always offline: bindDevice waits.
        List<BroadcastReceiver> receivers = deviceRetryReceivers();
        // Exactly one retry receiver is left by startInit, because binding could not go ahead
        // offline.
        assertEquals(1, receivers.size());
        // Asking again while a receiver is already waiting must not add a second one: the count
        // stays at 1.
        init.bindDeviceIfNeeded(app);
        assertEquals(1, deviceRetryReceivers().size());
        // The wrapper is found so the test can read the action the receiver's IntentFilter listens
        // for, and send a broadcast that reaches exactly that filter.
        ShadowApplication.Wrapper wrapper = null;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver == receivers.get(0)) wrapper = w;
        }
        // Robolectric delivers the broadcast only when the main looper runs, which is why idle
        // follows.
        app.sendBroadcast(new Intent(wrapper.intentFilter.getAction(0)));
        shadowOf(Looper.getMainLooper()).idle();
        // Same single receiver object, neither removed nor replaced, after the retry again finds
        // no network.
        assertEquals("still offline: no second receiver", receivers, deviceRetryReceivers());
    }

    @Test
    public void goingToTheBackgroundIsToldWhenTheLastActivityStops() {
        SdkInitManagerUtil.getInstance().startInit(app);
        EventBus.getDefault().register(this);
        // Two started activities: the background event must come only when the second, last one
        // stops, so after the first stop the list is empty and the saved time is still 0.
        ActivityController<RestSleepActivity> first = Robolectric.buildActivity(RestSleepActivity.class).setup();
        ActivityController<RestSleepActivity> second = Robolectric.buildActivity(RestSleepActivity.class).setup();
        stop(first);
        assertTrue(backgrounds.isEmpty());
        assertEquals(0, AppPreferences.getInstance(app).getLastTime());
        // The clock is read just before the last stop, so the saved time must fall in [before,
        // now]; for example before=1000, saved 1003, later clock 1005 passes.
        long before = System.currentTimeMillis();
        stop(second);
        assertEquals(1, backgrounds.size());
        long last = AppPreferences.getInstance(app).getLastTime();
        assertTrue(last >= before && last <= System.currentTimeMillis());
    }

    /**
     * Pauses, then stops. The NullPointerException thrown from stop is swallowed, because the
     * background hand-off the test checks has already happened by then.
     */
    private static void stop(ActivityController<?> controller) {
        controller.pause();
        try {
            controller.stop();
        } catch (NullPointerException expected) {
            // UIBaseActivity.onStop asks a hidden system service after super.onStop (where J4 runs)
        }
    }

    @Test
    public void checkNetServiceStopsAtItsNotificationChannel() {
        // Receiver count taken before the service is built, to show that creating it adds none.
        int before = shadowOf(app).getRegisteredReceivers().size();
        try {
            // create throws NullPointerException before the service registers its receiver, so the
            // count afterwards equals before.
            Robolectric.buildService(CheckNetService.class).create();
            fail("the notification service's name is a hidden string");
        } catch (NullPointerException expected) {
        }
        assertEquals("its NetworkReceiver is never registered", before, shadowOf(app).getRegisteredReceivers().size());
    }
}
