/*
 * Checks SoundUtil.playSound against Robolectric's ShadowSoundPool. A sound plays only once the
 * pool reports it loaded, and asking again for a sound already loaded plays it right away without
 * another load. The pool is read by reflection from the static mSoundPool field, so renaming that
 * field breaks this test.
 */
package com.zalvivia.league.util;

import android.content.Context;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SoundUtil.playSound (no caller yet): each sound plays once it is loaded, and a loaded sound is not loaded again. */
@RunWith(RobolectricTestRunner.class)
public class SoundUtilTest {

    @Test
    public void soundsPlayWhenLoadedAndLoadOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Plain ints are passed as resource ids and then used as the ids reported loaded to the
        // shadow pool.
        int tap = 1, ding = 2; // resource ids; the shadow pool doesn't read them
        SoundUtil.playSound(app, tap);
        SoundUtil.playSound(app, ding);
        Field field = SoundUtil.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) field.get(null));

        // Reporting tap as loaded plays tap alone; ding is still waiting for its own load.
        pool.notifyResourceLoaded(tap, true);
        assertTrue(pool.wasResourcePlayed(tap));
        assertFalse(pool.wasResourcePlayed(ding));
        pool.notifyResourceLoaded(ding, true);
        assertTrue(pool.wasResourcePlayed(ding));

        SoundUtil.playSound(app, tap);
        // Two playbacks of tap: one from its load notice, one from the repeat call with no new
        // load.
        assertEquals(2, pool.getResourcePlaybacks(tap).size());
        SoundUtil.release();
    }
}
