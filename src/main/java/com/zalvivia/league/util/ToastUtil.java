/*
 * Shows toast messages from any thread by posting the work to the main Looper. One static Toast is
 * reused: the first call creates it with that call's context, and every later call only changes
 * its text and duration. A new message therefore replaces the one on screen instead of waiting
 * behind it. All access to that shared Toast happens inside synObj.
 */
package com.zalvivia.league.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil extends Toast {
    public final static int EMPTY = -99999;
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast = null;
    private static final Object synObj = new Object();

    public ToastUtil(Context context) {
        super(context);
    }

    /**
     * 弹出Toast消息
     */
    public static void showMessage(Context mContext, String msg) {
        if (mContext == null || msg == null)
            return;
        showMessage(mContext, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context mContext, int msg) {
        if (mContext == null)
            return;
        showMessage(mContext, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 弹出Toast消息
     */
    public static void showMessage(final Context mContext, final String msg,
                                   final int len) {
        // A null context or text is dropped before anything is posted. An empty string still
        // updates the shared Toast's text but is not shown.
        if (mContext == null || msg == null)
            return;
        handler.post(new Runnable() {
            public void run() {
                synchronized (synObj) {
                    if (toast != null) {
                        toast.setText(msg);
                        toast.setDuration(len);
                    } else {
                        toast = Toast.makeText(mContext, msg, len);
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        toast.show();
                    }
                }
            }
        });

    }

    public static void showMessage(final Context mContext, final int msg,
                                   final int len) {
        // Here msg is a string resource id, which Toast.setText(int) and makeText resolve.
        handler.post(new Runnable() {
            public void run() {
                synchronized (synObj) {
                    if (toast != null) {
                        toast.setText(msg);
                        toast.setDuration(len);
                    } else {
                        toast = Toast.makeText(mContext, msg, len);
                    }
                    toast.show();
                }
            }
        });

    }
}
