/*
 * Wraps one shared OkHttpClient behind a lazily created singleton and sends asynchronous GET and
 * HEAD requests that each carry one extra decrypted header. Results reach the caller only through
 * the given Callback.
 */
package com.zalvivia.league.util;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUtils {

    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private volatile static OkHttpUtils INSTANCE;
    private OkHttpClient mOkHttpClient;

    private OkHttpUtils() {
        // The connect timeout is 100_000 ms, which is 100 seconds; the other timeouts keep the
        // builder defaults.
        mOkHttpClient = new OkHttpClient.Builder().connectTimeout(100_000, TimeUnit.MILLISECONDS).build();
    }

    public static OkHttpUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (OkHttpUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OkHttpUtils();
                }
            }
        }
        return INSTANCE;
    }

    public void get(String url, Callback responseCallback) {
        Request request = new Request.Builder().url(url).get().addHeader(com.zalvivia.league.StringDecryptor.decrypt(""), com.zalvivia.league.StringDecryptor.decrypt("")).build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once, and the callback runs later on an OkHttp worker thread, not on
        // the caller's thread.
        call.enqueue(responseCallback);
    }

    public void head(String url, Callback responseCallback) {
        Request request = new Request.Builder().url(url).head().addHeader(com.zalvivia.league.StringDecryptor.decrypt(""), com.zalvivia.league.StringDecryptor.decrypt("")).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(responseCallback);
    }

}
