/*
 * Tests the QQClient, WeChatClient and SinaEntryActivity share and login paths in a Robolectric
 * activity, with none of the partner apps installed. Results are read from three places: toasts;
 * ShareSuccessEvent posts caught by a Catcher registered on the default EventBus around each test;
 * and, for WeChat, the requests handed to a proxy IWXAPI assigned to the client's api field. Share
 * objects are built by one helper, and their sId picks the WeChat message kind: 7 sends a mini
 * program to chat, while -1 sends a web page.
 */
package com.zalvivia.league.util.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zalvivia.league.data.QQUser;
import com.zalvivia.league.data.Share;
import com.zalvivia.league.model.ShareSuccessEvent;
import com.zalvivia.league.ui.phone.activity.SinaEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J44-J46: the QQ, WeChat and Weibo share/login wrappers over their SDKs (QQ, Weibo: stand-ins; WeChat: the real SDK, no WeChat app). */
@RunWith(RobolectricTestRunner.class)
public class ShareClientsTest {

    /**
     * Public and static with a public onEvent so EventBus 2.x can find and call it by name. A
     * separate object keeps the test class itself off the bus.
     */
    public static class Catcher {
        public final List<ShareSuccessEvent> events = new ArrayList<>();

        public void onEvent(ShareSuccessEvent event) {
            events.add(event);
        }
    }

    /**
     * JUnit makes a new test instance per test method, so each test starts with an empty event
     * list.
     */
    private final Catcher catcher = new Catcher();
    private Activity activity;

    @Before
    public void setUp() {
        EventBus.getDefault().register(catcher);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The default bus is process-wide; unregistering stops later tests' posts from landing in
        // this list.
        EventBus.getDefault().unregister(catcher);
    }

    /**
     * Fills the four fields the clients read; the bitmap may be null, as the QQ test passes.
     */
    private static Share share(String title, String url, long sId, Bitmap bitmap) {
        Share share = new Share();
        share.setTitle(title);
        share.setUrl(url);
        share.setsId(sId);
        share.setBitmap(bitmap);
        return share;
    }

    /** J44: with no QQ app, login reports failure and a share says "Share failed" without a success event. */
    @Test
    public void j44_qqLoginAndShareFailWithoutQQ() {
        // Records which callback fires; exactly one "failure" and nothing else is expected without
        // QQ.
        final List<String> got = new ArrayList<>();
        QQClient.getInstance().login(activity, new QQClient.QQLoginCallback() {
            public void loginSuccess(QQUser user) { got.add("success"); }
            public void loginFailure() { got.add("failure"); }
            public void loginCancel() { got.add("cancel"); }
        });
        assertEquals(Arrays.asList("failure"), got);

        QQClient.getInstance().shareToQQ(activity, share("Song", "http://127.0.0.1/s", -1, null));
        assertEquals("Share failed", ShadowToast.getTextOfLatestToast());
        assertTrue(catcher.events.isEmpty());
    }

    /** J45: the client registers with the WeChat SDK; with no WeChat app a share only says so. */
    @Test
    public void j45_weChatShareWithoutWeChat() {
        WeChatClient client = WeChatClient.getInstance(activity);
        // Checked before sharing: with the real SDK and no WeChat app this is false, which sends
        // share down the "not installed" toast path.
        assertFalse(client.isWXAppInstalled());
        client.share(share("Song", "http://127.0.0.1/s", -1, Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)), false);
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
    }

    /** J45: the requests handed to the SDK: chat with an id gets a mini program, Moments or no id a web page; login; pay by web. */
    @Test
    public void j45_weChatRequests() {
        final List<BaseReq> sent = new ArrayList<>();
        WeChatClient client = WeChatClient.getInstance(activity);
        // Every sendReq argument is recorded. Any boolean method, isWXAppInstalled included,
        // answers true and everything else gets null, so the client goes on to build and send its
        // requests.
        client.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        client.share(share("Song", "http://127.0.0.1/s", 7, bitmap), false);
        client.share(share("Song", "http://127.0.0.1/s", 7, bitmap), true);
        client.share(share("Song", "http://127.0.0.1/s", -1, bitmap), false);
        client.login();
        client.pay("http://127.0.0.1/pay");
        // Five calls give five requests in call order: chat with id, Moments with id, chat without
        // id, login, then pay.
        assertEquals(5, sent.size());

        SendMessageToWX.Req chat = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        WXMiniProgramObject mini = (WXMiniProgramObject) chat.message.mediaObject;
        assertEquals("http://127.0.0.1/s", mini.webpageUrl);
        assertNull(mini.path); // its charset name is hidden: URLEncoder throws, the path stays unset
        // The title is the share title with "Share content" appended: "Song" becomes "SongShare
        // content".
        assertEquals("SongShare content", chat.message.title);
        assertNotNull(chat.message.thumbData);
        SendMessageToWX.Req moments = (SendMessageToWX.Req) sent.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals("http://127.0.0.1/s", ((WXWebpageObject) moments.message.mediaObject).webpageUrl);
        // With sId -1 even a chat share sends a web page, not a mini program.
        assertTrue(((SendMessageToWX.Req) sent.get(2)).message.mediaObject instanceof WXWebpageObject);
        assertTrue(sent.get(3) instanceof SendAuth.Req);
        assertEquals("http://127.0.0.1/pay", ((OpenWebview.Req) sent.get(4)).url);
    }

    private SinaEntryActivity weiboReply(int errCode) {
        // SinaEntryActivity reads Weibo's reply code from the errCode extra: here 0 is done, 1
        // cancelled and 2 failed.
        Intent reply = new Intent().putExtra("errCode", errCode);
        return Robolectric.buildActivity(SinaEntryActivity.class, reply).setup().get();
    }

    /** J46: Weibo's "done" reply to SinaEntryActivity says "Shared", posts ShareSuccessEvent and closes. */
    @Test
    public void j46_weiboReplyShared() {
        SinaEntryActivity entry = weiboReply(0);
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
        // Only the done reply posts a success event, once.
        assertEquals(1, catcher.events.size());
        assertTrue(entry.isFinishing());
    }

    /** J46: cancelled (1) and failed (2) replies only say so and close. */
    @Test
    public void j46_weiboReplyCancelledOrFailed() {
        // Each reply builds a new activity. The toast is checked after each one because only the
        // latest toast is kept.
        assertTrue(weiboReply(1).isFinishing());
        assertEquals("Share cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(weiboReply(2).isFinishing());
        assertEquals("Share failed", ShadowToast.getTextOfLatestToast());
        assertTrue(catcher.events.isEmpty());
    }
}
