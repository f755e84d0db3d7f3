package com.zalvivia.league.ui.phone;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import com.zalvivia.league.R;
import com.zalvivia.league.ui.phone.protocol.WebListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J43: the in-app browser and its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * J43: launchWithTitle opens WebActivity. The extra keys are hidden (all ""), so the title overwrites the URL;
     * the connectivity service name is hidden too, so the page always takes the offline branch (title "Load failed",
     * the error picture, no WebView). Back leaves with RESULT_OK.
     */
    @Test
    public void j43_webPageOpensOnItsOfflineBranch() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.launchWithTitle(host, "http://127.0.0.1/help", "Help");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getExtras().size());
        assertEquals("Help", intent.getStringExtra(""));

        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("Load failed", ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, web.findViewById(R.id.img_network_error_default).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.webview).getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.topPanel).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, web.getRequestedOrientation());

        web.findViewById(R.id.back).performClick();
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }

    /** J43 step 4: each bridge method reaches its page action; an empty third-site URL is dropped. */
    @Test
    public void j43_bridgeMethodsReachTheirActions() {
        final List<String> got = new ArrayList<>();
        WebListener bridge = new WebListener(Robolectric.buildActivity(Activity.class).get(), "", new WebListener.ExchangeResult() {
            public void onFinish() { got.add("finish"); }
            public void onOpenThirdSite(String url) { got.add("open:" + url); }
            public void onShowClose(boolean show) { got.add("close:" + show); }
            public void onShowStyle(String text, String color, String callback) { got.add("nav:" + text + "," + color + "," + callback); }
            public void setTitle(String title) { got.add("title:" + title); }
            public void showMathTopic(String js) { got.add("unlock:" + js); }
        });
        bridge.toShowClose(true);
        bridge.openThirdSite("");
        bridge.openThirdSite("http://127.0.0.1/x");
        bridge.setTitle("T");
        bridge.changeNavbarShow("Done", "c", "cb()");
        bridge.webPopCaclute("go()");
        bridge.feedBackSuccess();
        assertEquals(Arrays.asList("close:true", "open:http://127.0.0.1/x", "title:T", "nav:Done,c,cb()", "unlock:go()", "finish"), got);
    }
}
