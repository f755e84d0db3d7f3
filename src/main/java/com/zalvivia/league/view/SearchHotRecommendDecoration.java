/*
 * Item decoration for a single-span grid. Every item gets 4 dp on the left and right, and each
 * item after position 2 gets a 20 dp gap above it. Grids with more spans get no offsets.
 */
package com.zalvivia.league.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvivia.league.util.Utility;

public class SearchHotRecommendDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Unchecked cast: the RecyclerView must use a GridLayoutManager or this throws
        // ClassCastException.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int itemCount = layoutManager.getSpanCount();
        if (itemCount == 1) {
            outRect.left = Utility.dp2px(4);
            outRect.right = Utility.dp2px(4);
            // Positions 0, 1 and 2 get no top gap. From position 3 onward each item gets 20 dp.
            if (parent.getChildLayoutPosition(view) > 2) {
                outRect.top = Utility.dp2px(20);
            }
        }
    }
}
