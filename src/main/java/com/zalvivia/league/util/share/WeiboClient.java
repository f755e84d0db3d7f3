/*
 * Shares a Share's title, URL and image to Weibo and reports the result with toasts. getInstance
 * keeps one process-wide client in latestInstance but replaces the static activity on every call,
 * so requests and toasts use the most recent activity. The public share finds the bitmap the same
 * way the WeChat client does and always sends text plus image. handleWeiboResponse passes an
 * incoming Intent to the SDK with latestInstance as the handler, which ends in onResponse.
 */
package com.zalvivia.league.util.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.Share;
import com.zalvivia.league.model.ShareSuccessEvent;
import com.zalvivia.league.util.ImageDisplayer;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WeiboClient implements IWeiboHandler.Response {
	
	/** 微博 APP_KEY */
	public static final String APP_KEY = StringDecryptor.decrypt("");

	/** 第三方应用的重定向页面 */
	public static final String REDIRECT_URL = null;

	/** 应用申请的 SCOPE 权限 */
	public final static String SCOPE = StringDecryptor.decrypt("");

	/** 微博分享 */
	private IWeiboShareAPI weiboAPI;
		
	/**
	 * Static and overwritten by every getInstance call; the share requests, Glide loads and
	 * response toasts all use it.
	 */
	private static Activity mActivity;
	
	static final String TAG = WeiboClient.class.getSimpleName();

	/**
	 * Created on the first getInstance call and never reset here, so later calls reuse the same
	 * SDK api.
	 */
	public static WeiboClient latestInstance;

	public static WeiboClient getInstance(Activity activity) {
		mActivity = activity;
		if (latestInstance == null) {
			latestInstance = new WeiboClient(activity);
		}
		return latestInstance;
	}
	
	public IWeiboShareAPI getWeiboAPI(){
		return weiboAPI;
	}

	private WeiboClient(Activity activity) {
		mActivity = activity;
		// Uses the application context, so the api does not hold the activity passed in.
		weiboAPI = WeiboShareSDK.createWeiboAPI(activity.getApplicationContext(), StringDecryptor.decrypt(""));
		weiboAPI.registerApp();
	}
	
	public void share(final Share share){
		if(share == null || mActivity == null){
			return;
		}
		// The bitmap comes from the Share if set, else from its image file, else from Glide; the
		// text is the title, a space and the URL, so title "Hi" and URL "u" give "Hi u".
		if(share.getBitmap() == null){
			if(share.getImagePath() != null){
				share.setBitmap(BitmapFactory.decodeFile(share.getImagePath()));
				share(share.getTitle() + " " +share.getUrl(), share.getBitmap());
			}else{
				if (ImageDisplayer.isActivityFinished(mActivity)) {
					return;
				}
				try {
					// Loads asynchronously, and the share is sent from onResourceReady; a null
					// bitmap there ends it without feedback.
					Glide.with(mActivity)
							.load(share.getImageUrl())
							.asBitmap()
							.into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
									if (mActivity == null || bitmap == null) {
										return;
									}
									share.setBitmap(bitmap);

									share(share.getTitle() + " " +share.getUrl(), share.getBitmap());

								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			share(share.getTitle() + " " +share.getUrl(), share.getBitmap());
		}
	}
	
	/**
	 * Sends the text and the image together in one multi-message through the stored activity.
	 */
	private void share(String text,final Bitmap bitmap) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        textObject.text = text;
        weiboMessage.textObject = textObject;
        
        ImageObject imageObj = new ImageObject();
        imageObj.setImageObject(bitmap);
        weiboMessage.imageObject = imageObj;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // Current time in milliseconds serves as the transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        weiboAPI.sendRequest(mActivity,request);
	}

    /**
     * Does nothing when no client has been created yet or the intent is null.
     */
    public static void handleWeiboResponse(Intent response) {
        if (latestInstance != null) {
        	IWeiboShareAPI weiboAPI = latestInstance.weiboAPI;
			if (weiboAPI != null && response != null) {
				weiboAPI.handleWeiboResponse(response, latestInstance);
			}
        }
    }
    

	@Override
	public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse response) {
		// 0: 成功，1: 取消，2: 失败
		switch (response.errCode) {
		case 0:
			Toast.makeText(mActivity, mActivity.getString(R.string.share_success),
					Toast.LENGTH_SHORT).show();
			// Only success posts ShareSuccessEvent on the default EventBus; cancel and failure
			// only show a toast.
			de.greenrobot.event.EventBus.getDefault().post(new ShareSuccessEvent());
			break;
		case 1:
			Toast.makeText(mActivity, mActivity.getString(R.string.share_cancel),
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(mActivity, mActivity.getString(R.string.share_faile),
					Toast.LENGTH_SHORT).show();
			break;
		// Any other code is ignored without feedback.
		default:
			break;
		}
	}

	/**
	 * Delegates to the SDK api created in the constructor.
	 */
	public boolean isInstalled(){
		return weiboAPI.isWeiboAppInstalled();
	}


}
