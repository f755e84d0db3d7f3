// Stand-in for the QQ open SDK's Tencent (com.tencent.tauth), which no registry serves.
// QQ sign-in and share go through the QQ app, which is not on this machine: each request is
// answered with an error through its listener, and no result ever comes back to be handled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    static final int ERROR_NO_QQ = -1;
    static final String NO_QQ = "QQ is not available";

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(ERROR_NO_QQ, NO_QQ));
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(ERROR_NO_QQ, NO_QQ));
        return ERROR_NO_QQ;
    }

    public void handleLoginData(Intent data, IUiListener listener) {
    }
}
