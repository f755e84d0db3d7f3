// Stand-in for file.Md5FileNameGenerator of AndroidVideoCache (com.danikula:videocache, the app's
// fork; not served): names the cache file of an address.
package com.danikula.videocache.file;

import android.net.Uri;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5FileNameGenerator {

    /**
     * The MD5 of the address in hex, plus the extension of its last path segment when that has
     * one of at most 4 characters (so ".mp4" stays).
     */
    public String generate(String url) {
        StringBuilder name = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        String segment = Uri.parse(url).getLastPathSegment();
        int dot = segment == null ? -1 : segment.lastIndexOf('.');
        if (dot >= 0 && segment.length() - dot - 1 >= 1 && segment.length() - dot - 1 <= 4) {
            name.append(segment.substring(dot));
        }
        return name.toString();
    }
}
