/*
 * Holds one shared Tencent QQ SDK handle and uses it for QQ login and two kinds of share. A share
 * builds a Bundle of SDK parameters and passes it to mTencent.shareToQQ with a listener; on
 * success that listener shows a toast and posts a ShareSuccessEvent. The image path first
 * downloads a URL with Glide, saves it as a PNG file, and shares the local file path. Login has
 * two steps: the SDK's JSON response is copied into the QQToken, then a UserInfo request fetches
 * the profile that is handed to the caller's QQLoginCallback.
 */
package com.zalvivia.league.util.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.model.ShareSuccessEvent;
import com.zalvivia.league.data.QQUser;
import com.zalvivia.league.data.Share;
import com.zalvivia.league.util.DeviceUtils;
import com.zalvivia.league.util.ImageDisplayer;
import com.zalvivia.league.util.StorageUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QQClient {
    /**
     * Application id passed to Tencent.createInstance; it is computed once, when the class loads.
     */
    public static final String APP_ID = StringDecryptor.decrypt("");

    /**
     * Set by each login call, replacing the previous one, so authorizeCallBack can route returned
     * login data to the latest caller's listener.
     */
    private IUiListener loginListener;

    /**
     * Built from the application context rather than an activity, so it lives as long as the
     * singleton.
     */
    private Tencent mTencent;

    private static QQClient instance;

    public interface QQLoginCallback {
        void loginSuccess(QQUser user);

        void loginFailure();

        void loginCancel();
    }

    /**
     * The first call creates the object and its Tencent handle; every later call returns that same
     * object, so the login listener is shared by all callers.
     */
    public static QQClient getInstance() {
        if (instance == null) {
            instance = new QQClient();
            instance.initTencent();
        }
        return instance;
    }

    private void initTencent() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(APP_ID, ApplicationHolder.getApplication());
        }
    }


    /**
     * Returns silently when no SDK handle exists. Otherwise the bundle carries the share's title,
     * content, link and image URL plus the app name, so the image is given as a URL, not a file.
     */
    public void shareToQQ(final Activity activity, Share share) {
        if (mTencent == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecryptor.decrypt(""), 1);
        bundle.putString(StringDecryptor.decrypt(""), share.getTitle());
        bundle.putString(StringDecryptor.decrypt(""), share.getContent());
        bundle.putString(StringDecryptor.decrypt(""), share.getUrl());
        bundle.putString(StringDecryptor.decrypt(""), share.getImageUrl() );
        bundle.putString(StringDecryptor.decrypt(""), DeviceUtils.getAppName(activity));
        mTencent.shareToQQ(activity, bundle, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Toast.makeText(activity, activity.getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                // Success is also broadcast on the default EventBus so other components can react;
                // a cancel produces neither a toast nor an event.
                EventBus.getDefault().post(new ShareSuccessEvent());
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(activity, activity.getString(R.string.share_faile), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void shareToQzone(final Activity activity, String url) {
        // Stops when ImageDisplayer.isActivityFinished reports true, before Glide is bound to the
        // activity.
        if (ImageDisplayer.isActivityFinished(activity)) {
            return;
        }
        // Glide loads the URL as a Bitmap asynchronously; if the load fails, onResourceReady never
        // runs and nothing is shared.
        Glide.with(activity)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        if (activity == null) {
                            return;
                        }
                        File file = null;
                        if (bitmap == null) {
                            return;
                        }
                        try {
                            String dirPath = StorageUtils.getFileDirectory(activity, StringDecryptor.decrypt(""));

                            // The name includes System.currentTimeMillis, so each share normally
                            // gets a new file; delete removes any leftover file with the same name
                            // first.
                            file = new File(dirPath + StringDecryptor.decrypt("") + System.currentTimeMillis() + StringDecryptor.decrypt(""));
                            file.delete();
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // For PNG the quality argument is ignored because the format is
                            // lossless; the bytes are buffered in memory and then written in one
                            // call.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            FileOutputStream fos = new FileOutputStream(file);
                            fos.write(baos.toByteArray());
                            fos.close();
                        } catch (Exception e) {
                            file = null;
                        }

                        // 图片保存失败时不分享
                        if (file != null) {
                            shareToQzoneWithLocalImage(activity, file.getAbsolutePath());
                        }

                    }
                });

    }

    /**
     * Shares a local file path instead of a URL through the same mTencent.shareToQQ entry point.
     * It adds two int parameters and the app name from resources. Unlike shareToQQ, it does not
     * check mTencent first.
     */
    private void shareToQzoneWithLocalImage(final Activity activity, String imagePath) {
        final ArrayList<String> shareImages = new ArrayList<>();
        shareImages.add(imagePath);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor.decrypt(""), imagePath);
        bundle.putString(StringDecryptor.decrypt(""), ApplicationHolder.getApplication().getResources().getString(R.string.app_name));
        bundle.putInt(StringDecryptor.decrypt(""), 5);
        bundle.putInt(StringDecryptor.decrypt(""), 1);
        mTencent.shareToQQ(activity, bundle, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // Each outcome is logged; success and error then behave as in shareToQQ, and a
                // cancel is only logged.
                Log.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                Toast.makeText(activity, activity.getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new ShareSuccessEvent());
            }

            @Override
            public void onError(UiError uiError) {
                Log.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                Toast.makeText(activity, activity.getString(R.string.share_faile), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Log.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

            }
        });
    }


    /**
     * Forwards activity results to the SDK with a listener that ignores every outcome, so no
     * toast, event or callback comes from this path.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void login(final Activity activity, final QQLoginCallback callback) {
        // The outer listener handles the authorization response; only after the token is in place
        // does the inner listener deliver the profile to the callback.
        loginListener = new IUiListener() {
            @Override
            public void onComplete(Object obj) {
                // A response that is not a JSONObject is dropped, and the callback is never called
                // for it.
                if (obj instanceof JSONObject) {
                    JSONObject response = (JSONObject) obj;
                    try {
                        // getInt and getString throw JSONException if any of the four keys is
                        // missing, and that case reports loginFailure.
                        int ret = response.getInt(StringDecryptor.decrypt(""));
                        String expires = response.getString(StringDecryptor.decrypt(""));
                        String accessToken = response.getString(StringDecryptor.decrypt(""));
                        String openId = response.getString(StringDecryptor.decrypt(""));
                        // The open id and the token with its expiry are written into the SDK's
                        // QQToken before UserInfo is built from it, so the profile request uses
                        // this login's credentials.
                        QQToken qqToken = mTencent.getQQToken();
                        qqToken.setOpenId(openId);
                        qqToken.setAccessToken(accessToken, expires);

                        UserInfo userInfo = new UserInfo(activity, mTencent.getQQToken());
                        userInfo.getUserInfo(new IUiListener() {
                            @Override
                            public void onComplete(Object userObj) {
                                // As with the outer listener, a profile response that is not a
                                // JSONObject ends with no callback.
                                if (userObj instanceof JSONObject) {
                                    JSONObject jsonObject = (JSONObject) userObj;
                                    QQUser user = new QQUser(jsonObject);
                                    // mTencent.getOpenId returns the id that was just stored in
                                    // the token.
                                    user.setOpenId(mTencent.getOpenId());
                                    callback.loginSuccess(user);
                                }
                            }

                            @Override
                            public void onError(UiError uiError) {
                                callback.loginFailure();
                            }

                            @Override
                            public void onCancel() {
                                callback.loginCancel();
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.loginFailure();
                    }
                }
            }

            @Override
            public void onError(UiError uiError) {
                callback.loginFailure();
            }

            @Override
            public void onCancel() {
                callback.loginCancel();
            }
        };
        // Starts the SDK login flow with a scope string; its results reach loginListener.
        mTencent.login(activity, StringDecryptor.decrypt(""), loginListener);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // Only request code 11101 is routed, and only after login has set a listener; all other
        // calls do nothing.
        if (requestCode == 11101) {
            if (loginListener != null) {
                mTencent.handleLoginData(data, loginListener);
            }
        }
    }

    /**
     * Scans every installed package for an exact name match. If the package query throws, the
     * method returns true; a null list or no match returns false.
     */
    public static boolean isQQClientAvailable(Context context) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);

            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    if (pn.equals(StringDecryptor.decrypt(""))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }
}
