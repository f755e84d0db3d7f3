/*
 * Declares the home-screen and video endpoints: the home banner data, the play info for a video at
 * a chosen hd value, the paged and sorted home list, and the album containing a given video. Each
 * returns ApiResponse. Only the home list and the album lookup send the eight-hour Cache-Control
 * header, so banner and play info requests carry none.
 */
package com.zalvivia.league.api;

import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.HomeRecommendInfo;
import com.zalvivia.league.data.video.PlayInfo;
import com.zalvivia.league.data.video.VideoModelV1;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VideoAPI {

    /**
     * 获取 首页 Banner
     */
    @GET("media/index")
    Call<ApiResponse<HomeRecommendInfo>> getHomeBannerDataList();

    /**
     * 获取 视频动态连接
     */
    @GET("media/videos/{video_id}/video_url")
    Call<ApiResponse<PlayInfo>> getPlayInfo(@Path("video_id") int video_id,
                                            @Query("hd") int hd);

    /**
     * 获取 首页的推荐
     */
    @Headers({"Cache-Control: public, max-age=28800"})
    @GET("media/lists")
    Call<ApiResponse<VideoModelV1>> homeItems(
            @Query("image") String image // 封面图格式
            , @Query("sort") String sort // 排序
            , @Query("sort_type") String sort_type // 排序方式
            , @Query("limit") int limit // Limit 一页多少条数据
            , @Query("page") int page); // Page 页码

    /**
     * 根据视频ID 获取所属片单
     */
    @Headers({"Cache-Control: public, max-age=28800"})
    @GET("media/videos/{video_id}/album")
    Call<ApiResponse<Album>> getAlbumByVideoId(
            @Path("video_id") int id
    );

}
