/*
 * Encodes and decodes strings as Base64 with the platform default charset; the Base64.DEFAULT
 * output contains line breaks.
 */
package com.zalvivia.league.util;

import android.util.Base64;

public class Base64Util {

    public static String base64Encryption(String s) {
        byte[] bytes = s.getBytes();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static String base64Decode(String s) {
        byte[] bytes = s.getBytes();
        byte[] decode = Base64.decode(bytes, Base64.DEFAULT);
        return new String(decode);
    }

}
