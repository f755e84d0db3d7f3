package com.zalvivia.league.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.a_2;
import com.bumptech.glide.b.a;
import com.bumptech.glide.b_2;
import com.bumptech.glide.e_2;
import com.bumptech.glide.i;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.c.b;
import com.bumptech.glide.request.a.c;
import com.bumptech.glide.request.b.g;
import com.bumptech.glide.request.b.j;
import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.ImageSchema;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ImageDisplayer {
    private static ImageSchema[] imageSchemas;

    public static void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, ImageView.ScaleType.CENTER_CROP);
    }
    public static void displayImage(String url, ImageView imageView,boolean enableAnimation) {
        displayImage(url, 0, 0, "", "", imageView, ImageView.ScaleType.CENTER_CROP, enableAnimation, -1);
    }
    public static void displayImage(String url, ImageView imageView,boolean enableAnimation,int defaultImageId) {
        displayImage(url, 0, 0, "", "", imageView, ImageView.ScaleType.CENTER_CROP, enableAnimation, defaultImageId);
    }
    public static void displayImage(String url, ImageView imageView,boolean enableAnimation,int defaultImageId,ImageView.ScaleType scaleType) {
        displayImage(url, 0, 0, "", "", imageView, scaleType, enableAnimation, defaultImageId);
    }


    public static void displayImage(String url, int width, int height, ImageView imageView) {
        displayImage(url, width, height, StringDecryptor.decrypt(""), StringDecryptor.decrypt(Build.VERSION.SDK_INT>=18?"":""), imageView, ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * 通过设置imageview的scalestyle 来确定是裁切图片还是补边
     */
    public static void displayImage(String url, ImageView imageView, ImageView.ScaleType scaleType) {
        displayImage(url, 0, 0, "", "", imageView, scaleType);
    }

    /**
     * 通过设置imageview的scalestyle 来确定是裁切图片还是补边
     */
    public static void displayImage(String url, int width, int height, ImageView imageView,ImageView.ScaleType scaleType) {
        displayImage(url, width, height, StringDecryptor.decrypt(""), StringDecryptor.decrypt(Build.VERSION.SDK_INT>=18?"":""), imageView, scaleType);
    }

    /**
     * 显示图片 如果有分辨率
     */
    public static void displayImage(String url, int width, int height, String type, String type2, ImageView imageView, ImageView.ScaleType scaleType) {
        displayImage(url,width,height,type,type2,imageView,scaleType,true,-1);
    }
    public static void displayImage(String url, int width, int height, String type, String type2, ImageView imageView, ImageView.ScaleType scaleType,boolean enableAnimation,int defaultImageId) {
        if (TextUtils.isEmpty(url))
            return;

        if (imageView == null) {
            return;
        }
        if (!url.contains(StringDecryptor.decrypt(""))) {
            if (width > 0 && height > 0 && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(type2)) {
                url = formatUrl(url, width, height, type2, type);
            }
        }
        if (isActivityFinished(imageView.getContext())) {
            return;
        }
        try {

            GlideUrl glideUrl = new GlideUrl(new URL(url), new com.bumptech.glide.load.model.d() {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    return headers;
                }
            });
            if(url.contains(StringDecryptor.decrypt(""))){
                gifFormat(url,imageView,defaultImageId);
                return;
            }
            imageView.setBackgroundDrawable(new ColorDrawable(0));
            b_2 glideUrlDrawableTypeRequest = i.b(imageView.getContext())
                    .a(glideUrl)
                    .j();
            a_2 glideRequest = glideUrlDrawableTypeRequest;

            switch (scaleType) {
                case FIT_XY:
                    break;
                case CENTER_CROP:
                    glideRequest = glideUrlDrawableTypeRequest.a();
                    break;
                case CENTER_INSIDE:
                    glideRequest = glideUrlDrawableTypeRequest.b();
                    break;
                default:
                    glideRequest = glideUrlDrawableTypeRequest.a();
                    break;
            }
            e_2 requestBuilder = glideRequest.a(DecodeFormat.PREFER_RGB_565);
            requestBuilder.b(DiskCacheStrategy.SOURCE);
            requestBuilder.f(BgUtil.getInstance().getDefaultBg()).a(imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void gifFormat(String url,final ImageView imageView, final int defaultImageId) {
        final int defaultImage = BgUtil.getInstance().getDefaultBg();
        imageView.setImageDrawable(new ColorDrawable(0));
        imageView.setBackgroundDrawable(null);
        i.b(imageView.getContext()).a(url).k().a(DiskCacheStrategy.SOURCE).a(defaultImage).c(defaultImage).a().d().a(new g<b>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {
                imageView.setBackgroundDrawable(placeholder);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                imageView.setBackgroundDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                imageView.setBackgroundDrawable(errorDrawable);
            }


            @Override
            public void onResourceReady(b resource, c<? super b> glideAnimation) {
                if (resource.a() ) {
                    // -1: 无限循环播放
                    resource.a(-1);
                    resource.start();
                }
                imageView.setBackgroundDrawable(resource);
            }
        });
    }


    public static void displayImage(String url, ImageView imageView, ImageView.ScaleType scaleType, int resId) {
        if (TextUtils.isEmpty(url))
            return;

        if (imageView == null) {
            return;
        }
        if (isActivityFinished(imageView.getContext())) {
            return;
        }
        try {

            GlideUrl glideUrl = new GlideUrl(new URL(url), new com.bumptech.glide.load.model.d() {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    return headers;
                }
            });
            if(url.contains(StringDecryptor.decrypt(""))){
                gifFormat(url,imageView,resId);
                return;
            }
            b_2 glideUrlDrawableTypeRequest = i.b(imageView.getContext())
                    .a(glideUrl)
                    .j();

            a_2 glideRequest = glideUrlDrawableTypeRequest;

            switch (scaleType) {
                case FIT_XY:
                    break;
                case CENTER_CROP:
                    glideRequest = glideUrlDrawableTypeRequest.a();
                    break;
                case CENTER_INSIDE:
                    glideRequest = glideUrlDrawableTypeRequest.b();
                    break;
                default:
                    glideRequest = glideUrlDrawableTypeRequest.a();
                    break;
            }
            e_2 requestBuilder = glideRequest.a(DecodeFormat.PREFER_RGB_565);
            requestBuilder.b(DiskCacheStrategy.SOURCE);
            requestBuilder.f(resId).a(imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public static String formatUrl(String url, int width, int height, String type, String type2) {
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            ImageSchema schema;
            for (int i = 0; i < imageSchemas.length; i++) {
                schema = imageSchemas[i];
                String[] hosts = schema.getHosts();
                for (int j = 0; j < hosts.length; j++) {
                    if (host.equals(hosts[j])) {
                        String formatUrl = schema.getSchema().replace(StringDecryptor.decrypt(""), url).replace(StringDecryptor.decrypt(""), String.valueOf(width)).replace(StringDecryptor.decrypt(""), String.valueOf(height)).replace(StringDecryptor.decrypt(""), type);
                        if (StringDecryptor.decrypt("").equals(type2)) {
                            formatUrl = formatUrl.replace(StringDecryptor.decrypt(""), schema.getResizeMode().getCenter_crop());
                        } else {
                            formatUrl = formatUrl.replace(StringDecryptor.decrypt(""), schema.getResizeMode().getNo_crop());
                        }

                        return formatUrl;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return url;
    }

    public static void init() {
        if (imageSchemas == null) {
            try {
                String theSchemaJson = AppPreferences.getInstance(ApplicationHolder.getApplication()).getLastPath();
                if (!TextUtils.isEmpty(theSchemaJson)) {
                    imageSchemas = JSONUtil.toObject(theSchemaJson, ImageSchema[].class);
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * 判断 context 是否已不可用于 Glide 请求：<br/>
     * context 为 null，或 activity 已 finish，或已 destroy 时返回 true
     */
    public static boolean isActivityFinished(Context activity) {
        boolean isBad = false;
        if (activity == null) {
            isBad = true;
        } else if (activity instanceof Activity) {
            Activity activityObj = (Activity) activity;
            if (activityObj.isFinishing()) {
                isBad = true;
            } else if (Build.VERSION.SDK_INT >= 17
                    && activityObj.isDestroyed()) {
                isBad = true;
            }
        }
        return isBad;
    }

    public static void display(Context context, String imageUrl, ImageView imageView) {
        if (isActivityFinished(context)) {
            return;
        }
        i.b(context)
                .a(imageUrl)
                .b()
                .a(imageView);
    }

    /**
     * 先播放第一个 gif 资源一次，播放完毕后在同一个 ImageView 中加载第二个资源
     */
    public static void loadGif(final Context context, int imageViewResId, final int gifImageResId, final ImageView gifImageViewById) {

        if (isActivityFinished(context)) {
            return;
        }
        try {
            i.b(context)
                    .a(imageViewResId)
                    .a(new com.bumptech.glide.request.c<Integer, com.bumptech.glide.load.resource.a.b>() {
                        @Override
                        public boolean onException(Exception e, Integer model, j<com.bumptech.glide.load.resource.a.b> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.a.b resource, Integer model, j<com.bumptech.glide.load.resource.a.b> target, boolean isFromMemoryCache, boolean isFirstResource) {

                            // 计算加载的 gif 时间 ，在 gif 播放完毕之后加载下一个 imageView
                            // 加载下一个资源的时间 设定为 gif 各帧间隔之和
                            b gifDrawable = (b) resource;
                            int circleTime = 0;
                            a gifDecoder = gifDrawable.c();
                            for (int i = 0; i < gifDrawable.f(); i++) {
                                circleTime += gifDecoder.a(i);
                            }
                            // 等待一次循环播放结束之后，加载下一个 ImageView

                            gifImageViewById.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                loadSencedGif(context, gifImageResId, gifImageViewById);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                    , circleTime);

                            return false;
                        }
                    })
                    .a(new com.bumptech.glide.request.b.d(gifImageViewById, 1));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void loadSencedGif(final Context context, int gifImageResId, ImageView gifImageViewById) throws Exception {
        try {
            if (isActivityFinished(context)) {
                return;
            }
            // 加载下一个图片的 ImageView
            com.bumptech.glide.request.b.d drawabl = new com.bumptech.glide.request.b.d(gifImageViewById);
            i.b(context)
                    .a(gifImageResId)
                    .b(gifImageResId)
                    .a(gifImageResId)
                    .d()
                    .c(gifImageResId)
                    .a(drawabl);
        } catch (Exception ex) {
            throw ex;
        }
    }
}
