/*
 * Declares the search and recommendation endpoints. The two searches calls share one path and
 * differ only in the array type Gson builds from the response. data_type and request_id are passed
 * through as query values. Searches and recommendation lists page by offset and limit rather than
 * by page number. Most calls send the eight-hour Cache-Control header and return ApiResponse.
 */
package com.zalvivia.league.api;

import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.NewSearchVideoInfo;
import com.zalvivia.league.data.RecommendVideoHotWords;
import com.zalvivia.league.data.SearchThinkRecommendInfo;
import com.zalvivia.league.data.video.VideoModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SearchAPI {
    /**
     * Keyword suggestions with a result limit. This is the only call here without a Cache-Control
     * request header.
     */
    @GET("searches/suggest")
    Call<ApiResponse<SearchThinkRecommendInfo>> getSearchThinkRecommend(@Query("keyword") String keyword // keyword
            , @Query("limit") int limit); // 每页的个数

    /**
     * 根据视频关键词查询视频数据
     */
    @Headers({"Cache-Control: public, max-age=28800"})
    @GET("searches")
    Call<ApiResponse<NewSearchVideoInfo[]>> newSearchVideoKeyword(
            @Query("keyword") String keyword, // keyword
            @Query("offset") int offset, // 偏移量
            @Query("limit") int limit, // 每页的个数
            @Query("data_type") String data_type,
            @Query("request_id") String request_id);
    /**
     * 根据片单关键词查询片单数据
     */
    @Headers({"Cache-Control: public, max-age=28800"})
    @GET("searches")
    Call<ApiResponse<Album[]>> newSearchAlbumKeyword(
            @Query("keyword") String keyword, // keyword
            @Query("offset") int offset, // 偏移量
            @Query("limit") int limit, // 每页的个数
            @Query("data_type") String data_type,
            @Query("request_id") String request_id);

    /**
     * 请求推荐列表
     */
    @Headers({"Cache-Control: public, max-age=28800"})
    @GET("albums/all")
    Call<ApiResponse<List<Album>>> getAlbumRecommendDatas(
            @Query("offset") int offset, // 偏移量
            @Query("limit") int limit, // 每页的个数
            @Query("sensitive") long sensitive
    );

    /**
     * 请求推荐列表
     */
    @Headers({"Cache-Control: public, max-age=28800"})
    @GET("videos/all")
    Call<ApiResponse<List<VideoModel>>> getHotRecommendDatas(
            @Query("offset") int offset, // 偏移量
            @Query("limit") int limit, // 每页的个数
            @Query("area") String area  // 地区
    );

    /**
     * The only POST here, with offset and limit sent as form fields in the body. Its
     * RecordResponse type matches what RecordListener handles.
     */
    @Headers({"Cache-Control: public, max-age=28800"})
    @FormUrlEncoded
    @POST("getVideoSearchKeyword")
    Call<RecordResponse<RecommendVideoHotWords>> requestRecommendVideoKeywords(@Field("offset") int offset,@Field("limit") int limit);

}
