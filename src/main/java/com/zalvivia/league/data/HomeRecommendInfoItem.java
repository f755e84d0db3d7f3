/*
 * Read-only recommended item. Gson fills imageUrl from the JSON key "image" and video_count from
 * "count", while id and name map under their own names.
 */
package com.zalvivia.league.data;

import com.google.gson.annotations.SerializedName;

/**
 * 首页推荐位的一项（片单），字段名同 Album
 */
public class HomeRecommendInfoItem {
    private int id;
    private String name;
    @SerializedName("image")
    private String imageUrl;
    @SerializedName("count")
    private int video_count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getVideo_count() {
        return video_count;
    }
}
