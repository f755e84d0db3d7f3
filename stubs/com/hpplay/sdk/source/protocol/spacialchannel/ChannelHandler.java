// Stand-in for the Lebo casting SDK's ChannelHandler (com.hpplay), which no registry serves;
// SpacialChannelHandler (in src/main/java) implements it.
package com.hpplay.sdk.source.protocol.spacialchannel;

public interface ChannelHandler {

    void close();
}
