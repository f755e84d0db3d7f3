/*
 * A horizontal pair of large single-line labels shown during a seek gesture. The left label is the
 * current time in fake bold and the right is the total time inserted into the TIME_SPACE pattern.
 * The view sets its own RelativeLayout parameters, centered horizontally with a top margin scaled
 * from 150, so it is placed as intended only inside a RelativeLayout parent such as the seek
 * overlay. Both times go through StringUtils.formPlayerTimer after being narrowed to int.
 */
package com.zalvivia.league.view.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util.StringUtils;
import com.zalvivia.league.util.UiUtils;

/**
 * 滑动触摸时候显示指示器
 */
public class TouchTimeView extends LinearLayout {

    /**
     * Format pattern into which the formatted total time is inserted.
     */
    private static final String TIME_SPACE = StringDecryptor.decrypt("");

    private TextView currentTimer;
    private TextView totalTimer;

    public TouchTimeView(Context context) {
        this(context, null);
    }

    public TouchTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        // RelativeLayout parameters, not LinearLayout ones, because the parent is a
        // RelativeLayout.
        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parentParams.topMargin = UiUtils.getInstance(getContext()).convertValue(150);
        setLayoutParams(parentParams);

        currentTimer = new TextView(getContext());
        currentTimer.setTextColor(Color.parseColor(StringDecryptor.decrypt("")));
        // The size comes from convertSpValue, so both labels scale the same way with the screen.
        currentTimer.setTextSize(UiUtils.getInstance(getContext()).convertSpValue(32));
        currentTimer.setSingleLine();
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        currentTimer.setLayoutParams(params);
        addView(currentTimer);
        // Fake bold sets the current time apart from the total, which uses the same size in white.
        currentTimer.getPaint().setFakeBoldText(true);

        totalTimer = new TextView(getContext());
        totalTimer.setTextColor(Color.WHITE);
        totalTimer.setTextSize(UiUtils.getInstance(getContext()).convertSpValue(32));
        totalTimer.setSingleLine();
        LayoutParams tParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tParams.gravity = Gravity.CENTER_VERTICAL;
        totalTimer.setLayoutParams(tParams);
        addView(totalTimer);
    }

    public void setCurrentTimer(long timer) {
        currentTimer.setText(StringUtils.formPlayerTimer((int) timer));
    }

    public void setTotalTimer(long timer) {
        // The total is formatted first and then placed in the pattern.
        totalTimer.setText(String.format(TIME_SPACE, StringUtils.formPlayerTimer((int) timer)));
    }
}
