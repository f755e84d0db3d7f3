package com.zalvivia.league;

import android.app.Application;

import com.zalvivia.league.data.LocalDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.*;

/** J1: the process start-up, App.onCreate (Robolectric runs it before each test). */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void onCreateSetsTheAppUpButTheMainProcessCheckStopsSdkStartAndDefaults() {
        // A later launch, after consent: the SDKs may start. But the main-process check compares the
        // process name with a hidden string (and asks a hidden system service), so it never passes.
        Application app = RuntimeEnvironment.getApplication();
        CleanStart.reset();
        RxJavaPlugins.reset();
        AppPreferences.getInstance(app).setSdkInitAllowed(true);
        app.onCreate();
        assertSame(app, App.getInstance());
        assertSame(app, ApplicationHolder.getApplication());
        assertNotNull("Rx errors are logged, not thrown", RxJavaPlugins.getErrorHandler());
        assertFalse(App.isMainProcess(app));
        assertNull("no SDK start-up", LocalDatabaseHelper.getHelper());
        assertTrue("no default play mode written over the flag", AppPreferences.getInstance(app).isSdkInitAllowed());
    }
}
