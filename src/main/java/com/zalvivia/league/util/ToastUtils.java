/*
 * Holds two groups of toast helpers. The showShort and showLong overloads create a new standard
 * Toast with the application context for each message and skip null or empty text. They also
 * accept a resource id or an error object whose message is shown. The show overloads inflate a
 * layout, write the text into its text_hint view and show it as a centred custom Toast with the
 * given duration. Nothing is reused between calls, so each call produces its own toast.
 */
package com.zalvivia.league.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.api.ApiErrorMessage;
import com.zalvivia.league.data.APIError;

public class ToastUtils {

    public static Toast mToast;

    /**
     * 短时间显示Toast
     */
    public static void showShort(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Any failure while creating or showing the toast, such as calling from a thread with no
        // Looper, is printed and swallowed so the caller continues.
        try {
            Toast.makeText(ApplicationHolder.getApplication(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 短时间显示Toast
     */
    public static void showShort(int message) {
        // getString runs outside any try, so an unknown resource id throws
        // Resources.NotFoundException to the caller.
        showShort(ApplicationHolder.getApplication().getApplicationContext().getResources().getString(message));
    }

    /**
     * 长时间显示Toast
     */
    public static void showLong(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            Toast.makeText(ApplicationHolder.getApplication(), message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 长时间显示Toast
     */
    public static void showLong(int message) {
        showLong(ApplicationHolder.getApplication().getApplicationContext().getResources().getString(message));
    }

    /**
     * 短时间显示Toast
     */
    public static void showShort(APIError error) {
        // A null error, or one whose message is null or empty, shows nothing.
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            showShort(error.getMessage());
        }
    }

    public static void showShort(ApiErrorMessage error) {
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            showShort(error.getMessage());
        }
    }

    public static void show(Context mContext, int textResId, int viewResId, int duration){
        // The view and the Toast are built from the application context, not from mContext.
        Context context = mContext.getApplicationContext();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecryptor.decrypt(""));
        // The layout named by viewResId must contain a TextView with id text_hint. Otherwise
        // findViewById returns null and setText throws.
        View rootView = inflater.inflate(viewResId, null, false);

        TextView textView = rootView.findViewById(R.id.text_hint);
        textView.setText(context.getResources().getString(textResId));

        Toast toast = new Toast(context);
        // Gravity.CENTER with zero offsets places the toast in the middle of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(rootView);
        toast.show();
    }

    public static void show(Context mContext, String text, int viewResId, int duration){
        Context context = mContext.getApplicationContext();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecryptor.decrypt(""));
        View rootView = inflater.inflate(viewResId, null, false);

        TextView textView = rootView.findViewById(R.id.text_hint);
        textView.setText(text);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(rootView);
        toast.show();
    }

    public static void show(Context mContext, int textResId, int duration){
        Context context = mContext.getApplicationContext();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecryptor.decrypt(""));
        // This works like the viewResId variant but always uses the toast_hint layout.
        View rootView = inflater.inflate(R.layout.toast_hint, null, false);

        TextView textView = rootView.findViewById(R.id.text_hint);
        textView.setText(context.getResources().getString(textResId));

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(rootView);
        toast.show();
    }

    public static void show(Context mContext, String text, int duration){
        Context context = mContext.getApplicationContext();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecryptor.decrypt(""));
        View rootView = inflater.inflate(R.layout.toast_hint, null, false);

        TextView textView = rootView.findViewById(R.id.text_hint);
        textView.setText(text);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(rootView);
        toast.show();
    }
}
