/*
 * Robolectric tests of SplashActivity cover the privacy dialog on first launch, what agreeing or
 * declining does, the two agreement links, the countdown and skip button, and the result coming
 * back from the rest screen. CleanStart.reset runs before each test. firstLaunch creates the
 * splash, drains the looper and returns the showing PrivacyDialog, and most tests start from it.
 * CleanStart.exitStatus runs a block and returns the status of any System.exit it asks for, or
 * null when there is none. Several tests expect a ClassCastException or LinkageError and check
 * what happened before it.
 */
package com.zalvivia.league.ui.phone.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.CleanStart;
import com.zalvivia.league.R;
import com.zalvivia.league.data.LocalDatabaseHelper;
import com.zalvivia.league.ui.phone.WebActivity;
import com.zalvivia.league.util.Utility;
import com.zalvivia.league.view.PrivacyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher: privacy consent (J5) and the start-up flow towards Main (J6). All preference keys are
 * the hidden "", so they share one entry: the splash is never resumed here (UIBaseActivity.onResume
 * reads the int the dialog writes as a boolean), and with consent given the flow reads that boolean as
 * the sleep window (Utility.isInSleep, ClassCastException) — hidden-string stops.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // The reset runs before every test, so consent, SDK state and dialogs from one test do not
        // carry into the next.
        CleanStart.reset();
        // Each test's preference reads and started-activity checks go through this application.
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        // Runs every task posted to the main thread, so posted dialog and countdown work is done
        // before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A first launch: the splash with the consent dialog over it. */
    private PrivacyDialog firstLaunch(ActivityController<SplashActivity> controller) {
        // Only create runs, never resume, for the reason given in the class comment.
        controller.create();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
        return (PrivacyDialog) dialog;
    }

    @Test
    public void agreeingStoresConsentStartsTheSdksAndTheAppFlow() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        PrivacyDialog dialog = firstLaunch(controller);
        // The helper must be null before confirming, so the non-null check afterwards shows that
        // confirming started the SDKs.
        assertNull(LocalDatabaseHelper.getHelper());
        ClassCastException stop = null;
        try {
            // The click may throw. The catch keeps the rest of the test running, and the final
            // assertion requires that it did throw.
            dialog.findViewById(R.id.btn_confirm).performClick();
        } catch (ClassCastException e) {
            stop = e; // the app flow's sleep check (Utility.isInSleep) over the collided key
        }
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(AppPreferences.getInstance(app).isPrivacyAgreed());
        assertTrue(AppPreferences.getInstance(app).isSdkInitAllowed());
        assertNotNull("SDK start-up ran", LocalDatabaseHelper.getHelper());
        TextView countdown = controller.get().findViewById(R.id.rlayout_jump_splash_text);
        // The countdown text must be "1" or "2", which shows the countdown had started.
        assertTrue("app flow began with its countdown", countdown.getText().toString().matches("[12]"));
        assertNotNull(stop);
    }

    @Test
    public void disagreeingEndsTheApp() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        PrivacyDialog dialog = firstLaunch(controller);
        // The close button must request exit status 0, finish the splash, and leave the SDKs
        // unstarted.
        Integer status = CleanStart.exitStatus(() -> dialog.findViewById(R.id.close_btn).performClick());
        assertEquals(Integer.valueOf(0), status);
        assertTrue(controller.get().isFinishing());
        assertNull(LocalDatabaseHelper.getHelper());
    }

    /** The dialog without a button listener: its close button ends nothing (as its confirm button). */
    @Test
    public void closingADialogWithoutButtonListenerLeavesTheScreenOpen() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        firstLaunch(controller);
        // A second dialog is built over the same splash without a listener, and its close button
        // is tapped.
        PrivacyDialog dialog = new PrivacyDialog(controller.get());
        dialog.findViewById(R.id.close_btn).performClick();
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void bothAgreementLinksOpenTheInAppBrowser() {
        PrivacyDialog dialog = firstLaunch(Robolectric.buildActivity(SplashActivity.class));
        TextView content = dialog.findViewById(R.id.dialog_content);
        Spanned text = (Spanned) content.getText();
        // Exactly two clickable spans are expected. Each onClick must start WebActivity, read from
        // the application's started-activity queue.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(content);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void withConsentGivenTheFlowCountsDownThenStopsAtTheSleepCheck() {
        // Consent is stored before create, so no dialog appears; the null dialog check below
        // confirms this.
        AppPreferences.getInstance(app).setPrivacyAgreed(true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        try {
            controller.create();
            fail("Utility.isInSleep reads the consent flag as a time");
        } catch (ClassCastException expected) {
        }
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        TextView countdown = controller.get().findViewById(R.id.rlayout_jump_splash_text);
        assertTrue(countdown.getText().toString().matches("[12]"));
        // Since the flow stops at the sleep check, no activity has been started.
        assertNull("neither the rest screen nor Main", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void skipBeforeResumeArmsTheJumpAndTheNextOneOpensMain() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        firstLaunch(controller);
        // visible() attaches the views without resuming, which is the "before resume" case in the
        // test name.
        controller.visible();
        idle();
        SplashActivity splash = controller.get();
        // The first skip tap only arms the jump; nothing starts and the splash stays open.
        splash.findViewById(R.id.rlayout_jump_splash).performClick();
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // The second tap starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the splash.
        splash.findViewById(R.id.rlayout_jump_splash).performClick();
        idle();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void restScreenResultRunsTheStartupChecksWhichStopBeforeTheRepackagingCheck() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        firstLaunch(controller);
        SplashActivity splash = controller.get();
        // No result data, or not RESULT_OK: no checks (they would fail on the dialog's int, see below).
        assertNull(CleanStart.exitStatus(() -> splash.onActivityResult(1, Activity.RESULT_OK, null)));
        assertNull(CleanStart.exitStatus(() -> splash.onActivityResult(1, Activity.RESULT_CANCELED, new Intent())));

        Utility.resetLastSleepCheckTime(splash); // what the rest screen leaves behind (mode 2)
        // A one-element array lets the lambda record the error for the checks after it.
        LinkageError[] stop = {null};
        Integer status = CleanStart.exitStatus(() -> {
            try {
                splash.onActivityResult(1, Activity.RESULT_OK, new Intent());
            } catch (LinkageError e) {
                stop[0] = e; // initFirstLaunchState touches AppConfig, whose static init asks a hidden service
            }
        });
        assertNotNull(stop[0]);
        assertNull("System.exit(-1) comes after the AppConfig stop", status);
        assertTrue("the repackaging check fails here: package and version differ from the hidden ones",
                Utility.isReplublish(splash));
    }
}
