/*
 * Passes each argument, with one fixed key string, to method a of a shared instance.
 */
package com.zalvivia.league;

import com.github.a.a.a.a;

public final class StringDecryptor {

    private static final a cipher = new a();

    public static String decrypt(String target) {
        return cipher.a(target, "STRING_KEY_PLACEHOLDER");
    }
}
