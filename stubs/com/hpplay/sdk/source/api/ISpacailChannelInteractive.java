// Stand-in for the Lebo casting SDK's ISpacailChannelInteractive (com.hpplay), which no registry serves:
// the audio task that SpacialChannelHandler feeds its socket to.
package com.hpplay.sdk.source.api;

import java.io.OutputStream;

public interface ISpacailChannelInteractive {

    void setChannel(OutputStream outputStream);

    void setStateListener(AudioStateListener listener);

    void startTask();

    void stopTask();
}
