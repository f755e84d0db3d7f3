/*
 * Plays short resource sounds through one lazily created single-stream SoundPool. It caches each
 * resource's sample id, so a sound is loaded once and later calls play it at once. On the first
 * call for a resource, playback happens in the load-complete callback instead. release frees the
 * pool and clears the cache.
 */
package com.zalvivia.league.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

public class SoundUtil {

    public static void playSound(Context context, int resourceId) {
        if (mSoundPool == null) {
            mSoundPool = initSoundPool();
        }

        //已装载的音频直接播放
        int soundId = mSoundIds.get(resourceId);
        if (soundId != 0) {
            mSoundPool.play(soundId, 1, 1, 1, 0, 1);
            return;
        }

        //装载音频
        mSoundIds.put(resourceId, mSoundPool.load(context, resourceId, 1));

        // Each new load replaces the listener. It plays whichever sample finished loading, and the
        // null check skips playback if release ran meanwhile.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                //status=0表示装载成功
                if (status == 0 && mSoundPool != null) {
                    mSoundPool.play(sampleId, 1, 1, 1, 0, 1);
                }
            }
        });
    }

    private static SoundPool mSoundPool;
    private static final SparseIntArray mSoundIds = new SparseIntArray();

    private static SoundPool initSoundPool() {
        SoundPool soundPool;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入最多播放音频数量,
            builder.setMaxStreams(1);
            //AudioAttributes是一个封装音频各种属性的类
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            /**
             * 第一个参数：int maxStreams：SoundPool对象的最大并发流数
             * 第二个参数：int streamType：AudioManager中描述的音频流类型
             *第三个参数：int srcQuality：采样率转换器的质量。 目前没有效果。 使用0作为默认值。
             */
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        return soundPool;
    }

    public static void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
            // Cached ids belong to the freed pool, so clearing them forces reloading into the next
            // one.
            mSoundIds.clear();
        }
    }

}
