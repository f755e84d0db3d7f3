package com.zalvivia.league.util;

import android.app.Application;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Huawei builds cap the broadcast receivers an app may register unless the package is on the white list
 * of its LoadedApk's receiver resource; this puts the app on that list. Other devices are left alone.
 */
public class LoadedApkHuaWei {

    @SuppressWarnings("unchecked")
    public static void hookHuaWeiVerifier(Application application) {
        if (!"huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        try {
            Field loadedApkField = Application.class.getDeclaredField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(application);
            Field resourceField = loadedApk.getClass().getDeclaredField("mReceiverResource");
            resourceField.setAccessible(true);
            Object receiverResource = resourceField.get(loadedApk);
            Field whiteListField = receiverResource.getClass().getDeclaredField("mWhiteList");
            whiteListField.setAccessible(true);
            ((List<String>) whiteListField.get(receiverResource)).add(application.getPackageName());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
