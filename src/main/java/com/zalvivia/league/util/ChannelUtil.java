package com.zalvivia.league.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.data.Device;

/**
 * The distribution channel and the keys the package carries in its manifest's application meta-data
 * (UMENG_CHANNEL and UMENG_APPKEY, the names Umeng reads; API_KEY for the app's API), and the version.
 */
public class ChannelUtil {

    public static String getChannel() {
        return getChannel(ApplicationHolder.getApplication());
    }

    public static String getChannel(Context context) {
        return getMetaData(context, "UMENG_CHANNEL");
    }

    public static String getUmengAppKey() {
        return getMetaData(ApplicationHolder.getApplication(), "UMENG_APPKEY");
    }

    public static String getAPIKEY() {
        return getMetaData(ApplicationHolder.getApplication(), "API_KEY");
    }

    public static String getVersion() {
        return Device.getAppVersion();
    }

    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getString(name, "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
