package com.zalvivia.league.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.zalvivia.league.ui.phone.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.zalvivia.league.ui.phone.HostSupport.freshApp;
import static com.zalvivia.league.ui.phone.HostSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J47 Utility.parseTargetUrl, J48 NovelAdUtil / DownloadManagerUtils. */
@RunWith(RobolectricTestRunner.class)
public class TargetUrlTest {

    private Activity activity;
    private Application app;

    @Before
    public void setUp() throws Exception {
        freshApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
    }

    /** WebActivity is opened; its URL and title extras share one hidden key, so the title ("") is what arrives. */
    private static void assertWebPage(Intent web) {
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
    }

    @Test
    public void targetUrlsOpenTheWebPage() {
        Utility.parseTargetUrl(activity, "https://127.0.0.1/page", "com.game");
        assertWebPage(shadowOf(activity).getNextStartedActivity());
        // The download, video, market and app-scheme prefixes are hidden (""): every URL takes the first branch.
        Utility.parseTargetUrl(activity, "market://details?id=com.game", "com.game");
        assertWebPage(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingTargetUrlAsksForAnUpdateOnly() {
        // default branch: UpgradeUtility's request, which stops in RetrofitNewAdapter's interceptor
        Utility.parseTargetUrl(activity, null, null);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adLinksOpenPagesAndTheMarket() throws Exception {
        NovelAdUtil ads = NovelAdUtil.getInstance();
        ads.launchWeb(activity, "");
        assertNull(shadowOf(activity).getNextStartedActivity());
        ads.launchWeb(activity, "http://127.0.0.1/ad");
        assertWebPage(shadowOf(activity).getNextStartedActivity());

        ads.launchExternalWeb("http://127.0.0.1/out");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("http://127.0.0.1/out"), browser.getData());
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ads.launchMarket(activity, "com.game", "com.market");
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.market", market.getPackage());
        assertTrue(market.getDataString().endsWith("com.game"));
        ads.launchMarket(activity, "", "com.market");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adApkDownloadStopsAtTheHiddenDownloaderPackage() {
        // MarketAdData JSON -> DownloadManagerUtils.startDownload, which first asks the state of the system
        // downloader by its hidden package name; the lookup fails and nothing is enqueued or opened.
        NovelAdUtil.getInstance().launchApk(activity, "{app_name:'Game',apk_download_url:'http://127.0.0.1/game.apk'}");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
