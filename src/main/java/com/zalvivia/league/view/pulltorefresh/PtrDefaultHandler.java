/*
 * Allows pull to refresh only when the content view cannot scroll any further toward its top.
 * checkCanDoRefresh delegates to the static check, which inverts canChildScrollUp; subclasses
 * still supply onRefreshBegin.
 */
package com.zalvivia.league.view.pulltorefresh;

import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

public abstract class PtrDefaultHandler implements PtrHandler {

    /**
     * Default implement for check can perform pull to refresh
     */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return !canChildScrollUp(content);
    }

    /**
     * Default implement for check can perform pull to refresh
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }

    public static boolean canChildScrollUp(View mTarget) {
        // View.canScrollVertically exists only from API 14, so older platforms infer the scroll
        // position by hand.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (mTarget instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mTarget;
                // A list counts as scrolled if it has children and either its first visible item
                // is past index 0 or the first child's top sits above the top padding; an empty
                // list counts as being at the top.
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                                .getTop() < absListView.getPaddingTop());
            } else {
                return mTarget.getScrollY() > 0;
            }
        } else {
            // A negative direction asks whether the view can still scroll toward its top.
            return mTarget.canScrollVertically(-1);
        }
    }
}
