/*
 * Click listener that fires onMultiClick when count clicks fall within duration milliseconds,
 * keeping a sliding window of the last count click times.
 */
package com.zalvivia.league.base;

import android.os.SystemClock;
import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {
    private int mCount;
    /**
     * Click times, oldest at index 0; count must be at least 1 for the shift and the write to the
     * last slot in onClick.
     */
    private long[] mHits;
    private long mDuration;
    /**
     * @param count    双击的次数
     * @param duration 双击的间隔时间
     */
    public OnMultiClickListener(int count, int duration) {
        mHits = new long[count];
        mCount = count;
        mDuration = duration;
    }

    @Override
    public void onClick(View v) {
        // 每次点击时，数组向前移动一位
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        // 为数组最后一位赋值
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // Measured against the oldest of the last count clicks: with count 2 and duration 500,
        // clicks at 1000 and 1300 give 300 < 500 and fire. Unfilled slots hold 0, so earlier
        // clicks rarely pass.
        if (SystemClock.uptimeMillis() - mHits[0] < mDuration) {
            // 双击事件的触发
            mHits = new long[mCount];
            // The window was just cleared, so a further quick click starts a new count instead of
            // firing again.
            onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View v);
}
