/*
 * Fetches one page of an album's videos through the Retrofit AlbumAPI and hands the list to a
 * VideoCallback. The request is enqueued, so the callback fires after loadVideoDatas has already
 * returned.
 */
package com.zalvivia.league.util;

import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.api.AlbumAPI;
import com.zalvivia.league.api.ApiErrorMessage;
import com.zalvivia.league.api.BaseApiListener;
import com.zalvivia.league.api.RetrofitNewAdapter;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.data.video.VideoModelV1;

import java.util.ArrayList;
import java.util.List;

public class PlayerListHelper {
    public static final int TYPE_NONE = 0;
    //收藏
    public static final int TYPE_COLLECTION = -1;

    private static PlayerListHelper instance;

    private PlayerListHelper() {
    }

    public static PlayerListHelper getInstance() {
        if (instance == null) {
            instance = new PlayerListHelper();
        }
        return instance;
    }

    public void loadVideoDatas(int pageSize, int page, int id, VideoCallback videoCallback) {
        loadVideosFromAlbumWithAD(pageSize, page, id, videoCallback);
    }

    public interface VideoCallback {
        void callback(List<VideoModel> videoModels);
    }

    public void loadVideosFromAlbumWithAD(int pageSize, int page, int id, VideoCallback videoCallback) {
        AlbumAPI albumAPI = RetrofitNewAdapter.getInstance().create(AlbumAPI.class);
        // The album id, a decrypted string, the page and the page size go to the API in that
        // order.
        albumAPI.getAlbumVideosWithAD(id, StringDecryptor.decrypt(""), page, pageSize).enqueue(new BaseApiListener<VideoModelV1>() {
            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                // On failure the callback receives a new empty list, never null.
                List<VideoModel> videoModels = new ArrayList<>();
                videoCallback.callback(videoModels);
            }

            @Override
            protected void onApiSuccess(VideoModelV1 data) {
                // If data is null, or its list is null or empty, the callback is never invoked, so
                // a caller waiting on it gets no signal for an empty page.
                if (data == null) {
                    return;
                }
                List<VideoModel> videoModels = data.getData();
                if (videoModels != null && videoModels.size() > 0) {
                    videoCallback.callback(videoModels);
                }
            }
        });
    }
}
