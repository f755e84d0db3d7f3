/*
 * dp-to-px conversion and screen width, mostly through Utility.
 */
package com.zalvivia.league.util;

import android.content.Context;

import com.zalvivia.league.ApplicationHolder;

public class ScreenUtils {

    public static int dp2px(Context context, int dp) {
        return Utility.dp2px(context, dp);
    }

    public static float dp2px(float dp) {
        // Multiplies by the application's density itself, for example 10 dp at density 2.0 gives
        // 20.0 px.
        return dp * ApplicationHolder.getApplication().getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return Utility.getWidth();
    }
}
