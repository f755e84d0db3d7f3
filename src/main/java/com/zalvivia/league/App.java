/*
 * Application subclass that localizes the base context through MultiLanguageUtils and installs
 * MultiDex. On creation it registers the language lifecycle callbacks, sets a per-process WebView
 * data directory suffix on API 28 and above, publishes itself through a static instance and
 * ApplicationHolder, and installs a global RxJava error handler that logs. Only when isMainProcess
 * returns true does it start SDK init, if the stored flag allows it, and write the default cycle
 * mode. Process names come from scanning ActivityManager's running processes for the current pid.
 */
package com.zalvivia.league;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.webkit.WebView;

import com.zalvivia.league.util.SdkInitManagerUtil;
import com.zalvivia.league.util.Utility;
import com.zalvivia.league.util.language.MultiLanguageUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;

public class App extends Application {

    private static App instance;

    private static String processName = null;
    private boolean initialized = false;

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The context is wrapped before super.attachBaseContext so the application's resources use
        // the localized configuration.
        base = MultiLanguageUtils.attachBaseContext(base);
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Scans the running processes for this pid on each call, without caching. It returns null for
     * a null context or when no entry matches.
     */
    public String findProcessName(Context context) {
        if (context == null)
            return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(StringDecryptor.decrypt(""));
        List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningApps) {
            if (processInfo.pid == Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        MultiDex.install(this);
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(MultiLanguageUtils.callbacks);
        try {
            // WebView.setDataDirectorySuffix exists only from API 28. Any exception is caught so
            // that startup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = findProcessName(this);
                // The suffix is skipped when the process name equals the string returned by this
                // call.
                if (!StringDecryptor.decrypt("").equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApplicationHolder.setApplication(this);

        //init rx error handler
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                logError(error);
            }

            public void logError(Throwable e) {
                Log.d(StringDecryptor.decrypt(""), String.valueOf(e.getMessage()));
            }
        });

        if (isMainProcess(this)) {
            if (AppPreferences.getInstance(ApplicationHolder.getApplication()).isSdkInitAllowed()) {
                SdkInitManagerUtil.getInstance().startInit(this);
            }
            applyDefaultConfig();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void applyDefaultConfig() {
        // Runs on every main-process start, so it overwrites any cycle mode saved earlier with 12.
        AppPreferences.getInstance(this).setCycleMode(12);
    }

    /**
     * The first successful lookup is cached in the static processName. A null result is returned
     * when the service, the process list or the matching pid is missing; it is not cached, so the
     * next call retries.
     */
    public static String getProcessName(Context context) {
        if (processName != null) return processName;
        int pid = Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(StringDecryptor.decrypt(""));
        if (mActivityManager == null) return null;
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) return null;
        for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcesses) {
            if (procInfo.pid == pid) {
                processName = procInfo.processName;
                return processName;
            }
        }
        return null;
    }

    public static boolean isMainProcess(Context context) {
        // A null process name makes this false.
        return StringDecryptor.decrypt("").equals(getProcessName(context));
    }

    /**
     * Throws until onCreate has stored the instance.
     */
    public static App getInstance() {
        if (instance != null) {
            return instance;
        } else {
            throw new NullPointerException(StringDecryptor.decrypt(""));
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cache is cleared on every configuration change, such as a locale or orientation
        // change.
        Utility.cleanCache();
    }
}
