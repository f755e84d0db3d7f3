/*
 * Provides a RelativeLayout that holds one centred ProgressBar, inflated from loading_layout and
 * sized 100 by 100 after UiUtils converts the value. It starts GONE, and callers switch it with
 * showLoading and hideLoading, which change visibility only when it differs from the wanted state.
 */
package com.zalvivia.league.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalvivia.league.R;
import com.zalvivia.league.util.UiUtils;

public class LoadingView extends RelativeLayout {
    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with a null root, so any size set on the layout's root is not applied; the size
        // comes from the params built below.
        ProgressBar v = (ProgressBar) LayoutInflater.from(getContext()).inflate(R.layout.loading_layout, null, false);
        int width = UiUtils.getInstance(getContext()).convertValue(100);
        int height = UiUtils.getInstance(getContext()).convertValue(100);
        LayoutParams params = new LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(v, params);
        // Starting GONE means the view takes no space in its parent until showLoading is called.
        setVisibility(GONE);
    }

    public void showLoading() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    public void hideLoading() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }
}
