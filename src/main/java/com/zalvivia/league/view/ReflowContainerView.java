/*
 * Flows children left to right and starts a new row when the next child would pass the right
 * padding. onMeasure computes each child's bounds and stores them in a map, and onLayout only
 * reads that map, so a child is placed only after a measure pass has seen it. In single-line mode
 * the measured height stops at the first row, and a flag records whether any child overflowed onto
 * a later row.
 */
package com.zalvivia.league.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvivia.league.StringDecryptor;

import java.util.HashMap;

public class ReflowContainerView extends LinearLayout {

    public ReflowContainerView(Context context) {
        super(context);
    }

    public ReflowContainerView(Context context, int defStyleAttr, int defStyleRes) {
        super(context);
    }

    public ReflowContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pixel gap between neighbours in a row. It is read on the next measure pass.
     */
    public void setHorizonalSpace(int horizonalSpace){
        mHorizonalSpace = horizonalSpace;
    }

    /**
     * Pixel gap between rows. It is read on the next measure pass.
     */
    public void setVerticalSpace(int verticalSpace) {
        mVerticalSpace = verticalSpace;
    }
    public void setSingleLineMode(boolean isSingleLine) {
        mSingleLineMode = isSingleLine;
        requestLayout();
    }
    public boolean getmSingleLineMode(){
        return mSingleLineMode;
    }
    /**
     * True only in single-line mode, and only when the last measure pass found children that did
     * not fit on the first row.
     */
    public boolean getExpanable(){
        if(!mSingleLineMode){
            return false;
        }
        return mExpanable;
    }
    private class Position {
        int left, top, right, bottom;
    }

    /**
     * Bounds per child, written in onMeasure and applied in onLayout, keyed by the child view
     * object.
     */
    private HashMap<View, Position> viewLayoutMap = new HashMap<>();
    private boolean mExpanable = false;
    private boolean mSingleLineMode =false;
    private int mHorizonalSpace = 0, mVerticalSpace = 0;
    private int mTouchPosition = -1;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken straight from the spec size. The height spec is not consulted, and the
        // height is built from the rows plus vertical padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = getPaddingTop() + getPaddingBottom();
        int childCount = getChildCount();
        int currentLeft = getPaddingLeft();
        int currentTop = getPaddingTop();
        int currentRowHeight = 0;
        // Reset on every pass so the flag reflects only the current children and width.
        mExpanable = false;
        // once the first line overflows in single line mode, later children no longer add height
        boolean overLine = false;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // A spec of 0 is UNSPECIFIED with size 0, so each child reports its natural size
            // regardless of the container width.
            child.measure(0, 0);
            int width = child.getMeasuredWidth();
            // A child as wide as or wider than the content area is clamped to one pixel less, so
            // its stored right edge stays inside the padding.
            if( width >= maxWidth - getPaddingRight() - getPaddingLeft()){
                width = maxWidth - getPaddingRight() - getPaddingLeft() - 1;
            }
            int height = child.getMeasuredHeight();

            // Wraps only when the row already holds a child, so the first child of a row is never
            // pushed down. Example: max width 300, no padding, current left 250, gap 8, child
            // width 60 give 250 + 8 + 60 = 318 > 300, so the child starts a new row. This test
            // uses the unclamped width.
            if (currentLeft > getPaddingLeft() && currentLeft + mHorizonalSpace + child.getMeasuredWidth() + getPaddingRight() > maxWidth) {
                currentLeft = getPaddingLeft();
                currentTop += currentRowHeight + mVerticalSpace;
                currentRowHeight = 0;
                if(mSingleLineMode){
                    overLine = true;
                    mExpanable = true;
                }
            }
            // Row height is the tallest child so far in this row, and it offsets the next row.
            if (currentRowHeight < height) {
                currentRowHeight = height;
            }
            Position position = new Position();
            position.left = currentLeft;
            position.top = currentTop;
            position.right = position.left + width;
            position.bottom = position.top + height;
            // The next child starts one horizontal gap past this child's right edge.
            currentLeft = position.right + mHorizonalSpace;
            viewLayoutMap.put(child, position);
            if (maxHeight < position.bottom + getPaddingBottom()) {
                // After the first wrap in single-line mode the height stops growing. Later rows
                // still get positions but lie below the measured height.
                if(!overLine){
                    maxHeight = position.bottom + getPaddingBottom();
                }
            }
        }
        setMeasuredDimension(maxWidth, maxHeight);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get a 1x1 size, which measuring ignores because children
        // are measured with spec 0.
        return new LinearLayout.LayoutParams(1, 1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            Position position = viewLayoutMap.get(child);
            // Children missing from the map are not laid out, only logged.
            if (position != null) {
                child.layout(position.left, position.top, position.right, position.bottom);
            } else {
                Log.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            }
        }
    }
}
