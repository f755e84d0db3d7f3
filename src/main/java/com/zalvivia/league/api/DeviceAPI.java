/*
 * Binds the device, returning ApiResponse, and checks for an app upgrade, returning
 * RecordResponse. Only the upgrade check sends the eight-hour Cache-Control header.
 */
package com.zalvivia.league.api;

import com.zalvivia.league.data.Device;
import com.zalvivia.league.data.Upgrade;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface DeviceAPI {

    /**
     * 绑定设备号
     */
    @GET("devices")
    Call<ApiResponse<Device>> bindDevice();

    /**
     * 查询APP是否有新版本
     */
    @Headers({"Cache-Control: public, max-age=28800"})
    @GET("media/upgrade")
    Call<RecordResponse<Upgrade>> requestIsUpdateAPP();

}
