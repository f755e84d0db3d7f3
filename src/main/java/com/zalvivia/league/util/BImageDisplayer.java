/*
 * Loads remote images into ImageViews as bitmaps through Glide, optionally resized on the server
 * by rewriting the URL. Every overload ends in the nine-argument displayImage. That method may
 * rewrite the URL through formatUrl, skips finished activities, sets scaling, decode format and
 * placeholder, then starts the load. formatUrl relies on the static imageSchemas that init parses
 * from stored preferences; until init succeeds, no URL is rewritten.
 */
package com.zalvivia.league.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.ImageSchema;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class BImageDisplayer {

    /**
     * Shared by all callers; null until init parses a non-empty stored JSON array.
     */
    private static ImageSchema[] imageSchemas;

    public static void displayImage(String url, int width, int height, ImageView imageView) {
        String resizingType = StringDecryptor.decrypt("");
        String resizingValue = StringDecryptor.decrypt("");
        // The resize value depends on the platform level; the resize type is fixed for this
        // overload and the next.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            resizingValue = StringDecryptor.decrypt("");
        }
        displayImage(url, width, height, resizingType, resizingValue, imageView, ImageView.ScaleType.CENTER_CROP);
    }

    public static void displayImage(String url, int width, int height, ImageView imageView,
                                    ImageView.ScaleType scaleType) {
        String resizingType = StringDecryptor.decrypt("");
        String resizingValue = StringDecryptor.decrypt("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            resizingValue = StringDecryptor.decrypt("");
        }
        displayImage(url, width, height, resizingType, resizingValue, imageView, scaleType);
    }

    public static void displayImage(final String url, final int width, final int height, final String resizingType, String resizingValue, final ImageView imageView, ImageView.ScaleType scaleType) {
        displayImage(url, width, height, resizingType, resizingValue, imageView, scaleType, true, -1);
    }

    public static void displayImage(String url, ImageView imageView, ImageView.ScaleType scaleType) {
        // Zero sizes and empty resize strings turn off URL rewriting.
        displayImage(url, 0, 0, "", "", imageView, scaleType);
    }

    public static void displayImage(String url, ImageView imageView, boolean isSquare) {
        displayImage(url, imageView, isSquare, -1);
    }

    public static void displayImage(String url, ImageView imageView, boolean isSquare, int placeholderResId) {
        // A square request without its own placeholder gets the square default; otherwise the
        // given id passes on, and -1 lets the main method choose. Example: isSquare false with -1
        // ends with the video default, because width 0 does not count as square.
        displayImage(url, 0, 0, "", "", imageView, ImageView.ScaleType.CENTER_CROP, true, isSquare && placeholderResId <= 0 ? R.drawable.default_image_square : placeholderResId);
    }

    public static void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, ImageView.ScaleType.CENTER_CROP);
    }

    public static void displayImage(String url, int width, int height, String resizingType, String resizingValue,
                                    ImageView imageView, ImageView.ScaleType scaleType, boolean showPlaceholder,
                                    int placeholderResId) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (imageView == null) {
            return;
        }
        // Rewriting needs both sizes positive and both resize strings non-empty; otherwise the URL
        // loads as given.
        if (width > 0 && height > 0 && !TextUtils.isEmpty(resizingType) && !TextUtils.isEmpty(resizingValue)) {
            url = formatUrl(url, width, height, resizingValue, resizingType);
        }
        // Glide.with rejects a destroyed activity, so finished screens are skipped before any
        // request is built.
        if (isActivityFinished(imageView.getContext())) {
            return;
        }

        try {
            // Passing these Headers replaces Glide's default headers with an empty map.
            GlideUrl glideUrl = new GlideUrl(new URL(url), new Headers() {
                @Override
                public Map<String, String> getHeaders() {
                    return new HashMap<>();
                }
            });

            BitmapTypeRequest request = Glide.with(imageView.getContext()).load(glideUrl).asBitmap();
            BitmapRequestBuilder scaledRequest = request;
            // CENTER_INSIDE maps to fitCenter, FIT_XY applies no transform, and every other type
            // is cropped.
            switch (scaleType) {
                case CENTER_CROP:
                    scaledRequest = request.centerCrop();
                    break;
                case CENTER_INSIDE:
                    scaledRequest = request.fitCenter();
                    break;
                case FIT_XY:
                    break;
                default:
                    scaledRequest = request.centerCrop();
                    break;
            }
            BitmapRequestBuilder formattedRequest = scaledRequest.format(DecodeFormat.PREFER_ARGB_8888);
            // Placeholder rules: a positive id is used as given. Otherwise equal non-zero sizes
            // get the square image and everything else gets the video image. With showPlaceholder
            // false, no placeholder is set.
            if (showPlaceholder && placeholderResId <= 0) {
                // Square sizes get the square default image
                if (width == height && width != 0) {
                    formattedRequest = formattedRequest.placeholder(R.drawable.default_image_square);
                } else {
                    formattedRequest = formattedRequest.placeholder(R.drawable.default_video_image);
                }
            } else if (showPlaceholder && placeholderResId > 0) {
                formattedRequest = formattedRequest.placeholder(placeholderResId);
            }
            formattedRequest.into(imageView);
        } catch (Exception e) {
            // A malformed URL or a failure while building the request is only printed, and the
            // view is not updated.
            e.printStackTrace();
        }
    }

    public static String formatUrl(String url, int width, int height, String resizingValue, String resizingType) {
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // The first schema that lists the URL's host wins. A null host or null imageSchemas
            // throws inside the try and returns the URL unchanged.
            for (ImageSchema schema : imageSchemas) {
                String[] hosts = schema.getHosts();
                for (String h : hosts) {
                    if (host.equals(h)) {
                        // The template's placeholders are filled with the full original URL, the
                        // sizes as decimal text and the resize value; for example, width 320 and
                        // height 180 go in as "320" and "180".
                        String formatUrl = schema.getSchema().replace(StringDecryptor.decrypt(""), url)
                                .replace(StringDecryptor.decrypt(""), String.valueOf(width))
                                .replace(StringDecryptor.decrypt(""), String.valueOf(height))
                                .replace(StringDecryptor.decrypt(""), resizingValue);
                        // A resize type equal to one fixed key selects the schema's center-crop
                        // mode; any other value selects its no-crop mode.
                        if (StringDecryptor.decrypt("").equals(resizingType)) {
                            formatUrl = formatUrl.replace(StringDecryptor.decrypt(""), schema.getResizeMode()
                                    .getCenter_crop());
                        } else {
                            formatUrl = formatUrl.replace(StringDecryptor.decrypt(""), schema.getResizeMode().getNo_crop());
                        }
                        return formatUrl;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static void init() {
        // Parses only while the field is null. An empty or failed load is retried on the next
        // call, and a successful one is never refreshed.
        if (imageSchemas == null) {
            try {
                AppPreferences appPreferences = AppPreferences.getInstance(ApplicationHolder.getApplication());
                String json = appPreferences.getImageSchemasJson();
                if (!TextUtils.isEmpty(json)) {
                    imageSchemas = JSONUtil.toObject(json, ImageSchema[].class);
                }
            } catch (Exception e) {
            }
        }
    }

    public static boolean isActivityFinished(Context context) {
        // A null context counts as finished and non-Activity contexts never do. Before API 17 only
        // isFinishing is checked.
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return activity.isDestroyed();
            }

        }
        return false;
    }

}
