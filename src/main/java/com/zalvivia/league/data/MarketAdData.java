/*
 * Holds an app name and an APK download URL, both read-only.
 */
package com.zalvivia.league.data;

public class MarketAdData {
    private String app_name;
    private String apk_download_url;

    public String getApp_name() {
        return app_name;
    }

    public String getApk_download_url() {
        return apk_download_url;
    }
}
