/*
 * Follows Utility.startQrCode from a SettingActivity when a camera denial has been recorded. A
 * PermissitonConfirmTipsDialog appears first. Confirming it opens PermissionPageActivity, which
 * forwards to the system app-details settings page and finishes when that page returns. Every test
 * starts from that shown dialog, set up by cameraAlwaysDenied after GateFixture.fresh and a
 * committed preference write. The two tests take the confirm and the cancel branch, and both end
 * with the camera warning toast and no scanner started.
 */
package com.zalvivia.league.util.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.zalvivia.league.GateFixture;
import com.zalvivia.league.R;
import com.zalvivia.league.ui.phone.activity.SettingActivity;
import com.zalvivia.league.util.Utility;
import com.zalvivia.league.view.PermissitonConfirmTipsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J50: the camera permission flow of PermissionManager2 once the user has said "don't ask again". */
@RunWith(RobolectricTestRunner.class)
public class PermissionManager2Test {
    private Activity host;

    @Before
    public void cameraAlwaysDenied() throws Exception {
        GateFixture.fresh();
        host = Robolectric.setupActivity(SettingActivity.class);
        // the app recorded the camera denial (its pref key is hidden, so it is the one "" entry)
        GateFixture.prefs().edit().putBoolean("", true).commit();
        // Called only after the commit, so startQrCode sees the recorded denial and shows the tips
        // dialog instead of asking the system for the permission.
        Utility.startQrCode(host);
    }

    @Test
    public void goToSettingsAndBackReportsTheCameraState() {
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof PermissitonConfirmTipsDialog);
        tips.findViewById(R.id.btn_confirm).performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(PermissionPageActivity.class.getName(), page.getComponent().getClassName());
        // Cleared so that the later null check only sees activities started after the return from
        // settings.
        shadowOf(host).clearNextStartedActivities();

        // Built from the exact intent the host sent, so it gets the same extras; create alone
        // already forwards to the system page.
        PermissionPageActivity settingsPage = Robolectric.buildActivity(PermissionPageActivity.class, page).create().get();
        ShadowActivity.IntentForResult system = shadowOf(settingsPage).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.intent.getAction());
        // For a package: URI the scheme-specific part is the package name, so settings opens this
        // app's own page.
        assertEquals(host.getPackageName(), system.intent.getData().getSchemeSpecificPart());
        shadowOf(settingsPage).clearNextStartedActivities();

        // The user grants the camera there and comes back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The settings page returns RESULT_CANCELED with no data, yet the page still finishes and
        // hands back to the host, which decides from the permission state and not from the result.
        shadowOf(settingsPage).receiveResult(system.intent, Activity.RESULT_CANCELED, null);
        assertTrue(settingsPage.isFinishing());
        // hasCameraPermission asks for a hidden permission name (""), which is never granted: the scan is refused.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(host.getString(R.string.permission_camera_warn), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rejectingTheTipsRefusesTheScan() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // Cancel dismisses the tips dialog without opening any page.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(host.getString(R.string.permission_camera_warn), ShadowToast.getTextOfLatestToast());
    }
}
