/*
 * Click listener that passes a click on to onDelayClick only when more than CLICK_INTERVAL
 * milliseconds have passed since the last click it passed on.
 */
package com.zalvivia.league.base;

import android.view.View;

/**
 * 点击工具类，继承于OnClickListener，逻辑同View的OnClick，只是添加了屏蔽连续点击的功能
 */
public abstract class OnDelayClickListener implements View.OnClickListener {
    private static final long CLICK_INTERVAL = 500;

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        // Ignored clicks leave lastClickTime unchanged, so clicks at t, t+300 and t+600 ms pass on
        // the first and the third; a gap of exactly 500 is ignored.
        long time = System.currentTimeMillis();
        if (time - lastClickTime > CLICK_INTERVAL) {
            lastClickTime = time;
            onDelayClick(v);
        }
    }

    public abstract void onDelayClick(View v);
}
