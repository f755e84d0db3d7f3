/*
 * Handles Retrofit calls whose body is a RecordResponse, calling onApiSuccess with the record or
 * onApiFailure with a code and message. Success needs a non-null response and body, an HTTP 2xx
 * and a body status from 200 to 299. Unlike BaseApiListener, onFailure here leaves the disk cache
 * untouched. Exceptions thrown by the subclass callbacks are caught and turned into further
 * onApiFailure calls.
 */
package com.zalvivia.league.api;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.BuildInfo;
import com.zalvivia.league.R;
import com.zalvivia.league.util.JSONUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

abstract public class RecordListener<T> implements Callback<RecordResponse<T>> {
    protected RecordListener() {
    }

    @Override
    public void onResponse(Call<RecordResponse<T>> call, Response<RecordResponse<T>> response) {
        if (null!= response && null!=response.body() && response.isSuccessful()) {
            // A status of 0, which is what Gson leaves when the field is absent, fails the 200 to
            // 299 check and takes the error path.
            if (response.body().isSuccess()) {
                if (null!= response.body().getData()) {
                    // Whether the record is present or null, an exception thrown by onApiSuccess
                    // is logged and reported as onApiFailure with code 0 and the generic text.
                    try{
                        onApiSuccess(response.body().getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onApiFailure(new ApiErrorMessage(0, ApplicationHolder.getApplication().getResources().getString(R.string.message_network_error)));
                    }
                } else {
                    try{
                        onApiSuccess(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onApiFailure(new ApiErrorMessage(0, ApplicationHolder.getApplication().getResources().getString(R.string.message_network_error)));
                    }
                }
            } else {
                try {
                    ApiResponse errorModel = JSONUtil.toObject(response.errorBody().string(), ApiResponse.class);
                    onApiFailure(new ApiErrorMessage(null== response ? 0 : response.code(), null== errorModel ? ApplicationHolder.getApplication().getResources().getString(R.string.message_network_error) : errorModel.message));
                } catch (Exception e) {
                    try{
                        e.printStackTrace();
                        onApiFailure(new ApiErrorMessage(0, ApplicationHolder.getApplication().getResources().getString(R.string.message_network_error)));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        // If onApiFailure itself throws, release builds swallow the exception.
                        // Debug builds call onApiFailure once more with the exception's message,
                        // and an exception thrown by that call propagates.
                        if (BuildInfo.debugEnabled) {
                            onApiFailure(new ApiErrorMessage(0, exception.getLocalizedMessage()));
                        }
                    }
                }
            }
        } else {
            // This path covers a null response, a null body or a non-2xx status. A null response
            // throws on errorBody() and ends in the code-0 generic failure.
            try {
                ApiResponse errorModel = JSONUtil.toObject(response.errorBody().string(), ApiResponse.class);
                onApiFailure(new ApiErrorMessage(null== response ? 0 : response.code(), null== errorModel ? ApplicationHolder.getApplication().getResources().getString(R.string.message_network_error) : errorModel.message));
            } catch (Exception e) {
                try{
                    e.printStackTrace();
                    onApiFailure(new ApiErrorMessage(0, ApplicationHolder.getApplication().getResources().getString(R.string.message_network_error)));
                } catch (Exception exception) {
                    exception.printStackTrace();
                    if (BuildInfo.debugEnabled) {
                        onApiFailure(new ApiErrorMessage(0, exception.getLocalizedMessage()));
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Call<RecordResponse<T>> call, Throwable t) {
        // Both branches use code 0; only debug builds expose the throwable's text.
        t.printStackTrace();
        if (BuildInfo.debugEnabled) {
            onApiFailure(new ApiErrorMessage(0, t.toString()));
        } else {
            onApiFailure(new ApiErrorMessage(0, ApplicationHolder.getApplication().getResources().getString(R.string.message_network_error)));
        }
    }

    abstract protected void onApiSuccess(T result);
    protected abstract void onApiFailure(final ApiErrorMessage error);
}
