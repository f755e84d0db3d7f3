/*
 * Implements BasePlayer by forwarding each call directly to one MediaPlayer and by wrapping each
 * BasePlayer listener in the matching MediaPlayer listener, dropping the MediaPlayer argument.
 * MediaPlayer's state rules apply unchanged: set the data source before prepareAsync, start only
 * after the prepared callback, and call nothing after release. ExoPlayer and IjkPlayer extend this
 * class and override only getName.
 */
package com.zalvivia.library.player;

import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

/**
 * The system player, android.media.MediaPlayer.
 */
public class OriginalPlayer extends BasePlayer {
    /**
     * Made together with the object and kept for its whole life; it is protected so subclasses
     * reach the same instance. After release it cannot be used again, so a fresh player object is
     * needed.
     */
    protected MediaPlayer mediaPlayer = new MediaPlayer();

    @Override
    public String getName() {
        return "OriginalPlayer";
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        // For a network uri, headers are sent as request headers.
        mediaPlayer.setDataSource(context, uri, headers);
    }

    /**
     * MediaPlayer reads the source itself; it takes no hint, so extra and headers are not used.
     */
    @Override
    public void setDataSource(Context context, MediaDataSource dataSource, String extra,
                              Map<String, String> headers) throws IOException {
        // The MediaDataSource form of setDataSource exists only from API 23.
        mediaPlayer.setDataSource(dataSource);
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void prepareAsync() {
        // Returns at once. Completion arrives through the listener given to setOnPreparedListener,
        // so that listener should be set before this call.
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public void reset() {
        // reset returns the player to the idle state so that a new data source can be set;
        // release, by contrast, frees it for good.
        mediaPlayer.reset();
    }

    @Override
    public void release() {
        mediaPlayer.release();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(int msec) {
        // The seek completes later and is reported through the listener given to
        // setOnSeekCompleteListener.
        mediaPlayer.seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public void setOnPreparedListener(final PreparedListener listener) {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The wrapper calls the listener without checking it, so each setOn...Listener
                // needs a non-null listener, or the callback throws a NullPointerException.
                listener.onPrepared();
            }
        });
    }

    @Override
    public void setOnCompletionListener(final CompletionListener listener) {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    /**
     * MediaPlayer gives two codes and no text, so extra is null.
     */
    @Override
    public void setOnErrorListener(final ErrorListener listener) {
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // MediaPlayer's what becomes frameCode and its extra becomes implCode. Returning
                // false makes MediaPlayer go on to call its completion listener.
                return listener.onError(what, extra, null);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final SeekCompleteListener listener) {
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete();
            }
        });
    }

    @Override
    public void setOnInfoListener(final InfoListener listener) {
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Codes pass through unchanged, so 701 and 702 keep their MediaPlayer meanings of
                // buffering start and end.
                return listener.onInfo(what, extra);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final BufferingUpdateListener listener) {
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // percent is the share of the content buffered so far, from 0 to 100.
                listener.onBufferingUpdate(percent);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final VideoSizeListener listener) {
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // MediaPlayer may report 0 by 0 when the size is not known yet.
                listener.onVideoSizeChanged(width, height);
            }
        });
    }
}
