// Stand-in for the Lebo casting SDK's AudioStateListener (com.hpplay), which no registry serves;
// SpacialChannelHandler reports the audio encoder's start and exit through it.
package com.hpplay.sdk.source.api;

public interface AudioStateListener {

    void onStartEncoder();

    void onAudioEncoderExit();
}
