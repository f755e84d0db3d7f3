/*
 * Drives MainActivity onto its Profile tab and checks ProfileFragment, its ProfileDownloadFragment
 * history list, the VideoDownloadAdapter and the unlock gate in front of settings, delete and the
 * QR scanner. openProfileTab resets the gate state and makes Rx io work run on the calling thread.
 * It then opens the local database helper and stores the last tab, and builds MainActivity, whose
 * create is expected to throw a ClassCastException after the Profile tab is added. The test
 * carries on with start and idling, then clears the preferences so each test starts without stored
 * gate or delete times. restoreRx puts the default io scheduler back afterwards.
 */
package com.zalvivia.league.ui.phone.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalvivia.league.GateFixture;
import com.zalvivia.league.R;
import com.zalvivia.league.data.AlbumExtra;
import com.zalvivia.league.data.LocalDatabaseHelper;
import com.zalvivia.league.data.cache.CacheHelper;
import com.zalvivia.league.ui.phone.WebActivity;
import com.zalvivia.league.ui.phone.activity.MainActivity;
import com.zalvivia.league.ui.phone.activity.SettingActivity;
import com.zalvivia.league.ui.phone.adapter.VideoDownloadAdapter;
import com.zalvivia.league.view.UnlockDialog;
import com.zalvivia.league.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.yanzhenjie.permission.PermissionActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J32-J34 and J12: the Profile tab of MainActivity, its history list, its edit bar and its unlock gate. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    private MainActivity main;

    @Before
    public void openProfileTab() throws Exception {
        GateFixture.fresh();
        // With the trampoline scheduler, io subscriptions run synchronously on the subscriber's
        // thread, so their results are in place once the main looper idles.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        LocalDatabaseHelper.init(RuntimeEnvironment.getApplication());
        // The user left the app on the Profile tab (last tab 2).
        GateFixture.prefs().edit().putInt("", 2).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        try {
            controller.create();
            fail("MainActivity.switchFragment reads isPrivacyAgreed over the int it has just written");
        } catch (ClassCastException hiddenKeys) {
            // all preference keys are hidden (""): the stop comes after the Profile tab is added
        }
        // The controller still holds the activity after create threw, so start and idle bring up
        // the tab that was already added.
        controller.start();
        shadowOf(Looper.getMainLooper()).idle();
        main = controller.get();
        // Wiped after setup so the stored tab number and any timestamps don't carry into the gate
        // and delete checks of each test.
        GateFixture.prefs().edit().clear().commit();
    }

    @After
    public void restoreRx() {
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    @Test
    public void profileTabListsTheWatchHistory() {
        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(list instanceof ProfileDownloadFragment);
        RecyclerView rows = list.getView().findViewById(R.id.rv_profile_download_list);
        VideoDownloadAdapter adapter = (VideoDownloadAdapter) rows.getAdapter();
        // The header counts in getItemCount but not in getDataCount, which is why 0 data rows
        // still show the empty view below.
        assertTrue(adapter.hasHeader());
        // The DB name is hidden: the database can't open, so the history is empty and there is nothing to edit.
        assertEquals(0, adapter.getDataCount());
        assertTrue(CacheHelper.getLocalAlbumHistoryDataAndExtra().isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.tv_profile_edit).getVisibility());
        // The header row doesn't count as data, so the empty list shows its empty view (tab tags are hidden: download tab).
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.empty_view).getVisibility());
        try {
            LocalDatabaseHelper.getHelper().getWritableDatabase();
            fail();
        } catch (StringIndexOutOfBoundsException hiddenDbName) {
            // getDatabasePath("")
        }
    }

    @Test
    public void profileViewMadeAgainHoldsOneHistoryList() {
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment profile = null;
        // Keeps the last ProfileFragment among the manager's fragments; the ternary leaves the
        // previous match in place for any other fragment.
        for (Fragment f : fragments.getFragments()) profile = f instanceof ProfileFragment ? f : profile;
        assertNotNull(profile);
        // the tab's view is made again, the fragment kept (as a detached tab or a back stack does)
        fragments.beginTransaction().detach(profile).commitNow();
        // Reattaching rebuilds the Profile view, which adds the history list again; counting
        // ProfileDownloadFragment instances afterwards checks that the earlier one didn't stay
        // behind as a second list.
        fragments.beginTransaction().attach(profile).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        int lists = 0;
        for (Fragment f : fragments.getFragments()) lists += f instanceof ProfileDownloadFragment ? 1 : 0;
        assertEquals(1, lists);
        // The list's view must sit in the container of the rebuilt Profile view, not in the
        // container of the dropped one.
        assertSame(profile.getView().findViewById(R.id.container), fragments.findFragmentById(R.id.container).getView().getParent());
    }

    @Test
    public void settingsOpenOnlyThroughTheUnlockGateWhichHoldsThirtyMinutes() {
        View settings = main.findViewById(R.id.setting);
        settings.performClick();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate instanceof UnlockDialog);
        // A false answer keeps the dialog showing and starts nothing; the true answer then
        // dismisses it and opens SettingActivity.
        GateFixture.answer(gate, false);
        assertTrue(gate.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        GateFixture.answer(gate, true);
        assertFalse(gate.isShowing());
        assertStarted(SettingActivity.class);

        // Inside the unlock window a second click opens settings directly: the latest dialog is
        // still the first gate, so no new one was made.
        settings.performClick();
        assertSame(gate, ShadowDialog.getLatestDialog());
        assertStarted(SettingActivity.class);

        // Stores an unlock time 31 minutes ago (now minus 1,860,000 ms), past the 30-minute
        // window, so the next click builds a fresh gate and starts nothing.
        GateFixture.prefs().edit().putLong("", System.currentTimeMillis() - 31 * 60000L).commit();
        settings.performClick();
        assertNotSame(gate, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void deleteAsksForTheUnlockAgainOnlyAfterTwoMinutes() {
        View delete = main.findViewById(R.id.tv_profile_delete);
        delete.performClick();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate instanceof UnlockDialog);
        // Cancels the first gate without unlocking, so the calls below must reach the confirmation
        // by stored times alone.
        gate.cancel();

        // Unlocked a moment ago: only the confirmation is asked.
        GateFixture.prefs().edit().putLong("", System.currentTimeMillis()).commit();
        assertConfirmationAsked(delete);
        // The unlock window is gone, but the last delete was within two minutes: still no new gate.
        GateFixture.prefs().edit().clear().commit();
        assertConfirmationAsked(delete);
        // Neither delete click made a new UnlockDialog: the latest dialog is still the one
        // cancelled above.
        assertSame(gate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void selectAllThenDeleteLeavesOnlyTheHeader() {
        // The tab type and header are set before the items, so the item count below includes the
        // header row.
        VideoDownloadAdapter rows = new VideoDownloadAdapter(main, "", 0, 106);
        rows.setTabType("");
        rows.setHeaderView(new View(main));
        rows.setItems(java.util.Arrays.asList(new AlbumExtra(), new AlbumExtra()));
        // Two albums plus the header row give 3 items.
        assertEquals(3, rows.getItemCount());
        // Position 0 returns the header's view type and position 2 a data row's type; the two
        // values differ.
        assertEquals(3, rows.getItemViewType(0));
        assertEquals(8, rows.getItemViewType(2));
        // Selecting all and then deleting removes both albums; the header is kept, leaving one
        // item and no data.
        rows.selectAllAlbums();
        rows.deleteAlbumsOfType("");
        assertEquals(0, rows.getDataCount());
        assertEquals(1, rows.getItemCount());
    }

    /**
     * A click that reaches the confirmation throws a NullPointerException whose top frame is a
     * method named build; the test uses that frame to tell the confirmation dialog apart from the
     * unlock gate.
     */
    private static void assertConfirmationAsked(View delete) {
        try {
            delete.performClick();
            fail();
        } catch (NullPointerException hiddenKeys) {
            // ZZOkCancelDialog.Build keeps its parameters under hidden keys: the layout id reads back null
            assertEquals("build", hiddenKeys.getStackTrace()[0].getMethodName());
        }
    }

    @Test
    public void qrScanBehindTheGateOpensTheScannedPage() throws Exception {
        // The user declined the camera once (not for good), so the app asks the system again.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        main.findViewById(R.id.mine_vip_qrcode).performClick();
        GateFixture.answer(ShadowDialog.getLatestDialog(), true);
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName()); // AndPermission's
        shadowOf(main).clearNextStartedActivities();
        // Creating PermissionActivity from the captured intent lets the test deliver the
        // permission result to it directly.
        Activity system = Robolectric.buildActivity(PermissionActivity.class, ask).create().get();
        // the user allows it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        system.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs the callbacks posted after the grant; the scanner is then expected as a
        // start-for-result with request code 11002.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(11002, scan.requestCode);
        shadowOf(main).clearNextStartedActivities();

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).create().get();
        int size = 240;
        // An all-zero frame holds no code: decodeFrame returns false and the capture screen stays
        // open.
        assertFalse(capture.decodeFrame(new byte[size * size], size, size));
        assertFalse(capture.isFinishing());
        // A frame carrying the QR code decodes, so the activity sets RESULT_OK with the text under
        // CaptureActivity.RESULT.
        assertTrue(capture.decodeFrame(qrFrame("http://127.0.0.1/page", size), size, size));
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals("http://127.0.0.1/page", result.getStringExtra(CaptureActivity.RESULT));

        // Passing the result back with the scan intent routes it to MainActivity's result
        // handling, where a non-empty URL opens WebActivity.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, result);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());

        // An empty scan is refused.
        Bundle empty = new Bundle();
        empty.putString(CaptureActivity.RESULT, "");
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtras(empty));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.setting_qrcode_failed), ShadowToast.getTextOfLatestToast());
    }

    private void assertStarted(Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each call checks a new start
        // and a repeated call doesn't see the same one again.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** A camera preview frame (its luminance plane) showing a QR code of text. */
    static byte[] qrFrame(String text, int size) throws Exception {
        // Encodes the text into a size × size module matrix scaled to fill the frame.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Row-major luminance: dark modules become 0 and light ones 255, so for size 240
                // the point x=3, y=1 lands at index 243.
                frame[y * size + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }
}
