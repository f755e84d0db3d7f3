package com.zalvivia.league.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /** The MD5 of the text's bytes, in hex. */
    public static String getMd5Value(String text) throws NoSuchAlgorithmException {
        return Utility.bytesToHexString(MessageDigest.getInstance("MD5").digest(text.getBytes()));
    }
}
