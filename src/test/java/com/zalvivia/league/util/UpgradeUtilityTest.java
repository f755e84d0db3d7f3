/*
 * Drives the in-app upgrade path against a local HTTP server from DownloadTestBed. updateAPP shows
 * an UpgradeDialog; its OK button downloads the APK, and once the download ends an install intent
 * is started from the activity. Each test gets a fresh bed and activity, and the bed is stopped
 * afterwards, so served files and hit counts do not carry between tests. The second test shows
 * that the dialog appears only when the flag is true and the version code is above 10102, and that
 * an empty URL takes a different, market branch.
 */
package com.zalvivia.league.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zalvivia.league.R;
import com.zalvivia.league.download.DownloadTask;
import com.zalvivia.league.download.DownloadTestBed;
import com.zalvivia.league.view.UpgradeDialog;
import com.zalvivia.league.view.ZZOkCancelDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static com.zalvivia.league.download.DownloadTestBed.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: UpgradeUtility.updateAPP → UpgradeDialog → Utility.downloadAndInstallApk → DownloadQueue → installAPK. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeUtilityTest {
    /**
     * Serves named files and records their bytes (files) and request counts (hits), which the
     * tests compare against.
     */
    private DownloadTestBed bed;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        bed = new DownloadTestBed();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        bed.stop();
    }

    @Test
    public void newerVersionDownloadsAndInstallsTheApk() throws Exception {
        String url = bed.serve("app.apk", 300_000);
        // 10103 with the flag true passes both checks the second test probes: 10102 counts as not
        // newer, and a false flag offers nothing.
        UpgradeUtility.updateAPP(activity, true, 10103, url, false, "Version 2");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog && dialog.isShowing());
        assertEquals("Version 2", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.button_ok).performClick();
        Intent[] started = new Intent[1];
        // The install starts on another thread after the download, so waitFor polls. The
        // one-element array is there because a lambda can only assign into an effectively final
        // holder.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Intent install = started[0];
        // The installer gets a content URI under the app's own authority, with read permission
        // granted, rather than a file path.
        assertEquals("content", install.getData().getScheme());
        assertEquals(activity.getPackageName(), install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(DownloadTask.fromUrl(url).getFilePath());
        assertEquals(apk.getName(), install.getData().getLastPathSegment());
        // Byte-for-byte equality with the served file shows that all 300,000 bytes arrived intact.
        assertArrayEquals(bed.files.get("app.apk"), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void onlyANewerVersionIsOffered() throws Exception {
        String url = bed.serve("app.apk", 300_000);
        UpgradeUtility.updateAPP(activity, true, 10102, url, false, "same");
        UpgradeUtility.updateAPP(activity, false, 10103, url, false, "not flagged");
        assertNull(ShadowDialog.getLatestDialog());
        // No hits for app.apk: neither rejected call requested the file.
        assertNull(bed.hits.get("app.apk"));
        // no APK URL: the market dialog, whose builder keeps all its settings under one hidden key
        NullPointerException stop = assertThrows(NullPointerException.class,
                () -> UpgradeUtility.updateAPP(activity, true, 10103, "", false, "market"));
        // The top frame of the exception belongs to the dialog builder, which shows that the empty
        // URL reached the market-dialog branch.
        assertEquals(ZZOkCancelDialog.Build.class.getName(), stop.getStackTrace()[0].getClassName());
    }
}
