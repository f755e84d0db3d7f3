// Stand-in for the Lebo casting SDK's ChannelManager (com.hpplay), which no registry serves.
// The SDK's server part that accepts channels and registers their handlers is not here, so this
// manager holds no handlers and a closing handler has nothing to be removed from.
package com.hpplay.sdk.source.protocol.spacialchannel;

public class ChannelManager {

    public void removeHandler(ChannelHandler handler) {
    }
}
