/*
 * Measures like a FrameLayout, except when both specs are EXACTLY and ratio is non-zero. In that
 * case it keeps the shorter side of the padded content area and sets the other side to that length
 * divided by ratio. The adjusted sizes are then passed to FrameLayout as exact specs.
 */
package com.zalvivia.league.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalvivia.league.R;

public class RatioByMinLayout extends FrameLayout {

    /**
     * Read only by the two-argument constructor, from RatioLayout_ratio. The other constructors
     * leave it at 0, which turns the resizing off.
     */
    private float ratio;

    public RatioByMinLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RatioByMinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        ratio = ta.getFloat(R.styleable.RatioLayout_ratio, 0.0f);
        ta.recycle();
    }

    public RatioByMinLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && ratio != 0.0f) {
            int width = widthSize - getPaddingLeft() - getPaddingRight();
            int height = heightSize - getPaddingTop() - getPaddingBottom();
            // With ratio 2 and a 300 by 500 content area, width is the shorter side, so height
            // becomes 150. With 500 by 300, width becomes 150. The cast truncates, so 301 / 2
            // gives 150.
            if (width <= height) {
                height = (int) (width / ratio);
            } else {
                width = (int) (height / ratio);
            }

            // Padding is added back because the specs describe the whole view. Forcing EXACTLY
            // makes the children measure against the adjusted size.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
