package com.zalvivia.league.view.pulltorefresh.indicator;

/**
 * Where the pull stands: how far the content is pulled down (the position, 0 at rest),
 * the header's height, and the finger's last vertical move (damped by a resistance).
 */
public class PtrIndicator {

    public static final int POS_START = 0;

    /** A finger move of this many pixels pulls the content down by one. */
    private static final float RESISTANCE = 1.7f;

    private int mCurrentPos = POS_START;
    private int mLastPos = POS_START;
    private int mHeaderHeight;

    private float mLastMoveY;
    private float mOffsetY;
    private boolean mIsUnderTouch;

    public void onPressDown(float y) {
        mIsUnderTouch = true;
        mLastMoveY = y;
        mOffsetY = 0;
    }

    public void onMove(float y) {
        mOffsetY = (y - mLastMoveY) / RESISTANCE;
        mLastMoveY = y;
    }

    public void onRelease() {
        mIsUnderTouch = false;
    }

    public boolean isUnderTouch() {
        return mIsUnderTouch;
    }

    /** The damped vertical distance of the last move, positive downwards. */
    public float getOffsetY() {
        return mOffsetY;
    }

    public void setCurrentPos(int current) {
        mLastPos = mCurrentPos;
        mCurrentPos = current;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    /** Released at or past this position, the pull starts a refresh; the header stays this far out while it runs. */
    public int getOffsetToRefresh() {
        return mHeaderHeight;
    }

    public boolean isOverOffsetToRefresh() {
        return mCurrentPos >= getOffsetToRefresh();
    }

    public boolean isInStartPosition() {
        return mCurrentPos == POS_START;
    }

    public boolean hasLeftStartPosition() {
        return mCurrentPos > POS_START;
    }

    public boolean hasJustLeftStartPosition() {
        return mLastPos == POS_START && hasLeftStartPosition();
    }

    public boolean hasJustBackToStartPosition() {
        return mLastPos != POS_START && isInStartPosition();
    }
}
