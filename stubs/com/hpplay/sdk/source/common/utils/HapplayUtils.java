// Stand-in for the Lebo casting SDK's HapplayUtils (com.hpplay), which no registry serves.
package com.hpplay.sdk.source.common.utils;

public class HapplayUtils {

    // reads the bytes as one int, most significant byte first (network order)
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }
}
