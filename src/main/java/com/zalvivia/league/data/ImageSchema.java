/*
 * Holds an image schema setting: a host array, a schema string and a nested ResizeMode with
 * center_crop and no_crop strings. Alongside these sit constant keys and crop values read from
 * StringDecryptor once when the class loads, which the static getters return unchanged.
 */
package com.zalvivia.league.data;

import com.zalvivia.league.StringDecryptor;

public class ImageSchema {
    /**
     * Resolved once at class load; every getter returns these same strings.
     */
    public static final String KEY_ORIGINAL_PATH = StringDecryptor.decrypt("");
    public static final String KEY_FORMAT = StringDecryptor.decrypt("");
    public static final String KEY_WIDTH = StringDecryptor.decrypt("");
    public static final String KEY_HEIGHT = StringDecryptor.decrypt("");
    public static final String KEY_RESIZE_MODE = StringDecryptor.decrypt("");
    public static final String CENTER_CROP = StringDecryptor.decrypt("");
    public static final String NO_CROP = StringDecryptor.decrypt("");
    String[] hosts;
    String schema;
    /**
     * modes
     */
    ResizeMode resize_mode;

    public static String getKeyOriginalPath() {
        return KEY_ORIGINAL_PATH;
    }

    public static String getKeyFormat() {
        return KEY_FORMAT;
    }

    public static String getKeyWidth() {
        return KEY_WIDTH;
    }

    public static String getKeyHeight() {
        return KEY_HEIGHT;
    }

    public static String getKeyResizeMode() {
        return KEY_RESIZE_MODE;
    }

    public String[] getHosts() {
        return hosts;
    }

    public void setHosts(String[] hosts) {
        this.hosts = hosts;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public ResizeMode getResizeMode() {
        return resize_mode;
    }

    public void setResizeMode(ResizeMode resize_mode) {
        this.resize_mode = resize_mode;
    }

    /**
     * A non-static inner class, so each ResizeMode belongs to an enclosing ImageSchema instance
     * and cannot be created without one.
     */
    public class ResizeMode {
        String center_crop;
        String no_crop;

        public String getCenter_crop() {
            return center_crop;
        }

        public void setCenter_crop(String center_crop) {
            this.center_crop = center_crop;
        }

        public String getNo_crop() {
            return no_crop;
        }

        public void setNo_crop(String no_crop) {
            this.no_crop = no_crop;
        }

    }
}
