// Stand-in: the ijkplayer engine (tv.danmaku.ijk.media) is not served and its native libraries
// cannot run here, so this player hands playback on to android.media.MediaPlayer through
// OriginalPlayer. Only its name tells it apart.
package com.zalvivia.library.player;

import java.io.File;

public class IjkPlayer extends OriginalPlayer {

    /**
     * cacheRoot is the proxy cache's directory (null without a proxy), for the engine's own cache
     * files; MediaPlayer keeps none, so it is not used here.
     */
    public static IjkPlayer create(File cacheRoot) {
        return new IjkPlayer();
    }

    @Override
    public String getName() {
        return "IjkPlayer";
    }
}
