/*
 * Static helpers shared across the app: dp, sp and px conversion from display metrics, network
 * checks through ConnectivityManager, and screen-size queries that isTablet builds on. The central
 * dispatcher, parseTargetUrl, classifies a link by prefix with parseBannerUrl. It then opens a web
 * page, queues an APK download whose completion launches the installer, plays a video decoded from
 * a JSON payload in the link, fires a market intent, or resolves an in-app route. Sleep-mode and
 * rest-time checks read schedules and timestamps from AppPreferences, so their answers depend on
 * values other code stores there. The remaining helpers cover signing-certificate fingerprints,
 * hex formatting, HTTP cache eviction, permission-gated camera and call intents, keyboard control,
 * size formatting, URL builders and AES decryption of video URLs.
 */
package com.zalvivia.league.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.BuildInfo;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.api.HttpLoggingInterceptor;
import com.zalvivia.league.data.MarketAdData;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.download.DownloadQueue;
import com.zalvivia.league.download.DownloadTask;
import com.zalvivia.league.ui.phone.WebActivity;
import com.zalvivia.league.ui.phone.player.VideoPlayerLauncher;
import com.zalvivia.league.util.Aes.AesUtils;
import com.zalvivia.league.util.permission.PermissionManager2;
import com.zalvivia.league.view.ZZOkCancelDialog;
import com.zalvivia.league.zxing.activity.CaptureActivity;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class Utility {
    /**
     * Type codes returned by parseBannerUrl and switched on by parseTargetUrl; the numeric values
     * only need to be distinct from each other.
     */
    public final static int NULL_TYPE = 20;
    public final static int HTTP_TYPE = 21;
    public final static int ZALVIVIA_VIDEO_PLAYLIST_TYPE = 22;
    public final static int ZALVIVIA_VIDEO_TYPE = 23;
    public final static int DOWNLOAD_TYPE = 24;
    public final static int ZALVIVIA_ROUTER = 25;
    public final static int MARKET_TYPE = 26;

    public final static int ZALVIVIA_NEW_VIDEO_TYPE = 27;

    /**
     * Prefixes that parseBannerUrl tests with startsWith in a fixed order; parseTargetUrl also
     * strips DOWNLOAD_TYPE_HEAD from a download link to get the real download address.
     */
    public final static String DOWNLOAD_TYPE_HEAD = StringDecryptor.decrypt(
            "");
    public final static String HTTP_TYPE_HEAD = StringDecryptor.decrypt(
            "");

    public final static String HTTPS_TYPE_HEAD = StringDecryptor.decrypt(
            "");
    public final static String ZALVIVIA_VIDEO_PLAYLIST_TYPE_HEAD = StringDecryptor.decrypt(
            "");
    public final static String ZALVIVIA_VIDEO_TYPE_HEAD = StringDecryptor.decrypt(
            "");

    public final static String ZALVIVIA_NEW_VIDEO_TYPE_HEAD = StringDecryptor.decrypt(
            "");


    /**
     * Also returned by getRouterHead, so router sub-prefix checks in parseTargetUrl are built on
     * this value.
     */
    public final static String ZALVIVIA_SCHEME = StringDecryptor.decrypt(
            "");

    /**
     * Compared against the whole URL in parseTargetUrl, so a router link equal to it that resolves
     * to no route is dropped silently instead of triggering the upgrade prompt.
     */
    public final static String EMPTY_SCHEME = StringDecryptor.decrypt(
           "");

    public final static String ENGLISH_SCHEME = StringDecryptor.decrypt(
            "");

    public final static String ZALVIVIA_MARKET = StringDecryptor.decrypt(
            ""
    );
    /**
     * Byte units for getPrintSize; GB is 2^30 = 1,073,741,824, which still fits in an int.
     */
    private static final int KB = 1024;
    private static final int MB = 1024 * 1024;
    private static final int GB = 1024 * 1024 * 1024;

    /**
     * Uses the application context, so it can be called where no Activity or View is at hand.
     */
    public static int dp2px(int dp) {
        return dp2px(ApplicationHolder.getApplication(), dp);
    }

    public static int dp2px(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel; e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        return (int) (dp * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting, so the same sp value yields more
        // pixels when the system font is enlarged.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        // Inverse of dp2px with the same rounding; 100 px at density 3.0 gives 33.33 + 0.5 =
        // 33.83, so 33.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2dp(float pxValue) {
        return px2dip(ApplicationHolder.getApplication(), pxValue);
    }

    public static boolean isTablet() {
        // Counts the device as a tablet when the current width is at least 600 dp; e.g. 1080 px at
        // density 3.0 is 360 dp, so false. The width follows the current orientation, so the
        // answer can differ when the device is rotated.
        return px2dp(Utility.getWidth()) >= 600 ? true : false;
    }

    /**
     * wifi是否可用
     */
    public static boolean isWifiOk(Context context) {
        // Any exception while querying connectivity is printed and treated as "not connected".
        try {
            // The service name is supplied by StringDecryptor, and the result is cast to
            // ConnectivityManager, so the name must map to that service.
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(StringDecryptor.decrypt(""));
            if (conManager != null) {
                NetworkInfo networkInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null &&
                        networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 3g/4g可用
     */
    public static boolean isCellOk(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(StringDecryptor.decrypt(""));
            if (cm != null) {
                NetworkInfo ni = cm
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Same rule as isWifiOk, applied to the mobile transport: only a CONNECTED mobile
                // network returns true.
                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetWorkOk(Context context) {
        // Queries both transports afresh on each call; true when either one is connected.
        return isCellOk(context) || isWifiOk(context);
    }

    //断网无法作任何操作
    public static boolean isNetWorkError(Context context) {
        // Exact negation of isNetWorkOk, so both transports must be down for this to be true.
        return !isCellOk(context) && !isWifiOk(context);
    }

    /**
     * mobile可用, 并且蜂窝网络环境允许下载/播放, 或者wifi可用
     */
    public static boolean allowDownloadOrPlaySong(Context context) {
        // Wifi always permits; cellular permits only while the mobile-data warning preference is
        // off. E.g. warning on, cellular connected, no wifi gives false.
        return (!AppPreferences.getInstance(context).isMobileDataWarningOn() && isCellOk(context)) || isWifiOk
                (context);
    }

    /**
     * 蜂窝网络是可用的,但是蜂窝网络环境不允许下载/播放
     */
    public static boolean cellOkDisallowDownloadOrPlaySong(Context context) {
        // Can be true even while wifi is also connected; isShowCellDoalog adds the wifi check that
        // callers need before prompting.
        return (AppPreferences.getInstance(context).isMobileDataWarningOn() && isCellOk(context));
    }

    /**
     * wifi不可用，且蜂窝网络可用但不允许下载/播放时需要提示
     */
    public static boolean isShowCellDoalog(Context context) {
        // True exactly when the user is on cellular only and the warning preference blocks it,
        // i.e. the case where a confirmation prompt is warranted.
        return !isWifiOk(context) && cellOkDisallowDownloadOrPlaySong(context);
    }


    public static void setBottomDialogTheme(AlertDialog dialog) {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_animation_bottom);
        // The attributes are read from the window, widened to MATCH_PARENT and written back,
        // because changes to LayoutParams take effect only through setAttributes.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }


    public static int parseBannerUrl(String url) {
        // A null URL and a URL matching no prefix both map to NULL_TYPE, which parseTargetUrl
        // sends to the upgrade prompt.
        if (url == null) {
            return NULL_TYPE;
        }
        // The first matching prefix wins, so a URL that starts with more than one head gets the
        // earlier type; http and https heads both map to HTTP_TYPE.
        if (url.startsWith(HTTP_TYPE_HEAD)) {
            return HTTP_TYPE;
        } else if (url.startsWith(HTTPS_TYPE_HEAD)) {
            return HTTP_TYPE;
        } else if (url.startsWith(DOWNLOAD_TYPE_HEAD)) {
            return DOWNLOAD_TYPE;
        } else if (url.startsWith(ZALVIVIA_VIDEO_PLAYLIST_TYPE_HEAD)) {
            return ZALVIVIA_VIDEO_PLAYLIST_TYPE;
        } else if (url.startsWith(ZALVIVIA_VIDEO_TYPE_HEAD)) {
            return ZALVIVIA_VIDEO_TYPE;
        } else if (url.startsWith(ZALVIVIA_NEW_VIDEO_TYPE_HEAD)) {
            return ZALVIVIA_NEW_VIDEO_TYPE;

        } else if (url.startsWith(ZALVIVIA_SCHEME) || url.startsWith(ENGLISH_SCHEME)) {
            return ZALVIVIA_ROUTER;
        } else if (url.startsWith(ZALVIVIA_MARKET)) {
            return MARKET_TYPE;
        }
        return NULL_TYPE;
    }


    /**
     * 安装APK
     */

    public static void installAPK(Context context, String path) {
        try {
            File toInstall = new File(path);
            // A missing file returns quietly without any user feedback.
            if (!toInstall.exists()) return;
            Intent intent = new Intent(StringDecryptor.decrypt(""));
            // NEW_TASK is set because the context may be the application rather than an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // From Android N, file URIs cannot be handed to another app, so a FileProvider content
            // URI is used with a read grant; its authority, package name plus a suffix, must match
            // the provider declared in the manifest or getUriForFile throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(context,
                        context.getPackageName() + StringDecryptor.decrypt(""), toInstall);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, StringDecryptor.decrypt(
                        ""));
            } else {
                // Before Android N, a plain file URI is passed to the installer.
                intent.setDataAndType(Uri.fromFile(toInstall),
                        StringDecryptor.decrypt(
                                ""));

            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * 下载app文件
     */
    public static void downloadFile(Context context,String appInfo) {

        // appInfo is JSON deserialized by Gson into MarketAdData; null or empty input yields null
        // and returns, while malformed JSON throws and is caught below.
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<MarketAdData>() {
            }.getType();
            MarketAdData marketAd = gson.fromJson(appInfo, type);
            if (marketAd == null) {
                return;
            }
            String apkName = marketAd.getApp_name();
            String url = marketAd.getApk_download_url();

            // Only starts the download through DownloadManagerUtils; unlike downloadAndInstallApk,
            // no install step follows here.
            DownloadManagerUtils.getInstance().startDownload(context,url, apkName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If pkg is already installed, the app is launched instead of downloaded; an installed package
     * without a launch intent returns with nothing done. Otherwise a DownloadTask is queued whose
     * completion callback opens the installer.
     */
    public static void downloadAndInstallApk(Context context, String url, String pkg) {
        PackageManager manager = context.getPackageManager();
        // Linear scan of every installed package with no extra flags, comparing package names
        // exactly.
        List<PackageInfo> installedList = manager.getInstalledPackages(0);
        if (installedList != null) {
            int size = installedList.size();
            for (int i = 0; i < size; i++) {
                PackageInfo info = installedList.get(i);
                if (info.packageName.equals(pkg)) {
                    Intent intent = manager.getLaunchIntentForPackage(pkg);
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                    return;
                }
            }
        }
        DownloadTask task = DownloadTask.fromUrl(url);
        // The anonymous listener captures task, so the file path is read only when downloadEnd
        // fires, after the file exists.
        task.setListener(new DownloadTask.DownloadListener() {

            @Override
            public void downloadStart(int type) {

            }

            @Override
            public void downloadProgress(int total, int percent) {

            }

            @Override
            public void downloadEnd(int type) {
                // Only successful completion triggers installation; the start, progress and error
                // callbacks are left empty.
                installAPK(context, task.getFilePath());
            }

            @Override
            public void downloadError(int type) {

            }
        });

        if (task != null) {
            // Queueing is the final step; DownloadQueue then drives the download and the listener
            // above.
            DownloadQueue.getInstance().add(task);
        }

    }


    /**
     * 时间转换
     */
    public static String ConvertLongTimeToString(long time) {
        // Formats a millisecond duration as hours and minutes, dropping seconds. E.g. 5,400,000 ms
        // gives min = 90 % 60 = 30 and hour = 1; the hour gets the padding prefix because it is
        // below 10, the minutes do not.
        StringBuilder sb = new StringBuilder();

        long min = ((time / 60000) % 60);
        // Hours are not wrapped at 24, so 90,000,000 ms gives hour 25.
        long hour = (time / 3600000);
        if (hour < 10) {
            sb.append(StringDecryptor.decrypt(""));
        }
        sb.append(hour);
        sb.append(StringDecryptor.decrypt(""));
        if (min < 10) {
            sb.append(StringDecryptor.decrypt(""));
        }
        sb.append(min);
        return sb.toString();
    }

    public static boolean isReplublish(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();

            String packageName = ApplicationHolder.getApplication().getPackageName();
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            String applicationName = info.applicationInfo.loadLabel(context.getPackageManager()).toString();

            String pkgName = info.packageName;
            String versionName = info.versionName;
            int versionCode = info.versionCode;
            // Returns false only when the package name, version name and version code 10102 all
            // match fixed values; any other build, and a failed package lookup, return true.
            if (pkgName.equals(StringDecryptor.decrypt("")) && versionName.equals(StringDecryptor.decrypt("")) && versionCode == 10102) {
                return false;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 是否为休眠模式
     */
    public static boolean isSleepMode(Context context) {
        // The stored sleep schedule is consulted only while the sleep-mode preference is on.
        if (AppPreferences.getInstance(context).isSleepModeOn()) {
            return isInSleep(context);
        } else {
            return false;
        }
    }

    /**
     * 距上次检测超过TIME_OVER时需要检测休眠状态
     *
     * @return true 需要检测休眠状态  false不需要检测休眠状态
     */
    public static boolean isSleepModeCheckNeeded(Context context) {
        // Two hours in milliseconds, 7,200,000; the check is due when more than that has passed
        // since the timestamp stored by resetLastSleepCheckTime.
        long TIME_OVER = 2 * 3600 * 1000;//两个小时
        long lastSeen = AppPreferences.getInstance(context).getLastSeen();
        long currentTime = System.currentTimeMillis();
        return currentTime - lastSeen > TIME_OVER;
    }

    public static void resetLastSleepCheckTime(Context context) {
        long currentTime = System.currentTimeMillis();
        // Pairs with isSleepModeCheckNeeded: storing now restarts its two-hour window.
        AppPreferences.getInstance(context).setLastSeen(currentTime);
    }

    /**
     * Compares local time of day in milliseconds since midnight with the stored bedtime and
     * wake-up time. It is true when now is at or after bedtime or before wake-up, which covers a
     * window crossing midnight. E.g. bedtime 22:00 (79,200,000) and wake-up 07:00 (25,200,000)
     * give true at 23:30, true at 06:00 (21,600,000) and false at 12:00.
     */
    public static boolean isInSleep(Context context) {
        Date date = new Date();
        // 获取当前时间距0点的毫秒数。
        long now = (long) (date.getHours() * 60 * 60 * 1000 + date.getMinutes() * 60 * 1000);
        long sleepModeStartTime = AppPreferences.getInstance(context).getBedTime();
        long sleepModeEndTime = AppPreferences.getInstance(context).getWakeUpTime();

        if (now >= sleepModeStartTime) {
            return true;
        } else if (now < sleepModeEndTime) {
            //跨零点的返回值
            return true;
        }
        return false;
    }

    /**
     * get width(PX) of screen
     */
    public static int getWidth() {
        // Each call queries the display again, so the value reflects the current orientation.
        return getResolution().x;
    }

    /**
     * get height(PX) of screen
     */
    public static int getHeight() {
        return getResolution().y;
    }

    /**
     * get resolution(PX) of screen
     */
    public static Point getResolution() {

        // Uses the application context; the service name from StringDecryptor must match the
        // WindowManager service for the cast to hold.
        WindowManager wm = (WindowManager) ApplicationHolder.getApplication()
                .getSystemService(StringDecryptor.decrypt(""));
        Display display = wm.getDefaultDisplay();
        Point point = new Point();

        // 获得的是窗口可见部分的宽和高，不包括底部虚拟按键的高度
        display.getSize(point);
        // Display.getSize reports the usable area, which can be smaller than the physical panel
        // when system bars are present.
        return point;
    }

    /**
     * @param v View
     * @function 禁止view2s内相应点击事件
     */
    public static void disableFor2Seconds(final View v) {
        disable(v, 2 * 1000);
    }

    public static void disableFor1Second(final View v) {
        disable(v, 1 * 1000);
    }

    public static void disableFor500m(final View v) {
        disable(v, 500);
    }

    /**
     * Guards against repeated taps by disabling v and posting its re-enable after the delay; a
     * null view is ignored. new Handler() binds to the calling thread's Looper, so this must run
     * on a thread with one, normally the UI thread, where the re-enable also runs.
     */
    private static void disable(final View v, long milliseconds) {
        if (v == null) {
            return;
        }
        try {
            v.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            }, milliseconds);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到URL
     * http  webview
     * market 应用商店
     * otherapp
     */
    public static void parseTargetUrl(final Activity activity, String url, final String pkgName) {
        // Dispatches on the type from parseBannerUrl; NULL_TYPE and ZALVIVIA_VIDEO_PLAYLIST_TYPE
        // have no case here and fall to the default upgrade prompt.
        switch (Utility.parseBannerUrl(url)) {
            case Utility.HTTP_TYPE: {
                WebActivity.launch(activity, url);
                break;
            }
            case Utility.DOWNLOAD_TYPE: {
                // replace removes every occurrence of the head, not just the leading one, to leave
                // the bare download URL.
                final String download_url = url.replace(Utility.DOWNLOAD_TYPE_HEAD, "");

                // On wifi the download starts at once; otherwise a confirmation dialog is shown.
                // Its OK button sets DownloadQueue's force-start flag before queueing the same
                // download.
                if (Utility.isWifiOk(activity)) {
                    Utility.downloadAndInstallApk(activity, download_url, pkgName);
                    ToastUtils.show(activity, activity.getString(R.string.app_download_warn), Toast.LENGTH_SHORT);

                } else {
                    new ZZOkCancelDialog.Build()
                            .setLayoutId(R.layout.dialog_content)
                            .setTitle(activity.getString(R.string.warn_text))
                            .setMessage(activity.getString(R.string.setting_function_mobile_network))
                            .setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DownloadQueue.getInstance().setForceStart(true);
                                    Utility.downloadAndInstallApk(activity, download_url, pkgName);
                                    ToastUtils.show(activity, activity.getString(R.string.app_download_warn), Toast.LENGTH_SHORT);
                                }
                            })
                            .build(activity).show();
                }
            }
            break;
            case Utility.ZALVIVIA_NEW_VIDEO_TYPE: {
                enterVideoPlayerActivityV5(activity, url);
            }
            break;
            case Utility.MARKET_TYPE: {
                try {
                    Uri marketUri = Uri.parse(url);
                    // The intent is started from the application context, which is why NEW_TASK is
                    // added.
                    Intent marketIntent = new Intent(StringDecryptor.decrypt(""), marketUri);
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ApplicationHolder.getApplication().startActivity(marketIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case Utility.ZALVIVIA_VIDEO_TYPE: {
                enterVideoPlayerActivity(activity, url);
            }
            break;
            case Utility.ZALVIVIA_ROUTER: {
                // A null result means no registered route matches this URL.
                Intent routerIntent = Routers.resolve(ApplicationHolder.getApplication(), url);
                if (routerIntent == null) {
                    if (Utility.EMPTY_SCHEME.equals(url)) {
                        //后台配置未开放的菜单
                        return;
                    }
                    // Unresolvable router links, other than the empty-scheme case above, prompt
                    // the user to check for an app upgrade.
                    UpgradeUtility.requestIsUpdateAPP(activity, true,
                            activity.getString(R.string.upgrad_warn));
                } else {
                    // Two specific sub-paths under the router head are resolved again and started
                    // with NEW_TASK from the application context; every other route goes through
                    // Routers.open.
                    if (url.startsWith(getRouterHead() + StringDecryptor.decrypt(""))) {
                        Intent intent = Routers.resolve(ApplicationHolder.getApplication(), url);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationHolder.getApplication().startActivity(intent);
                    } else if (url.startsWith(getRouterHead() + StringDecryptor.decrypt(""))) {
                        Intent intent = Routers.resolve(ApplicationHolder.getApplication(), url);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationHolder.getApplication().startActivity(intent);
                    } else {
                        Routers.open(ApplicationHolder.getApplication(), url);
                    }
                }
            }
            break;
            // Covers NULL_TYPE, the playlist type and any other unhandled code by offering an app
            // upgrade.
            default: {
                UpgradeUtility.requestIsUpdateAPP(activity, true,
                        activity.getString(R.string.upgrad_warn));
            }
            break;
        }
    }


    private static void enterVideoPlayerActivity(Context context, String url) {
        try {
            // The payload is everything after the head; since parseBannerUrl matched with
            // startsWith, indexOf normally finds it at 0.
            String urlData = url.substring(url.indexOf(ZALVIVIA_VIDEO_TYPE_HEAD) + ZALVIVIA_VIDEO_TYPE_HEAD.length());
            // The payload is URL-decoded and parsed as JSON; opt getters give 0 or an empty string
            // for missing keys, and a single model is wrapped in a one-item playlist starting at
            // index 0. Any failure is printed and nothing plays.
            String decodeData = URLDecoder.decode(urlData, StringDecryptor.decrypt(
                    ""));
            JSONObject json = new JSONObject(decodeData);
            int videoId = json.optInt(StringDecryptor.decrypt(""));
            String videoTitle = json.optString(StringDecryptor.decrypt(""));
            String imgPath = json.optString(StringDecryptor.decrypt(""));
            String videoUrl = json.optString(StringDecryptor.decrypt(""));
            ArrayList<VideoModel> playList = new ArrayList<>();
            VideoModel videoModel = new VideoModel();
            videoModel.setId(videoId);
            videoModel.setName(videoTitle);
            videoModel.setImage(imgPath);
            videoModel.setResource(videoUrl);
            playList.add(videoModel);
            VideoPlayerLauncher.playVideoListWithFlag(context, playList, 0,
                    true, 0, "", 9);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析路由链接中的视频数据并播放单个视频
     *
     * @param context
     * @param url     路由链接
     */
    private static void enterVideoPlayerActivityV5(Context context, String url) {

        try {

            // Same decoding as enterVideoPlayerActivity but with the newer head, and the single
            // model is passed directly to playVideo instead of through a playlist.
            String urlData = url.substring(url.indexOf(ZALVIVIA_NEW_VIDEO_TYPE_HEAD)
                    + ZALVIVIA_NEW_VIDEO_TYPE_HEAD.length());
            String decodeData = URLDecoder.decode(urlData, StringDecryptor.decrypt(
                    ""));
            JSONObject json = new JSONObject(decodeData);
            int videoId = json.optInt(StringDecryptor.decrypt(""));
            String videoTitle = json.optString(StringDecryptor.decrypt(""));
            String imgPath = json.optString(StringDecryptor.decrypt(""));// 图片链接
            String videoUrl = json.optString(StringDecryptor.decrypt(""));

            VideoModel videoModel = new VideoModel();
            videoModel.setId(videoId);
            videoModel.setName(videoTitle);
            videoModel.setImage(imgPath);
            videoModel.setResource(videoUrl);
            VideoPlayerLauncher.playVideo(context, videoModel, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取应用签名证书的指纹
     *
     * @return 冒号分隔的十六进制指纹
     */
    public static String getCertificateSHA1Fingerprint() {
        //获取包管理器
        PackageManager pm = ApplicationHolder.getApplication().getPackageManager();
        //当前应用的包名
        String packageName = ApplicationHolder.getApplication().getPackageName();
        //返回包括在包中的签名信息
        PackageInfo packageInfo = null;
        try {
            // Reads the first signing certificate, rebuilds it as X509 through CertificateFactory,
            // digests its DER encoding and formats the digest as colon-separated hex. Exceptions
            // at each stage are printed and leave the corresponding variable null.
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //签名的字节数据
        byte[] cert = packageInfo.signatures[0].toByteArray();
        //字节输入流
        ByteArrayInputStream input = new ByteArrayInputStream(cert);
        //证书工厂类
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance(StringDecryptor.decrypt(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //X509 证书
        X509Certificate c = null;
        try {
            //生成证书
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null if the digest algorithm is unavailable or the certificate cannot be encoded.
        String hexString = null;
        try {
            //获取信息摘要 - 指纹
            byte[] publicKey = MessageDigest.getInstance(StringDecryptor.decrypt("")).digest(c.getEncoded());
            //字节到十六进制的格式转换
            hexString = byte2HexFormatted(publicKey);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return hexString;
    }

    /**
     * 将指定byte数组转换成16进制字符串
     *
     * @param arr
     * @return
     */
    @SuppressWarnings("StringBufferReplaceableByString")
    private static String byte2HexFormatted(byte[] arr) {
        // Each byte becomes two uppercase hex digits, joined by ':' with none after the last byte.
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // Integer.toHexString sign-extends negative bytes, e.g. (byte) -13 gives "fffffff3";
            // keeping the last two characters yields "f3", so "F3". Values below 16 give one digit
            // and receive a prefix.
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = StringDecryptor.decrypt("") + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }

    public static void cleanCache() {

        // Builds an okhttp3.Cache over a subdirectory of the app cache directory with a 20 MiB
        // limit (20,971,520 bytes) and evicts every entry. The directory name must match the one
        // the HTTP client caches into for this to clear that cache.
        final String cacheName = StringDecryptor.decrypt("");
        final File httpCacheDir = new File(ApplicationHolder.getApplication()
                .getCacheDir(), cacheName);
        final long httpCacheSize = 20 * 1024 * 1024;
        okhttp3.Cache cache
                = new okhttp3.Cache(httpCacheDir, httpCacheSize);
        try {
            cache.evictAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isRestTimeOverLimit() {
        long restInterval = AppPreferences.getInstance(ApplicationHolder.getApplication())
                .getRestInterval();
        // A zero interval means the rest reminder is off, so the limit is never exceeded.
        if (restInterval == 0) {
            return false;
        }

        long viewingTime = RestUtil.getInstance().getDuration();
        // True once the viewing duration tracked by RestUtil reaches or passes the configured
        // interval.
        return (viewingTime >= restInterval);

    }

    public static final String bytesToHexString(byte[] bArray) {
        // Produces lowercase hex with no separators; the initial capacity is only a hint and the
        // buffer grows as needed.
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF avoids sign extension, so -1 gives "ff" instead of "ffffffff";
            // values below 16 are padded with a leading 0, e.g. 5 gives "05".
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp);
        }
        return sb.toString();
    }


    /**
     * 统一配置网络日志拦截器
     *
     * @return HttpLoggingInterceptor
     */
    public static HttpLoggingInterceptor getLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Full request and response bodies are logged only in DEBUG builds; release builds log
        // nothing.
        loggingInterceptor.setLevel(BuildInfo.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        // Body log limits of 2000 are applied to both directions, capping large payloads in the
        // log.
        loggingInterceptor.setRequestBodyLogMax(2000L);
        loggingInterceptor.setResponseBodyLogMax(2000L);
        return loggingInterceptor;
    }


    public static void startQrCode(Context context) {
        // Context must be an Activity because of the cast below; on a granted camera permission
        // CaptureActivity starts for result with request code 11002, which the calling Activity
        // must handle in onActivityResult.
        PermissionManager2.getInstance().requestCamera(context, new PermissionManager2
                .ICameraListener() {
            @Override
            public void onCameraSucc() {
                Intent intent = new Intent(context, CaptureActivity.class);
                ((Activity) context).startActivityForResult(intent, 11002);
            }

            @Override
            public void onCameraFail() {
                ToastUtils.showLong(context.getString(R.string.permission_camera_warn));
            }
        });
    }

    public static void callServer(Context context, String phoneNumber) {
        // Builds the call URI by appending phoneNumber to a fixed prefix; callPhone instead
        // expects a complete URI. Both need an Activity context and act only after the call
        // permission is granted.
        PermissionManager2.getInstance().requestCall(context, new PermissionManager2
                .ICallListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess() {
                Intent phoneIntent = new Intent(StringDecryptor.decrypt(""));
                phoneIntent.setData(Uri.parse(StringDecryptor.decrypt("") + phoneNumber));//设置号码
                ((Activity) context).startActivity(phoneIntent);

            }

            @Override
            public void onFail() {
                ToastUtils.showLong(context.getString(R.string.permission_call_warn));

            }
        });

    }


    public static void callPhone(Context context, String phoneUri) {
        PermissionManager2.getInstance().requestCall(context, new PermissionManager2
                .ICallListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess() {
                Intent phoneIntent = new Intent(StringDecryptor.decrypt(""));
                phoneIntent.setData(Uri.parse(phoneUri));//设置号码
                ((Activity) context).startActivity(phoneIntent);
            }

            @Override
            public void onFail() {
                ToastUtils.showLong(context.getString(R.string.permission_call_warn));

            }
        });

    }

    /**
     * No permission is requested here; emailAddr is parsed as a complete URI, and context must be
     * an Activity because of the cast.
     */
    public static void sendEmail(Context context, String emailAddr) {
        Intent sendEmailIntent = new Intent(
                StringDecryptor.decrypt(""));
        sendEmailIntent.setData(Uri.parse(emailAddr));//设置邮件地址
        ((Activity) context).startActivity(sendEmailIntent);
    }

    public static void showKeyBoard(Activity activity, View view) {
        // The view must hold focus before showSoftInput, since the input method attaches to the
        // focused view.
        view.requestFocus();
        view.setFocusable(true);
        final InputMethodManager keyManager = (InputMethodManager) activity
                .getSystemService(StringDecryptor.decrypt(""));
        keyManager.showSoftInput(view, 0);
    }

    public static void hideKeyBoard(Activity activity, View view) {
        final InputMethodManager keyManager = (InputMethodManager) activity
                .getSystemService(StringDecryptor.decrypt(""));
        // Any view in the window can supply the token; the keyboard is hidden for that whole
        // window.
        keyManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    public static String getPrintSize(long size) {
        DecimalFormat df = new DecimalFormat(StringDecryptor.decrypt(""));

        // Picks the largest unit whose integer quotient is at least 1. E.g. 1,572,864 bytes gives
        // 1 for MB and prints 1.5 through the pattern plus the MB suffix; sizes below 1024 are
        // printed as the raw byte count with a suffix.
        if (size / GB >= 1) {
            return df.format(size / (float) GB) + StringDecryptor.decrypt("");
        } else if (size / MB >= 1) {
            return df.format(size / (float) MB) + StringDecryptor.decrypt("");
        } else if (size / KB >= 1) {
            return df.format(size / (float) KB) + StringDecryptor.decrypt("");
        } else {
            return size + StringDecryptor.decrypt("");
        }
    }

    public static String getRouterHead() {
        // Same value as ZALVIVIA_SCHEME; parseTargetUrl combines it with sub-paths to pick router
        // handling.
        return ZALVIVIA_SCHEME;

    }

    public static String[] getTestDeviceInfo(Context context) {
        // Two-slot array of device id and MAC from DeviceConfig; both slots stay null if context
        // is null, and any exception is swallowed, leaving whatever was filled so far.
        String[] infos = new String[2];
        try {
            if (null != context) {
                infos[0] = DeviceConfig.getDeviceIdForGeneral(context);
                infos[1] = DeviceConfig.getMac(context);

            }
        } catch (Exception e) {
        }
        return infos;
    }

    public static String getUrlHost() {
        String BASE_HOST;
        // BuildInfo.trialFlag selects between two hosts; getAboutUrl, getPrivacyUrl and
        // getServiceUrl append their paths to this value.
        if (BuildInfo.trialFlag) {
            BASE_HOST = StringDecryptor.decrypt(
                    "");

        } else {
            BASE_HOST = StringDecryptor.decrypt(
                    "");

        }
        return BASE_HOST;
    }

    public static String getAboutUrl() {
        // DeviceUtils.isChinese selects between two paths under the same host; getPrivacyUrl and
        // getServiceUrl follow the same pattern.
        if (DeviceUtils.isChinese()) {
            return getUrlHost() + StringDecryptor.decrypt("");
        }
        return getUrlHost() + StringDecryptor.decrypt("");

    }

    public static String getPrivacyUrl() {
        if (DeviceUtils.isChinese()) {
            return getUrlHost() + StringDecryptor.decrypt("");
        }
        return getUrlHost() + StringDecryptor.decrypt("");

    }

    public static String getServiceUrl() {
        if (DeviceUtils.isChinese()) {
            return getUrlHost() + StringDecryptor.decrypt("");
        }
        return getUrlHost() + StringDecryptor.decrypt("");

    }

    /**
     * Splits secret into exactly five parts. The IV is part1+part0+part2 and the key is
     * part4+part3, then aes is decrypted with them. E.g. parts a,b,c,d,e give IV "bac" and key
     * "ed". Empty input or any other part count returns an empty string.
     */
    public static String getVideoUrl(String secret, String aes) {
        if (TextUtils.isEmpty(secret) || TextUtils.isEmpty(aes)) {
            return "";
        }

        String[] data = secret.split(StringDecryptor.decrypt(""));
        if (data.length != 5) {
            return "";
        }

        StringBuilder ivs = new StringBuilder();
        ivs.append(data[1])
                .append(data[0])
                .append(data[2]);

        StringBuilder keys = new StringBuilder();
        keys.append(data[4])
                .append(data[3]);

        return AesUtils.aesDecrypt(aes, ivs.toString(), keys.toString());
    }
}
