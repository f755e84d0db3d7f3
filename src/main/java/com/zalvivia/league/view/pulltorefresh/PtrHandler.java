package com.zalvivia.league.view.pulltorefresh;

import android.view.View;

public interface PtrHandler {

    /**
     * When refresh begin
     * 
     * @param frame
     */
    void onRefreshBegin(final PtrFrameLayout frame);

    /**
     * Whether a pull to refresh may be performed for the given content and header.
     */
    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);
}
