/*
 * Loads remote images into ImageViews with the Glide 3 request API. Most displayImage overloads
 * fill in defaults and end in the nine-argument version. That version can rewrite the url through
 * formatUrl, using host-matched ImageSchema templates that init reads from preferences. It skips
 * finishing activities and sends urls that contain a decrypted marker to gifFormat, which draws
 * into the view's background. Every other url becomes a bitmap request with a scale-type
 * transform. loadGif chains two local GIF resources: the first plays once, then a delayed task
 * loads the second into the same view.
 */
package com.zalvivia.league.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.ImageSchema;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ImageDisplayer {
    /**
     * Stays null until init parses the stored JSON. Until then, formatUrl leaves every url
     * unchanged.
     */
    private static ImageSchema[] imageSchemas;

    /**
     * Defaults to CENTER_CROP, then goes through the seven-argument overload with zero size, empty
     * resizing strings and no default image.
     */
    public static void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, ImageView.ScaleType.CENTER_CROP);
    }
    /**
     * Zero size and empty resizing strings mean the url is never rewritten, and -1 selects the
     * BgUtil default placeholder.
     */
    public static void displayImage(String url, ImageView imageView,boolean enableAnimation) {
        displayImage(url, 0, 0, "", "", imageView, ImageView.ScaleType.CENTER_CROP, enableAnimation, -1);
    }
    /**
     * Same as above, but any positive defaultImageId replaces the BgUtil placeholder.
     */
    public static void displayImage(String url, ImageView imageView,boolean enableAnimation,int defaultImageId) {
        displayImage(url, 0, 0, "", "", imageView, ImageView.ScaleType.CENTER_CROP, enableAnimation, defaultImageId);
    }
    /**
     * Adds a caller-chosen scale type to the previous overload.
     */
    public static void displayImage(String url, ImageView imageView,boolean enableAnimation,int defaultImageId,ImageView.ScaleType scaleType) {
        displayImage(url, 0, 0, "", "", imageView, scaleType, enableAnimation, defaultImageId);
    }


    /**
     * Passes decrypted resizing type and value strings, so a positive width and height let
     * formatUrl rewrite the url.
     */
    public static void displayImage(String url, int width, int height, ImageView imageView) {
        displayImage(url, width, height, StringDecryptor.decrypt(""), StringDecryptor.decrypt(Build.VERSION.SDK_INT>=18?"":""), imageView, ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * 通过设置imageview的scalestyle 来确定是裁切图片还是补边
     */
    public static void displayImage(String url, ImageView imageView, ImageView.ScaleType scaleType) {
        // No size or resizing strings, so the url is loaded exactly as given.
        displayImage(url, 0, 0, "", "", imageView, scaleType);
    }

    /**
     * 通过设置imageview的scalestyle 来确定是裁切图片还是补边
     */
    public static void displayImage(String url, int width, int height, ImageView imageView,ImageView.ScaleType scaleType) {
        // Sized variant of the one above, with the same decrypted resizing strings.
        displayImage(url, width, height, StringDecryptor.decrypt(""), StringDecryptor.decrypt(Build.VERSION.SDK_INT>=18?"":""), imageView, scaleType);
    }

    /**
     * 显示图片 如果有分辨率
     */
    public static void displayImage(String url, int width, int height, String resizingType, String resizingValue, ImageView imageView, ImageView.ScaleType scaleType) {
        // A default image id of -1 makes the final method fall back to BgUtil's default
        // background.
        displayImage(url,width,height,resizingType,resizingValue,imageView,scaleType,true,-1);
    }
    public static void displayImage(String url, int width, int height, String resizingType, String resizingValue, ImageView imageView, ImageView.ScaleType scaleType,boolean enableAnimation,int defaultImageId) {
        // A null or empty url, or a null view, returns without touching the view.
        if (TextUtils.isEmpty(url))
            return;

        if (imageView == null) {
            return;
        }
        // Rewriting needs all four resizing inputs and a url without the decrypted marker. For
        // example, width 0 or an empty resizingType keeps the url as it is.
        if (!url.contains(StringDecryptor.decrypt(""))) {
            if (width > 0 && height > 0 && !TextUtils.isEmpty(resizingType) && !TextUtils.isEmpty(resizingValue)) {
                url = formatUrl(url, width, height, resizingValue, resizingType);
            }
        }
        // Checked after the rewrite and before Glide.with, because Glide refuses to start loads
        // for a destroyed Activity.
        if (isActivityFinished(imageView.getContext())) {
            return;
        }
        try {

            // new URL throws for a malformed url, and the catch below then loads nothing. The
            // Headers object adds no request headers.
            GlideUrl glideUrl = new GlideUrl(new URL(url), new com.bumptech.glide.load.model.Headers() {
                @Override
                public Map<String, String> getHeaders() {
                    return new HashMap<String, String>();
                }
            });
            // Urls with the marker are drawn as GIFs, but only after they have parsed as a valid
            // URL above.
            if(url.contains(StringDecryptor.decrypt(""))){
                gifFormat(url,imageView,defaultImageId);
                return;
            }
            // Clears any background an earlier gifFormat load left on a recycled view, since that
            // path draws into the background.
            imageView.setBackgroundDrawable(new ColorDrawable(0));
            BitmapTypeRequest glideUrlDrawableTypeRequest = Glide.with(imageView.getContext())
                    .load(glideUrl)
                    .asBitmap();
            BitmapRequestBuilder glideRequest = glideUrlDrawableTypeRequest;

            // FIT_XY adds no transform and CENTER_INSIDE maps to fitCenter. Every other scale type
            // is cropped.
            switch (scaleType) {
                case FIT_XY:
                    break;
                case CENTER_CROP:
                    glideRequest = glideUrlDrawableTypeRequest.centerCrop();
                    break;
                case CENTER_INSIDE:
                    glideRequest = glideUrlDrawableTypeRequest.fitCenter();
                    break;
                default:
                    glideRequest = glideUrlDrawableTypeRequest.centerCrop();
                    break;
            }
            // RGB_565 drops alpha and uses half the memory of ARGB_8888. SOURCE caches the
            // original download, so other sizes or transforms can reuse it.
            GenericRequestBuilder requestBuilder = glideRequest.format(DecodeFormat.PREFER_RGB_565);
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            // A positive default id wins; otherwise BgUtil supplies the placeholder.
            requestBuilder.placeholder(defaultImageId > 0 ? defaultImageId : BgUtil.getInstance().getDefaultBg()).into(imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the url string into a SimpleTarget, so Glide never sets the view's image. Each
     * callback puts its drawable into the background instead, and the image is made transparent so
     * the background shows through.
     */
    private static void gifFormat(String url,final ImageView imageView, final int defaultImageId) {
        final int defaultImage = defaultImageId > 0 ? defaultImageId : BgUtil.getInstance().getDefaultBg();
        imageView.setImageDrawable(new ColorDrawable(0));
        imageView.setBackgroundDrawable(null);
        // The same resource serves as placeholder and error image, so a failed load leaves the
        // default background in place.
        Glide.with(imageView.getContext()).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImage).error(defaultImage).centerCrop().dontAnimate().into(new SimpleTarget<GifDrawable>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {
                // When the request is cleared, the view shows the placeholder again rather than a
                // released GIF.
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
            public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> glideAnimation) {
                // Only a multi-frame GIF is started. This target is not an ImageView target, so
                // nothing else starts playback.
                if (resource.isAnimated() ) {
                    // -1: 无限循环播放
                    resource.setLoopCount(-1);
                    resource.start();
                }
                // A single-frame GIF is also shown here, just without being started.
                imageView.setBackgroundDrawable(resource);
            }
        });
    }


    /**
     * Differs from the main path: the url is never rewritten, the background is not reset, and
     * resId is used as the placeholder exactly as given.
     */
    public static void displayImage(String url, ImageView imageView, ImageView.ScaleType scaleType, int resId) {
        if (TextUtils.isEmpty(url))
            return;

        if (imageView == null) {
            return;
        }
        // Same guard against finishing or destroyed activities as the main overload.
        if (isActivityFinished(imageView.getContext())) {
            return;
        }
        try {

            GlideUrl glideUrl = new GlideUrl(new URL(url), new com.bumptech.glide.load.model.Headers() {
                @Override
                public Map<String, String> getHeaders() {
                    return new HashMap<String, String>();
                }
            });
            // Here a GIF passes resId on, and gifFormat falls back to the BgUtil default when
            // resId is not positive.
            if(url.contains(StringDecryptor.decrypt(""))){
                gifFormat(url,imageView,resId);
                return;
            }
            // The bitmap request, scale mapping, RGB_565 format and SOURCE caching all match the
            // main overload.
            BitmapTypeRequest glideUrlDrawableTypeRequest = Glide.with(imageView.getContext())
                    .load(glideUrl)
                    .asBitmap();

            BitmapRequestBuilder glideRequest = glideUrlDrawableTypeRequest;

            switch (scaleType) {
                case FIT_XY:
                    break;
                case CENTER_CROP:
                    glideRequest = glideUrlDrawableTypeRequest.centerCrop();
                    break;
                case CENTER_INSIDE:
                    glideRequest = glideUrlDrawableTypeRequest.fitCenter();
                    break;
                default:
                    glideRequest = glideUrlDrawableTypeRequest.centerCrop();
                    break;
            }
            GenericRequestBuilder requestBuilder = glideRequest.format(DecodeFormat.PREFER_RGB_565);
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            // Unlike the main overload, resId here has no BgUtil fallback.
            requestBuilder.placeholder(resId).into(imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Finds the first schema whose host list contains the url's host exactly and fills its
     * template. Decrypted tokens are replaced by the original url, the width, the height and
     * resizingValue. A resize-mode token is then filled with the schema's center_crop or no_crop
     * value. For example, width 300 and height 200 put "300" and "200" into their tokens.
     */
    public static String formatUrl(String url, int width, int height, String resizingValue, String resizingType) {
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            ImageSchema schema;
            // Throws when init has not loaded schemas or the url has no host. The catch then
            // returns the url unchanged, as it does when no host matches.
            for (int i = 0; i < imageSchemas.length; i++) {
                schema = imageSchemas[i];
                String[] hosts = schema.getHosts();
                for (int j = 0; j < hosts.length; j++) {
                    if (host.equals(hosts[j])) {
                        String formatUrl = schema.getSchema().replace(StringDecryptor.decrypt(""), url).replace(StringDecryptor.decrypt(""), String.valueOf(width)).replace(StringDecryptor.decrypt(""), String.valueOf(height)).replace(StringDecryptor.decrypt(""), resizingValue);
                        // Only a resizingType equal to one decrypted constant selects center_crop;
                        // every other value selects no_crop.
                        if (StringDecryptor.decrypt("").equals(resizingType)) {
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
        // Reached when no host matched or something threw.
        return url;
    }

    /**
     * Parses the image schema JSON from preferences at most once, and only while imageSchemas is
     * still null.
     */
    public static void init() {
        if (imageSchemas == null) {
            try {
                String theSchemaJson = AppPreferences.getInstance(ApplicationHolder.getApplication()).getImageSchemasJson();
                // With an empty preference, or a parse failure swallowed below, imageSchemas stays
                // null, so a later call to init tries again.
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
    public static boolean isActivityFinished(Context context) {
        // Any non-Activity context, such as the application context, counts as usable. isDestroyed
        // is only checked from API 17 on.
        boolean isBad = false;
        if (context == null) {
            isBad = true;
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                isBad = true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && activity.isDestroyed()) {
                isBad = true;
            }
        }
        return isBad;
    }

    /**
     * Loads a url or other model with fitCenter and no placeholder, after the same activity check.
     */
    public static void display(Context context, String imageUrl, ImageView imageView) {
        if (isActivityFinished(context)) {
            return;
        }
        Glide.with(context)
                .load(imageUrl)
                .fitCenter()
                .into(imageView);
    }

    /**
     * 先播放第一个 gif 资源一次，播放完毕后在同一个 ImageView 中加载第二个资源
     */
    public static void loadGif(final Context context, int firstGifResId, final int gifImageResId, final ImageView gifImageViewById) {

        // Both resources and the view come from the caller. A finishing or destroyed context
        // starts nothing.
        if (isActivityFinished(context)) {
            return;
        }
        try {
            // The target's second argument limits playback of the first GIF to one loop. The
            // listener schedules the second load once the first has played through.
            Glide.with(context)
                    .load(firstGifResId)
                    .listener(new com.bumptech.glide.request.RequestListener<Integer, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, Integer model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, Integer model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                            // 计算加载的 gif 时间 ，在 gif 播放完毕之后加载下一个 imageView
                            // 加载下一个资源的时间 设定为 gif 各帧间隔之和
                            GifDrawable gifDrawable = (GifDrawable) resource;
                            // The resource is cast to GifDrawable, so the first resource must
                            // decode as a GIF.
                            int circleTime = 0;
                            GifDecoder gifDecoder = gifDrawable.getDecoder();
                            // A loop lasts the sum of all frame delays in milliseconds. For
                            // example, frames of 100, 100 and 200 ms post the next load after 400
                            // ms.
                            for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                                circleTime += gifDecoder.getDelay(i);
                            }
                            // 等待一次循环播放结束之后，加载下一个 ImageView

                            gifImageViewById.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Runs on the view's thread after the delay. Any
                                                // exception from the second load is caught here.
                                                loadSencedGif(context, gifImageResId, gifImageViewById);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                    , circleTime);

                            // Returning false lets Glide still put the first GIF on the target.
                            return false;
                        }
                    })
                    .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(gifImageViewById, 1));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The default target plays the second GIF with its own loop setting. The same resource is used
     * as fallback, placeholder and error image, so the view shows it in every case.
     */
    private static void loadSencedGif(final Context context, int gifImageResId, ImageView gifImageViewById) throws Exception {
        try {
            // Checked again because the activity may have finished during the delay.
            if (isActivityFinished(context)) {
                return;
            }
            // 加载下一个图片的 ImageView
            com.bumptech.glide.request.target.GlideDrawableImageViewTarget drawabl = new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(gifImageViewById);
            // dontAnimate skips the crossfade, so the second GIF replaces the first at once.
            Glide.with(context)
                    .load(gifImageResId)
                    .fallback(gifImageResId)
                    .placeholder(gifImageResId)
                    .dontAnimate()
                    .error(gifImageResId)
                    .into(drawabl);
        } catch (Exception ex) {
            // Rethrown so that the Runnable in loadGif handles the failure.
            throw ex;
        }
    }
}
