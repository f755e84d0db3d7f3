/*
 * Builds and holds the single Retrofit instance, and its OkHttp client, for this package's API
 * interfaces. The first getInstance call picks the base URL from BuildInfo.trialFlag and sets up a
 * 20 MB disk cache. It then chains the interceptors: identification headers, offline cache forcing
 * with response header rewriting, and two loggers. Later calls return that same object.
 */
package com.zalvivia.league.api;

import android.content.Context;
import android.util.Log;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.BuildInfo;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.config.AppConfig;
import com.zalvivia.league.util.ChannelUtil;
import com.zalvivia.league.util.DeviceUtils;
import com.zalvivia.league.util.Network;
import com.zalvivia.league.util.OKHttpInterceptorUtil;
import com.zalvivia.league.util.Utility;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitNewAdapter {

    private static final String TAG = StringDecryptor.decrypt("");
    public static final String TEST_API_BASE_URL = StringDecryptor.decrypt("");
    /**
     * Read only when the first Retrofit instance is built, so assigning it afterwards does not
     * change the base URL in use.
     */
    public static String API_BASE_URL = StringDecryptor.decrypt("");

    private static Retrofit retrofit;
    private static final int TIME_OUT = 30 * 1000;

    private static String baseUrl;


    /**
     * Simply get the Retrofit object.
     *
     * @return Retrofit instance.
     */

    public static synchronized Retrofit getInstance() {
        return getInstance(ApplicationHolder.getApplication());
    }

    /**
     * Registered both as an application interceptor and as a network interceptor. The second
     * registration rewrites responses before OkHttp's cache stores them, and it runs only when the
     * network is actually used.
     */
    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Offline, FORCE_CACHE makes OkHttp answer from the disk cache alone. It returns a 504
            // response when nothing usable is stored.
            if (!Network.isConnected(ApplicationHolder.getApplication())) {
                originalRequest = originalRequest.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                Log.w(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            }

            Response originalResponse = chain.proceed(originalRequest);
            // Connectivity is checked again because it can change while the request runs. Online,
            // the request's directives, such as public, max-age=28800 from an API annotation, are
            // copied into a response header.
            if (Network.isConnected(ApplicationHolder.getApplication())) {
                String cacheControl = originalRequest.cacheControl().toString();
                return originalResponse.newBuilder()
                        .header(StringDecryptor.decrypt(""), cacheControl)
                        .removeHeader(StringDecryptor.decrypt(""))
                        .build();
            } else {
                return originalResponse.newBuilder()
                        .header(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""))
                        .removeHeader(StringDecryptor.decrypt(""))
                        .build();
            }
        }
    };

    private static String getVersion() {
        return StringDecryptor.decrypt("").replace(StringDecryptor.decrypt(""), "").replace(StringDecryptor.decrypt(""), "");
    }

    /**
     * Synchronized lazy singleton, so concurrent first calls build only one client. The
     * no-argument overload re-enters the same lock.
     */
    public static synchronized Retrofit getInstance(Context context) {
        if (null == retrofit) {

            if (!BuildInfo.trialFlag) {
                RetrofitNewAdapter.baseUrl = API_BASE_URL;
            } else {
                RetrofitNewAdapter.baseUrl = TEST_API_BASE_URL;
            }

            Interceptor addHeadersInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request originalRequest = chain.request();

                    // These values are fetched inside the interceptor, so they are read again for
                    // every request rather than fixed when the client is built.
                    String deviceId = DeviceUtils.getDeviceId(ApplicationHolder.getApplication());
                    Request newRequest = originalRequest.newBuilder()
                            .addHeader(StringDecryptor.decrypt(""), deviceId)
                            .addHeader(StringDecryptor.decrypt(""), getVersion())
                            .addHeader(StringDecryptor.decrypt(""), ChannelUtil.getAPIKEY())
                            .addHeader(StringDecryptor.decrypt(""), ChannelUtil.getChannel())
                            .addHeader(StringDecryptor.decrypt(""), DeviceUtils.getLanguage())
                            .removeHeader(StringDecryptor.decrypt(""))
                            .addHeader(StringDecryptor.decrypt(""), AppConfig.userAgent)
                            .build();
                    Response response = null;

                    // Both exceptions are unchecked, so they are rethrown as UnknownHostException.
                    // As an IOException it reaches the callback's onFailure like any network
                    // error.
                    try {
                        response = chain.proceed(newRequest);
                    } catch (SecurityException e) {
                        throw new UnknownHostException(StringDecryptor.decrypt(""));
                    } catch (NoSuchElementException e) {
                        throw new UnknownHostException(StringDecryptor.decrypt(""));
                    }
                    return response;
                }
            };

            File httpCacheDirectory = new File(ApplicationHolder.getApplication().getCacheDir(), StringDecryptor.decrypt(""));
            // 20 * 1024 * 1024 = 20,971,520 bytes, kept in a subdirectory of the app cache
            // directory. BaseApiListener removes entries from it.
            Cache cache = new Cache(httpCacheDirectory, 20 * 1024 * 1024);

            // Application interceptors run in the order added: headers, then cache rewriting, then
            // the two loggers, with OkHttp's cache after them.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(addHeadersInterceptor)
                    .cache(cache)
                    .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                    .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                    .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                    .addInterceptor(Utility.getLoggingInterceptor())
                    .addInterceptor(OKHttpInterceptorUtil.LOG_INTERCEPTOR)
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return retrofit;
    }

    /**
     * Writes two lowercase hex digits per byte. The 0xFF mask turns byte -1 into 255, giving "ff",
     * and byte 10 gives "a", padded to "0a". An empty array yields "".
     */
    public static final String bytesToHexString(byte[] bArray) {
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp);
        }
        return sb.toString();
    }
}
