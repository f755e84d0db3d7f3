/*
 * Plays videos through VideoViewProxy on top of Robolectric's ShadowMediaPlayer and checks what
 * its callbacks report. setUp wires every listener into two records: events, a list in call order,
 * and info, a map filled from the state callback's key and value pairs. players collects the
 * shadow of each MediaPlayer as it is made, so its last entry is the engine in use. open() sets
 * the path and then hands the view a surface. The tests move the paused main looper's clock with
 * idle(ms), so preparation delays, seeks and completion happen in clock time. Which sources can
 * play is set per test: addMediaInfo for the local file, a media-info provider for web addresses.
 */
package com.zalvivia.library.player;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;
import com.sun.net.httpserver.HttpServer;
import com.zalvivia.league.ui.phone.player.PlayerChooser;
import com.zalvivia.league.util.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J25/J31: VideoViewProxy set up the way VideoPlayerActivityV5.initViews sets it up (PlayerChooser,
 * the "video-cache" directory, state callback, seek and playing-second listeners), opened the way
 * startPlayerWithUrl opens a video (its listeners, then setVideoPath with a PreVideo of address "").
 * The activity itself stops in setContentView (VideoPlayerLauncherTest), so the listeners here stand
 * where the activity's are.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewProxyTest {
    private Activity activity;
    private VideoViewProxy view;
    private final List<String> events = new ArrayList<>();
    private final Map<String, String> info = new HashMap<>();
    /**
     * Kept in creation order, so the last entry is the newest player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // PlayerChooser reads Hawk, which SdkInitManagerUtil.startInit sets up this way
        Hawk.init(activity).setEncryption(new NoEncryption()).build();
        // Set before the view exists, so no player that the view creates is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        view = new VideoViewProxy(activity);
        view.setCacheDirectory(StorageUtils.getFileDirectory(activity, "video-cache"));
        view.setVideoPlayerStrategy(new PlayerChooser());
        // Each state report is stored by its key; the tests read player, player_fall_down,
        // error_impl_code, video_url and video_proxy_url.
        view.setOnVideoPlayerStateCallback(info::put);
        view.setOnSeekCompleteListener(() -> events.add("seek"));
        view.setPlayingSecondListener(new VideoViewProxy.PlayingSecondListener() {
            @Override
            public void onPlayingSecond() {
            }

            @Override
            public void onPaused() {
                events.add("paused");
            }
        });
        // Starting on prepared takes the activity's place, so the tests can check isPlaying.
        view.setOnPreparedListener(() -> {
            events.add("prepared");
            view.start();
        });
        view.setOnCompletionListener(() -> events.add("completed"));
        // Only frameCode is logged, so error events read "error <frameCode>".
        view.setOnErrorListener((frameCode, implCode, extra) -> events.add("error " + frameCode));
    }

    private void open(String path) {
        PreVideo preVideo = new PreVideo();
        preVideo.setUrl("");
        view.setVideoPath(path, preVideo);
        // TextureView gets no surface under Robolectric: hand it one as the window would
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 852, 480);
    }

    private String localVideo() throws Exception {
        // createNewFile makes an empty file; the shadow player plays from the media info
        // registered next, not from the file's bytes.
        File file = new File(activity.getFilesDir(), "42.mp4");
        file.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(file.getPath()), new HashMap<>()),
                new ShadowMediaPlayer.MediaInfo(10000, 200));
        return file.getPath();
    }

    private static void idle(long ms) {
        // The main looper is paused under Robolectric, so posted and delayed callbacks run only as
        // this moves its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsALocalFileWithTheStrategysPlayer() throws Exception {
        view.disableProxy(); // playLocalDownload
        open(localVideo());
        // 300 ms passes the 200 ms preparation, so prepared has fired and start has run.
        idle(300);
        assertEquals("ExoPlayer", view.getPlayerName()); // PlayerChooser's fallback: no kernel name matches
        assertEquals("ExoPlayer", info.get("player"));
        assertTrue(view.isPlaying());
        idle(2000);
        view.pause();
        assertFalse(view.isPlaying());
        // 8000 is 2000 ms short of the 10 000 ms end; the idle(10) after it lets the seek callback
        // arrive.
        view.seekTo(8000);
        idle(10);
        view.start();
        assertEquals(8000, view.getCurrentPosition());
        // 2500 ms covers the 2000 ms left, so playback completes, and events then hold each
        // callback once, in order.
        idle(2500);
        assertEquals(Arrays.asList("prepared", "paused", "seek", "completed"), events);
        assertEquals(10000, view.getDuration());
    }

    @Test
    public void firstErrorFallsBackToTheOriginalPlayerAndTheSecondReachesTheListener() throws Exception {
        view.disableProxy();
        open(localVideo());
        idle(300);
        // Raises what 1, extra -1004 on the engine that is playing now.
        players.get(players.size() - 1).invokeErrorListener(1, -1004);
        idle(300);
        // The first error is not passed on: the view switches to OriginalPlayer, records why in
        // info and prepares again, so prepared comes twice.
        assertEquals("OriginalPlayer", view.getPlayerName());
        assertEquals("true", info.get("player_fall_down"));
        assertEquals("-1004", info.get("error_impl_code"));
        assertTrue(view.isPlaying());
        // The fallback engine's error reaches the listener as "error 1"; no further switch
        // happens.
        players.get(players.size() - 1).invokeErrorListener(1, -1010);
        assertEquals(Arrays.asList("prepared", "prepared", "error 1"), events);
    }

    @Test
    public void fallbackAfterAnErrorPlaysTheOriginalAddressWithoutTheProxy() {
        String url = "http://localhost/v.mp4";
        DataSource original = DataSource.toDataSource(activity, Uri.parse(url), new HashMap<>());
        // Only the original address and the proxy address the view reported can play; any other
        // source gets null, meaning no media info.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> ds.equals(original) || info.containsKey("video_proxy_url")
                && ds.equals(DataSource.toDataSource(activity, Uri.parse(info.get("video_proxy_url")), new HashMap<>()))
                ? new ShadowMediaPlayer.MediaInfo(10000, 0) : null);
        open(url);
        idle(10);
        // The remote address went through the local proxy first.
        assertTrue(info.get("video_proxy_url").startsWith("http://127.0.0.1:"));
        players.get(players.size() - 1).invokeErrorListener(1, -1004);
        idle(10);
        assertEquals("OriginalPlayer", view.getPlayerName());
        // After the error, the new engine's source is the original address, not the proxy's.
        assertEquals(original, players.get(players.size() - 1).getDataSource());
    }

    @Test
    public void proxyKeepsTheStreamedFileAndReportsItWhole() throws Exception {
        byte[] video = new byte[64 * 1024];
        // Bytes 0 to 255 repeat, so a misplaced or missing block changes the content.
        for (int i = 0; i < video.length; i++) video[i] = (byte) i;
        // Port 0 lets the system pick a free loopback port, read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v.mp4", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video);
            }
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/v.mp4";
            List<String> cache = new ArrayList<>();
            // A one-slot array lets the anonymous listener hand the file out.
            File[] kept = new File[1];
            view.setCacheListener(new VideoViewProxy.CacheListener() {
                @Override
                public void onCacheCompleted(File file, String s) {
                    cache.add("completed " + s);
                    kept[0] = file;
                }

                @Override
                public void onCacheProgress(File file, String s, int percent) {
                    // Only the final progress is logged, so the expected list does not depend on
                    // how many steps the download took.
                    if (percent == 100) cache.add("100");
                }

                @Override
                public void onCacheError(Throwable e) {
                    cache.add("error " + e);
                }
            });
            // Only the proxy address can play here, so isPlaying shows that the engine was given
            // the proxy's address.
            ShadowMediaPlayer.setMediaInfoProvider(ds -> info.containsKey("video_proxy_url")
                    && ds.equals(DataSource.toDataSource(activity, Uri.parse(info.get("video_proxy_url")), new HashMap<>()))
                    ? new ShadowMediaPlayer.MediaInfo(10000, 0) : null);
            open(url); // proxy enabled, as playResolved leaves it without a system proxy
            idle(10);
            String proxyUrl = info.get("video_proxy_url");
            assertEquals(url, info.get("video_url"));
            assertTrue(proxyUrl, proxyUrl.startsWith("http://127.0.0.1:"));
            assertTrue(view.isPlaying());
            // the engine reads the stream from the proxy
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            // The shadow player reads no bytes, so the test fetches the proxy address itself, as
            // the engine would.
            try (InputStream in = new URL(proxyUrl).openStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) read.write(buffer, 0, n);
            }
            assertArrayEquals(video, read.toByteArray());
            // At most 500 rounds of 10 ms, five seconds in all; each round also runs the main
            // looper, where the callbacks are posted.
            for (int i = 0; i < 500 && cache.size() < 2; i++) { // the proxy tells from its own thread
                Thread.sleep(10);
                idle(0);
            }
            // Exactly one 100 progress, then completion for the original address rather than the
            // proxy one.
            assertEquals(Arrays.asList("100", "completed " + url), cache);
            assertTrue(kept[0].getPath().startsWith(StorageUtils.getFileDirectory(activity, "video-cache")));
            assertArrayEquals(video, Files.readAllBytes(kept[0].toPath()));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            server.stop(0);
        }
    }
}
