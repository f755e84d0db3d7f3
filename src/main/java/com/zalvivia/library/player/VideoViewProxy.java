/*
 * Wraps a replaceable BasePlayer inside a scalable video view. A source set through setVideoPath
 * or openVideoSource may first play a pre-roll PreVideo; openVideo then builds the main player
 * chosen by the strategy and routes its callbacks through internal listeners, which update
 * playState and targetState before forwarding to the caller's listeners. Nothing opens until the
 * surface texture exists: the surface listener opens or resumes playback, and destroying the
 * surface releases the player. The first main-video error rebuilds once with fellBack set, and
 * network URLs go through a local caching proxy when a cache directory is set. A weakly held
 * handler ticks every second for PlayingSecondListener.
 */
package com.zalvivia.library.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.danikula.videocache.ProxyCacheManager;
import com.zalvivia.library.R;
import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class VideoViewProxy extends ScalableVideoView {
    private static int unsetDuration = -1;
    private static int unsetPosition = -1;
    /**
     * Pre-roll to play before the main video; set to null once the main video takes over, so
     * surface callbacks stop replaying it.
     */
    private PreVideo preVideo;
    private PlaybackTracker tracker;
    private String cacheDirectory;
    private PlayerStateCallback stateCallback;
    /**
     * Rebuilt by each openVideo and prepareWithPreVideo call; null after resetPlayer or
     * onDetachedFromWindow.
     */
    protected BasePlayer player;
    private VideoRequest videoRequest;
    private Map<String, String> headers;
    private int errorStage;
    /**
     * Seek target in ms, held while the player is not ready; 0 means no seek, and -1 (set during a
     * surface switch) means read the current position on the next frame.
     */
    private int pendingSeekPosition;
    private int bufferPercent;
    private com.danikula.videocache.HttpProxyCacheServer proxyServer;
    private com.danikula.videocache.CacheListener cacheCallback;
    private BasePlayer.CompletionListener onCompletionListener;
    private BasePlayer.PreparedListener onPreparedListener;
    private BasePlayer.ErrorListener onErrorListener;
    private BasePlayer.SeekCompleteListener onSeekListener;
    private BasePlayer.InfoListener onInfoListener;
    private BasePlayer.BufferingUpdateListener onBufferingListener;
    private PreVideoListener preVideoListener;
    private CacheListener cacheListener;
    private PlayingSecondListener playingSecondListener;
    /**
     * State codes as the code sets them: 0 reset, 1 preparing, 2 prepared, 3 started, 4 paused, 5
     * completed, -1 error; resumeIfNeeded also compares other values.
     */
    private int playState = 0;
    /**
     * The state the caller asked for (start sets 3, pause 4), so a start requested before
     * preparation finishes is carried out later in onPrepared or onSurfaceTextureUpdated.
     */
    private int targetState = 0;
    /**
     * Applies only to the main video; the pre-roll consults CompatChecker.bypassCache instead.
     */
    private boolean proxyEnabled = true;
    /**
     * Set only by fallbackToOriginal and never cleared here; once set, createPlayer asks the
     * strategy for the fallback player and openVideo skips the proxy.
     */
    private boolean fellBack = false;
    /**
     * True after a pre-roll is prepared with a listener present; it suppresses the per-second tick
     * until openVideo clears it.
     */
    private boolean adPlaying = false;
    /**
     * When true, surface callbacks only swap the Surface on the existing player instead of opening
     * or tearing down.
     */
    private boolean surfaceSwitching = false;
    private VideoPlayerStrategy playerStrategy = new DefaultPlayerStrategy();
    /**
     * Sets state 2 before calling the user, so isPlayerReady is already true inside their callback
     * and inside the seekTo below. Example: seekTo(5000) before preparation stores 5000, and here
     * it reaches the player and clears the stored value.
     */
    private BasePlayer.PreparedListener internalPreparedListener = new BasePlayer.PreparedListener() {
        @Override
        public void onPrepared() {
            VideoViewProxy.this.playState = 2;
            if (VideoViewProxy.this.onPreparedListener != null && VideoViewProxy.this.player != null) {
                VideoViewProxy.this.onPreparedListener.onPrepared();
            }

            int seekPosition = VideoViewProxy.this.pendingSeekPosition;
            if (seekPosition != 0) {
                VideoViewProxy.this.seekTo(seekPosition);
            }

            // targetState is 3 only if start() was called while preparing, so auto-start happens
            // only on request.
            if (VideoViewProxy.this.targetState == 3) {
                VideoViewProxy.this.start();
            } else if (!VideoViewProxy.this.isPlaying() && seekPosition == 0) {
                VideoViewProxy.this.getCurrentPosition();
            }

        }
    };
    private BasePlayer.CompletionListener internalCompletionListener = new BasePlayer.CompletionListener() {
        @Override
        public void onCompletion() {
            // Setting targetState to 5 as well keeps onSurfaceTextureUpdated, which acts only on
            // 3, from restarting a finished video.
            VideoViewProxy.this.playState = 5;
            VideoViewProxy.this.targetState = 5;
            if (VideoViewProxy.this.onCompletionListener != null) {
                VideoViewProxy.this.onCompletionListener.onCompletion();
            }
        }
    };
    private BasePlayer.ErrorListener internalErrorListener = new BasePlayer.ErrorListener() {
        @Override
        public boolean onError(int frameCode, int implCode, String extra) {
            VideoViewProxy.this.playState = -1;
            VideoViewProxy.this.targetState = -1;
            if (VideoViewProxy.this.player != null) {
                try {
                    // errorKind is the text before the first colon of extra: extra "IOException:
                    // timeout" is tracked as "frameCode:implCode:IOException"; without a colon it
                    // stays empty.
                    String errorKind = "";
                    if (!TextUtils.isEmpty(extra)) {
                        if (extra.contains(":")) {
                            errorKind = extra.split(":")[0];
                        }
                    }
                    if (VideoViewProxy.this.tracker != null)
                        VideoViewProxy.this.tracker.track(VideoViewProxy.this.player.getName(),
                                frameCode + ":" + implCode + ":" + errorKind);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (VideoViewProxy.this.stateCallback != null) {
                VideoViewProxy.this.stateCallback.onPlayerInfo("error_framework_code",
                        String.valueOf(frameCode));
                VideoViewProxy.this.stateCallback.onPlayerInfo("error_impl_code", String.valueOf(implCode));
                VideoViewProxy.this.stateCallback.onPlayerInfo("error_extra_info", extra);
            }
            // The first main-video error is swallowed: the caller's error listener is not told,
            // and the video reopens on the fallback player.
            if (!VideoViewProxy.this.fellBack) {
                VideoViewProxy.this.fallbackToOriginal();

                return true;
            } else {
                if (VideoViewProxy.this.onErrorListener != null) {
                    if (VideoViewProxy.this.onErrorListener.onError(frameCode, implCode, extra)) {
                        return true;
                    }
                }
                // After fallback, if the caller does not consume the error, completion is
                // reported, but only while the view is attached to a window.
                if (VideoViewProxy.this.getWindowToken() != null) {
                    if (VideoViewProxy.this.onCompletionListener != null) {
                        VideoViewProxy.this.onCompletionListener.onCompletion();
                    }
                }

                return true;
            }
        }
    };
    private BasePlayer.BufferingUpdateListener internalBufferingListener = new BasePlayer.BufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {
            // The last percent is cached before forwarding.
            VideoViewProxy.this.bufferPercent = percent;
            if (VideoViewProxy.this.onBufferingListener != null) {
                VideoViewProxy.this.onBufferingListener.onBufferingUpdate(percent);
            }
        }
    };
    private BasePlayer.InfoListener internalInfoListener = new BasePlayer.InfoListener() {
        @Override
        public boolean onInfo(int what, int extra) {
            // A caller-set info listener replaces the default handling entirely; otherwise the
            // player is restarted when buffering ends.
            if (VideoViewProxy.this.onInfoListener != null)
                return VideoViewProxy.this.onInfoListener.onInfo(what, extra);
            if (VideoViewProxy.this.player != null) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        VideoViewProxy.this.player.start();
                        break;
                }
            }
            return true;
        }
    };
    private BasePlayer.SeekCompleteListener internalSeekListener = new BasePlayer.SeekCompleteListener() {
        @Override
        public void onSeekComplete() {
            if (VideoViewProxy.this.onSeekListener != null)
                VideoViewProxy.this.onSeekListener.onSeekComplete();
        }
    };
    private ProxyHandler proxyHandler;
    private Context context;

    /**
     * Reads scalableType from the scaleStyle attributes, defaulting to NONE; the stored int is
     * used as an index into ScalableType.values().
     */
    public VideoViewProxy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.scaleStyle, 0, 0);
            if (mTypedArray != null) {
                int scaleType = mTypedArray.getInt(R.styleable.scaleStyle_scalableType, ScalableType.NONE
                        .ordinal());
                mTypedArray.recycle();
                this.scaleType = ScalableType.values()[scaleType];
            }
        }
        // The Handler binds to the looper of the constructing thread, which is where the
        // per-second ticks are delivered.
        this.proxyHandler = new ProxyHandler(this);
        this.context = context;
        this.initView(this.context);
    }

    public void setTracker(PlaybackTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * 设置video缓存目录，打开video缓存生效
     */
    public void setCacheDirectory(String cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }

    /**
     * 设置相关播放器监听
     */
    public void setPrevideoListener(PreVideoListener preVideoListener) {
        this.preVideoListener = preVideoListener;
    }

    /**
     * 支持自定义播放器逻辑
     */
    public void setVideoPlayerStrategy(VideoPlayerStrategy videoPlayerStrategy) {
        this.playerStrategy = videoPlayerStrategy;
    }

    public VideoViewProxy(Context context) {
        this(context, null);
    }

    public VideoViewProxy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Releases the player and drops the reference when the view leaves the window; playState and
     * targetState are left as they were.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.player == null) {
            return;
        }
        if (this.isPlaying()) {
            this.pausePlayer();
        }

        this.releasePlayer();
        this.player = null;
    }

    /**
     * Rescales using the current player's video size, so a player must exist when this is called.
     */
    @Override
    public void setScalableType(ScalableType scalableType) {
        this.scaleType = scalableType;
        int videoWidth = this.getVideoWidth();
        int videoHeight = this.getVideoHeight();
        this.scaleVideoSize(videoWidth, videoHeight);
    }

    @Override
    public int getVideoHeight() {
        return this.player.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return this.player.getVideoWidth();
    }

    @Override
    public boolean isPlaying() {
        return this.player != null && this.player.isPlaying();
    }

    /**
     * Always records targetState 3, even when not ready, so that preparation or the next frame
     * starts playback later.
     */
    public void start() {
        if (this.isPlayerReady()) {
            this.player.start();
            this.playState = 3;
        }
        this.targetState = 3;
        if (this.adPlaying) {
            return;
        }
        // The hasMessages check keeps repeated start calls from restarting the one-second rhythm;
        // the tick is skipped entirely while a pre-roll plays.
        if (this.proxyHandler != null && !this.proxyHandler.hasMessages(200)) {
            this.proxyHandler.removeCallbacksAndMessages(null);
            this.proxyHandler.sendEmptyMessageDelayed(200, 1000);
        }
    }

    /**
     * Only a ready, playing player is paused and reported to playingSecondListener; targetState
     * becomes 4 regardless.
     */
    public void pause() {
        if (this.isPlayerReady() && this.player.isPlaying()) {
            this.player.pause();
            this.playState = 4;
            if (this.playingSecondListener != null)
                this.playingSecondListener.onPaused();
        }

        this.targetState = 4;
    }

    /**
     * surface 为空且 playState 为 6 时将目标状态置为 7；playState 为 8 时重新打开视频
     */
    public void resumeIfNeeded() {
        if (videoSurface == null && playState == 6) {
            targetState = 7;
        } else if (playState == 8) {
            openVideo();
        }
    }

    /**
     * Calls stop on the player; onDetachedFromWindow uses it before releasing.
     */
    public void pausePlayer() {
        if (this.player != null) {
            this.player.stop();
        }
    }

    /**
     * Stops, resets and releases the player but keeps the reference and both states; resetState
     * relies on this and then sets the states itself.
     */
    public void releasePlayer() {
        if (this.player != null) {
            if (this.player.isPlaying()) {
                this.player.stop();
            }

            this.player.reset();
            this.player.release();
        }
    }

    /**
     * Unlike releasePlayer, also drops the player, zeroes both states and cancels queued ticks.
     */
    public void resetPlayer() {
        if (this.player != null) {
            if (this.player.isPlaying()) {
                this.player.stop();
            }

            this.player.reset();
            this.player.release();
            this.player = null;
            this.playState = 0;
            this.targetState = 0;
        }

        if (proxyHandler != null) {
            proxyHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置播放源
     */
    public void setVideoPath(String path, PreVideo preVideo) {
        // An over-long path is ignored without a sign, leaving the previous source and preVideo in
        // place.
        if (path.length() > 10 * 1024) {
            //path长度大于10240不接收
            return;
        }

        this.preVideo = preVideo;
        this.videoRequest = new VideoRequest(Uri.parse(path));
        setVideoURI(videoRequest);
    }

    /**
     * 设置播放源
     */
    private void setVideoURI(VideoRequest request) {
        openVideoSource(request, null);
    }

    /**
     * 设置播放源
     */
    public void openVideoSource(VideoRequest request, Map<String, String> header) {
        // Each new source replaces the headers and discards any pending seek.
        this.headers = header;
        this.pendingSeekPosition = 0;
        // Shared end-of-pre-roll step: it notifies the listener, and if shouldWaitPreVideo is true
        // it returns without opening the main video; otherwise it clears preVideo, opens the main
        // video and re-lays out the view.
        final Runnable alternativeVideo = new Runnable() {
            @Override
            public void run() {
                if (preVideoListener != null) {
                    preVideoListener.onPreVideoEnd();
                }
                boolean wait = preVideoListener != null ? preVideoListener.shouldWaitPreVideo() : false;
                if (wait)
                    return;
                //不等待，播放正片
                preVideo = null;
                openVideo();
                requestLayout();
                invalidate();
            }
        };
        if (preVideo == null) {
            //没有设置preVideo地址，播放正片
            alternativeVideo.run();
        } else {
            //设置了preVideo地址，播放广告；在播放广告前，如果地址不合法， 切换到正片播放
            prepareWithPreVideo(alternativeVideo);
        }
    }

    /**
     * A position is reported only while started or paused; any other state, a missing player or a
     * thrown exception gives -1.
     */
    public int getCurrentPosition() {
        try {
            if (player == null) {
                return -1;
            }
            if (playState == 3 || playState == 4) {
                return player.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Same as getCurrentPosition, but the completed state also returns a duration.
     */
    public int getDuration() {
        try {
            if (player == null) {
                return -1;
            }
            if (!(playState == 3 || playState == 4 || playState == 5)) {
                return -1;
            }
            return player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void setOnPreparedListener(BasePlayer.PreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(BasePlayer.CompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(BasePlayer.BufferingUpdateListener listener) {
        this.onBufferingListener = listener;
    }

    public void setOnErrorListener(BasePlayer.ErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnSeekCompleteListener(BasePlayer.SeekCompleteListener listener) {
        this.onSeekListener = listener;
    }

    /**
     * Returns without doing anything while videoSurface is null. onSurfaceTextureAvailable calls this again
     * once the surface exists. Plays the main video instead when no cache directory is set, when
     * the cache lookup throws, or when the device is offline and the ad file is not cached.
     */
    private void prepareWithPreVideo(final Runnable alternativeVideo) {
        if (videoSurface == null) {
            return;
        }
        File preVideoFile;
        try {
            if (TextUtils.isEmpty(cacheDirectory)) {
                //没有数据地址，播放正片
                alternativeVideo.run();
                return;
            }
            preVideoFile = ProxyCacheManager.getProxy(getContext().getApplicationContext(), cacheDirectory)
                    .getCacheFile(preVideo.getUrl());
        } catch (Exception e) {
            alternativeVideo.run();
            return;
        }
        if (!NetworkUtils.isConnected(getContext())
                && !preVideoFile.exists()) {
            //没有联网，也没有缓存广告，播放正片
            alternativeVideo.run();
            return;
        }
        VideoRequest adRequest = new VideoRequest(Uri.parse(preVideo.getUrl()));
        //广告、正片准备
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        this.context.sendBroadcast(intent);
        // resetState(false) releases any earlier player but keeps targetState, so an earlier start
        // request survives.
        resetState(false);
        // The pre-roll goes through the proxy cache unless CompatChecker says to bypass it;
        // proxyEnabled is not consulted here.
        if (!CompatChecker.bypassCache()) {
            adRequest = wrapWithProxyCache(adRequest);
        }
        //广告播放
        try {
            errorStage = -1;
            player = createPlayer();
            if (tracker != null) {
                tracker.track(player.getName(), "view");
            }
            player.setOnPreparedListener(new BasePlayer.PreparedListener() {
                @Override
                public void onPrepared() {
                    //播放地址合法，可以播放
                    if (preVideoListener != null) {
                        if (preVideo == null) {
                            return;
                        }
                        playState = 2;
                        preVideoListener.onPreVideoStart();
                        preVideoListener.onPreVideoReady(preVideo);
                        adPlaying = true;
                    }
                }
            });

            player.setOnVideoSizeChangedListener(new BasePlayer.VideoSizeListener() {
                @Override
                public void onVideoSizeChanged(int width, int height) {
                    VideoViewProxy.this.scaleVideoSize(width, height);
                }
            });
            player.setOnCompletionListener(new BasePlayer.CompletionListener() {
                @Override
                public void onCompletion() {
                    alternativeVideo.run();
                }
            });
            player.setOnErrorListener(new BasePlayer.ErrorListener() {
                @Override
                public boolean onError(int frameCode, int implCode, String extra) {
                    // preVideo is cleared before handing over, so even if the listener asks to
                    // wait, a later surface callback will not retry this pre-roll.
                    preVideo = null;//直接切换到正片播放，此时播放地址已确认错误
                    alternativeVideo.run();
                    return true;
                }
            });
            player.setOnBufferingUpdateListener(new BasePlayer.BufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(int percent) {
                    //广告不回调缓冲监听
                }
            });
            player.setOnInfoListener(new BasePlayer.InfoListener() {
                @Override
                public boolean onInfo(int what, int extra) {
                    //信息回调
                    if (preVideoListener != null) {
                        preVideoListener.onPreVideoInfo(what, extra);
                    }
                    return false;
                }
            });
            // The same header map later serves the main video; Referer is added only when
            // PlayerConfig.referer is non-empty.
            if (this.headers == null) {
                this.headers = new HashMap<>();
            }
            if (!TextUtils.isEmpty(PlayerConfig.referer))
                this.headers.put("Referer", PlayerConfig.referer);
            this.player.setDataSource(this.context, adRequest.getUri(), this.headers);
            this.player.setSurface(this.videoSurface);
            this.player.setScreenOnWhilePlaying(true);
            this.player.prepareAsync();
            this.playState = 1;
        } catch (Exception e1) {
            e1.printStackTrace();
            // Any setup failure plays the main video instead.
            alternativeVideo.run();
        }
    }

    /**
     * 创建播放器、设置监听等，准备播放正片
     */
    private void openVideo() {
        // Both a request and videoSurface are required. Without it, onSurfaceTextureAvailable opens the video
        // later.
        if (this.videoRequest == null) {
            return;
        }
        if (videoSurface == null) {
            return;
        }

        // Clearing adPlaying lets the per-second tick report again.
        adPlaying = false;
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        this.context.sendBroadcast(intent);
        resetState(false);

        if (stateCallback != null) {
            stateCallback.onPlayerInfo("video_url", videoRequest.getUri().toString());
        }

        // Only the first attempt goes through the proxy; after fallback the direct URL is used.
        // stateCallback receives both the original and the proxy URL.
        VideoRequest request = videoRequest;
        if (this.proxyEnabled && !fellBack) {
            request = wrapWithProxyCache(videoRequest);
            if (stateCallback != null) {
                stateCallback.onPlayerInfo("video_proxy_url", request.getUri().toString());
            }
        }

        try {
            this.errorStage = -1;
            this.player = this.createPlayer();
            if (stateCallback != null) {
                if (fellBack)
                    stateCallback.onPlayerInfo("player_fall_down", String.valueOf(fellBack));
                stateCallback.onPlayerInfo("player", getPlayerName());
            }
            if (tracker != null) {
                tracker.track(player.getName(), "view");
            }

            this.player.setOnPreparedListener(this.internalPreparedListener);
            this.player.setOnVideoSizeChangedListener(new BasePlayer.VideoSizeListener() {
                @Override
                public void onVideoSizeChanged(int width, int height) {
                    VideoViewProxy.this.scaleVideoSize(width, height);
                }
            });
            this.player.setOnCompletionListener(this.internalCompletionListener);
            this.player.setOnErrorListener(this.internalErrorListener);
            this.player.setOnBufferingUpdateListener(this.internalBufferingListener);
            this.player.setOnInfoListener(this.internalInfoListener);
            this.player.setOnSeekCompleteListener(this.internalSeekListener);
            if (this.headers == null) {
                this.headers = new HashMap<>();
            }
            if (!TextUtils.isEmpty(PlayerConfig.referer))
                this.headers.put("Referer", PlayerConfig.referer);
            // A request carrying its own data source ignores the URI and proxy; createPlayer
            // always builds ExoPlayer for it.
            if (!videoRequest.hasDataSource()) {
                this.player.setDataSource(this.context, request.getUri(), this.headers);
            } else {
                this.player.setDataSource(this.context, this.videoRequest.getDataSource(),
                        this.videoRequest.getDataSourceExtra(), this.headers);
            }
            this.player.setSurface(this.videoSurface);
            this.player.setScreenOnWhilePlaying(true);
            this.player.prepareAsync();
            this.playState = 1;
        } catch (Exception e) {
            e.printStackTrace();
            this.playState = -1;
            this.targetState = -1;
            // The first setup failure falls back and reopens; after fallback it is passed to
            // internalErrorListener with the exception's error string, which reaches the caller's
            // listener.
            if (fellBack) {
                internalErrorListener.onError(0, 0, NetworkUtils.toErrorString(e));
            } else {
                fallbackToOriginal();
            }
            if (this.player != null && tracker != null) {
                this.tracker.track(this.player.getName(), e.getMessage());
            }
        }
    }

    /**
     * 标记回退并重新打开视频
     */
    private void fallbackToOriginal() {
        // fellBack must be set before openVideo so that the rebuild picks the fallback player and
        // skips the proxy.
        fellBack = true;
        if (this.player != null) {
            try {
                this.player.release();
                this.player.reset();
            } catch (Exception e) {
                //ignore
            }
        }
        openVideo();
    }

    /**
     * With resetTarget false, the requested state survives the release; surface destruction passes
     * true to clear it.
     */
    private void resetState(boolean resetTarget) {
        releasePlayer();
        this.playState = 0;
        if (resetTarget) {
            this.targetState = 0;
        }
    }

    /**
     * If ready, seeks now; otherwise stores the target for onPrepared. Example: seekTo(3000) while
     * preparing stores 3000, and onPrepared then calls seekTo(3000) again, which reaches the
     * player.
     */
    public void seekTo(int msec) {
        if (isPlayerReady()) {
            this.player.seekTo(msec);
            this.pendingSeekPosition = 0;
        } else {
            this.pendingSeekPosition = msec;
        }

    }

    /**
     * Ready means any state except reset 0, preparing 1 and error -1; so a completed or paused
     * player accepts start and seek.
     */
    protected boolean isPlayerReady() {
        return this.player != null && this.playState != -1 && this.playState != 0 &&
                this.playState != 1;
    }

    private void initView(Context context) {
        this.context = context;
        // The surface lifecycle drives opening: openVideo and prepareWithPreVideo return early
        // until the surface exists.
        setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                videoSurface = new Surface(surface);
                if (surfaceSwitching) {
                    player.setSurface(videoSurface);
                } else if (player != null && playState == 6 && targetState == 7) {
                    player.setSurface(videoSurface);
                    resumeIfNeeded();
                } else if (preVideo != null) {
                    prepareWithPreVideo(new Runnable() {
                        @Override
                        public void run() {
                            if (preVideoListener != null) {
                                preVideoListener.onPreVideoEnd();
                            }
                            boolean wait = preVideoListener != null ? preVideoListener.shouldWaitPreVideo() : false;
                            if (wait)
                                return;
                            preVideo = null;
                            openVideo();
                        }
                    });
                } else {
                    openVideo();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                videoSurface = new Surface(surface);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Saves the position before teardown. Example: playing at 12000 ms, the surface
                // goes, the player is released and both states reset; the next surface reopens,
                // and onPrepared seeks to 12000 without auto-starting, because targetState is now
                // 0.
                pendingSeekPosition = getCurrentPosition();
                if (surfaceSwitching && player != null) {
                    player.setSurface(null);
                    // During a switch the player keeps running without a surface, and -1 asks the
                    // next frame to re-read the position.
                    pendingSeekPosition = -1;
                    return true;
                }
                resetState(true);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                if (surfaceSwitching) {
                    return;
                }
                // Acts on every new frame while start is requested: it applies the pending seek
                // and then calls start().
                boolean needSeek = (targetState == 3);
                if (player != null && needSeek) {
                    if (pendingSeekPosition == -1) {
                        pendingSeekPosition = getCurrentPosition();
                    }
                    if (pendingSeekPosition != 0) {
                        //本身播放进度为0时，不需要seek
                        seekTo(pendingSeekPosition);
                    }
                    start();
                }
            }
        });

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        playState = 0;
        targetState = 0;
        // Makes the hardware volume keys control the music stream while this activity is in front.
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    public void setDisplay(Surface display) {
        if (player != null) {
            player.setSurface(display);
        }
    }

    /**
     * Resets the player only; the reference and states are kept.
     */
    public void stopPlayer() {
        if (this.player != null) {
            this.player.reset();
        }
    }

    public BasePlayer.InfoListener getOnInfoListener() {
        return this.onInfoListener;
    }

    public void setOnInfoListener(BasePlayer.InfoListener listener) {
        this.onInfoListener = listener;
    }

    public void setCacheListener(CacheListener listener) {
        cacheListener = listener;
    }

    /**
     * Requests with their own data source always get ExoPlayer; otherwise the strategy chooses by
     * fellBack, and IJK receives the proxy's cache root once a proxy exists.
     */
    private BasePlayer createPlayer() {
        if (videoRequest.hasDataSource()) {
            return new ExoPlayer(this.getContext());
        }
        BasePlayer created = null;
        VideoPlayerStrategy.Player type = playerStrategy.choosePlayer(fellBack);
        switch (type) {
            case ORIGINAL:
                created = new OriginalPlayer();
                break;
            case IJK:
                created = IjkPlayer.create(proxyServer != null ? proxyServer.getCacheRoot() : null);
                break;
            case EXO:
                created = new ExoPlayer(getContext());
                break;
        }
        Log.e("VideoViewProxy", "current video player: " + created.getName());
        return created;
    }

    public void enableProxy() {
        this.proxyEnabled = true;
    }

    public void disableProxy() {
        this.proxyEnabled = false;
    }

    public void releaseCache() {
        if (proxyServer != null && cacheCallback != null) {
            proxyServer.unregisterCacheListener(cacheCallback);
        }
    }

    private VideoRequest wrapWithProxyCache(VideoRequest request) {
        // The previous URL's listener is unregistered first, so cache progress comes only from the
        // latest wrapped URL.
        if (proxyServer != null && cacheCallback != null) {
            proxyServer.unregisterCacheListener(cacheCallback);
        }
        if (TextUtils.isEmpty(cacheDirectory)) {
            //缓存目录为空，直接播放
            return request;
        }
        String videoUrl = request.getUri().toString();
        // Local files, already-proxied addresses, a missing cache directory and proxy setup
        // exceptions all return the request unchanged.
        if (videoUrl.startsWith("file://")) {
            if (stateCallback != null) {
                stateCallback.onPlayerInfo("video_source", "local");
            }
            return request;
        }
        // wrapWithProxyCache returns a new request for the proxy address and leaves videoRequest on
        // the original one. This prefix check stops an address already on the proxy from being
        // wrapped a second time.
        if (videoUrl.startsWith("http://127.0.0.1")) {
            //已转换为proxy地址，不作缓存处理
            return request;
        }
        cacheCallback = new com.danikula.videocache.CacheListener() {
            @Override
            public void onCacheAvailable(File file, String url, int percentsAvailable) {
                if (cacheListener == null) {
                    return;
                }
                cacheListener.onCacheProgress(file, url, percentsAvailable);
                // Completion is reported each time a callback arrives at 100 percent, besides the
                // progress report.
                if (percentsAvailable == 100) {
                    cacheListener.onCacheCompleted(file, url);
                    if (file.getAbsolutePath().endsWith(".download")) {
                        return;
                    }
                }
            }
        };
        try {
            proxyServer = ProxyCacheManager.getProxy(getContext().getApplicationContext(), cacheDirectory);
            proxyServer.registerCacheListener(cacheCallback, videoUrl);
            proxyServer.setOnErrorListener(new com.danikula.videocache.HttpProxyCacheServer.OnErrorListener() {
                // The count is kept per wrap call: the first two proxy errors are ignored, and the
                // third and each later one unregisters the listener and reports to cacheListener
                // and tracker.
                int errCount = 0;

                @Override
                public void onError(Throwable e) {
                    errCount++;
                    if (errCount < 3) {
                        return;
                    }
                    if (proxyServer != null && cacheCallback != null) {
                        proxyServer.unregisterCacheListener(cacheCallback);
                        if (cacheListener != null) {
                            cacheListener.onCacheError(e);
                        }
                        if (tracker != null) {
                            tracker.track("proxyCache", e.toString());
                        }
                    }
                    Log.e("####", "proxyCache error" + e.getMessage());
                }
            });
            request = new VideoRequest(Uri.parse(proxyServer.getProxyUrl(videoUrl)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Returns a fixed placeholder name when no player exists.
     */
    public String getPlayerName() {
        if (player != null) {
            return player.getName();
        }
        return "NullPlayer";
    }

    /**
     * 播放期间主线程回调，广告播放期间不回调
     */
    public void setPlayingSecondListener(PlayingSecondListener listener) {
        this.playingSecondListener = listener;
    }

    public boolean isPreVideoPlaying() {
        return adPlaying;
    }

    public void setAdPlayingState(boolean adPlaying) {
        this.adPlaying = adPlaying;
    }

    /**
     * Callbacks of the pre-roll path; shouldWaitPreVideo is asked right after onPreVideoEnd and
     * decides whether the main video opens then.
     */
    public interface PreVideoListener {
        /**
         * preVideo播放错误时不触发
         */
        void onPreVideoStart();

        /**
         * 地址合法，preVideo已准备好
         */
        void onPreVideoReady(PreVideo preVideo);

        void onPreVideoInfo(int what, int extra);

        /**
         * @return 返回true时不播放正片
         */
        boolean shouldWaitPreVideo();

        /**
         * preVideo结束或无法播放时回调
         */
        void onPreVideoEnd();
    }

    public interface CacheListener {
        /**
         * 可回调多次
         */
        void onCacheCompleted(File cacheFile, String url);

        /**
         * 回调多次
         */
        void onCacheProgress(File cacheFile, String url, int percentsAvailable);

        void onCacheError(Throwable e);
    }

    public interface PlayingSecondListener {
        void onPlayingSecond();

        void onPaused();
    }

    public void setOnVideoPlayerStateCallback(PlayerStateCallback callback) {
        this.stateCallback = callback;
    }

    public PlayerStateCallback getVideoPlayerStateCallback() {
        return stateCallback;
    }

    /**
     * Holds the view weakly, so queued ticks do not keep it alive; once it is collected, the whole
     * queue is cleared.
     */
    private static class ProxyHandler extends Handler {
        private WeakReference<VideoViewProxy> proxyRef;

        public ProxyHandler(VideoViewProxy proxy) {
            proxyRef = new WeakReference<>(proxy);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoViewProxy proxy = proxyRef.get();
            if (proxy == null) {
                this.removeCallbacksAndMessages(null);
                return;
            }
            // Message 200 re-arms itself 1000 ms later; removeMessages first ensures that only one
            // tick is queued.
            if (msg.what == 200) {
                this.removeMessages(200);
                proxy.notifyPlayingSecond();
                this.sendEmptyMessageDelayed(200, 1000);
            }
        }
    }

    /**
     * Ticks keep running while paused or during a pre-roll, but the listener hears only those that
     * arrive while the main video is playing.
     */
    private void notifyPlayingSecond() {
        if (isPlaying() && !adPlaying) {
            if (playingSecondListener != null) {
                playingSecondListener.onPlayingSecond();
            }
        }
    }
}
