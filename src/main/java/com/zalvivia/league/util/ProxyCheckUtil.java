/*
 * Reports whether the JVM system properties name a proxy host or port, read through two decrypted
 * property keys.
 */
package com.zalvivia.league.util;

import android.text.TextUtils;

import java.util.Properties;

public class ProxyCheckUtil {
    public static boolean isLocalProxyExists() {
        boolean isExists;
        try {
            Properties prop = System.getProperties();
            String proxyHost = prop.getProperty(com.zalvivia.league.StringDecryptor.decrypt(""));
            String proxyPort = prop.getProperty(com.zalvivia.league.StringDecryptor.decrypt(""));
            boolean isProxyHostEmpty = TextUtils.isEmpty(proxyHost);
            boolean isProxyPortEmpty = TextUtils.isEmpty(proxyPort);
            // Either value being non-empty counts as a proxy; any exception while reading gives
            // false.
            isExists = !isProxyHostEmpty || !isProxyPortEmpty;
        } catch (Exception e) {
            isExists = false;
        }

        return isExists;
    }
}
