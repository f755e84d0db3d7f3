// Stand-in for the Lebo casting SDK's AudioChannelFactory (com.hpplay), which no registry serves.
// The SDK loads its audio encoder as a plugin; this machine has none, so nothing is loaded and
// SpacialChannelHandler ends the channel as it does when the load fails.
package com.hpplay.sdk.source.loader;

import com.hpplay.sdk.source.api.ISpacailChannelInteractive;

public class AudioChannelFactory {

    public static ISpacailChannelInteractive loadSpacialChannel() {
        return null;
    }
}
