// Stand-in: the ExoPlayer engine (com.google.android.exoplayer) is not served and cannot run here,
// so this player hands playback on to android.media.MediaPlayer through OriginalPlayer. Only its
// name tells it apart.
package com.zalvivia.library.player;

import android.content.Context;

public class ExoPlayer extends OriginalPlayer {

    public ExoPlayer(Context context) {
    }

    @Override
    public String getName() {
        return "ExoPlayer";
    }
}
