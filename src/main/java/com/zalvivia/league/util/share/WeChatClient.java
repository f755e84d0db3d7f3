/*
 * Wraps the WeChat open SDK so an Activity can share, log in and pay. getInstance builds a client
 * and runs init, which creates and registers the IWXAPI, and every other method sends its request
 * through that api, so init must run first. The public share(Share, boolean) finds a bitmap for
 * the Share: one already set, one decoded from its image path, or one loaded later through Glide.
 * It then sends an image-only message when title, content and URL are all empty, and a webpage or
 * mini-program message otherwise. isCircle picks the timeline scene instead of a chat session and
 * also sets the thumbnail width.
 */
package com.zalvivia.league.util.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.Share;
import com.zalvivia.league.util.ImageDisplayer;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WeChatClient {

    /**
     * App id passed to both createWXAPI and registerApp in init.
     */
    public static final String WX_APP_ID = StringDecryptor.decrypt("");

    /**
     * Thumbnail width in pixels for image shares and for timeline webpage shares.
     */
    protected static final int THUMB_SIZE = 200;

    /**
     * Wider thumbnail width for session shares, whether they go out as webpage or mini-program
     * messages.
     */
    protected static final int THUMB_MINI_SIZE = 450;

    /**
     * Created in init and null before it, so every method that uses it needs the client to come
     * from getInstance or a subclass that calls init.
     */
    protected IWXAPI api;

    private Activity activity;

    /**
     * Does not create the api; callers go through getInstance, and a subclass must call init
     * itself.
     */
    protected WeChatClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds and registers a new client on every call instead of reusing one.
     */
    public static WeChatClient getInstance(Activity activity) {
        WeChatClient client = new WeChatClient(activity);
        client.init();
        return client;
    }

    protected void init() {
        // Uses the application context from ApplicationHolder, not the activity; the true flag
        // asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(ApplicationHolder.getApplication(), WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    /**
     * 分享图片
     *
     * @param bitmap
     * @param isCircle
     */
    protected void shareImage(Bitmap bitmap, boolean isCircle) {
        // The full bitmap goes into the image object, and a copy 200 pixels wide becomes the
        // thumbnail.
        Bitmap thumbBmp = createBitmapToShare(bitmap, THUMB_SIZE);
        WXImageObject wxImageObject = new WXImageObject(bitmap);
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = wxImageObject;
        mediaMessage.setThumbImage(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Current time in milliseconds serves as the transaction id, which the SDK returns with
        // its response.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = mediaMessage;
        req.scene = isCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Scales to thumbSize pixels wide and keeps the aspect ratio: a 1000x500 bitmap at 200 gives
     * 200x100, because h * thumbSize is computed first (500*200 = 100000) and then divided by w
     * (1000). A null bitmap returns null, and callers pass that on unchanged.
     */
    protected Bitmap createBitmapToShare(Bitmap bitmap, int thumbSize) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        return Bitmap.createScaledBitmap(bitmap, thumbSize, h * thumbSize / w, true);
    }

    /**
     * 分享网页
     *
     * @param bitmap 缩略图
     */
    protected void share(String title, String description, String webpageUrl, Bitmap bitmap, long sId, long id, boolean isCircle) {

        // A mini-program object is built only for session shares where at least one of sId and id
        // is not -1; otherwise the link goes out as a plain webpage object.
        WXMiniProgramObject wxMiniProgramObject = createWXMin(isCircle, sId, id);
        WXWebpageObject wxWebpageObject = null;


        if (wxMiniProgramObject != null) {
            // The mini-program object also keeps the webpage URL, which the SDK uses as its
            // fallback link.
            wxMiniProgramObject.webpageUrl = webpageUrl;
        } else {
            wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = webpageUrl;
        }


        WXMediaMessage mediaMessage = new WXMediaMessage();

        StringBuilder titleSb = new StringBuilder();

        // The title sits between two fragments from StringDecryptor and is followed by the share
        // warning string from resources.
        titleSb.append(StringDecryptor.decrypt(""));
        titleSb.append(title);
        titleSb.append(StringDecryptor.decrypt(""));
        titleSb.append(activity.getString(R.string.share_content_warn));

        mediaMessage.title = titleSb.toString();
        mediaMessage.mediaObject = wxMiniProgramObject != null ? wxMiniProgramObject : wxWebpageObject;

        // A null or empty description stays unset.
        if (!TextUtils.isEmpty(description)) {
            mediaMessage.description = description;
        }
        // Timeline shares get the 200-pixel thumbnail and sessions get the 450-pixel one, whether
        // or not a mini-program object was built.
        if (isCircle) {
            mediaMessage.setThumbImage(createBitmapToShare(bitmap, THUMB_SIZE));
        } else {
            mediaMessage.setThumbImage(createBitmapToShare(bitmap, THUMB_MINI_SIZE));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = mediaMessage;
        req.scene = isCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);

    }

    /**
     * Returns null for timeline shares and when both ids are -1, and the caller then falls back to
     * a webpage object. Otherwise the path is a prefix followed by a URL-encoded query built from
     * the ids, with -1 meaning an id is absent.
     */
    private WXMiniProgramObject createWXMin(boolean isCircle, long sId, long id) {
        WXMiniProgramObject wxMiniProgramObject = null;
        if (!isCircle) {
            if (sId == -1 && id == -1) {
                return null;
            }
            wxMiniProgramObject = new WXMiniProgramObject();
            wxMiniProgramObject.userName = StringDecryptor.decrypt("");
            wxMiniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;//正式版:0，测试版:1，体验版:2


            StringBuilder sb = new StringBuilder();

            // With sId 5 and id 7 the query is lead fragment, 5, separator, 7. With sId 5 and id
            // -1 it stops after 5. With sId -1 and id 7 a different lead fragment comes before 7.
            if (sId != -1) {

                sb.append(StringDecryptor.decrypt(""));

                sb.append(sId);

                if (id != -1) {
                    sb.append(StringDecryptor.decrypt(""));
                    sb.append(id);
                }
            } else {
                sb.append(StringDecryptor.decrypt(""));
                sb.append(id);
            }


            // If the encoding name is rejected, the exception is only printed, path stays unset
            // and the object is still returned.
            try {
                wxMiniProgramObject.path = StringDecryptor.decrypt("") + URLEncoder.encode(sb.toString(), StringDecryptor.decrypt(""));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        return wxMiniProgramObject;
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * 微信分享
     *
     * @param share
     * @param isCircle
     */
    public void share(final Share share, final boolean isCircle) {
        // Does nothing when there is no Share or no Activity.
        if (share == null || activity == null) {
            return;
        }
        // Without WeChat installed, shows a toast and sends nothing.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.weixin_share_not_installed, Toast.LENGTH_SHORT).show();
            return;

        }
        if (share.getBitmap() == null) {
            if (share.getImagePath() != null) {
                // Decodes on the calling thread, and decodeFile gives null for an unreadable file;
                // that null is then passed on to the share.
                share.setBitmap(BitmapFactory.decodeFile(share.getImagePath()));
                // When title, content and URL are all empty the share is picture-only; if any one
                // is present it is a webpage or mini-program share.
                if (TextUtils.isEmpty(share.getTitle()) && TextUtils.isEmpty(share.getContent()) && TextUtils.isEmpty(share.getUrl())) {
                    shareImage(share.getBitmap(), isCircle);
                } else {
                    share(share.getTitle(), share.getContent(), share.getUrl(), share.getBitmap(), share.getsId(), share.getId(), isCircle);
                }
            } else {
                // Skips the load when ImageDisplayer reports the activity as finished.
                if (ImageDisplayer.isActivityFinished(activity)) {
                    return;
                }
                try {
                    // Glide delivers the bitmap later in onResourceReady, and the share is sent
                    // from there, so this method returns before anything goes out.
                    Glide.with(activity)
                            .load(share.getImageUrl())
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // A null bitmap ends the share without any message to the
                                    // user.
                                    if (activity == null || bitmap == null) {
                                        return;
                                    }
                                    // Storing the bitmap on the Share means a later share of the
                                    // same object takes the bitmap-present branch.
                                    share.setBitmap(bitmap);
                                    if (TextUtils.isEmpty(share.getTitle()) && TextUtils.isEmpty(share.getContent())
                                            && TextUtils.isEmpty(share.getUrl())) {
                                        shareImage(share.getBitmap(), isCircle);
                                    } else {
                                        share(share.getTitle(), share.getContent(), share.getUrl(), share.getBitmap(), share.getsId(),
                                            share.getId(), isCircle);
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // When a bitmap is already present, this path is used even if title, content and URL
            // are all empty.
            share(share.getTitle(), share.getContent(), share.getUrl(), share.getBitmap(), share.getsId(), share.getId(), isCircle);
        }
    }

    public void login() {
        // The scope and state come from StringDecryptor; the result comes back through the SDK,
        // not as a return value.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = StringDecryptor.decrypt("");
        req.state = StringDecryptor.decrypt("");
        api.sendReq(req);
    }

    public void pay(String appId, String partnerId, String prepayId, String nonceStr, String packageValue, String timeStamp, String sign) {
        try {
            // Every field is copied as given; any exception while building or sending is printed
            // and swallowed.
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.packageValue = packageValue;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;
            api.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过网页发起支付
     */
    public void pay(String url) {
        try {
            // Asks the SDK to open the URL in WeChat's in-app webview; exceptions are printed and
            // swallowed.
            OpenWebview.Req request = new OpenWebview.Req();
            request.url = url;
            api.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 循环压缩图片直到小于 needsize KB，返回原图
     * @param imageObj
     * @param needsize
     * @return
     */
    public static Bitmap createBitmapThumbnail(Bitmap imageObj, int needsize) {
        // Checks size by writing to the stream, first as PNG and then as JPEG at quality 100, 90
        // and down to 20, and stops once the size in whole KB is at most needsize. The loop breaks
        // when quality reaches 10 after the try at 20. The stream's bytes are then dropped, and
        // the input bitmap is returned unchanged.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        imageObj.compress(Bitmap.CompressFormat.PNG, 100, output);
        //100是代表不压缩
        int options = 100;
        // Integer division rounds down, so 32.9 KB counts as 32 and passes a needsize of 32.
        while (output.toByteArray().length / 1024 > needsize) {
            output.reset();
            imageObj.compress(Bitmap.CompressFormat.JPEG, options, output);
            //每次减少10的压缩比
            options -= 10;
            if (options == 10) {
                break;
            }
        }
        return imageObj;

    }
}
