/*
 * Requests and gives up audio focus and turns focus changes into play, pause or stop calls on an
 * AudioListener. The AudioManager, the change listener and, from API 26, the AudioFocusRequest are
 * created lazily on first use and then reused. releaseAudioFocus must use those same objects, so
 * it does nothing unless requestAudioFocus has built them first. Both methods return the
 * AudioManager result, or 0 when no call was made.
 */
package com.zalvivia.league.util.focus;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.zalvivia.league.StringDecryptor;

public class AudioFocusManager {
    private Context mContext;
    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;
    private AudioFocusRequest mAudioFocusRequest;
    private static final String TAG = StringDecryptor.decrypt("");

    public AudioFocusManager(Context context){
        mContext = context;
    }

    /**
     * The change listener is built only once, so it keeps calling the AudioListener from the first
     * call; listeners passed in later calls are ignored.
     */
    public int requestAudioFocus(final AudioListener audioListener){
        // Returned unchanged when no AudioManager is available; 0 is the value of
        // AUDIOFOCUS_REQUEST_FAILED.
        int result = 0;
        if (mAudioManager == null)
            mAudioManager = (AudioManager) mContext.getSystemService(StringDecryptor.decrypt(""));
        if (mAudioFocusChangeListener == null){
            mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Log.d(StringDecryptor.decrypt(""),StringDecryptor.decrypt("")+focusChange);
                    // A full or transient gain maps to play, a permanent loss to stop, and a
                    // transient loss to pause. The ducking and exclusive cases are only logged.
                    switch (focusChange) {
// 获取focus，开始播放
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: {
                            Log.d(StringDecryptor.decrypt(""),StringDecryptor.decrypt(""));
                            audioListener.onAudioPlay();
                            break;
                        }
// 失去了焦点，会失去很长时间，应该停止播放
                        case AudioManager.AUDIOFOCUS_LOSS: {
                            Log.d(StringDecryptor.decrypt(""),StringDecryptor.decrypt(""));
                            audioListener.onAudioStop();
                            break;
                        }
// 暂时失去焦点，暂停播放
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                            Log.d(StringDecryptor.decrypt(""),StringDecryptor.decrypt(""));
                            audioListener.onAudioPause();
                            break;
                        }
// 其余焦点变化只记录日志
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE: {
                            Log.d(StringDecryptor.decrypt(""),StringDecryptor.decrypt(""));
                            break;
                        }
                    }
                }
            };
        }
        if (mAudioManager != null){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                // Before API 26 this uses the stream-based call with a transient gain; the later
                // branch asks for a full AUDIOFOCUS_GAIN.
                result = mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                Log.d(TAG,StringDecryptor.decrypt("")+result);
            }else {
                // The request is kept so that releaseAudioFocus can abandon this same object.
                if (mAudioFocusRequest == null ){
                    mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                                    .build())
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(mAudioFocusChangeListener)
                            .build();
                }
                // Because delayed gain is accepted, the result can be AUDIOFOCUS_REQUEST_DELAYED,
                // and the gain then arrives later through the change listener.
                result = mAudioManager.requestAudioFocus(mAudioFocusRequest);
                Log.d(TAG,StringDecryptor.decrypt("")+result);
            }
        }
        return result;
    }

    public int releaseAudioFocus(){
        int result = 0;
        if (mAudioManager == null)
            mAudioManager = (AudioManager) mContext.getSystemService(StringDecryptor.decrypt(""));
        // Without a prior requestAudioFocus the listener is null, nothing is abandoned, and 0 is
        // returned.
        if (mAudioManager != null && mAudioFocusChangeListener != null){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                result = mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
                Log.d(TAG,StringDecryptor.decrypt("")+result);
            }else {
                // From API 26 only the stored request can be abandoned; if it is null, 0 is
                // returned.
                if (mAudioFocusRequest != null ){
                    result = mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
                    Log.d(TAG,StringDecryptor.decrypt("")+result);
                }
            }
        }
        return result;
    }

    public interface AudioListener{
        void onAudioPlay();
        void onAudioPause();
        void onAudioStop();
    }
}
