/*
 * Hands a URL to the Android DownloadManager and reacts to its broadcasts, through one shared
 * instance. startDownload first checks whether a configured package is enabled; if it is disabled,
 * the URL opens in an external browser through NovelAdUtil instead. Otherwise it shows a toast,
 * registers a receiver once, deletes any earlier file of the same name and enqueues a request into
 * the app's external Downloads folder. The receiver handles two actions: one passes the finished
 * download id to installApp, which finds the local file and gives it to Utility.installAPK; the
 * other starts an activity. onDestroy unregisters the receiver and empties the download folder.
 */
package com.zalvivia.league.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.zalvivia.league.StringDecryptor;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadManagerUtils {

    /**
     * Context from the last startDownload call, used to look up the system service.
     */
    private Context context;

    /**
     * Registered only while this is null; onDestroy resets it so a later startDownload registers
     * again.
     */
    private DownLoadCompleteReceiver receiver;
    private static final String download_packageName = StringDecryptor.decrypt("");
    private final static String sub_dir = StringDecryptor.decrypt("");

    /**
     * Strong reference that keeps the object alive, so after the first getInstance the weak
     * reference below is never cleared.
     */
    private static DownloadManagerUtils instance = null;
    private static WeakReference<DownloadManagerUtils> WeakReferenceInstance;

    private DownloadManager downManager;

    /**
     * Creates a new object whenever the weak reference is unset or cleared.
     */
    private static DownloadManagerUtils getManager() {
        if (WeakReferenceInstance == null || WeakReferenceInstance.get() == null) {
            WeakReferenceInstance = new WeakReference<>(new DownloadManagerUtils());
        }
        return WeakReferenceInstance.get();
    }

    public static DownloadManagerUtils getInstance() {
        if (instance == null) {
            synchronized (DownloadManagerUtils.class) {
                if (instance == null) {
                    instance = getManager();
                }
            }
        }
        return instance;
    }

    public void startDownload(Context context, String url, String title) {
        this.context = context;
        try {
            // getApplicationEnabledSetting throws IllegalArgumentException for an unknown package.
            // The outer catch then only prints it, and nothing is downloaded or opened.
            int state = context.getPackageManager().getApplicationEnabledSetting(download_packageName);
            // Any of the three disabled states sends the URL to an external browser instead of
            // DownloadManager.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                NovelAdUtil.getInstance().launchExternalWeb(url);
            } else {
                ToastUtils.showLong(StringDecryptor.decrypt(""));
                IntentFilter filter = new IntentFilter();
                filter.addAction(StringDecryptor.decrypt(""));
                filter.addAction(StringDecryptor.decrypt(""));
                // The filter built above takes effect only on the first registration; later calls
                // reuse the receiver already registered.
                if (receiver == null) {
                    receiver = new DownLoadCompleteReceiver();
                    context.registerReceiver(receiver, filter);
                }
                if (TextUtils.isEmpty(title)) {
                    title = StringDecryptor.decrypt("");
                }
                // Takes the text after the last separator. If the separator is absent, lastIndexOf
                // gives -1 and the whole URL becomes the file name.
                String filename = url.substring(url.lastIndexOf(StringDecryptor.decrypt("")) + 1);
                // The same storage test appears in the destination choice, getFilesPath and
                // onDestroy: the state matches a constant, or the storage is not removable.
                if (StringDecryptor.decrypt("").equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                    //删除已存在的同名文件
                    FileUtil.deleteFile(context.getExternalFilesDir(null).getPath() + sub_dir + filename);
                }
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setTitle(title);
                request.setDescription(StringDecryptor.decrypt(""));
                request.setAllowedOverRoaming(false);
                if (StringDecryptor.decrypt("").equals(Environment.getExternalStorageState())
                        || !Environment.isExternalStorageRemovable()) {
                    // When the storage test fails, no destination is set and DownloadManager uses
                    // its default location.
                    request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, filename);
                }
                downManager = (DownloadManager) this.context.getSystemService(StringDecryptor.decrypt(""));
                // The id returned by enqueue is not kept; the receiver gets the id from the
                // broadcast extra instead.
                downManager.enqueue(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries tasks with the given status and reads five string columns from each row into locals;
     * the cursor is closed after the loop.
     */
    private void queryDownTask(DownloadManager downManager, int status) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(status);
        Cursor cur = downManager.query(query);
        // 遍历查询到的所有任务
        while (cur.moveToNext()) {
            String fileName = cur.getString(cur.getColumnIndex(StringDecryptor.decrypt("")));
            String fileUri = cur.getString(cur.getColumnIndex(StringDecryptor.decrypt("")));
            String filePath = cur.getString(cur.getColumnIndex(StringDecryptor.decrypt("")));
            String currentSize = cur.getString(cur.getColumnIndex(StringDecryptor.decrypt("")));
            String totalSize = cur.getString(cur.getColumnIndex(StringDecryptor.decrypt("")));
        }
        cur.close();
    }

    /**
     * External files dir plus sub_dir when the storage test passes; otherwise the internal files
     * dir, without sub_dir.
     */
    private String getFilesPath(Context context) {
        String path = null;
        if (StringDecryptor.decrypt("").equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            path = context.getExternalFilesDir(null).getPath() + sub_dir;
        } else {
            path = context.getFilesDir().getPath();
        }
        return path;
    }

    /**
     * Unregistering comes first. If it throws, the catch skips the folder cleanup and receiver
     * stays set.
     */
    public void onDestroy(Context context) {
        if (context == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
            receiver = null;
            if (StringDecryptor.decrypt("").equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                String downloadPath = context.getExternalFilesDir(null).getPath() + sub_dir;
                File file = new File(downloadPath);
                //删除文件夹下所有文件
                FileUtil.deleteFolderChildren(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner, non-static class so it can call installApp on the enclosing instance.
     */
    private class DownLoadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(StringDecryptor.decrypt(""))) {
                    // Defaults to -1 when the extra is missing, which installApp treats as no
                    // download.
                    long completeDownLoadId = intent.getLongExtra(StringDecryptor.decrypt(""), -1);
                    installApp(context, completeDownLoadId);
                } else if (intent.getAction().equals(StringDecryptor.decrypt(""))) {
                    Intent viewDownloadIntent = new Intent(StringDecryptor.decrypt(""));
                    context.startActivity(viewDownloadIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void installApp(Context context, long completeDownLoadId) {
        if (completeDownLoadId == -1) {
            return;
        }
        try {
            DownloadManager dManager = (DownloadManager) context.getSystemService(StringDecryptor.decrypt(""));
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(completeDownLoadId);
            Cursor c = dManager.query(query);
            // A null cursor or an empty result skips the install; the cursor is closed only within
            // this branch.
            if (c != null && c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(StringDecryptor.decrypt(""));
                String fileUri = c.getString(columnIndex);
                // Uri.getPath keeps only the path part of the stored URI; an empty path skips the
                // install.
                String filePath = Uri.parse(fileUri).getPath();
                c.close();
                if (!TextUtils.isEmpty(filePath)) {
                    Utility.installAPK(context, filePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
