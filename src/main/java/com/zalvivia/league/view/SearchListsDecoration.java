/*
 * Item decoration for a RecyclerView laid out by a single-span GridLayoutManager. Every item gets
 * 4 dp on the left and right, and the first two positions also get 12 dp above them. Any other
 * layout manager or span count gets no offsets from this class.
 */
package com.zalvivia.league.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvivia.league.util.Utility;

public class SearchListsDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Checks the type first, so any other layout manager leaves outRect untouched instead of
        // failing.
        if (layoutManager instanceof GridLayoutManager) {
            int itemCount = ((GridLayoutManager) layoutManager).getSpanCount();
            if (itemCount == 1) {
                outRect.left = Utility.dp2px(4);
                outRect.right = Utility.dp2px(4);
                // Positions 0 and 1 get a 12 dp top gap, and later items get none.
                if (parent.getChildLayoutPosition(view) <= 1) {
                    outRect.top = Utility.dp2px(12);
                }
            }
        }
    }
}
