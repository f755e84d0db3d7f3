/*
 * Runs the landscape video player screen. It gets a playlist or a single video through the static
 * start helpers and the shared PlayerJumpUtil holder, then turns each video into either a finished
 * local download or a remote URL from the play-info API and hands it to a VideoViewProxy with
 * cache, error, info and completion listeners. Playback can move to a cast device through
 * LeboHelper, and the connectedToLebo, localMode and castStarted flags decide which path play,
 * pause, seek and progress take. A 500 ms buffer-check timer posts ProgressEvent objects on
 * EventBus, and the main-thread handlers turn them into seek-bar and time text. Album pages of 20
 * fill videoList lazily, controls hide on a 10-second timer by scaling the video container up to
 * full screen, and errorCount caps how many failures happen before the screen closes.
 */
package com.zalvivia.league.ui.phone.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.BuildInfo;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.api.ApiErrorMessage;
import com.zalvivia.league.api.BaseApiListener;
import com.zalvivia.league.api.RetrofitNewAdapter;
import com.zalvivia.league.api.VideoAPI;
import com.zalvivia.league.base.OnDelayClickListener;
import com.zalvivia.league.model.ProgressEvent;
import com.zalvivia.league.model.ReplayEvent;
import com.zalvivia.league.model.RunnableHolder;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.LocalDatabaseHelper;
import com.zalvivia.league.data.video.PlayInfo;
import com.zalvivia.league.data.video.PreDbInfo;
import com.zalvivia.league.data.video.PreInfo;
import com.zalvivia.league.data.video.VideoDownloadInfo;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.lebo.ControlListener;
import com.zalvivia.league.lebo.LeboHelper;
import com.zalvivia.league.lebo.LeboPopupLayout;
import com.zalvivia.league.ui.base.UIBaseActivity;
import com.zalvivia.league.ui.phone.activity.RestSleepActivity;
import com.zalvivia.league.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.zalvivia.league.ui.phone.adapter.RankedVideoAdapter;
import com.zalvivia.league.util.AnimationUtil;
import com.zalvivia.league.util.AppUtils;
import com.zalvivia.league.util.DeviceUtils;
import com.zalvivia.league.util.DisposableCountDownTimer;
import com.zalvivia.league.util.DownloadHelper;
import com.zalvivia.league.util.FileUtil;
import com.zalvivia.league.util.JSONUtil;
import com.zalvivia.league.util.LocalMemoryUtil;
import com.zalvivia.league.util.Network;
import com.zalvivia.league.util.PlayerJumpUtil;
import com.zalvivia.league.util.PlayerListHelper;
import com.zalvivia.league.util.PrivilegeUtil;
import com.zalvivia.league.util.ProxyCacheUtils;
import com.zalvivia.league.util.ProxyCheckUtil;
import com.zalvivia.league.util.RestUtil;
import com.zalvivia.league.util.SoundUtil;
import com.zalvivia.league.util.StorageUtils;
import com.zalvivia.league.util.ToastUtils;
import com.zalvivia.league.util.Utility;
import com.zalvivia.league.util.focus.AudioFocusManager;
import com.zalvivia.league.util.share.QQClient;
import com.zalvivia.league.view.DlnaExitDialog;
import com.zalvivia.league.view.ZZOkCancelDialog;
import com.zalvivia.league.view.player.VideoPlayerContainerView;
import com.zalvivia.library.player.BasePlayer;
import com.zalvivia.library.player.PlayerStateCallback;
import com.zalvivia.library.player.PreVideo;
import com.zalvivia.library.player.VideoViewProxy;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the audio-focus, seek-touch, per-second, seek-complete and player-state callbacks so
 * that AudioFocusManager, the container view and VideoViewProxy can drive this screen and query it
 * directly. The getters further down are the query side of those contracts.
 */
public class VideoPlayerActivityV5 extends UIBaseActivity implements AudioFocusManager.AudioListener, VideoPlayerContainerView.SeekTouchCallback, VideoViewProxy.PlayingSecondListener, BasePlayer.SeekCompleteListener, PlayerStateCallback {
    /**
     * Static map shared by every instance. The static initializer presets each key to "null", and
     * onPlayerInfo overwrites one key and logs the whole map as JSON each time it is called.
     */
    private static HashMap<String, String> playerInfoLog;
    /**
     * Set by allowMobileDataPlay and cleared in finish(). While it is true, the mobile-data
     * dialogs and the network skip inside pickNextVideo are bypassed.
     */
    private static boolean skipNetworkWarning;
    /**
     * The static initializer and every start helper set this true. The fullscreen field copies it
     * when the instance is built, and layoutPlayerForScreen reads it to decide whether the screen
     * opens already in fullscreen.
     */
    private static boolean startedFromIntent;
    private ImageView loadingAnimView;
    private VideoModel currentVideo;
    private VideoViewProxy videoView;
    private View touchView;
    private RelativeLayout videoContainer;
    private VideoPlayerContainerView infoContainer;
    private LinearLayout lockContainerParent;
    private ImageView lockButton;
    private ImageView lockBg;
    private RelativeLayout lockLayout;
    private RecyclerView songList;
    private View playerTopBar;
    private ImageView backButton;
    private TextView videoTitleView;
    private TextView netStatusView;
    private ImageView optionButton;
    private ImageView playStatusButton;
    private SeekBar progressBar;
    private TextView totalTimeView;
    private TextView currentTimeView;
    private TextView clockView;
    private ImageView nextButton;
    private View controllerBar;
    private View borderView;
    private CountDownTimer controlsTimer;
    /**
     * Rebuilt for each URL in startPlayerWithUrl but not started there. resumeBufferCheck starts
     * it once the player is prepared or a pre-video starts, and stopAndRelease, cancelBufferCheck
     * and completion stop it.
     */
    private DisposableCountDownTimer bufferCheckTimer;
    private View popAnchorView;
    private PopupWindow dlnaPopup;
    private LeboPopupLayout dlnaPopupLayout;
    private ImageView dlnaIcon;
    private DlnaExitDialog dlnaExitDialog;
    /**
     * Becomes true when the cast device reports connect, loading or start, and is cleared by
     * onLeboStopReset and onDestroy. While it is true, touch seeking, local play/pause and the
     * local seek inside updateTimeDisplay are skipped.
     */
    private boolean connectedToLebo;
    /**
     * Scale of the shrunken windowed video, computed by layoutPlayerForScreen. enterFullscreen
     * animates from this value to 1 and exitFullscreen animates back to it.
     */
    private float scaleX;
    private float scaleY;
    private View volumeView;
    private SeekBar volumeSeekBar;
    private CountDownTimer autoHideTimer;
    private CountDownTimer clockTimer;
    private boolean enablePlayOnBuffer;
    private boolean locked;
    /**
     * Set just before a remote play-info request. resumePendingPlay shows the loader 100 ms later
     * only if the flag is still set, and resumeBufferCheck and completion clear it.
     */
    private boolean pendingPlay;
    /**
     * Last proxy-cache percentage, 0 to 100, written by onCacheProgress. It feeds the secondary
     * progress, and onCacheError resets it to 0.
     */
    private int cachePercent;
    private RankedVideoAdapter songAdapter;
    private LinearLayoutManager songLayoutManager;
    private TextView definitionHintView;
    private RelativeLayout clarityLayout;
    private TextView definitionView;
    private RelativeLayout definitionLayout;
    private LinearLayout definitionHighButton;
    private TextView definitionStandardButton;
    private CountDownTimer definitionHintTimer;
    private LinearLayout dlnaContainer;
    private LinearLayout dlnaFailureView;
    private TextView currentDeviceView;
    private TextView switchDeviceView;
    private TextView retryDlnaView;
    private TextView quitDlnaView;
    private VideoDownloadInfo currentDownloadInfo;
    private boolean paused;
    private LinearLayout audioNetEmptyLayout;
    private RelativeLayout shapeBg;
    private AudioFocusManager audioFocusManager;
    /**
     * Translation the fullscreen animations move the container by. Both values are set in
     * layoutPlayerForScreen, and one of the two is always 0 depending on the aspect branch.
     */
    private int offsetX;
    private int offsetY;
    int maxVolume;
    /**
     * Set by onLeboStopReset so that, after control comes back from the cast device, the
     * buffer-check tick seeks local playback once to playPositionSec.
     */
    boolean seekPending;
    /**
     * Set when a new device is chosen while one is already selected, so that the stop report from
     * the previous session is swallowed once instead of resetting to local playback.
     */
    boolean leboStopIgnored;
    /**
     * Set by cast progress reports and cleared on connect, loading and start. onLeboStop uses it
     * when the stopped URL equals the StringDecryptor constant: in that case the reset runs only
     * if progress has been seen since the last (re)start.
     */
    boolean leboProgressFlag;
    /**
     * Index into videoList of the entry that is playing. It is also the selected row in
     * songAdapter, and pickNextVideo moves it.
     */
    private int currentIndex;
    private View loadingView;
    /**
     * The same list object is handed to songAdapter.setItems, so changing it and then calling
     * notify updates the visible list. Slots for album pages not loaded yet hold placeholders from
     * VideoModel.createEmptyVideo, which report isFakeData.
     */
    private ArrayList<VideoModel> videoList = new ArrayList<VideoModel>();
    /**
     * Comes from EXTRA_IS_COMPLETE and defaults to true. onSongListScrolled appends further pages
     * only while it is false.
     */
    private boolean hasMoreVideos = true;
    private boolean loadingMore = false;
    private Album album = null;
    /**
     * Player errors per video id, counted only for local-file playback (seekTo false). When a
     * count reaches 2, the downloaded file is deleted and the count returns to 0.
     */
    private HashMap<Integer, Integer> failCounts = new HashMap<Integer, Integer>();
    /**
     * Play order: 12 moves to the next entry, 13 reloads the same entry after completion, and 14
     * steps by a random amount in pickNextVideo.
     */
    private int cycleMode = 12;
    /**
     * Failures in a row. It is reset to 0 when a local player prepares. Thresholds differ by path:
     * loadPlayInfo exits above 5, playNextVideo finishes at 5 or more, and retryOnError finishes
     * at 5.
     */
    private int errorCount = 0;
    /**
     * True from a definition change until playback resumes in onPreparedReady or onLeboStart.
     * While it is true, loadVideo ignores local downloads and resumePendingPlay shows no loader.
     */
    private boolean definitionChanging = false;
    /**
     * True from a definition change until the new stream is fully cached. It stops buffering from
     * showing the loader, and on cache completion it makes the previous download be deleted.
     */
    private boolean definitionSwitching = false;
    /**
     * Playback position in ms saved before a definition change. onPreparedReady seeks back to it.
     */
    private int pendingSeekPos = 0;
    private boolean cacheSource = false;
    /**
     * Set by prepareDlnaStart when a device is picked and cleared by onLeboStopReset. While it is
     * true, startPlayerWithUrl sends the URL to the cast device and loadVideo skips local
     * downloads.
     */
    private boolean castStarted = false;
    private boolean localMode = true;
    /**
     * When true, cast progress reports are ignored, and startLeboPlay in state 3 restarts the cast
     * from 0 instead of the saved position.
     */
    private boolean resetAfterStop = false;
    /**
     * Last known position in seconds. Local ProgressEvent handling and cast progress both write
     * it. It is the start point for casting and the seek target when playback returns to the local
     * player.
     */
    private int playPositionSec = 0;
    /**
     * False while a pre-video plays. It blocks touch and seek-bar seeking and keeps the controller
     * bar and DLNA icon hidden.
     */
    private boolean controlsEnabled = true;
    private boolean fullscreen = startedFromIntent;
    private boolean dlnaSupported = true;
    private long castStartTime = 0;
    /**
     * URL or local path last handed to the player. onCacheCompleted records a download only for a
     * cached URL equal to this value.
     */
    private String currentUrl = "N/A";
    boolean resumeAfterSwitch = false;
    /**
     * Makes the global-layout listener run layoutPlayerForScreen only once, because every later
     * layout pass would call it again.
     */
    private boolean layoutDone = false;
    /**
     * True while the user drags the seek bar. Progress events and cast progress then leave the bar
     * and playPositionSec alone.
     */
    private boolean userSeeking = false;
    /**
     * Position in ms to seek to after the next remote URL resolves. It is set by a ReplayEvent,
     * used and zeroed in saveAndSeek, and also zeroed on prepare.
     */
    private int lastSeekMs = 0;
    /**
     * onResume compares against this value to drop a second resume that arrives within 1000 ms of
     * the previous one.
     */
    private long lastResumeMs = -1;
    private long lastPauseMs = -1;
    /**
     * Comes from the proxy-cache preference. loadVideo can also turn it off for the rest of the
     * session when LocalMemoryUtil.checkMemory returns false.
     */
    private boolean cacheEnabled = true;
    /**
     * Set when the next video could not start because there was no network. handleNetworkRestored
     * then calls playCurrentVideo, and onPreparedReady clears it.
     */
    private boolean replayOnNetwork = false;
    /**
     * Set when playback was paused because the network was lost or the mobile-data dialog
     * appeared. handleNetworkChange and handleNetworkRestored resume through startPlayback;
     * startPlayback and stopAndRelease clear it.
     */
    private boolean resumeOnNetwork = false;

