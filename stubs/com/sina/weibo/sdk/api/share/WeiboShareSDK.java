// Stand-in for the Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share, old share API), which no registry serves.
// Sharing goes through the Weibo app, which is not on this machine: the app counts as not installed and
// a share request is not sent. A reply intent (as the Weibo app returns to SinaEntryActivity) is read
// for its error code and handed to the response handler.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

    static final String EXTRA_ERR_CODE = "errCode";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse reply = new BaseResponse();
                reply.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                response.onResponse(reply);
                return true;
            }
        };
    }
}
