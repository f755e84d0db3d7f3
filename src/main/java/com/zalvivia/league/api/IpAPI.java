/*
 * Fetches any absolute or base-relative URL with GET and returns the raw, unparsed body.
 */
package com.zalvivia.league.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface IpAPI {
    /**
     * 请求指定地址
     */
    @GET
    Call<ResponseBody> requestUrl(@Url String url);
}
