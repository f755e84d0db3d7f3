/*
 * OkHttp interceptor with two levels. At NONE the request passes straight through. At BODY it logs
 * the request line, headers and cut-down body, then forwards the call and times it. It then logs
 * the status, final URL, elapsed milliseconds, headers and a peeked, cut-down response body, and
 * returns the response unchanged. The level is volatile, so a change from another thread is seen
 * by the next call.
 */
package com.zalvivia.league.api;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 网络日志拦截器：BODY 时打印请求/响应的行、头和正文（正文按设定的最大长度截断）
 */
public class HttpLoggingInterceptor implements Interceptor {
    private static final String TAG = "HttpLoggingInterceptor";

    public enum Level {
        NONE,
        BODY
    }

    private volatile Level level = Level.NONE;
    /**
     * Both limits start at 0, so until they are set, only the line and headers are logged and each
     * body shows as an empty line.
     */
    private long requestBodyLogMax;
    private long responseBodyLogMax;

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setRequestBodyLogMax(long requestBodyLogMax) {
        this.requestBodyLogMax = requestBodyLogMax;
    }

    public void setResponseBodyLogMax(long responseBodyLogMax) {
        this.responseBodyLogMax = responseBodyLogMax;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        StringBuilder sb = new StringBuilder();
        sb.append("--> ").append(request.method()).append(' ').append(request.url()).append('\n');
        sb.append(request.headers());
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            // Writes the body into an in-memory buffer only for logging; proceed still sends the
            // request's own body.
            requestBody.writeTo(buffer);
            // min keeps the read inside the buffer: a 5000-byte body with a limit of 1024 decodes
            // 1024 bytes.
            sb.append(buffer.readUtf8(Math.min(buffer.size(), requestBodyLogMax))).append('\n');
        }
        Log.d(TAG, sb.toString());

        long startNs = System.nanoTime();
        Response response = chain.proceed(request);
        // Dividing nanoseconds by 1,000,000 gives whole milliseconds, so 2,500,000 ns becomes 2
        // ms.
        long tookMs = (System.nanoTime() - startNs) / 1000000L;

        sb = new StringBuilder();
        sb.append("<-- ").append(response.code()).append(' ').append(response.message()).append(' ')
                .append(response.request().url()).append(" (").append(tookMs).append("ms)\n");
        sb.append(response.headers());
        if (response.body() != null) {
            // peekBody copies at most the limit without consuming the body, so the caller can
            // still read the full response.
            sb.append(response.peekBody(responseBodyLogMax).string()).append('\n');
        }
        Log.d(TAG, sb.toString());
        return response;
    }
}
