/*
 * Keeps one static single-stream SoundPool, created by initResource and freed by releaseResource.
 * play pauses the last recorded id, then plays the sound id that resourceMap holds for the given
 * resource; with no pool or no mapping it does nothing.
 */
package com.zalvivia.league.util;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.HashMap;

public class SoundTool {

    private static SoundPool soundPool;

    /**
     * Maps resource ids to sound ids; play acts only for keys found here.
     */
    private static HashMap<Integer, Integer> resourceMap = new HashMap<>();

    private SoundTool() {

    }

    public static void initResource() {
        soundPool = createSoundPool();
    }

    /**
     * Stops the last played id, releases the pool and nulls it, so play does nothing until
     * initResource runs again.
     */
    public static void releaseResource() {
        if (soundPool != null) {
            if (currentPlayIngSoundId >= 0) {
                soundPool.stop(currentPlayIngSoundId);
            }
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Returns null if building the pool throws, which makes play return early.
     */
    private static SoundPool createSoundPool() {
        SoundPool soundPool = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0以上新API
                SoundPool.Builder spb = new SoundPool.Builder();
                // With one stream, starting a new sound can cut off one still playing.
                spb.setMaxStreams(1);

                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                spb.setAudioAttributes(attrBuilder.build());

                soundPool = spb.build();
            } else {// 5.0以下旧API
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            }
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return soundPool;
    }

    /**
     * Starts at 0 and then holds the last sound id passed to play.
     */
    private static int currentPlayIngSoundId;

    public static void play(int resourceId) {
        if (soundPool == null) {
            return;
        }
        soundPool.pause(currentPlayIngSoundId);
        Integer soundId = resourceMap.get(resourceId);
        if (soundId != null)  {
            currentPlayIngSoundId = soundId.intValue();
            soundPool.play(soundId.intValue(), 1, 1, 0, 0, 1);
        }


    }

}