    /**
     * Hides the volume overlay for any message it receives. scheduleVolumeHide sends what 101 with
     * a 5 s delay, so each key press pushes the hide back.
     */
    @SuppressLint("HandlerLeak")
    private Handler volumeHideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (volumeView != null) {
                    volumeView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Aspect ratio the layout assumes for the video: 852 / 480 ≈ 1.775, used as mow in
     * layoutPlayerForScreen.
     */
    private int videoWidth = 852;
    private int videoHeight = 480;
    /**
     * Watchdog for slow starts. startBufferTimeout sends message 0 after 40 s, and prepare, pause,
     * seek-bar touch and exit remove it. If it fires while nothing is playing and the build is not
     * a debug build, the screen shows a warning and leaves through exitOrConfirm.
     */
    @SuppressLint("HandlerLeak")
    private Handler networkWarnHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (videoView != null && videoView.isPlaying()) {
                return;
            }
            if (!BuildInfo.debugEnabled) {
                ToastUtils.showShort(getString(R.string.video_network_warn));
                exitOrConfirm();
            }
        }
    };
    /**
     * Pattern for the on-screen clock, which startClock refreshes every second.
     */
    private SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm");

    static {
        playerInfoLog = new HashMap<String, String>();
        playerInfoLog.put("player", "null");
        playerInfoLog.put("player_fall_down", "null");
        playerInfoLog.put("video_source", "null");
        playerInfoLog.put("video_source_fall_down", "null");
        playerInfoLog.put("video_url", "null");
        playerInfoLog.put("video_proxy_url", "null");
        playerInfoLog.put("error_framework_code", "null");
        playerInfoLog.put("error_impl_code", "null");
        playerInfoLog.put("error_extra_info", "null");
        skipNetworkWarning = false;
        startedFromIntent = true;
    }

    /**
     * Lets other screens allow mobile-data playback for this player until finish() resets the
     * flag.
     */
    public static void allowMobileDataPlay() {
        skipNetworkWarning = true;
    }

    /**
     * Requests a play URL for one video. The definition id is 2 when the stored preference is
     * "uhd" and 1 otherwise. A null response or an empty URL counts as a failure, like an API
     * failure: below the limit the player moves on with playNextVideo(false), and once errorCount
     * passes 5 (the sixth failure) it leaves through exitOrConfirm.
     */
    private void loadPlayInfo(VideoModel video) {
        int definitionId = "uhd".equals(AppPreferences.getInstance(this).getDefinition()) ? 2 : 1;
        RetrofitNewAdapter.getInstance().create(VideoAPI.class).getPlayInfo(video.getId(), definitionId).enqueue(new BaseApiListener() {
            @Override
            protected void onApiSuccess(Object obj) {
                handlePlayInfo((PlayInfo) obj);
            }

            protected void handlePlayInfo(PlayInfo info) {
                // The URL is built from the response uuid and enc through Utility.getVideoUrl, and
                // only when the response is not null.
                String playUrl = info == null ? null : Utility.getVideoUrl(info.getUuid(), info.getEnc());
                onPlayerInfo(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                if (info == null || TextUtils.isEmpty(playUrl)) {
                    errorCount++;
                    if (errorCount > 5) {
                        exitOrConfirm();
                        return;
                    } else {
                        playNextVideo(false);
                        return;
                    }
                }

                // Goes through playWhenReady, which returns when currentVideo was cleared while
                // the request was in flight.
                playWhenReady(playUrl);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                errorCount++;
                if (errorCount > 5) {
                    exitOrConfirm();
                    return;
                } else {
                    playNextVideo(false);
                    return;
                }
            }
        });
    }

    /**
     * The list travels through the PlayerJumpUtil singleton rather than the intent; initIntentData
     * reads it there when EXTRA_VIDEOS is true and then clears it. CLEAR_TOP reuses a running
     * player, and NEW_TASK is added for a non-Activity context because Android requires it there.
     * Sounds from SoundUtil are released first.
     */
    protected static void startWithList(Context context, ArrayList<VideoModel> videos, int position, boolean supportDlna) {
        SoundUtil.release();
        if (context != null) {
            startedFromIntent = true;
            PlayerJumpUtil.getInstance().setVideos(videos);
            Intent intent = new Intent(context, VideoPlayerActivityV5.class);
            intent.putExtra("extra_support_dlna", supportDlna);
            intent.putExtra("EXTRA_VIDEOS", true);
            intent.putExtra("EXTRA_INDEX", position);
            intent.putExtra("EXTRA_IS_COMPLETE", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Same as startWithList, and it also passes EXTRA_SOUCE_CACHE. When that flag is true, the
     * definition label shows the cache text and the definition picker does not open.
     */
    protected static void startWithListAndFlag(Context context, ArrayList<VideoModel> videos, int position, boolean supportDlna, boolean isCache) {
        SoundUtil.release();
        if (context != null) {
            startedFromIntent = true;
            PlayerJumpUtil.getInstance().setVideos(videos);
            Intent intent = new Intent(context, VideoPlayerActivityV5.class);
            intent.putExtra("extra_support_dlna", supportDlna);
            intent.putExtra("EXTRA_VIDEOS", true);
            intent.putExtra("EXTRA_INDEX", position);
            intent.putExtra("EXTRA_IS_COMPLETE", true);
            intent.putExtra("EXTRA_SOUCE_CACHE", isCache);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Starts with one video and no list. EXTRA_IS_COMPLETE is false, and because no album is
     * passed, initIntentData fetches the album and the page that contains this video.
     */
    protected static void startWithVideo(Context context, VideoModel video) {
        SoundUtil.release();
        if (context != null) {
            startedFromIntent = true;
            Intent intent = new Intent(context, VideoPlayerActivityV5.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("EXTRA_IS_COMPLETE", false);
            intent.putExtra("EXTRA_VIDEO_IN_ALBUM", video);
            context.startActivity(intent);
        }
    }

    /**
     * Passes the album so that playNextVideo and scroll loading can fetch more pages of 20 by
     * album id. The videos still travel through PlayerJumpUtil.
     */
    protected static void startWithAlbum(Context context, ArrayList<VideoModel> videos, Album album, boolean complete, int position) {
        SoundUtil.release();
        if (context != null) {
            startedFromIntent = true;
            Intent intent = new Intent(context, VideoPlayerActivityV5.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            PlayerJumpUtil.getInstance().setVideos(videos);
            intent.putExtra("EXTRA_IS_COMPLETE", complete);
            intent.putExtra("PARAM_ALBUM", album);
            intent.putExtra("EXTRA_VIDEOS", true);
            intent.putExtra("EXTRA_INDEX", position);
            context.startActivity(intent);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ProgressEvent event) {
        if (event.duration >= 0) {
            totalTimeView.setVisibility(View.VISIBLE);
            int durationSec = event.duration;
            int durationMinute = durationSec / 60;
            int durationSecond = durationSec % 60;
            String totalTime = String.format("%02d:%02d", durationMinute, durationSecond);
            int positionSec = event.position;
            RestUtil.getInstance().addDuration();
            durationMinute = positionSec / 60;
            durationSecond = positionSec % 60;
            String positionTime = String.format("%02d:%02d", durationMinute, durationSecond);
            totalTimeView.setText(totalTime);
            // While the user drags, the bar and playPositionSec keep the dragged value, but the
            // time text still follows playback.
            if (!userSeeking) {
                // A duration of 0, as in the first event posted by startPlayerWithUrl, leaves the
                // previous maximum in place.
                if (event.duration > 0) {
                    progressBar.setMax(event.duration);
                }
                progressBar.setProgress(event.position);
                playPositionSec = event.position;
            }
            currentTimeView.setText(positionTime);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(RunnableHolder holder) {
        try {
            holder.run();
            songAdapter.setSelectedPosition(currentIndex);
            songAdapter.notifyDataSetChanged();
            int target = currentIndex - 1;
            if (target < 0) {
                target = 0;
            }
            songLayoutManager.scrollToPositionWithOffset(target, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_video_player_v5);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
        initSongList();
        initIntentData();
        bindListeners();
        updateNetworkStatus();
        Glide.get(activity).clearMemory();
        cacheEnabled = AppPreferences.getInstance(ApplicationHolder.getApplication()).isProxyCacheEnabled();
        // Layout needs the measured sizes of the top bar and song list, so it waits for the first
        // global layout. layoutDone stops later layout passes from re-running it.
        getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (layoutDone)
                    return;
                layoutPlayerForScreen();
                layoutDone = true;
            }
        });
        // DLNA is set up only when the intent allows it (default true) and the multicast-state
        // permission is granted. Otherwise initDlna never runs and the DLNA views stay null, which
        // is why code that touches them checks dlnaSupported.
        dlnaSupported = getIntent().getBooleanExtra("extra_support_dlna", true) && AppUtils.checkPermissions(this, "android.permission.CHANGE_WIFI_MULTICAST_STATE");
        if (dlnaSupported) {
            initDlna();
        }
    }

    /**
     * Reads the start extras. It copies the shared list, keeps any album, positions the list on
     * EXTRA_INDEX (default 0), and, for a lone video with no album, adds it and asks the API for
     * its album so the full list can replace it.
     */
    private void initIntentData() {
        if (getIntent().getBooleanExtra("EXTRA_VIDEOS", false)) {
            ArrayList<VideoModel> videos = (ArrayList<VideoModel>) PlayerJumpUtil.getInstance().getVideos();
            videoList.addAll(videos);
            notifyListChanged();
            PlayerJumpUtil.getInstance().clearDatas();
        }
        if (getIntent().getSerializableExtra("PARAM_ALBUM") != null) {
            album = (Album) getIntent().getSerializableExtra("PARAM_ALBUM");
        }
        VideoModel target = null;
        if (getIntent().getSerializableExtra("EXTRA_VIDEO_IN_ALBUM") != null) {
            target = (VideoModel) getIntent().getSerializableExtra("EXTRA_VIDEO_IN_ALBUM");
        }
        currentIndex = getIntent().getIntExtra("EXTRA_INDEX", 0);
        hasMoreVideos = getIntent().getBooleanExtra("EXTRA_IS_COMPLETE", true);
        songAdapter.setSelectedPosition(currentIndex);
        if (currentIndex - 1 >= 0) {
            songLayoutManager.scrollToPositionWithOffset(currentIndex - 1, 0);
        } else {
            songLayoutManager.scrollToPositionWithOffset(0, 0);
        }
        // With an album already known, or with no lone video, there is nothing to fetch.
        if (album != null || target == null) {
            return;
        }
        videoList.add(target);
        notifyListChanged();
        final VideoModel requested = target;
        RetrofitNewAdapter.getInstance().create(VideoAPI.class).getAlbumByVideoId(target.getId()).enqueue(new BaseApiListener() {
            @Override
            protected void onApiSuccess(Object obj) {
                handleAlbum((Album) obj);
            }

            protected void handleAlbum(Album loadedAlbum) {
                VideoPlayerActivityV5.this.album = loadedAlbum;
                if (loadedAlbum != null) {
                    // Album positions below 20 are on page 1.
                    if (loadedAlbum.getVideo_index() < 20) {
                        PlayerListHelper.getInstance().loadVideoDatas(1, 20, loadedAlbum.getId(), videos -> handleFirstPage(requested, videos));
                        return;
                    }
                    // Rounds up to the page that holds the video. For video_index 45: 45 % 20 = 5,
                    // so the page is 45 / 20 + 1 = 3 and pageStart is (3 - 1) * 20 = 40. For
                    // exactly 40 the page is 2 and pageStart is 20.
                    int perPage = 20;
                    int videoIndex = loadedAlbum.getVideo_index();
                    if (videoIndex % perPage == 0) {
                        videoIndex = videoIndex / perPage;
                    } else {
                        videoIndex = (videoIndex / perPage) + 1;
                    }
                    final int pageStart = (videoIndex - 1) * 20;
                    PlayerListHelper.getInstance().loadVideoDatas(videoIndex, perPage, loadedAlbum.getId(), videos -> handlePage(pageStart, requested, videos));
                }
            }

            private void handleFirstPage(VideoModel video, List<VideoModel> videos) {
                // The page arrives on a callback, so the list change is wrapped in a
                // RunnableHolder and posted to run in onEventMainThread. That handler then also
                // reselects currentIndex.
                de.greenrobot.event.EventBus.getDefault().post(new RunnableHolder(() -> selectVideo(videos, video)));
            }

            // Replaces the list with the page and moves currentIndex to the entry whose id matches
            // the requested video. With no match, or an empty page, currentIndex and the list stay
            // as they were.
            private void selectVideo(List<VideoModel> videos, VideoModel video) {
                if (videos != null && videos.size() > 0) {
                    videoList.clear();
                    videoList.addAll(videos);
                    notifyListChanged();
                    for (int i = 0; i < videoList.size(); i++) {
                        if (videoList.get(i).getId() == video.getId()) {
                            currentIndex = i;
                            return;
                        }
                    }
                }
            }

            private void handlePage(int pageStart, VideoModel video, List<VideoModel> videos) {
                de.greenrobot.event.EventBus.getDefault().post(new RunnableHolder(() -> selectVideoInPage(videos, pageStart, video)));
            }

            // Pads the front with placeholders so list indices equal album positions. With
            // pageStart 40, rows 0 to 39 are placeholders and the page fills rows 40 to 59;
            // scrolling to a placeholder later loads its page.
            private void selectVideoInPage(List<VideoModel> videos, int pageStart, VideoModel video) {
                if (videos != null && videos.size() > 0) {
                    videoList.clear();
                    for (int i = 0; i < pageStart; i++) {
                        videoList.add(VideoModel.createEmptyVideo());
                    }
                    videoList.addAll(videos);
                    notifyListChanged();
                    for (int i = 0; i < videoList.size(); i++) {
                        if (videoList.get(i).getId() == video.getId()) {
                            currentIndex = i;
                            return;
                        }
                    }
                }
            }

            // On failure the list keeps only the single requested video.
            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {

            }
        });
    }

    private void notifyListChanged() {
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds the views and creates the player once. The lock background depends on the device
     * language. The player gets the "video-cache" directory, the PlayerChooser strategy, and this
     * activity as its state, seek-complete and per-second listener. The loader animation starts
     * right away.
     */
    private void initViews() {
        shapeBg = (RelativeLayout) findViewById(R.id.player_shape_bg);
        shapeBg.setAlpha(0);
        videoContainer = (RelativeLayout) findViewById(R.id.videoview_container);
        lockContainerParent = (LinearLayout) findViewById(R.id.lock_container_parent);
        lockButton = (ImageView) findViewById(R.id.video_player_lock);
        lockBg = (ImageView) findViewById(R.id.lock_bg);
        if (DeviceUtils.isChinese()) {
            lockBg.setBackgroundResource(R.drawable.player_lock_bg);
        } else {
            lockBg.setBackgroundResource(R.drawable.player_lock_bg_en);
        }
        lockLayout = (RelativeLayout) findViewById(R.id.video_lock_layout);
        touchView = findViewById(R.id.video_view_touch);
        songList = (RecyclerView) findViewById(R.id.video_player_songlist);
        playerTopBar = findViewById(R.id.video_player_top_bar);
        netStatusView = (TextView) findViewById(R.id.video_player_netstatus);
        backButton = (ImageView) findViewById(R.id.video_player_back);
        videoTitleView = (TextView) findViewById(R.id.video_player_title);
        optionButton = (ImageView) findViewById(R.id.video_player_option);
        playStatusButton = (ImageView) findViewById(R.id.video_player_play_status);
        progressBar = (SeekBar) findViewById(R.id.video_player_progress);
        totalTimeView = (TextView) findViewById(R.id.video_player_time_status);
        currentTimeView = (TextView) findViewById(R.id.video_player_current_time);
        nextButton = (ImageView) findViewById(R.id.video_palyer_play_next);
        loadingView = findViewById(R.id.video_loading);
        loadingAnimView = (ImageView) findViewById(R.id.content_loading_animation);
        controllerBar = findViewById(R.id.video_controller_bar);
        borderView = findViewById(R.id.video_border);
        clockView = (TextView) findViewById(R.id.video_player_time);
        infoContainer = (VideoPlayerContainerView) findViewById(R.id.videoview_info_container);
        infoContainer.setSeekTouchListener(this);
        volumeView = findViewById(R.id.audio_progress_container);
        volumeSeekBar = (SeekBar) findViewById(R.id.audio_progress);
        audioNetEmptyLayout = (LinearLayout) findViewById(R.id.audio_net_empty_layout);
        int animId = AnimationUtil.getAnimationId();
        loadingAnimView.setImageResource(animId);
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingAnimView.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        if (videoView == null) {
            videoView = new VideoViewProxy(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoContainer.addView(videoView, params);
            videoView.setCacheDirectory(StorageUtils.getFileDirectory(this, "video-cache"));
            videoView.setVideoPlayerStrategy(new PlayerChooser());
            videoView.setOnVideoPlayerStateCallback(this);
            videoView.setOnSeekCompleteListener(this);
            videoView.setPlayingSecondListener(this);
        }
        definitionHintView = (TextView) findViewById(R.id.clarity_change_bg);
        clarityLayout = (RelativeLayout) findViewById(R.id.clarity_change_layout);
        definitionLayout = (RelativeLayout) findViewById(R.id.definition_layout);
        // A tap on the picker backdrop outside its buttons closes it.
        definitionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                definitionLayout.setVisibility(View.GONE);
            }
        });
        definitionHighButton = (LinearLayout) findViewById(R.id.definition_high_btn);
        // Acts only when the label is not already the high-definition text, so picking the current
        // definition does nothing.
        definitionHighButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!definitionView.getText().toString().equals(getString(R.string.video_definition_high))) {
                    selectHighDefinition();
                }
            }
        });
        definitionStandardButton = (TextView) findViewById(R.id.definition_standary_btn);
        // Mirrors selectHighDefinition for the standard definition. The value stored as the
        // preference comes from StringDecryptor, and the reload fetches a URL with definition id
        // 1.
        definitionStandardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!definitionView.getText().toString().equals(getString(R.string.video_definition_standard))) {
                    definitionChanging = true;
                    definitionSwitching = true;
                    if (videoView != null) {
                        pendingSeekPos = videoView.getCurrentPosition();
                    }
                    showDefinitionSwitching(StringDecryptor.decrypt(""));
                    definitionHighButton.setBackgroundResource(R.drawable.definition_unpressed);
                    definitionStandardButton.setBackgroundResource(R.drawable.definition_pressed);
                    definitionLayout.setVisibility(View.GONE);
                    AppPreferences.getInstance(VideoPlayerActivityV5.this).setDefinition(StringDecryptor.decrypt(""));
                    definitionView.setText(R.string.video_definition_standard);
                    if (videoView != null) {
                        videoView.pause();
                        playStatusButton.setImageResource(R.drawable.player_icon_play_new);
                    }
                    loadVideo(currentVideo);
                }
            }
        });
        definitionView = (TextView) findViewById(R.id.video_player_definition);
        definitionView.setVisibility(View.VISIBLE);
        cacheSource = getIntent().getBooleanExtra("EXTRA_SOUCE_CACHE", false);
        if (cacheSource) {
            definitionView.setText(R.string.video_definition_cache);
        } else {
            if ("uhd".equals(AppPreferences.getInstance(this).getDefinition())) {
                definitionView.setText(R.string.video_definition_high);
            } else {
                definitionView.setText(R.string.video_definition_standard);
            }
        }
        // A cache-sourced video has no definition choice. Otherwise the picker opens with the
        // button for the current label highlighted.
        definitionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cacheSource) {
                    return;
                }
                if (definitionView.getText().toString().equals(getString(R.string.video_definition_high))) {
                    definitionHighButton.setBackgroundResource(R.drawable.definition_pressed);
                    definitionStandardButton.setBackgroundResource(R.drawable.definition_unpressed);
                } else {
                    definitionHighButton.setBackgroundResource(R.drawable.definition_unpressed);
                    definitionStandardButton.setBackgroundResource(R.drawable.definition_pressed);
                }
                definitionLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Saves the position, marks both switch flags, shows the switching hint, stores "uhd", pauses
     * and reloads. Because definitionChanging is set, loadVideo ignores any local download and
     * fetches a remote URL with definition id 2, and onPreparedReady then seeks back to
     * pendingSeekPos.
     */
    private void selectHighDefinition() {
        definitionChanging = true;
        definitionSwitching = true;
        if (videoView != null) {
            pendingSeekPos = videoView.getCurrentPosition();
        }
        showDefinitionSwitching("uhd");
        definitionHighButton.setBackgroundResource(R.drawable.definition_pressed);
        definitionStandardButton.setBackgroundResource(R.drawable.definition_unpressed);
        definitionLayout.setVisibility(View.GONE);
        AppPreferences.getInstance(VideoPlayerActivityV5.this).setDefinition("uhd");
        definitionView.setText(R.string.video_definition_high);
        if (videoView != null) {
            videoView.pause();
            playStatusButton.setImageResource(R.drawable.player_icon_play_new);
        }
        loadVideo(currentVideo);
    }

    /**
     * The adapter shares videoList. Any scroll restarts the hide timer unless casting, and also
     * checks whether another page should load. An expired "KEY_PONY" privilege resets the default
     * source. The volume bar is set to the music stream's range and current level.
     */
    private void initSongList() {
        currentVideo = getVideoAt(currentIndex);
        songLayoutManager = new WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        songList.setLayoutManager(songLayoutManager);
        songAdapter = new RankedVideoAdapter(activity);
        songAdapter.setItems(videoList);
        songList.setAdapter(songAdapter);
        initCycleMode();
        songList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if ((dx != 0 || dy != 0) && !connectedToLebo) {
                    cancelHideControls();
                    scheduleHideControls(true);
                }
                onSongListScrolled(dy);
            }
        });
        if (PrivilegeUtil.isExpire("KEY_PONY")) {
            AppPreferences.getInstance(ApplicationHolder.getApplication()).setDefaultSource("KEY_DEFAULT");
        }
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volumeSeekBar.setMax(maxVolume);
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }

    }

    /**
     * A stored 14 is rewritten to 12 here. The default branch keeps any other stored value but
     * leaves the icon unchanged.
     */
    private void initCycleMode() {
        cycleMode = AppPreferences.getInstance(activity).getCycleMode();
        switch (cycleMode) {
            case 12:
                optionButton.setImageResource(R.drawable.player_icon_cycle_new);
                break;
            case 13:
                optionButton.setImageResource(R.drawable.icon_player_cycle);
                break;
            case 14:
                cycleMode = 12;
                AppPreferences.getInstance(activity).setCycleMode(12);
                optionButton.setImageResource(R.drawable.player_icon_cycle_new);
                break;
            default:
                break;
        }
    }

    private void bindListeners() {
        infoContainer.setOnClickListener(view -> onTouchToggleControls(view));
        backButton.setOnClickListener(view -> onBackClick(view));
        playStatusButton.setOnClickListener(view -> onPlayPauseClick(view));
        // Skipping always steps forward with complete=false, so it moves on even in single-cycle
        // mode 13. While casting, state 3 is set first.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPlayProgress();
                if (connectedToLebo || !localMode) {
                    LeboHelper.getInstance(getApplicationContext()).setCurrentState(3);
                }
                playNextVideo(false);
            }
        });

        songAdapter.setItemListener((position, view) -> onSongItemClick(position, view));
        optionButton.setOnClickListener(view -> onCycleClick(view));
        lockLayout.setOnLongClickListener(view -> onLockLongClick(view));
        lockButton.setOnClickListener(view -> onLockClick(view));
        // Maps stream steps to the 0 to 100 range sent to the cast device. With maxVolume 15 and
        // progress 6, 6 * 100 / 15 = 40.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (connectedToLebo) {
                    LeboHelper.getInstance(getApplicationContext()).setVolume((int) ((volumeSeekBar.getProgress() * 100.0f) / maxVolume));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Bar units are seconds, because its maximum comes from durations in seconds. While the
        // user drags, the preview shows the position in ms against the player's duration, but only
        // once a duration is known.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (videoView.getDuration() > 0) {
                        int seconds = updateTimeDisplay(seekBar.getProgress(), false);
                        infoContainer.showSeekBarPreAction(seconds * 1000L, videoView.getDuration());
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The 40-second watchdog and the hide timer are stopped so a long drag neither
                // exits the screen nor hides the bar mid-drag.
                userSeeking = true;
                cancelBufferTimeout();
                cancelHideControls();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, updateTimeDisplay seeks the local player, or skips that seek while
                // casting. While casting, dragging to the very end counts as completion; any other
                // spot seeks the device.
                int progress = seekBar.getProgress();
                infoContainer.hideSeekBarPreAction();
                updateTimeDisplay(progress, true);
                scheduleHideControls(true);
                if (connectedToLebo) {
                    playPositionSec = progress;
                    if (progress >= seekBar.getMax()) {
                        resetAfterCompletion(false);
                    } else {
                        seekLebo(playPositionSec);
                    }
                    currentTimeView.setText(String.format(StringDecryptor.decrypt(""), playPositionSec / 60, playPositionSec % 60));
                }
                userSeeking = false;
            }
        });

    }

    /**
     * A tap toggles between fullscreen and windowed controls; in multi-window mode taps do
     * nothing. When locked, the tap only shows the lock overlay. Disabling the container for 500
     * ms covers the 500 ms animation so a second tap can't start the reverse one mid-way.
     */
    private void onTouchToggleControls(View view) {
        cancelHideControls();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (playerTopBar.isShown()) {
            enterFullscreen(true);
            Utility.disableFor500m(infoContainer);
        } else if (!locked) {
            exitFullscreen();
            scheduleHideControls(true);
            Utility.disableFor500m(infoContainer);
        } else {
            lockButton.setVisibility(View.GONE);
            lockLayout.setVisibility(View.VISIBLE);
            scheduleHideControls(false);
        }
    }

    private void onBackClick(View view) {
        exitOrConfirm();
    }

    /**
     * While casting, the device state picks the action: state 2 restarts the cast with
     * startLeboPlay(null, true) and state 1 pauses it. Locally, pausing also gives up audio focus
     * and starting requests it again.
     */
    private void onPlayPauseClick(View view) {
        if (connectedToLebo) {
            int state = LeboHelper.getInstance(getApplicationContext()).getCurrentState();
            if (state == 2) {
                startLeboPlay(null, true);
            } else if (state == 1) {
                pauseLebo();
            }
        } else {
            if (videoView.isPlaying()) {
                videoView.pause();
                playStatusButton.setImageResource(R.drawable.player_icon_play_new);
                if (audioFocusManager != null) {
                    audioFocusManager.releaseAudioFocus();
                }
            } else {
                startPlayback();
            }
            scheduleHideControls(true);
        }
    }

    /**
     * Tapping the playing video does nothing, and a bad position is logged and ignored. A
     * placeholder row resets progress but returns before currentIndex changes. A real row becomes
     * current, closes the definition picker and plays.
     */
    private void onSongItemClick(int position, View itemView) {
        Utility.disableFor2Seconds(itemView);
        Utility.disableFor2Seconds(itemView);
        VideoModel video = null;
        try {
            video = songAdapter.getItems().get(position);
            if (video != null && currentVideo != null && video.equals(currentVideo)) {
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        resetPlayProgress();

        if (connectedToLebo || !localMode) {
            resetAfterStop = true;
            LeboHelper.getInstance(getApplicationContext()).setCurrentState(3);
        }
        if (video.isFakeData()) {
            return;
        }
        currentIndex = position;
        songAdapter.setSelectedPosition(currentIndex);
        if (connectedToLebo || !localMode) {
            playPositionSec = 0;
            progressBar.setProgress(0);
            LeboHelper.getInstance(getApplicationContext()).setCurrentState(3);
        }
        // if showing definition layout, hide it
        if (definitionLayout.getVisibility() == View.VISIBLE) {
            definitionLayout.setVisibility(View.GONE);
        }
        playCurrentVideo();
        cancelHideControls();
    }

    /**
     * Cycles between 12 (in order) and 13 (single); a 14 goes back to 12. Each change is stored
     * and announced with a toast.
     */
    private void onCycleClick(View view) {
        switch (cycleMode) {
            case 12:
                AppPreferences.getInstance(activity).setCycleMode(13);
                cycleMode = 13;
                ToastUtils.show(activity, getString(R.string.video_single_cycle), Toast.LENGTH_SHORT);
                optionButton.setImageResource(R.drawable.icon_player_cycle);
                break;
            case 13:
                AppPreferences.getInstance(activity).setCycleMode(12);
                cycleMode = 12;
                ToastUtils.show(activity, getString(R.string.video_play_in_order), Toast.LENGTH_SHORT);
                optionButton.setImageResource(R.drawable.player_icon_cycle_new);
                break;
            case 14:
                AppPreferences.getInstance(activity).setCycleMode(12);
                cycleMode = 12;
                ToastUtils.show(activity, getString(R.string.video_play_in_order), Toast.LENGTH_SHORT);
                optionButton.setImageResource(R.drawable.player_icon_cycle_new);
                break;
            default:
                break;
        }
        if (!connectedToLebo) {
            scheduleHideControls(true);
        }
    }

    /**
     * A long press on the lock overlay unlocks through toggleLock. Its return value tells the view
     * whether the press was consumed.
     */
    private boolean onLockLongClick(View view) {
        return toggleLock();
    }

    /**
     * Runs only while unlocked, so it always locks. Unlocking goes through the long press on
     * lockLayout.
     */
    private void onLockClick(View view) {
        if (!locked) {
            locked = !locked;
            if (locked) {
                ToastUtils.showShort(R.string.lock_hint_text);
                if (playerTopBar.getVisibility() == View.VISIBLE) {
                    enterFullscreen(true);
                    lockLayout.setVisibility(View.VISIBLE);
                    scheduleHideControls(false);
                }
            } else {
                ToastUtils.showShort(R.string.unlock_hint_text);
                if (playerTopBar.getVisibility() != View.VISIBLE) {
                    exitFullscreen();
                    scheduleHideControls(true);
                }
            }
        }
    }

    /**
     * Besides zeroing the bar and text, it sets resetAfterStop so the next cast start begins at 0
     * and stale cast progress is ignored.
     */
    public void resetPlayProgress() {
        resetAfterStop = true;
        playPositionSec = 0;
        progressBar.setProgress(0);
        String positionTime = String.format("%02d:%02d", 0, 0);
        currentTimeView.setText(positionTime);
    }

    /**
     * Takes a time in seconds. For a user action it seeks locally to no later than 1 s before the
     * end: with a 180000 ms duration, dragging to 180 s gives 180000, which is clamped to 179000.
     * The text updates only once the duration is known, and the input comes back unchanged.
     */
    public int updateTimeDisplay(int timeInSeconds, boolean isUser) {
        if (isUser) {
            int target = timeInSeconds * 1000;
            try {
                int max = videoView.getDuration() - 1000;
                if (target > max) {
                    target = max;
                }
                if (!connectedToLebo) {
                    videoView.seekTo(target);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (videoView.getDuration() > 0) {
            int duration = videoView.getDuration() / 1000;
            int min = duration / 60;
            int sec = duration % 60;
            String total = String.format("%02d:%02d", min, sec);
            int value = timeInSeconds % 60;
            String current = String.format("%02d:%02d", timeInSeconds / 60, value);
            totalTimeView.setText(total);
            currentTimeView.setText(current);
        }
        return timeInSeconds;
    }

    /**
     * Binds the DLNA views and creates the device popup. The popup is full screen and focusable,
     * and its own callbacks close it, apply a device choice and react to its dismissal. The cast
     * control listener is registered last.
     */
    private void initDlna() {
        initDlnaExitDialog();
        dlnaContainer = (LinearLayout) findViewById(R.id.ll_dlna_container);
        dlnaFailureView = (LinearLayout) findViewById(R.id.dlna_failure);
        currentDeviceView = (TextView) findViewById(R.id.tv_cur_device);
        switchDeviceView = (TextView) findViewById(R.id.tv_switch_device);
        retryDlnaView = (TextView) findViewById(R.id.retry_dlna);
        quitDlnaView = (TextView) findViewById(R.id.tv_quit_dlna);
        dlnaIcon = (ImageView) findViewById(R.id.iv_dlna);
        // Device discovery starts before the popup shows. If discovery throws, the popup is not
        // shown. The hide timer is cancelled so the controls stay up while a device is chosen.
        dlnaIcon.setOnClickListener(new OnDelayClickListener() {
            @Override
            public void onDelayClick(View v) {
                if (currentVideo != null) {
                    definitionLayout.setVisibility(View.GONE);
                    try {
                        startLeboBrowse();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                    if (!dlnaPopup.isShowing()) {
                        dlnaPopup.showAtLocation(popAnchorView, Gravity.RIGHT, DeviceUtils.getNavigationBarHeight(getApplicationContext()), 0);
                        cancelHideControls();
                    }
                }
            }
        });
        popAnchorView = findViewById(R.id.view_pop_anchor);
        dlnaPopupLayout = new LeboPopupLayout(this);
        dlnaPopupLayout.setOnPopCloseListener(() -> dismissDlnaPopup());
        dlnaPopupLayout.setOnDeviceSelectedListener((lelinkServiceInfo, isDlna) -> onDeviceSelected(lelinkServiceInfo, isDlna));
        dlnaPopup = new PopupWindow(dlnaPopupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        dlnaPopup.setBackgroundDrawable(new BitmapDrawable());
        dlnaPopup.setAnimationStyle(R.style.DlnaPopupWindowAnimation);
        dlnaPopup.setOnDismissListener(() -> onDlnaPopupDismissed());
        switchDeviceView.setOnClickListener(view -> showDlnaPopup(view));
        retryDlnaView.setOnClickListener(view -> retryDlna(view));
        quitDlnaView.setOnClickListener(view -> quitDlna(view));
        setLeboControlListener();
    }

    private void dismissDlnaPopup() {
        dlnaPopup.dismiss();
    }

    /**
     * Order matters here. castStartTime is taken only when leaving local mode, not when switching
     * devices. localMode and castStarted are set before switchToLocalPlayback, so its loadVideo
     * resolves the URL and startPlayerWithUrl sends it to the device. Casting starts from the
     * bar's current second.
     */
    private void onDeviceSelected(LelinkServiceInfo lelinkServiceInfo, boolean isDlna) {
        if (LeboHelper.getInstance(getApplicationContext()).getSelectInfo() != null) {
            leboStopIgnored = true;
        }
        currentDeviceView.setText(getString(R.string.tv_current_using_device, lelinkServiceInfo.getName()));
        LeboHelper.getInstance(getApplicationContext()).setSelectInfo(lelinkServiceInfo);
        if (localMode) {
            castStartTime = System.currentTimeMillis();
        }

        localMode = false;
        prepareDlnaStart();
        playPositionSec = progressBar.getProgress();
        switchToLocalPlayback();
    }

    /**
     * Closing the popup stops discovery, restarts the hide timer when not casting, and hides the
     * navigation bar again.
     */
    private void onDlnaPopupDismissed() {
        LeboHelper.getInstance(getApplicationContext()).stopBrower();
        if (!connectedToLebo) {
            scheduleHideControls(true);
        }
        DeviceUtils.hideSystemNavigationBar(VideoPlayerActivityV5.this);
    }

    private void showDlnaPopup(View view) {
        if (dlnaPopup != null && !dlnaPopup.isShowing()) {
            try {
                startLeboBrowse();
                dlnaPopup.showAtLocation(popAnchorView, Gravity.RIGHT, DeviceUtils.getNavigationBarHeight(getApplicationContext()), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Retrying needs Wi-Fi, and applies only while a video is set and a cast session is active or
     * pending.
     */
    private void retryDlna(View view) {
        if (!Utility.isWifiOk(getApplicationContext())) {
            ToastUtils.showShort(getString(R.string.video_dlna_network_warn));
            return;
        }
        if (currentVideo != null && (connectedToLebo || !localMode)) {
            LeboHelper.getInstance(getApplicationContext()).retryStart();
        }
    }

    private void quitDlna(View view) {
        stopPlayback();
    }

    /**
     * Maps cast events onto the player UI. Connect, loading and start mark the session active and
     * show the DLNA panel. A connect failure shows the failure view. Completion follows the cycle
     * mode. An error stops casting and returns to local playback.
     */
    private void setLeboControlListener() {
        try {
            LeboHelper.getInstance(getApplicationContext()).setControlListener(new ControlListener() {
                @Override
                public void onLeboSearch(List<LelinkServiceInfo> devices) {
                    if (dlnaPopupLayout != null) {
                        dlnaPopupLayout.setDevices(devices);
                    }
                }

                @Override
                public void onLeboConnect() {
                    connectedToLebo = true;
                    leboProgressFlag = false;
                    dlnaFailureView.setVisibility(View.GONE);
                    if (dlnaPopup != null && dlnaPopup.isShowing()) {
                        dlnaPopup.dismiss();
                    }
                    showDlnaControls();
                    LeboHelper.getInstance(getApplicationContext()).setCurrentState(1);
                    playStatusButton.setImageResource(R.drawable.player_icon_pause_new);
                }

                @Override
                public void onLeboConnectFail() {
                    if (connectedToLebo || !localMode) {
                        dlnaFailureView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLeboLoading() {
                    connectedToLebo = true;
                    leboProgressFlag = false;
                    showDlnaControls();
                }

                @Override
                public void onLeboStart() {
                    connectedToLebo = true;
                    leboProgressFlag = false;
                    showDlnaControls();
                    if (dlnaPopup != null && dlnaPopup.isShowing()) {
                        dlnaPopup.dismiss();
                    }
                    // A definition change made while casting finishes here, once the device starts
                    // the new stream.
                    if (definitionChanging) {
                        showDefinitionSwitched();
                        definitionChanging = false;
                    }
                    playStatusButton.setImageResource(R.drawable.player_icon_pause_new);
                }

                @Override
                public void onLeboPause() {
                    playStatusButton.setImageResource(R.drawable.player_icon_play_new);
                }

                @Override
                public void onLeboComplete() {
                    resetAfterCompletion(true);
                }

                // The stop that follows a device switch is ignored once. While a session is
                // active, a URL different from the StringDecryptor constant resets to local
                // playback at once; an equal URL resets only if progress was reported since the
                // last start.
                @Override
                public void onLeboStop(String url) {
                    if (leboStopIgnored) {
                        leboStopIgnored = false;
                        return;
                    }

                    if (isFinishing() && isActivityDestroyed()) {
                        return;
                    }
                    if (connectedToLebo || !localMode) {
                        if (!StringDecryptor.decrypt("").equals(url)) {
                            onLeboStopReset();
                        } else {
                            if (leboProgressFlag) {
                                leboProgressFlag = false;
                                onLeboStopReset();
                            }
                        }
                    }
                }

                @Override
                public void onLeboError() {
                    stopPlayback();
                }

                // Device progress is in seconds, as the mm:ss formatting shows. It is ignored
                // during a drag or after resetAfterStop, so a stale report can't move the bar
                // back.
                @Override
                public void onLeboProgressUpdate(int duration, int position) {
                    if (!userSeeking && !resetAfterStop) {
                        if (connectedToLebo || !localMode) {
                            leboProgressFlag = true;
                            playPositionSec = position;
                            progressBar.setMax(duration);
                            progressBar.setProgress(position);
                            currentTimeView.setText(String.format(StringDecryptor.decrypt(""), playPositionSec / 60, playPositionSec % 60));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the name, this pauses the local player, sets cast state 3 and reloads the current
     * video. With castStarted already set, that reload ends in startLeboPlay.
     */
    public void switchToLocalPlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            playStatusButton.setImageResource(R.drawable.player_icon_play_new);
            if (audioFocusManager != null) {
                audioFocusManager.releaseAudioFocus();
            }
        }
        LeboHelper.getInstance(getApplicationContext()).setCurrentState(3);
        loadVideo(currentVideo);
    }

    private void startLeboBrowse() {
        LeboHelper.getInstance(getApplicationContext()).startBrower();
    }

    private void initDlnaExitDialog() {
        dlnaExitDialog = new DlnaExitDialog(activity);
        dlnaExitDialog.setOkClickListener(view -> onDlnaExitOk(view));
    }

    private void onDlnaExitOk(View view) {
        stopPlayback();
    }

    /**
     * Returns when no cast session ever began; otherwise works out the session length in seconds
     * from castStartTime.
     */
    private void reportDlnaDuration() {
        if (castStartTime == 0) {
            return;
        }
        long duration = (System.currentTimeMillis() - castStartTime) / 1000;
    }

    /**
     * Collects player diagnostics by key and logs the full map as formatted JSON after each
     * change.
     */
    @Override
    public void onPlayerInfo(String key, String value) {
        playerInfoLog.put(key, value);
        JSONUtil.getInstance().formatJson("VideoPlayerActivityV5", new Gson().toJson(playerInfoLog));
    }

    /**
     * Audio-focus regain: resumes the player only if needed and asks for focus again. Loss and
     * stop below both pause and release focus.
     */
    @Override
    public void onAudioPlay() {
        if (videoView != null) {
            videoView.resumeIfNeeded();
            playStatusButton.setImageResource(R.drawable.player_icon_pause_new);
        }
        if (audioFocusManager != null) {
            audioFocusManager.requestAudioFocus(this);
        }
    }

    @Override
    public void onAudioPause() {
        if (videoView != null) {
            videoView.pause();
            playStatusButton.setImageResource(R.drawable.player_icon_play_new);
        }
        if (audioFocusManager != null) {
            audioFocusManager.releaseAudioFocus();
        }
    }

    @Override
    public void onAudioStop() {
        if (videoView != null) {
            videoView.pause();
            playStatusButton.setImageResource(R.drawable.player_icon_play_new);
        }
        if (audioFocusManager != null) {
            audioFocusManager.releaseAudioFocus();
        }
    }

    /**
     * Input is in ms: 125000 gives "02:05".
     */
    private void updateProgressUi(int progress) {
        int durationSec = progress / 1000;
        int durationMinute = durationSec / 60;
        int durationSecond = durationSec % 60;
        String positionTime = String.format("%02d:%02d", durationMinute, durationSecond);
        currentTimeView.setText(positionTime);
        try {
            if (videoView.getDuration() != -1 || videoView.getDuration() != 0) {
                progressBar.setProgress(progress);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The position is in ms, from the container's horizontal drag gesture.
     */
    @Override
    public void touchSeek(long position) {
        try {
            if (videoView == null) {
                return;
            }
            videoView.seekTo((int) position);
            updateProgressUi((int) position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Touch seeking on the video works only in fullscreen, and seekBarEnable below allows only the
     * windowed seek bar. Both refuse while locked, casting or during a pre-video.
     */
    @Override
    public boolean seekEnable() {
        if (locked) {
            return false;
        }
        if (connectedToLebo) {
            return false;
        }
        if (!fullscreen) {
            return false;
        }
        if (!controlsEnabled) {
            return false;
        }
        return true;
    }

    @Override
    public boolean seekBarEnable() {
        if (locked) {
            return false;
        }
        if (connectedToLebo) {
            return false;
        }
        if (fullscreen) {
            return false;
        }
        if (!controlsEnabled) {
            return false;
        }
        return true;
    }

    /**
     * Returns -1 without a player, unlike getPlayerCurrentPosition, which returns 0.
     */
    @Override
    public int getCurrentPosition() {
        if (videoView != null) {
            return videoView.getCurrentPosition();
        }
        return -1;
    }

    @Override
    public long getPlayerCurrentPosition() {
        try {
            if (videoView == null) {
                return 0;
            }
            return videoView.getCurrentPosition();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public long getPlayerDuration() {
        try {
            if (videoView == null) {
                return 0;
            }
            return videoView.getDuration();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        try {
            if (videoView == null) {
                return false;
            }
            return videoView.isPlaying();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public VideoModel getCurrentVideo() {
        return currentVideo;
    }

    /**
     * Every completed seek restarts playback and requests focus. That includes touch seeks and the
     * seek back after a definition change, so a seek made while paused resumes playback.
     */
    @Override
    public void onSeekComplete() {
        try {
            if (videoView != null) {
                startPlayback();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPlayingSecond() {

    }

    @Override
    public void onPaused() {

    }

    /**
     * Called for cast completion (true) and for a drag to the end while casting (false). Only the
     * cast path sets resetAfterStop. Mode 12 advances with complete=true and mode 13 reloads the
     * same video; other modes do nothing.
     */
    public void resetAfterCompletion(boolean isFromLelbo) {
        LeboHelper.getInstance(getApplicationContext()).setCurrentState(3);
        progressBar.setProgress(0);
        playPositionSec = 0;
        if (isFromLelbo) {
            resetAfterStop = true;
        } else {
            resetAfterStop = false;
        }
        currentTimeView.setText(String.format("%02d:%02d", playPositionSec / 60, playPositionSec % 60));
        switch (cycleMode) {
            case 12:
                playNextVideo(true);
                break;
            case 13:
                loadVideo(currentVideo);
                break;
            default:
                break;
        }
    }

    /**
     * Resets to local playback first, then tells the device to stop if it is still connected.
     */
    public void stopPlayback() {
        onLeboStopReset();
        if (LeboHelper.getInstance(getApplicationContext()).isConnect()) {
            LeboHelper.getInstance(getApplicationContext()).stop();
        }
    }

    /**
     * The total time comes from the model's duration in seconds. In state 3 after a reset, the
     * cast restarts from 0; otherwise it starts at playPositionSec. The play button passes a null
     * URL with seekTo true.
     */
    private void startLeboPlay(String url, boolean seekTo) {
        showLoading(false);
        int dt = 0;
        if (currentVideo != null) {
            dt = (int) currentVideo.getDuration();
            String totalTime = String.format("%02d:%02d", dt / 60, dt % 60);
            totalTimeView.setText(totalTime);
            if (LeboHelper.getInstance(getApplicationContext()).getCurrentState() == 3 && resetAfterStop) {
                resetAfterStop = false;
                playPositionSec = 0;
                progressBar.setProgress(playPositionSec);
                currentTimeView.setText(String.format("%02d:%02d", playPositionSec / 60, playPositionSec % 60));
            }
            LeboHelper.getInstance(getApplicationContext()).start(url, playPositionSec, currentVideo.getName(), seekTo);
        }

    }

    private void seekLebo(int position) {
        LeboHelper.getInstance(getApplicationContext()).seekTo(position);
    }

    private void pauseLebo() {
        LeboHelper.getInstance(getApplicationContext()).pause();
    }

    /**
     * Returns control to the local player. It clears every cast flag, turns the proxy back on when
     * caching is allowed, marks seekPending so the buffer check jumps to playPositionSec, hides
     * the DLNA panel and reloads the current video.
     */
    private void onLeboStopReset() {
        connectedToLebo = false;
        localMode = true;
        castStarted = false;
        resetAfterStop = false;
        dlnaPopupLayout.clearSelected();
        if (cacheEnabled) {
            videoView.enableProxy();
        }
        seekPending = true;
        scheduleHideControls(true);
        hideDlnaControls();
        reportDlnaDuration();
        loadVideo(currentVideo);
    }

    /**
     * Cancels first so only one 10-second timer exists. When it ends, the controls hide through
     * enterFullscreen, with the animation chosen here.
     */
    private void scheduleHideControls(final boolean animate) {
        cancelHideControls();
        autoHideTimer = new CountDownTimer(10000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                enterFullscreen(animate);
            }
        };
        autoHideTimer.start();
    }

    private void cancelHideControls() {
        if (autoHideTimer != null) {
            autoHideTimer.cancel();
            autoHideTimer = null;
        }
        if (controlsTimer != null) {
            controlsTimer.cancel();
            controlsTimer = null;
        }
    }

    private void cancelBufferCheck() {
        if (bufferCheckTimer != null) {
            bufferCheckTimer.cancel();
            bufferCheckTimer = null;
        }
    }

    /**
     * Returns null for any index outside the list, including negative ones.
     */
    private VideoModel getVideoAt(int index) {
        if (videoList == null || videoList.size() <= index || index < 0) {
            return null;
        }
        return videoList.get(index);
    }

    /**
     * Finds the entry to play after currentIndex. Single-cycle completion returns the same entry.
     * Otherwise it steps 1, or Math.round(random * size) in mode 14 (anything from 0 to size),
     * wrapping at the ends, and tries at most size times. After that it returns the last
     * candidate.
     */
    private VideoModel pickNextVideo(boolean complete, boolean forward, boolean updateIndex) {
        int nextIndex = currentIndex;
        if (cycleMode == 13 && complete) {
            return getVideoAt(nextIndex);
        }
        int step = 1;
        if (cycleMode == 14) {
            step = (int) Math.round(Math.random() * videoList.size());
        }
        VideoModel candidate = null;
        int attempts = videoList.size();
        VideoDownloadInfo finished;
        // skip entries that cannot be played right now
        do {
            if (attempts <= 0) {
                return candidate;
            }
            attempts--;
            // Wraps in both directions: with 5 entries, forward from 4 gives (5 + 5) % 5 = 0, and
            // backward from 0 gives (-1 + 5) % 5 = 4.
            nextIndex = ((forward ? nextIndex + step : nextIndex - step) + videoList.size()) % videoList.size();
            candidate = getVideoAt(nextIndex);
            // With updateIndex, currentIndex and the selected row follow every candidate tried,
            // not just the one returned.
            if (updateIndex) {
                currentIndex = nextIndex;
                songAdapter.setSelectedPosition(currentIndex);
            }
            // The loop continues past an entry with no finished download only if the network is
            // up, Utility.allowDownloadOrPlaySong refuses and the warning is not skipped. It
            // continues past an entry with a finished download only if that record's local path is
            // empty.
            finished = findFinishedDownload(candidate);
        } while (finished == null && candidate != null
                ? !Utility.allowDownloadOrPlaySong(activity) && !skipNetworkWarning && Utility.isNetWorkOk(activity)
                : TextUtils.isEmpty(finished.getVideo_local_path()));

        return candidate;
    }

    /**
     * Stops the current playback, then plays the entry at currentIndex. Sleep mode
     * (RestSleepActivity mode 2) or an exceeded rest limit (mode 1) opens the rest screen instead.
     */
    private void playCurrentVideo() {
        stopAndRelease();
        currentVideo = getVideoAt(currentIndex);
        if (Utility.isSleepMode(activity) && Utility.isSleepModeCheckNeeded(activity)) {
            RestSleepActivity.start(activity, 2);
            return;
        }
        if (Utility.isRestTimeOverLimit()) {
            RestSleepActivity.start(activity, 1);
            return;
        }

        if (currentVideo == null) {
            currentVideo = getVideoAt(currentIndex);
        }
        loadVideo(currentVideo);
    }

    /**
     * Advances and plays. A real entry, or any entry when no album is set, goes through the rest
     * gates and the network check, and a null entry ends the screen with a toast. A placeholder
     * inside an album loads the page that holds currentIndex instead, unless five failures have
     * built up.
     */
    private void playNextVideo(boolean complete) {
        stopAndRelease();

        currentVideo = pickNextVideo(complete, true, true);
        if (currentVideo != null && !currentVideo.isFakeData() || album == null) {
            if (Utility.isSleepMode(activity) && Utility.isSleepModeCheckNeeded(activity)) {
                RestSleepActivity.start(activity, 2);
                return;
            }
            if (Utility.isRestTimeOverLimit()) {
                RestSleepActivity.start(activity, 1);
                return;
            }

            if (currentVideo != null) {
                if (!Utility.isNetWorkOk(activity)) {
                    replayOnNetwork = true;
                    // With no network and no local file this returns early; replayOnNetwork makes
                    // handleNetworkRestored start the video once the network is back.
                    boolean isSkip = handleNetworkChange();
                    if (isSkip) {
                        return;
                    }
                }
                loadVideo(currentVideo);
            } else {
                ToastUtils.showLong(R.string.video_error_hint_message);
                finish();
            }
            return;
        }
        if (errorCount >= 5) {
            ToastUtils.showLong(R.string.video_error_hint_message);
            finish();
            return;
        }
        // Page of the current slot: index 45 gives 45 / 20 + 1 = 3.
        int perPage = 20;
        int page = currentIndex / perPage + 1;
        PlayerListHelper.getInstance().loadVideoDatas(page, perPage, album.getId(), videos -> onMoreListLoaded(page, videos));
    }

    /**
     * Writes the page into its slots (page 1 into rows 0 to 19, page 3 into rows 40 to 59), or
     * appends when the list is empty, then plays currentIndex. An empty page counts as a failure,
     * and a placeholder still at currentIndex sends loadVideo back to playNextVideo. A page past
     * the end of the list throws from set; that is caught and logged, and playCurrentVideo is
     * skipped.
     */
    private void onMoreListLoaded(int page, List<VideoModel> videos) {
        loadingMore = false;
        try {
            if (videos == null || videos.isEmpty()) {
                errorCount++;
            } else {
                if (videoList.size() != 0) {
                    for (int i = 0; i < videos.size(); i++) {
                        videoList.set(page < 2 ? i : (page - 1) * 20 + i, videos.get(i));
                    }
                } else {
                    videoList.addAll(videos);
                }
                songAdapter.notifyDataSetChanged();
            }
            playCurrentVideo();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Central play dispatcher. A null or placeholder entry moves on. Otherwise it updates the
     * title, refreshes the list, records the video, takes audio focus, installs pre-video
     * handling, and then plays either a finished download or a remote URL fetched through
     * loadPlayInfo.
     */
    private void loadVideo(VideoModel video) {
        if (video == null || video.isFakeData()) {
            playNextVideo(false);
        } else {
            if (!TextUtils.isEmpty(video.getName())) {
                videoTitleView.setText(video.getName());
            }
            de.greenrobot.event.EventBus.getDefault().post(new RunnableHolder());
            // The download is looked up before saveDownloadRecord so an existing record only gets
            // a new timestamp instead of a second record.
            currentDownloadInfo = findFinishedDownload(video);
            saveDownloadRecord(video, null);
            if (audioFocusManager == null) {
                audioFocusManager = new AudioFocusManager(getApplicationContext());
            }
            audioFocusManager.requestAudioFocus(VideoPlayerActivityV5.this);

            if (videoView == null) {
                videoView = new VideoViewProxy(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                videoContainer.addView(videoView, params);
                videoView.setCacheDirectory(StorageUtils.getFileDirectory(this, "video-cache"));
                videoView.setVideoPlayerStrategy(new PlayerChooser());
                videoView.setOnVideoPlayerStateCallback(this);
            }
            // While a pre-video plays, controls and the DLNA icon are hidden and seeking is off.
            // Buffering inside it toggles the loader, and onPreVideoEnd restores everything.
            videoView.setPrevideoListener(new VideoViewProxy.PreVideoListener() {
                @Override
                public void onPreVideoReady(PreVideo preVideo) {
                    controllerBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onPreVideoStart() {
                    showLoading(false);
                    if (!connectedToLebo && localMode) {
                        controlsEnabled = false;
                        if (dlnaSupported) {
                            dlnaIcon.setVisibility(View.GONE);
                        }
                        if (!fullscreen && controllerBar.getVisibility() != View.GONE) {
                            controllerBar.setVisibility(View.GONE);
                        }
                        resumeBufferCheck();
                        // The start runs 100 ms later, and not at all while the activity is
                        // paused.
                        videoView.postDelayed(() -> resumePlayback(), 100);
                    }

                }

                private void resumePlayback() {
                    showLoading(false);
                    if (!paused) {
                        videoView.start();
                        playStatusButton.setImageResource(R.drawable.player_icon_pause_new);
                    }
                }

                @Override
                public boolean shouldWaitPreVideo() {
                    return false;
                }


                @Override
                public void onPreVideoInfo(int what, int arg) {
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                            showLoading(true);
                            break;
                        }
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                            showLoading(false);
                            break;
                        }
                        default:
                            break;
                    }
                }

                @Override
                public void onPreVideoEnd() {
                    controlsEnabled = true;

                    if (!fullscreen && dlnaSupported) {
                        dlnaIcon.setVisibility(View.VISIBLE);
                    }
                    if (!fullscreen) {
                        controllerBar.setVisibility(View.VISIBLE);
                    }
                    // This last assignment wins: after the pre-video the controller bar takes the
                    // top bar's visibility, whatever the two lines above set.
                    controllerBar.setVisibility(playerTopBar.getVisibility());
                }
            });

            String downloadDefinition = "";
            if (currentDownloadInfo != null) {
                downloadDefinition = currentDownloadInfo.getDefinition();
            }
            String pref = AppPreferences.getInstance(this).getDefinition();
            // A download whose resource file name differs from the model's is not used, so the
            // remote stream plays instead.
            if (isResourceChanged(currentDownloadInfo, video)) {
                currentDownloadInfo = null;
            }

            if (definitionChanging) {
                currentDownloadInfo = null;
            }
            // The 40-second start watchdog only runs for local playback.
            if (localMode) {
                startBufferTimeout();
            }

            if (cacheSource) {
                definitionView.setText(R.string.video_definition_cache);
            } else {
                // A local download made in "uhd" plays, labelled high, even while the preference
                // is "hd". This returns before the network checks.
                if (currentDownloadInfo != null
                        && "hd".equals(pref)
                        && "uhd".equals(downloadDefinition)) {
                    definitionView.setText(R.string.video_definition_high);
                    playLocalDownload(currentDownloadInfo, video);
                    return;
                } else {
                    if ("uhd".equals(pref)) {
                        definitionView.setText(R.string.video_definition_high);
                    } else {
                        definitionView.setText(R.string.video_definition_standard);
                    }
                }
            }

            // A local download is used only when not casting. Otherwise a URL is needed, so with
            // neither Wi-Fi nor cellular the screen shows a toast and leaves.
            if (currentDownloadInfo != null && !castStarted && localMode) {
                playLocalDownload(currentDownloadInfo, video);
            } else {
                if (!Utility.isWifiOk(this) && !Utility.isCellOk(this)) {
                    ToastUtils.showShort(getString(R.string.video_no_network_stop_play));
                    exitOrConfirm();
                    return;
                }

                // Once the memory check fails, caching stays off for the rest of this screen's
                // life.
                if (cacheEnabled) {
                    try {
                        cacheEnabled = LocalMemoryUtil.checkMemory(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The loader appears only if the URL hasn't started playing within 100 ms.
                pendingPlay = true;
                loadingView.postDelayed(() -> resumePendingPlay(), 100);
                loadPlayInfo(video);
            }

        }
    }

    private void resumePendingPlay() {
        if (pendingPlay && !definitionChanging) {
            showLoading(true);
        }
    }

    /**
     * Upserts the download record. An existing record only gets a timestamp. A new record is built
     * from the model and marked finished only when a local path is given; its source is 2 for
     * download_type 2 and 1 otherwise, and it takes the current definition preference. A sample
     * with status 1 and items is stored as JSON. Database errors are logged.
     */
    private void saveDownloadRecord(VideoModel video, String localPath) {
        VideoDownloadInfo downloadInfo = currentDownloadInfo;
        if (downloadInfo != null) {
            downloadInfo.setUpdateTime(System.currentTimeMillis());
        } else {
            downloadInfo = VideoDownloadInfo.createVideoDownloadInfoByVideoModel(video);
            downloadInfo.setIs_finished(!TextUtils.isEmpty(localPath));
            downloadInfo.setIs_auto(true);
            downloadInfo.setUpdateTime(System.currentTimeMillis());
            if (video.getDownload_type() == 2) {
                downloadInfo.setSource(2);
            } else {
                downloadInfo.setSource(1);
            }
            downloadInfo.setDefinition(AppPreferences.getInstance(this).getDefinition());
        }
        if (!TextUtils.isEmpty(localPath)) {
            downloadInfo.setVideo_local_path(localPath);
        }
        try {
            LocalDatabaseHelper.getHelper().getDownloadVideosDAO().createOrUpdate(downloadInfo);
            PreInfo preInfo = video.getVsample();
            if (preInfo != null && preInfo.getStatus() == 1 && preInfo.getItem() != null && preInfo.getItem().size() != 0) {
                PreDbInfo preDbInfo = new PreDbInfo();
                preDbInfo.setId(video.getId());
                preDbInfo.setPreDetail(new Gson().toJson(preInfo));
                LocalDatabaseHelper.getHelper().getPreDbInfoDao().createOrUpdate(preDbInfo);
            }
            DownloadHelper.updateAlbum(downloadInfo, album, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Local files bypass the proxy and refresh the record's timestamp. seekTo false marks this as
     * local playback, which the error handler uses to count failures per video.
     */
    private void playLocalDownload(VideoDownloadInfo download, VideoModel video) {
        currentUrl = download.getVideo_local_path();
        videoView.disableProxy();
        download.setUpdateTime(System.currentTimeMillis());
        try {
            LocalDatabaseHelper.getHelper().getDownloadVideosDAO().createOrUpdate(download);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startPlayerWithUrl(download.getId(), download.getName(), download.getVideo_local_path(), false);
    }

    /**
     * Compares only the text after the last "/". ".../a/x.mp4" and ".../b/x.mp4" count as the same
     * resource. An empty value on either side counts as unchanged.
     */
    private boolean isResourceChanged(VideoDownloadInfo info, VideoModel video) {
        String localResource = "";
        String remoteResource = "";
        if (info != null) {
            localResource = info.getResource();
        }
        if (video != null) {
            remoteResource = video.getResource();
        }
        if (TextUtils.isEmpty(localResource)) {
            return false;
        }

        if (TextUtils.isEmpty(remoteResource)) {
            return false;
        }
        String s1 = localResource.substring(localResource.lastIndexOf("/") + 1);
        String s2 = remoteResource.substring(remoteResource.lastIndexOf("/") + 1);

        return !s1.equals(s2);
    }

    /**
     * Plays directly when downloads or playback are allowed or the warning is skipped. On mobile
     * data, a finished download in the database also allows it; otherwise a dialog asks first, and
     * its Yes turns the warning off in both preferences and plays.
     */
    private void playWithDownloadCheck(final VideoModel video, final String url, final String name, final int id) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (Utility.allowDownloadOrPlaySong(activity) || skipNetworkWarning) {
            playResolved(video, url, name, id);
        } else {
            if (Network.isMobileConnected(activity)) {
                boolean isExist = false;
                VideoDownloadInfo videoDownloadInfo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(id);
                if (videoDownloadInfo != null && videoDownloadInfo.is_finished() && videoDownloadInfo.isExist()) {
                    isExist = true;
                }
                if (isExist) {
                    playResolved(video, url, name, id);
                } else {
                    new ZZOkCancelDialog.Build().setTitle(getResources().getString(R.string.dataman_dialog_title))
                            .setMessage(getResources().getString(R.string.dataman_dialog_tv))
                            .setPlayRing()
                            .setOkMessage(getString(R.string.yes_text))
                            .setCancelMessage(getString(R.string.no_text))
                            .setTouchCancelOutside(false)
                            .setLayoutId(R.layout.dialog_content)
                            .setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //点击是
                                    AppPreferences.getInstance(activity).setMobileDataWarningOn(false);
                                    PlayerConfig.warnOnMobileData = false;
                                    playResolved(video, url, name, id);
                                }
                            })
                            .setCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //点击否
                                }
                            }).setCloselListener(new ZZOkCancelDialog.OnCloseClickListener() {
                        @Override
                        public void onClose() {

                        }
                    }).setMarginlListener(new ZZOkCancelDialog.OnMarginCancelListener() {
                        @Override
                        public void OnMarginrCancel() {

                        }
                    }).build(activity).show();

                }


            }

        }
    }

    /**
     * Goes through the caching proxy when caching is on and no local proxy exists; otherwise it
     * plays the URL directly with the proxy off.
     */
    private void playResolved(VideoModel video, String url, String name, int id) {
        currentUrl = url;
        if (cacheEnabled && !ProxyCheckUtil.isLocalProxyExists()) {
            videoView.enableProxy();
            prepareCache(video, id, name, url);
        } else {
            videoView.disableProxy();
            startPlayerWithUrl(id, name, url, true);
        }
    }

    /**
     * Wires one playback: the progress timer, completion, prepare, error and info listeners, all
     * capturing this video's id and name. It then plays locally, or sends the URL to the cast
     * device on the UI thread. A null URL, or no player, moves on to the next video.
     */
    private void startPlayerWithUrl(final int id, final String name, final String url, final boolean seekTo) {
        if (url == null) {
            playNextVideo(false);
            return;
        }
        if (videoView != null) {
            cancelBufferCheck();
            // An Integer.MAX_VALUE ms countdown (about 24.8 days) acts as an endless 500 ms ticker
            // until it is cancelled.
            bufferCheckTimer = new DisposableCountDownTimer(Integer.MAX_VALUE, 500) {
                int lastPosition = -1;

                @Override
                public void onTick(long millisUntilFinished) {
                    if (!userSeeking && !connectedToLebo) {
                        if (videoView != null && videoView.isPlaying()) {
                            // After casting ends, the first playing tick jumps to the second the
                            // device reached.
                            if (playPositionSec > 0 && seekPending) {
                                videoView.seekTo(playPositionSec * 1000);
                                seekPending = false;
                            }
                            int position = videoView.getCurrentPosition();
                            int duration = videoView.getDuration();
                            if (position >= 0) {
                                int positionSec = position / 1000;
                                int durationSec = duration / 1000;
                                de.greenrobot.event.EventBus.getDefault().post(new ProgressEvent(id, name, positionSec, durationSec));
                                // The loader hides only when two ticks 500 ms apart show an
                                // advance between 180 and 220 ms inclusive, for example 5000 then
                                // 5200; any other change just records the new position.
                                if (videoView.isPlaying()) {
                                    // hide the loading view once the position advances steadily
                                    if (Math.abs(lastPosition - position) < 180 || Math.abs(lastPosition - position) > 220) {
                                        lastPosition = position;
                                    } else {
                                        lastPosition = position;
                                        showLoading(false);
                                    }
                                }
                            }


                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            videoView.setOnCompletionListener(() -> onPlaybackCompleted(id, name));
            videoView.setOnPreparedListener(() -> onPlayerPrepared(id, name));
            videoView.setOnErrorListener(new BasePlayer.ErrorListener() {
                @Override
                public boolean onError(int frameworkErr, int implErr, String extra) {
                    handleError(frameworkErr, implErr, extra);
                    return true;
                }

                // After an error, playback is stopped and released. A local file that fails twice
                // is deleted so the next attempt streams it, and retryOnError then decides between
                // moving on and closing.
                private void handleError(int framworkErr, int implErr, String extra) {
                    if (isFinishing()) {
                        return;
                    }
                    try {
                        videoView.stopPlayer();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    stopAndRelease();

                    if (!seekTo && currentVideo != null) {
                        Integer count = failCounts.get(currentVideo.getId());
                        if (count == null) {
                            count = 0;
                        }
                        count++;
                        failCounts.put(currentVideo.getId(), count);
                        if (count >= 2) {
                            VideoDownloadInfo downloadInfo = findFinishedDownload(currentVideo);
                            if (downloadInfo != null) {
                                try {
                                    new File(downloadInfo.getVideo_local_path()).delete();
                                    failCounts.put(currentVideo.getId(), 0);
                                    Toast.makeText(ApplicationHolder.getApplication(), getString(R.string.video_download_retry), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    retryOnError();
                }
            });
            // Buffering shows the loader unless a definition switch is in progress, and records
            // when buffering began. Returning false leaves default handling to the player.
            videoView.setOnInfoListener(new BasePlayer.InfoListener() {
                long bufferStartMs = -1L;

                @Override
                public boolean onInfo(int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        if (!definitionSwitching) {
                            showLoading(true);
                        }
                        if (bufferStartMs < 0) {
                            bufferStartMs = System.currentTimeMillis();
                        }
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        showLoading(false);
                        if (bufferStartMs > 0) {
                            bufferStartMs = -1;
                        }
                    }
                    return false;
                }
            });
            playStatusButton.setImageResource(R.drawable.player_icon_pause_new);
            // Local playback uses a PreVideo with an empty URL. The first ProgressEvent carries
            // duration 0, so the handler keeps the bar's previous maximum.
            if (!castStarted && localMode) {
                PreVideo preVideo = new PreVideo();
                preVideo.setUrl("");
                playUrl(url, preVideo);
                de.greenrobot.event.EventBus.getDefault().post(new ProgressEvent(id, name, playPositionSec, 0));
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startLeboPlay(url, seekTo);
                    }
                });

            }
        } else {
            playNextVideo(false);
        }
    }

    /**
     * Disables the bar, posts a final ProgressEvent and releases the player before advancing.
     * complete=true keeps single-cycle mode on the same video.
     */
    private void onPlaybackCompleted(int id, String name) {
        infoContainer.compleAction();
        progressBar.setEnabled(false);
        progressBar.setProgress(0);

        if (bufferCheckTimer != null) {
            bufferCheckTimer.cancel();
        }
        int position = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        int positionSec = position / 1000;
        int durationSec = duration / 1000;
        de.greenrobot.event.EventBus.getDefault().post(new ProgressEvent(id, name, positionSec, durationSec));
        pendingPlay = false;
        stopAndRelease();
        playNextVideo(true);
        infoContainer.setPrePhototInfo(null);
    }

    /**
     * While casting, this only re-enables the bar. Locally it clears the pending seek, the failure
     * count and the watchdog, starts the progress timer, finishes setup 100 ms later, and reports
     * the duration in seconds once it is known.
     */
    private void onPlayerPrepared(int videoId, String videoName) {
        if (connectedToLebo || !localMode) {
            progressBar.setEnabled(true);
            return;
        }
        lastSeekMs = 0;
        errorCount = 0;
        cancelBufferTimeout();
        AppPreferences.getInstance(activity).getSeqB();
        controllerBar.setVisibility(View.GONE);
        resumeBufferCheck();
        videoView.postDelayed(() -> onPreparedReady(), 100);

        int duration = videoView.getDuration();
        if (duration > 0) {
            int durationSec = duration / 1000;
            de.greenrobot.event.EventBus.getDefault().post(new ProgressEvent(videoId, videoName, playPositionSec, durationSec));
        }
    }

    /**
     * The bar maximum comes from the model's duration in seconds, falling back to the player's. A
     * definition switch seeks back to the saved ms position. Playback starts only when not paused.
     * The secondary bar is full for a downloaded video; otherwise it shows cachePercent.
     */
    private void onPreparedReady() {
        showLoading(false);

        infoContainer.setPrePhototInfo(currentVideo);
        progressBar.setEnabled(true);
        if (currentVideo != null) {
            if (currentVideo.getDuration() > 0) {
                progressBar.setMax((int) currentVideo.getDuration());
            }

        } else {
            if (videoView.getDuration() / 1000 > 0) {
                progressBar.setMax(videoView.getDuration() / 1000);
            }
        }
        replayOnNetwork = false;

        showLoading(false);
        if (definitionChanging) {
            if (pendingSeekPos > 0) {
                videoView.seekTo(pendingSeekPos);
            }
            if (!paused) {
                videoView.start();
                playStatusButton.setImageResource(R.drawable.player_icon_pause_new);
            }
            showDefinitionSwitched();
            definitionChanging = false;
        } else {
            if (!paused) {
                videoView.start();
                playStatusButton.setImageResource(R.drawable.player_icon_pause_new);
            }
        }
        if (currentVideo != null) {
            VideoDownloadInfo downloadInfo = findFinishedDownload(currentVideo);
            progressBar.setSecondaryProgress(downloadInfo != null ? (int) currentVideo.getDuration() : cachePercent);
        } else {
            progressBar.setSecondaryProgress(cachePercent);
        }
    }

    private void playUrl(String playUrl, PreVideo preVideo) {
        videoView.setVideoPath(playUrl, preVideo);
        showLoading(true);
    }

    /**
     * Installs the cache listener before starting, so progress from the first bytes is seen. A
     * NullPointerException here closes the screen; other exceptions are only logged.
     */
    private void prepareCache(final VideoModel video, final int id, final String name, final String url) {
        if (TextUtils.isEmpty(url)) {
            playNextVideo(false);
            return;
        }
        try {
            videoView.setCacheListener(new VideoViewProxy.CacheListener() {
                @Override
                public void onCacheProgress(File file, String cachedUrl, int percent) {
                    cachePercent = percent;
                    // Scales the percentage to the bar's seconds: 50% of a 200 s video gives 100.
                    progressBar.setSecondaryProgress((int) (cachePercent * currentVideo.getDuration() / 100f));
                    onPlayerInfo(StringDecryptor.decrypt(""), "" + cachePercent);
                    if (enablePlayOnBuffer) {
                        // The play button is enabled again once the cache is more than 8 ahead of
                        // the bar's value, or complete.
                        if (cachePercent > progressBar.getProgress() + 8 || cachePercent == 100) {
                            playStatusButton.setEnabled(true);
                            enablePlayOnBuffer = false;
                        }
                    }
                    // For download_type 2, Hawk stores the first time each cache file was seen,
                    // keyed by its path, and later writes never replace it.
                    if (video.getDownload_type() == 2) {
                        long time = Hawk.get(file.getAbsolutePath(), 0L);
                        if (time == 0L) {
                            Hawk.put(file.getAbsolutePath(), System.currentTimeMillis());
                        }
                    }
                }

                @Override
                public void onCacheCompleted(File file, String cachedUrl) {
                    // Files ending in the StringDecryptor suffix are never recorded. Only the URL
                    // that is playing becomes a download, and files that are missing or under
                    // 10240 bytes are skipped.
                    if (file.getAbsolutePath().endsWith(StringDecryptor.decrypt(""))) {
                        return;
                    }
                    if (currentUrl != null && currentUrl.equals(cachedUrl)) {
                        long time = Hawk.get(file.getAbsolutePath(), 0L);
                        if (video.getDownload_type() == 2) {
                            Hawk.put(file.getAbsolutePath(), time);
                        }
                        if (!file.exists()) {
                            return;
                        } else if (file.exists() && file.length() < 1024 * 10) {
                            return;
                        }
                        VideoDownloadInfo downloadInfo = findFinishedDownload(video);
                        // An old download is deleted when its resource changed, or after a
                        // definition switch. That leaves a single file per video before the new
                        // path is saved as a finished download.
                        if (isResourceChanged(downloadInfo, video)) {
                            try {
                                FileUtil.deleteFile(downloadInfo.getVideo_local_path());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // 如果是切换了清晰度，安全起见删除老的下载文件，保持一个
                        if (definitionSwitching) {
                            if (downloadInfo != null) {
                                try {
                                    FileUtil.deleteFile(downloadInfo.getVideo_local_path());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            definitionSwitching = false;
                        }
                        saveDownloadRecord(video, file.getAbsolutePath());
                        StorageUtils.clearMediaCache(false);
                    }
                }

                @Override
                public void onCacheError(Throwable error) {
                    VideoPlayerActivityV5.this.onCacheError();
                }
            });
            // currentUrl is set before starting so onCacheCompleted can match the completed URL.
            currentUrl = url;
            startPlayerWithUrl(id, name, url, true);
        } catch (NullPointerException e) {
            e.printStackTrace();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the progress timer and the player, releases the proxy cache and shows the play icon.
     * Clearing resumeOnNetwork means a network change won't restart a stopped video.
     */
    private void stopAndRelease() {
        resumeOnNetwork = false;
        if (bufferCheckTimer != null) {
            bufferCheckTimer.cancel();
            bufferCheckTimer = null;
        }
        if (videoView != null) {
            try {
                if (videoView.isPlaying()) {
                    videoView.pausePlayer();
                }
                videoView.stopPlayer();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        releaseProxyCache();
        playStatusButton.setImageResource(R.drawable.player_icon_play_new);
    }

    /**
     * Looks up a finished download by video id (0 when video is null) and returns the first match.
     * A record with an empty path or a missing file is marked unfinished in memory only and null
     * is returned, so callers fall back to streaming.
     */
    private VideoDownloadInfo findFinishedDownload(VideoModel video) {
        LocalDatabaseHelper dbHelper = LocalDatabaseHelper.getHelper();

        HashMap<String, Object> fields = new HashMap<String, Object>();
        fields.put("id", video != null ? video.getId() : 0);
        fields.put("is_finished", true);
        List<VideoDownloadInfo> results = null;
        try {
            results = dbHelper.getDownloadVideosDAO().queryForFieldValues(fields);
        } catch (Exception e) {
        }
        if (results != null && results.size() > 0) {
            VideoDownloadInfo downloadInfo = results.get(0);
            if (downloadInfo != null) {
                if (TextUtils.isEmpty(downloadInfo.getVideo_local_path())) {
                    downloadInfo.setIs_finished(false);
                    return null;
                }
                if (!new File(downloadInfo.getVideo_local_path()).exists()) {
                    downloadInfo.setIs_finished(false);
                    downloadInfo.setVideo_local_path("");
                    return null;
                }
                return downloadInfo;
            }
        }
        return null;
    }

    /**
     * In multi-window mode, playback continues in the background. Otherwise pausing stops the
     * clock and the watchdog and sets paused, which later stops delayed starts from resuming.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            return;
        }
        stopClock();
        cancelBufferTimeout();
        lastPauseMs = System.currentTimeMillis();
        videoView.pause();
        paused = true;
        if (!connectedToLebo) {
            playStatusButton.setImageResource(R.drawable.player_icon_play_new);
        }
    }

    private void pausePlayback() {
        lastPauseMs = System.currentTimeMillis();
        cancelBufferTimeout();
        videoView.pause();
        paused = true;
        playStatusButton.setImageResource(R.drawable.player_icon_play_new);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Returns early while playing in multi-window mode, or when the screen is off. Resumes less
     * than 1 s apart are dropped. Otherwise, when not casting, the current video restarts through
     * playCurrentVideo.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            if (videoView != null && videoView.isPlaying()) {
                return;
            }
        }
        //如果是息屏状态，return
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager == null || !powerManager.isScreenOn()) {
            return;
        }
        // 连续休息两小时清零
        long lastUpdateTime = AppPreferences.getInstance(ApplicationHolder.getApplication()).getLastTime();
        if (lastUpdateTime != 0) {
            long currentTime = System.currentTimeMillis();
            // Whole hours since the last rest update: 7,200,000 ms / 1000 / 60 / 60 = 2, which
            // resets the rest counter.
            long timespan = (currentTime - lastUpdateTime) / 1000 / 60 / 60;
            if (timespan >= 2) {
                RestUtil.getInstance().reset();
                AppPreferences.getInstance(ApplicationHolder.getApplication()).setLastTime(0);
            }
        }
        startClock();
        if (System.currentTimeMillis() - lastResumeMs < 1000) {
            lastResumeMs = System.currentTimeMillis();
            return;
        }
        lastResumeMs = System.currentTimeMillis();
        lastPauseMs = -1L;
        paused = false;
        if (!connectedToLebo && localMode) {
            playCurrentVideo();
        }
    }


    /**
     * Does nothing while casting. It clears resumeOnNetwork because the user has taken over.
     */
    public void startPlayback() {
        if (connectedToLebo) {
            return;
        }
        resumeOnNetwork = false;
        videoView.start();
        playStatusButton.setImageResource(R.drawable.player_icon_pause_new);
        if (audioFocusManager != null) {
            audioFocusManager.requestAudioFocus(this);
        }
    }

    /**
     * Clears the mobile-data bypass so the next player instance asks again, and moves the cache
     * file through ProxyCacheUtils.
     */
    @Override
    public void finish() {
        skipNetworkWarning = false;
        super.finish();
        volumeHideHandler.removeMessages(0);
        ProxyCacheUtils.moveCacheFile();
    }

    /**
     * The single exit path for back, the back button and errors. Locked screens ignore it. While
     * casting it asks first, and the dialog's OK stops casting. Otherwise it releases the cache
     * and the watchdog and goes back, falling back to finish() if that throws.
     */
    public void exitOrConfirm() {
        if (locked) {
            return;
        }
        if (connectedToLebo) {
            if (dlnaExitDialog == null) {
                initDlnaExitDialog();
            }
            dlnaExitDialog.show();
        } else {
            releaseProxyCache();
            cancelBufferTimeout();
            try {
                super.onBackPressed();
            } catch (Exception ex) {
                finish();
            }
        }

    }

    @Override
    public void onBackPressed() {
        exitOrConfirm();
    }

    /**
     * Pauses and tears down: rest counter, proxy cache, timers, the last-played video, the cast
     * session when DLNA was set up, the player and audio focus. Android O_MR1 and later get
     * portrait orientation back before destruction.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onDestroy() {
        pausePlayback();
        RestUtil.getInstance().reset();
        infoContainer.setPrePhototInfo(null);
        releaseProxy();
        cancelHideControls();
        cancelBufferCheck();
        try {
            saveLastVideo();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (dlnaSupported) {
                if (cacheEnabled) {
                    videoView.enableProxy();
                }

                castStarted = false;
                connectedToLebo = false;
                if (dlnaPopup != null) {
                    dlnaPopup.dismiss();
                }
                LeboHelper.getInstance(getApplicationContext()).exit();
            }

            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pausePlayer();
                }
                videoView.resetPlayer();
            }
            if (audioFocusManager != null) {
                audioFocusManager.releaseAudioFocus();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        SoundUtil.release();
        super.onDestroy();
    }

    private void releaseProxy() {
        releaseProxyCache();
    }

    private void releaseProxyCache() {
        if (videoView != null) {
            videoView.releaseCache();
        }
    }

    private void saveLastVideo() {
        if (currentVideo != null) {
            AppPreferences.getInstance(this).setLastPlayedVideo(currentVideo);
        }
    }

    /**
     * The loader is never shown while locked, but hiding always works.
     */
    private void showLoading(boolean show) {
        if (show && locked) {
            return;
        }
        if (show) {
            if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
                AnimationDrawable drawable = (AnimationDrawable) loadingAnimView.getDrawable();
                if (drawable != null) {
                    drawable.start();
                }
            }
        } else {
            loadingView.setVisibility(View.GONE);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingAnimView.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }
    }

    @Override
    public void onNetworkChanged(boolean isConnected, int netType) {
        updateNetworkStatus();
    }

    /**
     * Updates the network label. On cellular without a local download, a dialog may appear and
     * pause playback with resumeOnNetwork set; its OK only turns the warning preference off. Every
     * path except the skipNetworkWarning return ends in handleNetworkChange.
     */
    private void updateNetworkStatus() {
        if (netStatusView == null) {
            return;
        }
        if (Utility.isWifiOk(activity)) {
            netStatusView.setText("Wi-Fi");
        } else if (Utility.isCellOk(activity)) {
            netStatusView.setText("");
            if (currentVideo != null && findFinishedDownload(currentVideo) == null) {
                if (skipNetworkWarning) {
                    return;
                }
                if (AppPreferences.getInstance(activity).isMobileDataWarningOn()) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        resumeOnNetwork = true;
                        playStatusButton.setImageResource(R.drawable.player_icon_play_new);
                    }
                    new ZZOkCancelDialog.Build().setTitle(getResources().getString(R.string.dataman_dialog_title))
                            .setMessage(getResources().getString(R.string.dataman_dialog_tv))
                            .setPlayRing()
                            .setOkMessage(getString(R.string.yes_text))
                            .setCancelMessage(getString(R.string.no_text))
                            .setLayoutId(R.layout.dialog_content)
                            .setOkListener(view -> onDownloadDialogOk(view))
                            .setCancelListener(view -> ignoreClick(view))
                            .setCloselListener(new ZZOkCancelDialog.OnCloseClickListener() {
                                @Override
                                public void onClose() {

                                }
                            }).setMarginlListener(new ZZOkCancelDialog.OnMarginCancelListener() {
                        @Override
                        public void OnMarginrCancel() {

                        }
                    }).build(activity).show();

                } else if (Utility.allowDownloadOrPlaySong(activity)) {
                    if (!Utility.isWifiOk(activity)) {
                        ToastUtils.showShort(R.string.play_video_by_net_hint);
                    }
                }
            }
        } else if (Utility.isNetWorkError(activity)) {
            netStatusView.setText(getString(R.string.video_no_network));
        }
        handleNetworkChange();
    }

    private void onDownloadDialogOk(View view) {
        AppPreferences.getInstance(activity).setMobileDataWarningOn(false);
    }

    private static void ignoreClick(View view) {

    }

    @Override
    public String getPageName() {
        if (currentVideo != null) {
            return currentVideo.getName();
        }
        return super.getPageName();
    }

    /**
     * Hides all chrome and the picker, raises the definition hint 50 dp, and over 500 ms scales
     * the container from scaleX/scaleY to 1 while sliding it by offsetX/offsetY and fading the
     * backdrop in.
     */
    private void enterFullscreen(boolean animate) {
        DeviceUtils.hideSystemNavigationBar(this);
        fullscreen = true;
        playerTopBar.setVisibility(View.GONE);
        songList.setVisibility(View.GONE);
        lockButton.setVisibility(View.GONE);
        lockLayout.setVisibility(View.GONE);
        controllerBar.setVisibility(View.GONE);
        borderView.setVisibility(View.GONE);
        if (dlnaSupported) {
            dlnaIcon.setVisibility(View.GONE);
        }
        definitionLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams clarityLp = new RelativeLayout.LayoutParams(clarityLayout.getLayoutParams());
        clarityLp.setMargins(0, 0, 0, Utility.dp2px(50));
        clarityLayout.setLayoutParams(clarityLp);
        if (animate) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(shapeBg, "alpha", 0, 1);
            ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(infoContainer, "scaleX", scaleX, 1f);
            ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(infoContainer, "scaleY", scaleY, 1f);
            ObjectAnimator translationX = ObjectAnimator.ofFloat(infoContainer, "x", 0, offsetX);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(infoContainer, "y", 0, offsetY);
            AnimatorSet suite = new AnimatorSet();
            suite.playTogether(scaleX2, scaleY2, translationX, translationY, alpha);
            suite.setDuration(500);
            suite.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            suite.start();
        }
    }

    private void showDlnaControls() {
        cancelHideControls();
        dlnaContainer.setVisibility(View.VISIBLE);
        controllerBar.setBackgroundResource(R.drawable.bg_controller_dlna);
        lockContainerParent.setVisibility(View.INVISIBLE);
        showLoading(false);
    }

    public void hideDlnaControls() {
        dlnaContainer.setVisibility(View.GONE);
        controllerBar.setBackgroundResource(R.drawable.player_control_bg);
        lockContainerParent.setVisibility(View.VISIBLE);
        dlnaPopupLayout.clearSelected();
    }

    /**
     * Reverses enterFullscreen. The chrome becomes visible only when the shrink animation ends,
     * and then fades in over 500 ms.
     */
    private void exitFullscreen() {
        fullscreen = false;
        RelativeLayout.LayoutParams clarityLp = new RelativeLayout.LayoutParams(clarityLayout.getLayoutParams());
        clarityLp.setMargins(0, 0, 0, Utility.dp2px(0));
        clarityLayout.setLayoutParams(clarityLp);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(shapeBg, "alpha", 1, 0);
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(infoContainer, "scaleX", 1f, scaleX);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(infoContainer, "scaleY", 1f, scaleY);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(infoContainer, "x", offsetX, 0);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(infoContainer, "y", offsetY, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX2, scaleY2, translationX, translationY, alpha);
        set.setDuration(500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    playerTopBar.setVisibility(View.VISIBLE);
                    songList.setVisibility(View.VISIBLE);
                    // The controller bar stays hidden while a pre-video has turned controls off;
                    // both other branches show it.
                    if (currentVideo != null && !controlsEnabled) {
                        controllerBar.setVisibility(View.GONE);
                    } else if (!videoView.isPreVideoPlaying()) {
                        controllerBar.setVisibility(View.VISIBLE);
                    } else {
                        controllerBar.setVisibility(View.VISIBLE);
                    }
                    lockButton.setVisibility(View.VISIBLE);
                    borderView.setVisibility(View.VISIBLE);
                    if (controlsEnabled && dlnaSupported) {
                        dlnaIcon.setVisibility(View.VISIBLE);
                    }

                    // Fade-in property names come from StringDecryptor. The border fades only when
                    // no video is set.
                    ObjectAnimator.ofFloat(playerTopBar, StringDecryptor.decrypt(""), 0f, 1f).setDuration(500).start();
                    ObjectAnimator.ofFloat(songList, StringDecryptor.decrypt(""), 0f, 1f).setDuration(500).start();
                    ObjectAnimator.ofFloat(controllerBar, StringDecryptor.decrypt(""), 0f, 1f).setDuration(500).start();
                    ObjectAnimator.ofFloat(lockButton, StringDecryptor.decrypt(""), 0f, 1f).setDuration(500).start();
                    if (currentVideo == null) {
                        ObjectAnimator.ofFloat(borderView, StringDecryptor.decrypt(""), 0f, 1f).setDuration(500).start();
                    }
                    ObjectAnimator.ofFloat(optionButton, StringDecryptor.decrypt(""), 0f, 1f).setDuration(500).start();
                    if (dlnaSupported) {
                        ObjectAnimator.ofFloat(dlnaIcon, StringDecryptor.decrypt(""), 0f, 1f).setDuration(500).start();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        set.start();
    }

    /**
     * Fits the shrunken video beside the song list and below the top bar, keeping the 852:480
     * ratio. It sets the container size, the scale, a pivot that places the scaled video at the
     * desired corner, and an 18 dp border around it. The screen size is swapped to landscape if
     * needed.
     */
    private void layoutPlayerForScreen() {
        int layoutWidth = Utility.getWidth();
        int layoutHeight = Utility.getHeight();
        if (layoutWidth < layoutHeight) {
            int tmp = layoutWidth;
            layoutWidth = layoutHeight;
            layoutHeight = tmp;
        }

        float cow = (float) layoutWidth / layoutHeight;
        float mow = (float) videoWidth / videoHeight;
        float pivotX, pivotY;
        int desireTop, desireLeft;
        // Screens at least as wide as 1.775 size the container to the full height. At 1920 x 1080
        // the container width is 1.775 * 1080 ≈ 1917, so offsetX is (1920 - 1917) / 2 = 1.
        if (cow >= mow) {
            int marginRight = ((RelativeLayout.LayoutParams) songList.getLayoutParams()).rightMargin;
            int topOffset = playerTopBar.getHeight() + ((RelativeLayout.LayoutParams) playerTopBar.getLayoutParams()).topMargin;
            int songListOffset = marginRight + songList.getWidth();
            int emptyWidth = layoutWidth - songListOffset;
            // Height-limited width: the height minus the top-bar offset above and the same amount
            // below, times the ratio. If the space beside the list is too small for that, the
            // width is limited by that space instead; both cases subtract 18 dp.
            int videoNaturalWidth = (int) ((layoutHeight - topOffset - topOffset) * mow);
            int videoWidth2;
            int videoHeight2;
            if ((emptyWidth - videoNaturalWidth) < ((RelativeLayout.LayoutParams) songList.getLayoutParams()).rightMargin) {
                videoWidth2 = emptyWidth - Utility.dp2px(18) - marginRight;
                videoHeight2 = (int) (videoWidth2 / mow);
            } else {
                videoWidth2 = videoNaturalWidth - Utility.dp2px(18);
                videoHeight2 = (int) (videoWidth2 / mow);
            }

            desireLeft = (layoutWidth - videoWidth2 - songListOffset) / 2;
            desireTop = topOffset + (layoutHeight - videoHeight2 - topOffset) / 2;

            scaleY = (float) videoHeight2 / layoutHeight;
            scaleX = scaleY;
            if (cow != mow) {
                offsetX = Math.abs(layoutWidth - ((int) (layoutHeight * mow))) / 2;
            }
            offsetY = 0;
            // A view scaled by s around pivot p places its left edge at p * (1 - s), so a pivot of
            // desireLeft / (1 - s) lands the edge at desireLeft; the same holds for the top.
            pivotX = desireLeft / (1 - scaleX);
            pivotY = desireTop / (1 - scaleY);

            float containerWidth = mow * layoutHeight;
            RelativeLayout.LayoutParams containerLp = (RelativeLayout.LayoutParams) infoContainer.getLayoutParams();
            containerLp.width = (int) containerWidth;
            containerLp.height = layoutHeight;
            infoContainer.setLayoutParams(containerLp);
            RelativeLayout.LayoutParams borderViewLp = (RelativeLayout.LayoutParams) (borderView.getLayoutParams());
            borderViewLp.width = (int) (containerWidth * scaleX) + Utility.dp2px(18);
            borderViewLp.height = (int) (layoutHeight * scaleY) + Utility.dp2px(18);
            borderViewLp.leftMargin = desireLeft - Utility.dp2px(9);
            borderViewLp.topMargin = desireTop - Utility.dp2px(9);
            borderView.setLayoutParams(borderViewLp);
        } else {
            int marginRight = ((RelativeLayout.LayoutParams) songList.getLayoutParams()).rightMargin;
            int topOffset = playerTopBar.getHeight() + ((RelativeLayout.LayoutParams) playerTopBar.getLayoutParams()).topMargin;
            int songListOffset = marginRight + songList.getWidth();

            int videoWidth2 = layoutWidth - songListOffset - marginRight - Utility.dp2px(30);
            int videoHeight2 = (int) (videoWidth2 / mow);

            desireLeft = (layoutWidth - videoWidth2 - songListOffset) / 2;
            desireTop = topOffset + (layoutHeight - videoHeight2 - topOffset) / 2;

            scaleX = (float) videoWidth2 / layoutWidth;
            scaleY = scaleX;
            float containerHeight = layoutWidth / mow;
            offsetY = Math.abs(layoutHeight - (int) containerHeight) / 2;
            offsetX = 0;
            pivotX = desireLeft / (1 - scaleX);
            pivotY = desireTop / (1 - scaleY);

            RelativeLayout.LayoutParams containerLp = (RelativeLayout.LayoutParams) infoContainer.getLayoutParams();
            containerLp.width = layoutWidth;
            containerLp.height = (int) containerHeight;
            infoContainer.setLayoutParams(containerLp);
            RelativeLayout.LayoutParams borderViewLp = (RelativeLayout.LayoutParams) (borderView.getLayoutParams());
            borderViewLp.width = (int) (layoutWidth * scaleX) + Utility.dp2px(18);
            borderViewLp.height = (int) (containerHeight * scaleY + Utility.dp2px(18));
            borderViewLp.leftMargin = desireLeft - Utility.dp2px(9);
            borderViewLp.topMargin = desireTop - Utility.dp2px(9);
            borderView.setLayoutParams(borderViewLp);
        }
        infoContainer.setPivotY(pivotY);
        infoContainer.setPivotX(pivotX);
        infoContainer.setScaleY(scaleY);
        infoContainer.setScaleX(scaleX);
        songAdapter.notifyDataSetChanged();
        layoutDone = true;
        // Screens opened through the start helpers begin in fullscreen; otherwise the 10-second
        // hide timer starts.
        if (startedFromIntent) {
            enterFullscreen(true);
        } else {
            scheduleHideControls(true);
        }
    }

    /**
     * Two loads can start. Scrolling down to within 5 rows of the end appends the next page while
     * hasMoreVideos is false. A placeholder in the first visible row loads its page. Only one load
     * runs at a time, and only for an album.
     */
    private void onSongListScrolled(int dy) {
        if (songAdapter.getItemCount() == 0) {
            return;
        }
        int lastVisible = songLayoutManager.findLastVisibleItemPosition();
        int firstVisible = songLayoutManager.findFirstVisibleItemPosition();
        int itemCount = songLayoutManager.getItemCount();
        if (!loadingMore & album != null) {
            if (!hasMoreVideos && lastVisible >= (itemCount - 5) && dy > 0) {
                loadingMore = true;
                // The next page follows the loaded count: 40 rows give 40 / 20 + 1 = 3.
                int nextPage = songAdapter.getItemCount() / 20 + 1;
                PlayerListHelper.getInstance().loadVideoDatas(nextPage, 20, album.getId(), videos -> onListLoaded(videos));
            } else if (firstVisible > 0 && firstVisible < videoList.size() && videoList.get(firstVisible).isFakeData()) {
                // The first visible row 45 gives page 45 / 20 + 1 = 3, whose results go into rows
                // 40 to 59.
                int page = firstVisible / 20 + 1;
                loadingMore = true;
                PlayerListHelper.getInstance().loadVideoDatas(page, 20, album.getId(), videos -> onIndexedListLoaded(page, videos));
            }
        }
    }

    /**
     * Appends a page. A short or empty page sets hasMoreVideos, and the scroll check needs that
     * flag to be false, so appending stops.
     */
    private void onListLoaded(List<VideoModel> videos) {
        loadingMore = false;
        if (videos == null || videos.isEmpty() || videos.size() < 20) {
            hasMoreVideos = true;
        }
        if (videos != null && !videos.isEmpty()) {
            videoList.addAll(videos);
            notifyListChanged();
        }
    }

    /**
     * Overwrites the placeholder slots of one page: page 1 goes to rows 0 to 19, and page n to
     * rows (n - 1) * 20 onward. A page beyond the list size throws, which is logged.
     */
    private void onIndexedListLoaded(int page, List<VideoModel> videos) {
        loadingMore = false;
        if (videos != null) {
            try {
                if (!videos.isEmpty()) {
                    for (int i = 0; i < videos.size(); i++) {
                        videoList.set(page < 2 ? i : (page - 1) * 20 + i, videos.get(i));

                    }
                    songAdapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Restarts the 40-second start watchdog, removing any earlier one first.
     */
    private void startBufferTimeout() {
        networkWarnHandler.removeMessages(0);
        networkWarnHandler.sendEmptyMessageDelayed(0, 40 * 1000);
    }

    private void cancelBufferTimeout() {
        networkWarnHandler.removeMessages(0);
    }

    /**
     * Below five failures, playNextVideo(false) runs on the next loop pass, after the error
     * callback returns; the fifth failure closes the screen.
     */
    private void retryOnError() {
        errorCount++;
        if (errorCount < 5) {
            videoView.post(() -> playCurrentVideoDelayed());
        } else {
            finish();
        }
    }

    private void playCurrentVideoDelayed() {
        playNextVideo(false);
    }

    /**
     * A cache failure empties the secondary progress. It counts toward the same five-failure limit
     * as player errors.
     */
    private void onCacheError() {
        errorCount++;
        if (errorCount < 5) {
            cachePercent = 0;
            progressBar.setSecondaryProgress(cachePercent);
        } else {
            finish();
        }
    }

    /**
     * Refreshes the HH:mm clock once a second with an endless countdown; stopClock cancels it.
     */
    private void startClock() {
        clockTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = clockFormat.format(new Date());
                clockView.setText(time);
            }

            @Override
            public void onFinish() {

            }
        };
        clockTimer.start();
    }

    private void stopClock() {
        if (clockTimer != null) {
            clockTimer.cancel();
            clockTimer = null;
        }
    }

    /**
     * Entering multi-window hides the chrome. Leaving it calls onPause, which then pauses playback
     * because multi-window is no longer active.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (playerTopBar != null && playerTopBar.isShown() && isInMultiWindowMode) {
            enterFullscreen(true);
        }
        if (!isInMultiWindowMode) {
            onPause();
        }
    }

    /**
     * Restarts the current video and keeps its old position in lastSeekMs. saveAndSeek applies it
     * once the remote URL resolves, which is later than this assignment.
     */
    public void onEventMainThread(ReplayEvent event) {
        int currentPosition = 0;
        if (videoView != null) {
            currentPosition = videoView.getCurrentPosition();
        }
        playCurrentVideo();
        if (currentPosition != 0) {
            lastSeekMs = currentPosition;
        }
    }

    /**
     * EventBus messages with what 200 and 201 switch eye mode on and off; other values are
     * ignored.
     */
    public void onEventMainThread(Message message) {
        switch (message.what) {
            case 200: {
                enableEyeMode();
                break;
            }
            case 201: {
                disableEyeMode();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Volume keys move the music stream one step, clamped to 0 and the maximum, without a sound or
     * vibration. The overlay bar is synced and shown for 5 s, and returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audioManager != null) {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;
                if (volume < 0) {
                    volume = 0;
                }
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                volumeView.setVisibility(View.VISIBLE);
                scheduleVolumeHide();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audioManager != null) {
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1;
                if (volume > max) {
                    volume = max;
                }
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                volumeView.setVisibility(View.VISIBLE);
                scheduleVolumeHide();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void scheduleVolumeHide() {
        volumeHideHandler.removeMessages(101);
        volumeHideHandler.sendEmptyMessageDelayed(101, 5 * 1000);
    }

    /**
     * Returns when no video is current, as can happen when a play-info response arrives after the
     * video was cleared.
     */
    private void playWhenReady(final String url) {
        if (currentVideo == null) {
            return;
        }
        ((Runnable) () -> saveAndSeek(url)).run();
    }

    /**
     * Hands the URL to the download check, then seeks to a replay position if one was queued, and
     * clears it so it applies only once.
     */
    private void saveAndSeek(String url) {
        VideoModel video = currentVideo;
        playWithDownloadCheck(video, url, video.getName(), currentVideo.getId());
        if (lastSeekMs != 0) {
            videoView.seekTo(lastSeekMs);
        }
        lastSeekMs = 0;
    }

    /**
     * Clearing pendingPlay here stops resumePendingPlay from showing the loader once playback has
     * started.
     */
    private void resumeBufferCheck() {
        pendingPlay = false;
        if (bufferCheckTimer != null && !bufferCheckTimer.isRunning()) {
            bufferCheckTimer.start();
        }
    }

    /**
     * The cast device fetches the URL itself, so the local proxy is switched off and castStarted
     * sends the next resolved URL to the device.
     */
    private void prepareDlnaStart() {
        videoView.disableProxy();
        castStarted = true;
    }

    /**
     * Shows the switching hint. The highlighted range is fixed at characters 6 to 10, so it
     * depends on the length of the video_denifition_switch_before text in each language.
     */
    private void showDefinitionSwitching(String definitionText) {
        String standard = getString(R.string.video_definition_standard);
        String tips;
        if ("uhd".equals(definitionText)) {
            tips = getString(R.string.video_definition_high);
        } else {
            tips = getString(R.string.video_definition_standard);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.video_denifition_switch_before) + "【" + tips + "】" + getString(R.string.video_denifition_text) + getString(R.string.video_denifition_wait));
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.wite_yellow));
        builder.setSpan(span, 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        definitionHintView.setText(builder);
        definitionHintView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the finished hint for the stored definition, with a fixed highlight at characters 8 to
     * 12, and hides it after 3 s.
     */
    private void showDefinitionSwitched() {
        String pref = AppPreferences.getInstance(this).getDefinition();
        String standard = getString(R.string.video_definition_standard);
        String tips;
        if ("uhd".equals(pref)) {
            tips = getString(R.string.video_definition_high);
        } else {
            tips = getString(R.string.video_definition_standard);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.video_denifition_switch_before) + "【" + tips + "】" + getString(R.string.video_denifition_text));
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.wite_yellow));
        builder.setSpan(span, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        definitionHintView.setText(builder);
        definitionHintView.setVisibility(View.VISIBLE);
        definitionHintTimer = new CountDownTimer(3000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                definitionHintView.setVisibility(View.GONE);
                cancelDefinitionHint();
            }
        };
        definitionHintTimer.start();
    }

    private void cancelDefinitionHint() {
        if (definitionHintTimer != null) {
            definitionHintTimer.cancel();
            definitionHintTimer = null;
        }
    }

    /**
     * Forwards activity results to QQClient after the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QQClient.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles a network change; a finished local file keeps playing.
     *
     * @return true when the caller should stop because there is no network and no local file
     */
    private boolean handleNetworkChange() {
        // Network up: clears the empty-network view and runs the restore logic. Network down:
        // without a local file, playback pauses and true is returned; with one, playback paused
        // earlier for the network resumes.
        if (Utility.isNetWorkOk(activity)) {
            if (audioNetEmptyLayout.getVisibility() != View.GONE) {
                if (audioNetEmptyLayout.getChildCount() > 0) {
                    audioNetEmptyLayout.removeAllViews();
                }
                audioNetEmptyLayout.setVisibility(View.GONE);
            }
            handleNetworkRestored();
            return false;
        } else {
            if (!hasFinishedLocalFile()) {
                handleNetworkLost();
                return true;
            } else {
                if (resumeOnNetwork) {
                    startPlayback();
                }
                return false;
            }
        }
    }

    private void handleNetworkLost() {
        // Pauses the player, marking it for resume, and gives up focus when there is no local
        // file; with a local file, playback is stopped and released instead.
        try {
            if (!hasFinishedLocalFile()) {
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        resumeOnNetwork = true;
                    }
                    playStatusButton.setImageResource(R.drawable.player_icon_play_new);
                    if (audioFocusManager != null) {
                        audioFocusManager.releaseAudioFocus();
                    }
                }
            } else {
                stopAndRelease();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * handle network restored
     */
    private void handleNetworkRestored() {
        // Replays when a play attempt was blocked by the network, and otherwise resumes a network
        // pause; the local-file check leads to the same actions either way.
        try {
            if (!hasFinishedLocalFile()) {
                if (replayOnNetwork) {
                    replayOnNetwork = false;
                    playCurrentVideo();
                } else if (resumeOnNetwork) {
                    startPlayback();
                }
            } else {
                if (replayOnNetwork) {
                    replayOnNetwork = false;
                    playCurrentVideo();
                } else if (resumeOnNetwork) {
                    startPlayback();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a finished download whose file still exists, as reported by the record itself.
     */
    private boolean hasFinishedLocalFile() {
        VideoDownloadInfo downloadInfo = findFinishedDownload(currentVideo);
        return downloadInfo != null && downloadInfo.isExist() && downloadInfo.is_finished();
    }

    /**
     * Acts only while locked. It unlocks, hides the lock overlay, brings the controls back if they
     * were hidden, and returns true so the long press is consumed. When already unlocked it
     * returns false.
     */
    private boolean toggleLock() {
        if (locked) {
            locked = !locked;
            lockLayout.setVisibility(View.GONE);
            if (locked) {
                ToastUtils.showShort(R.string.lock_hint_text);
                if (playerTopBar.getVisibility() == View.VISIBLE) {
                    enterFullscreen(true);
                }
            } else {
                ToastUtils.showShort(R.string.unlock_hint_text);
                if (playerTopBar.getVisibility() != View.VISIBLE) {
                    exitFullscreen();
                }
            }
            lockButton.setVisibility(View.VISIBLE);
            scheduleHideControls(true);
            return true;
        }
        return false;
    }


}
