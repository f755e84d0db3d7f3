package com.zalvivia.league.util;

import com.zalvivia.league.R;

/** The placeholder that ImageDisplayer shows while an image loads or after it fails. */
public class BgUtil {

    private static BgUtil instance;

    public static synchronized BgUtil getInstance() {
        if (instance == null) {
            instance = new BgUtil();
        }
        return instance;
    }

    public int getDefaultBg() {
        return R.drawable.default_video_image;
    }
}
