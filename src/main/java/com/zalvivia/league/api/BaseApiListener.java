/*
 * Converts each Retrofit outcome for an ApiResponse call into onApiSuccess with the payload, or
 * onApiFailure with a numeric code and a displayable message. onResponse sorts out HTTP errors,
 * empty bodies, failure flags set by the server and parse errors, and uses the app's network-error
 * string whenever no message is available. onFailure reports transport errors and then drops that
 * request's entry from the OkHttp disk cache built by RetrofitNewAdapter.
 */
package com.zalvivia.league.api;

import android.text.TextUtils;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.BuildInfo;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util.JSONUtil;

import java.lang.reflect.Field;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseApiListener<T> implements Callback<ApiResponse<T>> {
    protected BaseApiListener() {
    }

    @Override
    public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        try {
            if (null== response || !response.isSuccessful()) {
                if (null==response) {
                    onApiFailure(new ApiErrorMessage(0, ApplicationHolder.getApplication().getResources().getString(R.string.message_network_error)));
                } else {
                    ResponseBody errorBody = response.errorBody();
                    if (null== errorBody) {
                        onApiFailure(new ApiErrorMessage(response.code(), ApplicationHolder.getApplication().getResources().getString(R.string.message_network_error)));
                    } else {
                        // The error body is read as an ApiResponse through JSONUtil, and a null
                        // result falls back to the generic text. If reading or parsing throws, the
                        // catch below reports code 0 instead of the HTTP status.
                        ApiResponse errorModel = JSONUtil.toObject(errorBody.string(), ApiResponse.class);
                        onApiFailure(new ApiErrorMessage(null== response ? 0 : response.code(), null== errorModel ? ApplicationHolder.getApplication().getResources().getString(R.string.message_network_error) : errorModel.message));
                    }
                }
            } else {
                // A 2xx with no body, or a successful body with no data, both reach onApiSuccess
                // with null, so implementations must accept a null result.
                if (null== response.body()) {
                    onApiSuccess(null);
                } else {
                    if (response.body().isSuccess()) {
                        if (null!= response.body().getData()) {
                            onApiSuccess(response.body().getData());
                        } else {
                            onApiSuccess(null);
                        }
                    } else {
                        String code = response.body().getCode();
                        if (TextUtils.isEmpty(code)) {
                            code = StringDecryptor.decrypt("");
                        }
                        String errorMessage = response.body().message;
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = ApplicationHolder.getApplication().getResources().getString(R.string.message_network_error);
                        }
                        // A non-numeric code such as "E12" makes Integer.parseInt throw
                        // NumberFormatException. The catch then reports code 0 with the generic
                        // message.
                        onApiFailure(new ApiErrorMessage(Integer.parseInt(code), errorMessage));
                    }
                }
            }
        } catch (Exception e) {
            // This catch also covers exceptions thrown inside a subclass's onApiSuccess. Such a
            // subclass then also receives onApiFailure with code 0.
            e.printStackTrace();
            onApiFailure(new ApiErrorMessage(0, ApplicationHolder.getApplication().getResources().getString(R.string.message_network_error)));
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
        t.printStackTrace();
        if (BuildInfo.debugEnabled) {
            onApiFailure(new ApiErrorMessage(0, t.toString()));
        } else {
            onApiFailure(new ApiErrorMessage(0, ApplicationHolder.getApplication().getResources().getString(R.string.message_network_error)));
        }
        // 通过反射清理该请求在磁盘缓存中的记录
        try {
            // The call factory is cast to OkHttpClient to reach its Cache. A different factory, a
            // missing cache or a renamed private field throws here, and the error is only logged.
            Cache cache = ((OkHttpClient) RetrofitNewAdapter.getInstance().callFactory()).cache();
            final Field internalCacheField = cache.getClass().getDeclaredField(StringDecryptor.decrypt(""));
            internalCacheField.setAccessible(true);
            final okhttp3.internal.cache.DiskLruCache internalCache = (okhttp3.internal.cache.DiskLruCache) internalCacheField.get(cache);
            // Cache.key hashes the URL into the key the cache files entries under, so only this
            // URL's stored response is removed.
            internalCache.remove(Cache.key(call.request().url()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets null when the body or its data is absent.
     */
    protected abstract void onApiSuccess(T result);

    protected abstract void onApiFailure(final ApiErrorMessage error);
}
