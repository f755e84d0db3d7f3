// Stand-in for the Lebo casting SDK's PacketCipher (com.hpplay), which no registry serves.
// SpacialChannelHandler builds it with an empty key, so this stand-in ciphers nothing: it frames the
// body it is given as a packet of the channel (4 bytes body length, most significant first, then
// 1 byte message type, then the body) for the handler to write back.
package com.hpplay.sdk.source.protocol.encrypt;

public class PacketCipher {

    public PacketCipher(String key) {
    }

    public byte[] processRequest(byte[] body, byte type) {
        return frame(body, type);
    }

    public byte[] processResponse(byte[] body, byte type) {
        return frame(body, type);
    }

    private static byte[] frame(byte[] body, byte type) {
        int len = body.length;
        byte[] packet = new byte[5 + len];
        packet[0] = (byte) (len >>> 24);
        packet[1] = (byte) (len >>> 16);
        packet[2] = (byte) (len >>> 8);
        packet[3] = (byte) len;
        packet[4] = type;
        System.arraycopy(body, 0, packet, 5, len);
        return packet;
    }
}
