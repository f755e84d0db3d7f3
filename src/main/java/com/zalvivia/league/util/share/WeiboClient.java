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
import com.sina.weibo.sdk.api.share.e;
import com.sina.weibo.sdk.api.share.f;
import com.sina.weibo.sdk.api.share.h;
import com.sina.weibo.sdk.api.share.l;

public class WeiboClient implements e.a {
	
	/** 微博 APP_KEY */
	public static final String APP_KEY = StringDecryptor.decrypt("");

	/** 第三方应用的重定向页面 */
	public static final String REDIRECT_URL = null;

	/** 应用申请的 SCOPE 权限 */
	public final static String SCOPE = StringDecryptor.decrypt("");

	/** 微博分享 */
	private f weiboAPI;
		
	private static Activity mActivity;
	
	static final String TAG = WeiboClient.class.getSimpleName();

	public static WeiboClient latestInstance;

	public static WeiboClient getInstance(Activity activity) {
		mActivity = activity;
		if (latestInstance == null) {
			latestInstance = new WeiboClient(activity);
		}
		return latestInstance;
	}
	
	public f getWeiboAPI(){
		return weiboAPI;
	}

	private WeiboClient(Activity activity) {
		mActivity = activity;
		weiboAPI = l.a(activity.getApplicationContext(), StringDecryptor.decrypt(""));
		weiboAPI.b();
	}
	
	public void share(final Share share){
		if(share == null || mActivity == null){
			return;
		}
		if(share.getBitmap() == null){
			if(share.getImagePath() != null){
				share.setBitmap(BitmapFactory.decodeFile(share.getImagePath()));
				share(share.getTitle() + " " +share.getUrl(), share.getBitmap());
			}else{
				if (ImageDisplayer.isActivityFinished(mActivity)) {
					return;
				}
				try {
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
	
	private void share(String text,final Bitmap bitmap) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        textObject.text = text;
        weiboMessage.textObject = textObject;
        
        ImageObject imageObj = new ImageObject();
        imageObj.setImageObject(bitmap);
        weiboMessage.imageObject = imageObj;

        h request = new h();
        request.a = String.valueOf(System.currentTimeMillis());
        request.b = weiboMessage;
        weiboAPI.a(mActivity,request);
	}

    public static void handleWeiboResponse(Intent response) {
        if (latestInstance != null) {
        	f weiboAPI = latestInstance.weiboAPI;
			if (weiboAPI != null && response != null) {
				weiboAPI.a(response, latestInstance);
			}
        }
    }
    

	@Override
	public void onResponse(com.sina.weibo.sdk.api.share.c response) {
		// 0: 成功，1: 取消，2: 失败
		switch (response.b) {
		case 0:
			Toast.makeText(mActivity, mActivity.getString(R.string.share_success),
					Toast.LENGTH_SHORT).show();
			de.greenrobot.event.c.a().d(new ShareSuccessEvent());
			break;
		case 1:
			Toast.makeText(mActivity, mActivity.getString(R.string.share_cancel),
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(mActivity, mActivity.getString(R.string.share_faile),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	public boolean isInstalled(){
		return weiboAPI.a();
	}


}
