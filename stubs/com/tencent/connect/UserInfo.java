// Stand-in for the QQ open SDK's UserInfo (com.tencent.connect), which no registry serves.
// The user profile comes from QQ's servers, which this stand-in does not reach: the request is
// answered with an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not available"));
    }
}
