/*
 * Decides whether a privilege entry should be shown by combining a cached new-user flag, a channel
 * list, a per-key stored flag and an expiry cutoff, all backed by AppPreferences. isShowEntrance
 * chains these checks and returns true only when every one passes. isNewUser writes its result
 * back to preferences the first time it decides.
 */
package com.zalvivia.league.util;

import android.text.TextUtils;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.data.Device;

import java.util.HashMap;

public class PrivilegeUtil {

    public static final String KEY_PONY = com.zalvivia.league.StringDecryptor.decrypt("");
    public static final String KEY_DEFAULT = com.zalvivia.league.StringDecryptor.decrypt("");

    /**
     * Maps a privilege key to a string of channel names; isPrivilegeChannel searches it by
     * substring.
     */
    private static HashMap<String, String> CHANNEL_MAP = new HashMap<>();

    /**
     * Maps a privilege key to a cutoff in seconds, which isExpire compares with server time and
     * device time.
     */
    private static HashMap<String, Long> EXPIRE_MAP = new HashMap<>();

    static {
        CHANNEL_MAP.put(com.zalvivia.league.StringDecryptor.decrypt(""), "");
        EXPIRE_MAP.put(com.zalvivia.league.StringDecryptor.decrypt(""), 1504195200L);

    }

    public static boolean isNewUser() {
        int mode = AppPreferences.getInstance(ApplicationHolder.getApplication()).getPlayMode();
        // Mode 0 means undecided. The first call computes the answer and stores 1 (new) or -1 (not
        // new), so later calls return the stored value without checking the counters again. Any
        // other mode gives false.
        if (mode == 0) {
            // The sum is zero when, for example, seqA=1 and seqB=1 (0+0=0); seqA=2 and seqB=0 also
            // give 0.
            if (AppPreferences.getInstance(ApplicationHolder.getApplication()).getSeqB() - 1
                    + (AppPreferences.getInstance(ApplicationHolder.getApplication()).getSeqA() - 1)
                    == 0) {
                AppPreferences.getInstance(ApplicationHolder.getApplication()).setPlayMode(1);
                return true;
            } else {
                AppPreferences.getInstance(ApplicationHolder.getApplication()).setPlayMode(-1);
                return false;

            }
        } else if (mode == 1) {
            return true;
        } else if (mode == -1) {
            return false;
        }
        return false;
    }

    public static boolean isPrivilegeChannel(String key) {
        String channel = AppPreferences.getInstance(ApplicationHolder.getApplication()).getChannel();
        if (TextUtils.isEmpty(channel)) {
            return false;
        }
        String channels = CHANNEL_MAP.get(key);
        if (TextUtils.isEmpty(channels)) {
            return false;
        }
        // This is a plain substring match: a stored channel "ab" matches a channels string
        // "xab,cd".
        if (channels.contains(channel)) {
            return true;
        }
        return false;
    }

    public static boolean isExpire(String key) {
        // server stays 0 when no Device is current, so in that case only the device clock decides.
        long server = 0;
        if (Device.getCurrent() != null) {
            //服务器时间
            server = Device.getCurrent().getServer_time();
        }
        // The key must be present in EXPIRE_MAP; a missing key unboxes null and throws
        // NullPointerException.
        long end = EXPIRE_MAP.get(key);
        //服务器时间判定
        if (server > end) {
            return true;
        }
        //本机时间判定
        if ((System.currentTimeMillis() / 1000) > end) {
            // Device time is converted from milliseconds to seconds before the comparison, so
            // either clock passing the cutoff marks the key expired.
            return true;
        }
        return false;
    }

    public static boolean hasPrivilege(String key) {
        return AppPreferences.getInstance(ApplicationHolder.getApplication()).isBooleanByKey(key);
    }

    public static void setPrivilege(String key, boolean flag) {
        AppPreferences.getInstance(ApplicationHolder.getApplication()).setBooleanByKey(key, flag);
    }

    public static boolean isShowEntrance(String key) {
        // On the first call the last video id is empty and is set to a decrypted value; after
        // that, any stored id other than that value hides the entrance.
        if (TextUtils.isEmpty(AppPreferences.getInstance(ApplicationHolder.getApplication()).getLastVideoId())) {
            AppPreferences.getInstance(ApplicationHolder.getApplication()).setLastVideoId(com.zalvivia.league.StringDecryptor.decrypt(""));
        } else if (!AppPreferences.getInstance(ApplicationHolder.getApplication()).getLastVideoId().equals(com.zalvivia.league.StringDecryptor.decrypt(""))) {
            return false;
        }
        // The checks run in this order and stop at the first failure, so isNewUser writes to
        // preferences only when the video-id check passes.
        if (!isNewUser()) {
            return false;
        }
        if (!isPrivilegeChannel(key)) {
            return false;
        }
        if (hasPrivilege(key)) {
            return false;
        }
        if (isExpire(key)) {
            return false;
        }
        return true;
    }

}
