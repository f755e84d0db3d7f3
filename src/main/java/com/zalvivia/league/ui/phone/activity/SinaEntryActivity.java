/*
 * Receives the result of a Weibo share. onCreate hands the launching intent to the Weibo API with
 * this activity as the response handler, and onResponse reports the outcome with a toast and then
 * finishes.
 */
package com.zalvivia.league.ui.phone.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.zalvivia.league.R;
import com.zalvivia.league.model.ShareSuccessEvent;
import com.zalvivia.league.ui.base.UIBaseActivity;
import com.zalvivia.league.util.share.WeiboClient;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import de.greenrobot.event.EventBus;

/**
 * 新浪分享结束之后调用的Entry.
 */
public class SinaEntryActivity extends UIBaseActivity implements IWeiboHandler.Response {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If handling the intent throws, the trace is printed and the activity finishes without
        // any toast.
        try {
            WeiboClient.getInstance(this).getWeiboAPI().handleWeiboResponse(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onResponse(BaseResponse response) {
        if (response != null) {
            // Code 0 shows the success toast and posts ShareSuccessEvent on the default EventBus;
            // codes 1 and 2 only show a toast; any other code shows nothing.
            switch (response.errCode) {
                case 0:
                    Toast.makeText(this, getString(R.string.share_success), Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new ShareSuccessEvent());
                    break;
                case 1:
                    Toast.makeText(this, getString(R.string.share_cancel), Toast.LENGTH_LONG).show();
                    break;

                case 2:
                    Toast.makeText(this, getString(R.string.share_faile), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
        // This runs for every response, null included, so the screen never stays open once a
        // response arrives.
        finish();
    }
}
