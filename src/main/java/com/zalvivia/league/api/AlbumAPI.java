/*
 * Declares the Retrofit GET endpoints for albums and album categories under the media path. They
 * list all albums with sort options, list albums in a category, fetch one album with its sorted
 * items, list categories of a given type, and list an album's videos. Every call pages through
 * limit and page and wraps its payload in ApiResponse, so a BaseApiListener of the matching type
 * can be enqueued for it. Each request sends Cache-Control public, max-age=28800, which is eight
 * hours. RetrofitNewAdapter's network interceptor copies these directives into a response header
 * before OkHttp's disk cache stores the response.
 */
package com.zalvivia.league.api;

import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.AlbumCategoryV1;
import com.zalvivia.league.data.AlbumV1;
import com.zalvivia.league.data.video.VideoModelV1;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The album or category id in the path is an int everywhere except getAlbumById, which takes a
 * String. Only getAlbumVideosWithAD takes its page as a long, so callers must pass matching types.
 */
public interface AlbumAPI {

    /**
     * 请求全部片单 参数排序
     */
    @Headers({"Cache-Control: public, max-age=28800"})
    @GET("media/albums")
    Call<ApiResponse<AlbumV1>> getAllAlbums(
            @Query("image") String image // 封面图格式
            , @Query("sort") String sort // 排序
            , @Query("sort_type") String sort_type // 排序方式
            , @Query("limit") int limit // Limit 一页多少条数据
            , @Query("page") int page); // Page 页码

    /**
     * 根据分类ID请求片单
     */
    @Headers({"Cache-Control: public, max-age=28800"})
    @GET("media/categories/{id}/albums")
    Call<ApiResponse<AlbumV1>> getAlbumByCategoryId(
            @Path("id")int id // category id
            , @Query("image") String image // 封面图格式
            , @Query("limit") int limit // Limit 一页多少条数据
            , @Query("page") int page); // Page 页码

    /**
     * 根据片单ID,获取片单详情
     */
    @Headers({"Cache-Control: public, max-age=28800"})
    @GET("media/albums/{id}")
    Call<ApiResponse<Album>> getAlbumById(
            @Path("id")String id // album id
            , @Query("image") String image // 封面图格式
            , @Query("sort") String sort // 排序
            , @Query("sort_type") String sort_type // 排序方式
            , @Query("limit") int limit // Limit 一页多少条数据
            , @Query("page") int page); // Page 页码

    /**
     * 获取片单分类
     */
    @Headers({"Cache-Control: public, max-age=28800"})
    @GET("media/categories")
    Call<ApiResponse<AlbumCategoryV1>> getAlbumCategories(
            @Query("image") String image // 封面图格式
            , @Query("type") int type // 分类类型
            , @Query("limit") int limit // Limit 一页多少条数据
            , @Query("page") int page); // Page 页码



    /**
     * 根据片单ID,获取视频列表
     */
    @Headers({"Cache-Control: public, max-age=28800"})
    @GET("media/albums/{id}/videos")
    Call<ApiResponse<VideoModelV1>> getAlbumVideosWithAD(
            @Path("id")int id // album id
            , @Query("image") String image // 封面图格式
            , @Query("limit") int limit // Limit 一页多少条数据
            , @Query("page") long page); // Page 页码
}
