package com.zalvivia.library.player;

import android.content.Context;
import android.media.MediaDataSource;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

/**
 * The player engine VideoViewProxy drives. createPlayer picks the engine (OriginalPlayer,
 * ExoPlayer, IjkPlayer) from the VideoPlayerStrategy; every engine reports through the listener
 * types below.
 */
public abstract class BasePlayer {

    public abstract String getName();

    public abstract void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    /**
     * For a VideoRequest that carries its own data source. extra is a hint for the engine about
     * that source.
     */
    public abstract void setDataSource(Context context, MediaDataSource dataSource, String extra,
                                       Map<String, String> headers) throws IOException;

    public abstract void setSurface(Surface surface);

    public abstract void setScreenOnWhilePlaying(boolean screenOn);

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void reset();

    public abstract void release();

    public abstract boolean isPlaying();

    public abstract void seekTo(int msec);

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void setOnPreparedListener(PreparedListener listener);

    public abstract void setOnCompletionListener(CompletionListener listener);

    public abstract void setOnErrorListener(ErrorListener listener);

    public abstract void setOnSeekCompleteListener(SeekCompleteListener listener);

    public abstract void setOnInfoListener(InfoListener listener);

    public abstract void setOnBufferingUpdateListener(BufferingUpdateListener listener);

    public abstract void setOnVideoSizeChangedListener(VideoSizeListener listener);

    public interface PreparedListener {
        void onPrepared();
    }

    public interface CompletionListener {
        void onCompletion();
    }

    public interface ErrorListener {
        /**
         * frameCode is the framework's error code, implCode the engine's own; extra is a text
         * whose part before the first colon names the kind of error. Returns true when handled.
         */
        boolean onError(int frameCode, int implCode, String extra);
    }

    public interface SeekCompleteListener {
        void onSeekComplete();
    }

    public interface InfoListener {
        /**
         * what 701/702: buffering started/ended.
         */
        boolean onInfo(int what, int extra);
    }

    public interface BufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    public interface VideoSizeListener {
        void onVideoSizeChanged(int width, int height);
    }
}
