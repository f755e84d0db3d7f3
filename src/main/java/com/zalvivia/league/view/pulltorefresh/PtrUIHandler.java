package com.zalvivia.league.view.pulltorefresh;

import com.zalvivia.league.view.pulltorefresh.indicator.PtrIndicator;

/**
 * A Handler allows you to change view state according to pull to refresh event, ptr status, offset changing.
 * 
 */
public interface PtrUIHandler {

    /**
     * When the content view has reached top and refresh has been completed, view will be reset.
     * 
     * @param frame
     */
    void onUIReset(PtrFrameLayout frame);

    /**
     * prepare for loading
     * 
     * @param frame
     */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /**
     * perform refreshing UI
     */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /**
     * perform UI after refresh
     */
    void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * perform UI after position has been changed
     * 
     * @param frame
     * @param isUnderTouch
     * @param status
     * @param ptrIndicator
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
