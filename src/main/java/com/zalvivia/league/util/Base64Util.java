package com.zalvivia.league.util;

import android.util.Base64;

public class Base64Util {

    public static String base64Encryption(String s) {
        byte[] bytes = s.getBytes();
        String result = Base64.encodeToString(bytes, Base64.DEFAULT);
        return result;
    }

    public static String base64Decode(String s) {
        byte[] bytes = s.getBytes();
        byte[] decode = Base64.decode(bytes, Base64.DEFAULT);
        String result = new String(decode);
        return result;
    }

}
