/*
 * Lazily builds one EncryptedPreferences on the application context with a password from
 * StringDecryptor, then returns that same object on every later call.
 */
package com.zalvivia.league.util;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.StringDecryptor;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;

public class EncryptedPreferencesUtil {

    static EncryptedPreferences encryptedPreferences;


    public static EncryptedPreferences getInstance() {
        if (encryptedPreferences == null) {
            encryptedPreferences = new EncryptedPreferences.Builder(ApplicationHolder.getApplication())
                    .withEncryptionPassword(StringDecryptor.decrypt("")).build();
        }
        return encryptedPreferences;
    }
}
