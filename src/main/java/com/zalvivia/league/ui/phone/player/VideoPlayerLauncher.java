/*
 * Static entry points that check their inputs and open VideoPlayerActivityV5 with a list, a single
 * video or an album. Both list methods follow the same steps. A null context or list aborts, a
 * start past the end falls back to the first item, and a list over 300 items is cut to a 300-item
 * window around the start. playVideo first checks the local download table to decide whether to
 * show a network hint.
 */
package com.zalvivia.league.ui.phone.player;

import android.content.Context;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.LocalDatabaseHelper;
import com.zalvivia.league.data.video.VideoDownloadInfo;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.util.ToastUtils;
import com.zalvivia.league.util.Utility;

import java.util.ArrayList;

public class VideoPlayerLauncher {
    public static void playVideoList(Context context, ArrayList<VideoModel> arrayList, int n, boolean flag, int position, String origin, int videoListType) {
        if (context == null) {
            return;
        }
        if (arrayList == null) {
            return;
        }
        // Only positions past the end are reset; for example, size 10 with position 12 starts at
        // 0.
        int lastIndex = arrayList.size() - 1;
        if (position > lastIndex) {
            position = 0;
        }
        // Long lists are cut to a window of 300 items around the start position
        if (arrayList.size() > 300) {
            ArrayList<VideoModel> tempList = new ArrayList<>();
            // Example with 1000 items: position 500 gives 350..650 and relative 150. Position 100
            // is clamped to 0..300 and stays 100. Position 950 is clamped to 700..1000 and becomes
            // 250.
            int start = position - 150;
            int end = position + 150;
            if (start < 0) {
                start = 0;
                end = 300;
            }
            if (end > arrayList.size()) {
                end = arrayList.size();
                start = arrayList.size() - 300;
            }
            // The activity receives an index into the trimmed window, not into the full list.
            int relativePosition = position - start;
            tempList.addAll(arrayList.subList(start, end));
            VideoPlayerActivityV5.startWithList(context, tempList, relativePosition, true);
        } else {
            VideoPlayerActivityV5.startWithList(context, arrayList, position, true);
        }
    }

    public static void playVideoListWithFlag(Context context, ArrayList<VideoModel> arrayList, int n, boolean isCache, int position, String origin, int videoListType) {
        if (context == null) {
            return;
        }
        if (arrayList == null) {
            return;
        }
        int lastIndex = arrayList.size() - 1;
        if (position > lastIndex) {
            position = 0;
        }
        // The flag passed on is recomputed here: it is true only when origin equals one fixed key,
        // whatever the caller passed.
        isCache = StringDecryptor.decrypt("j+z0ldv2usz2g+jr").equals(origin);
        if (arrayList.size() > 300) {
            ArrayList<VideoModel> tempList = new ArrayList<>();
            int start = position - 150;
            int end = position + 150;
            if (start < 0) {
                start = 0;
                end = 300;
            }
            if (end > arrayList.size()) {
                end = arrayList.size();
                start = arrayList.size() - 300;
            }
            int relativePosition = position - start;
            tempList.addAll(arrayList.subList(start, end));
            VideoPlayerActivityV5.startWithListAndFlag(context, tempList, relativePosition, true, isCache);
        } else {
            VideoPlayerActivityV5.startWithListAndFlag(context, arrayList, position, true, isCache);
        }
    }

    public static void playVideo(Context context, VideoModel videoModel, int n) {
        if (context == null) {
            return;
        }
        boolean downloaded = false;
        VideoDownloadInfo downloadInfo = null;
        // A failed lookup is printed and handled as if no download record exists.
        try {
            downloadInfo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(videoModel.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A local copy counts only when its record is finished and its file still exists.
        if (downloadInfo != null && downloadInfo.is_finished() && downloadInfo.isExist()) {
            downloaded = true;
        }

        // The hint is only a toast; playback starts either way.
        if (Utility.allowDownloadOrPlaySong(context) && !Utility.isWifiOk(context) && !downloaded) {
            ToastUtils.showShort(R.string.play_video_by_net_hint);
        }

        VideoPlayerActivityV5.startWithVideo(context, videoModel);
    }

    public static void playAlbum(Context context, ArrayList<VideoModel> videoList, Album album, boolean complete, int position, String lastTag, int videoListType, String sortType, String orderType) {
        if (context == null) {
            return;
        }

        // Only videoList, album, complete and position reach the activity.
        VideoPlayerActivityV5.startWithAlbum(context, videoList, album, complete, position);
    }

    public static void allowMobileDataPlay() {
        VideoPlayerActivityV5.allowMobileDataPlay();
    }
}
