/*
 * Pull to refresh frame that installs its own pendulum header as both the header view and a UI
 * handler. It remembers whether a child asked it not to intercept touches, and while that flag is
 * set, events go to dispatchTouchEventSupper instead of the inherited dispatch.
 */
package com.zalvivia.league.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zalvivia.league.view.pulltorefresh.header.PtrPendulumHeader;

public class PtrPendulumLayout extends PtrFrameLayout {

    private PtrPendulumHeader mPtrPendulumHeader;
    private boolean disallowInterceptTouchEvent = false;

    public PtrPendulumLayout(Context context) {
        this(context, null);
    }

    public PtrPendulumLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrPendulumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        mPtrPendulumHeader = new PtrPendulumHeader(getContext());
        setHeaderView(mPtrPendulumHeader);
        addPtrUIHandler(mPtrPendulumHeader);
    }

    public PtrPendulumHeader getHeader(){
        return mPtrPendulumHeader;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The request is recorded before it is passed up, so dispatchTouchEvent can check it.
        disallowInterceptTouchEvent = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The flag is cleared before the branch below, so the ACTION_UP itself already goes
        // through the inherited dispatch and the next gesture starts without the flag.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            requestDisallowInterceptTouchEvent(false);
            disableWhenHorizontalMove(true);
        }
        if (disallowInterceptTouchEvent) {
            return dispatchTouchEventSupper(event);
        } else {
            return super.dispatchTouchEvent(event);
        }
    }
}
