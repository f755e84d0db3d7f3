package com.zalvivia.league.download;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.CleanStart;
import com.zalvivia.league.api.RetrofitNewAdapter;
import com.zalvivia.league.util.DownloadHelper;

import butterknife.internal.DebouncingOnClickListener;
import de.greenrobot.event.EventBus;


import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the download tests (not a test): files served on 127.0.0.1 (a Range request gets the rest of
 * the file; "broken*" ends after half the body, "slow*" holds its second half until {@link #gate}
 * opens), waiting on the main looper, the app's static state put back between tests, and
 * the answer to the parental gate.
 */
public final class DownloadTestBed {
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Map<String, Integer> hits = new ConcurrentHashMap<>();
    public final CountDownLatch gate = new CountDownLatch(1);
    private final HttpServer server;

    public DownloadTestBed() throws Exception {
        CleanStart.set(EventBus.class, "defaultInstance", null);
        // a tap re-enables ButterKnife's clicks through the main looper, which an earlier test may have left
        CleanStart.set(DebouncingOnClickListener.class, "enabled", true);
        DownloadQueue.getInstance().clear();
        DownloadHelper.getDownloadBeanVideoMap().clear();
        DownloadHelper.getDownloadTaskMap().clear();
        CleanStart.set(DownloadHelper.class, "currentDownloadTask", null);
        Field ids = DownloadHelper.class.getDeclaredField("mDownloadVideoIds");
        ids.setAccessible(true);
        ((List<?>) ids.get(null)).clear();
        RetrofitNewAdapter.API_BASE_URL = "http://127.0.0.1:9/";
        // the user lets downloads run off Wi-Fi: Utility never sees Wi-Fi here (its service name is hidden)
        AppPreferences.getInstance(ApplicationHolder.getApplication()).setMobileDataWarningOn(false);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public String serve(String name, int size) {
        byte[] body = new byte[size];
        for (int i = 0; i < size; i++) body[i] = (byte) (i * 31 + name.length());
        files.put(name, body);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    public void stop() {
        gate.countDown();
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        hits.merge(name, 1, Integer::sum);
        byte[] body = files.get(name);
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
        OutputStream out = exchange.getResponseBody();
        int half = from + (body.length - from) / 2;
        try {
            out.write(body, from, half - from);
            out.flush();
            if (name.startsWith("broken")) {
                exchange.close();
                return;
            }
            if (name.startsWith("slow") && range == null) gate.await(20, TimeUnit.SECONDS);
            out.write(body, half, body.length - half);
        } catch (IOException | InterruptedException e) {
            // the client went away (prepare() reads the size only)
        }
        exchange.close();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the parental gate (UnlockDialog) as a person would: reads the question, types the product. */
}
