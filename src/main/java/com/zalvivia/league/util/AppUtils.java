/*
 * Static helpers for permission, process, task, network and date queries. The permission,
 * foreground and task checks ask PackageManager and ActivityManager about this app's own package.
 * getProcessName reads a per-process file, and getDomain and getIP turn a URL into a host and a
 * host into an address. Caught failures are printed and returned as null, false or an empty
 * string.
 */
package com.zalvivia.league.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zalvivia.league.StringDecryptor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AppUtils {

    public static boolean checkPermissions(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        // Checks the permission for this app's own package, not for a calling app.
        if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // The path is built around the pid. Only the first line is read and trimmed, and any
            // failure returns null after the reader is closed.
            reader = new BufferedReader(new FileReader(StringDecryptor.decrypt("") + pid + StringDecryptor.decrypt("")));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecryptor.decrypt(""));
        final String packageName = context.getPackageName();
        // A null process list counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process named exactly like the package counts, so the app's other processes
            // never report foreground.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static boolean isActivityStackEmpty(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        // An activity class that does not resolve through the PackageManager is treated as an
        // empty stack.
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(StringDecryptor.decrypt(""));
            // Only the 10 most recent tasks are scanned, and true means none has this activity at
            // its base. Since Android 5.0 this list covers only the app's own tasks.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo task : taskInfo) {
                ComponentName componentInfo = task.baseActivity;
                if (componentInfo.equals(cmpName)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static String getDomain(String urlString) {
        String result = "";
        if (TextUtils.isEmpty(urlString)) {
            return result;
        }
        try {
            URL url = new URL(urlString);
            // Returns only the host, without scheme, port or path; empty or malformed input gives
            // an empty string.
            result = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getIP(String domain) {
        String result = "";
        if (TextUtils.isEmpty(domain)) {
            return result;
        }
        InetAddress address = null;
        try {
            // Call this off the main thread: getByName can block on a DNS lookup, and only
            // UnknownHostException is caught here.
            address = InetAddress.getByName(domain);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        if (address != null) {
            result = address.getHostAddress();
        }
        return result;
    }

    public static String getDate(long timestamp) {
        // A new formatter is built on every call with the default locale and time zone, so the
        // output follows device settings.
        SimpleDateFormat formatter = new SimpleDateFormat(StringDecryptor.decrypt(""));
        return formatter.format(new Date(timestamp));
    }
}
