/*
 * Gathers device, app and locale facts. The device id prefers an OAID set from outside over
 * ANDROID_ID. The screen, tablet and navigation-bar queries pass straight through to Utility,
 * UiUtils and ImmersionBar.
 */
package com.zalvivia.league.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;

import java.util.Locale;

public class DeviceUtils {

    /**
     * Shared by all callers and null until setOaid is called. An empty value counts as unset.
     */
    private static String oaid;

    /** The OAID that SdkInitManagerUtil receives from the device-id SDK. */
    public static void setOaid(String id) {
        oaid = id;
    }

    /** The OAID once known, else the device's ANDROID_ID. */
    public static String getDeviceId(Context context) {
        // Both null and "" fall through to ANDROID_ID, so setOaid("") brings the fallback back.
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static boolean isChinese() {
        // Only the language code is compared, so zh-CN and zh-TW both count as Chinese.
        return Locale.CHINESE.getLanguage().equals(getLanguage());
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isTablet(Context context) {
        return Utility.isTablet();
    }

    public static int getScreenMinValue(Context context) {
        return UiUtils.getInstance(context).getMinLength();
    }

    public static int getScreenHeight(Context context) {
        return Utility.getHeight();
    }

    public static int getNavigationBarHeight(Context context) {
        return ImmersionBar.getNavigationBarHeight(context);
    }

    public static void hideSystemNavigationBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // The flags are ORed onto the current visibility, so flags already set stay set.
        // IMMERSIVE_STICKY lets a swipe show the bar for a moment before it hides again.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }
}
