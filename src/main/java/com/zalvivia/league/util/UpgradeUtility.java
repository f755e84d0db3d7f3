/*
 * Checks the server for a newer app version and offers it to the user. requestIsUpdateAPP sends an
 * asynchronous request and passes the returned flag, version and download URL to updateAPP.
 * updateAPP then picks a download dialog, a market dialog or a short toast. Failed requests are
 * ignored. isCheck marks a check the user started: it shows a dialog for any newer version and the
 * toast when none is newer.
 */
package com.zalvivia.league.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.api.ApiErrorMessage;
import com.zalvivia.league.api.DeviceAPI;
import com.zalvivia.league.api.RecordListener;
import com.zalvivia.league.api.RetrofitNewAdapter;
import com.zalvivia.league.data.Upgrade;
import com.zalvivia.league.view.UpgradeDialog;
import com.zalvivia.league.view.ZZOkCancelDialog;

public class UpgradeUtility {

    /**
     * 软件升级
     *
     * @param activity
     * @param isCheck  是否是检查更新
     * @param message  更新提示信息
     */
    public static void requestIsUpdateAPP(final Activity activity, final boolean isCheck, final String message) {
        RetrofitNewAdapter.getInstance()
                .create(DeviceAPI.class)
                .requestIsUpdateAPP()
                .enqueue(new RecordListener<Upgrade>() {
                    @Override
                    protected void onApiSuccess(Upgrade upgrade) {
                        boolean isUpgrade = upgrade.isUpgrade();
                        String url = upgrade.getUpgrade_url();
                        long version = upgrade.getUpgrade_version();
                        updateAPP(activity, isUpgrade, version, url, isCheck, message);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {
                    }
                });
    }

    public static void updateAPP(Activity activity, boolean isUpdate, long version, String
            url, boolean isCheck, String message) {
        // Only a server version above 10102 counts as newer. With version 10103, isUpgrade false,
        // isCheck true and an empty URL, the market dialog opens; with 10102 and isCheck false,
        // nothing happens.
        if (version > 10102) {
            if (isUpdate || isCheck) {
                // A null or empty URL gives nothing to download, so the market dialog is offered
                // instead.
                if (TextUtils.isEmpty(url)) {
                    showUpdateAPPByMarketDialog(activity, message);
                } else {
                    showUpdateDialog(activity, url, message);
                }
            }
        } else if (isCheck) {
            ToastUtils.show(activity, StringDecryptor.decrypt(""), Toast.LENGTH_SHORT);
        }
    }

    private static void showUpdateDialog(Activity activity, String url, String message) {
        UpgradeDialog updateDialog = new UpgradeDialog(activity);
        updateDialog.setMessage(message);
        // The download starts only when OK is pressed, and it uses the URL given to this dialog.
        updateDialog.setOkClickListener(v -> downloadAndInstall(activity, url));
        updateDialog.show();
    }

    private static void downloadAndInstall(Activity activity, String url) {
        Utility.downloadAndInstallApk(activity, url,  "");
    }


    /**
     * 展示更新dialog
     *
     * @param activity 上下文
     * @param message  更新提示信息
     */
    public static void showUpdateAPPByMarketDialog(final Activity activity, String message) {
        new ZZOkCancelDialog.Build().setTitle(StringDecryptor.decrypt(""))
                .setMessage(message)
                .setLayoutId(R.layout.dialog_content)
                .setOkListener(v -> {
                    try {
                        // The URI and the intent action both come from decrypted strings, and
                        // FLAG_ACTIVITY_CLEAR_TOP is added before the activity starts.
                        Uri uri = Uri.parse(StringDecryptor.decrypt(""));
                        Intent intent = new Intent(StringDecryptor.decrypt(""), uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }).setCancelMessage(null).build(activity).show();
    }
}
