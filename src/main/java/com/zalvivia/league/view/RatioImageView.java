/*
 * Image view that lets the superclass measure normally and then keeps the measured width while
 * deriving the height as width divided by a width-to-height ratio. The ratio is set from the ratio
 * attribute or a setter.
 */
package com.zalvivia.league.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.zalvivia.league.R;

public class RatioImageView extends AppCompatImageView {
    /**
     * Width divided by height. A value of zero or below leaves the superclass size untouched.
     */
    private float mRatio;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView, 0, 0);
        if (a != null) {
            if (a.hasValue(R.styleable.RatioImageView_ratio)) {
                mRatio = a.getFloat(R.styleable.RatioImageView_ratio, 0f);
            }
            a.recycle();
        }
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    public void setRatio(float width, float height) {
        if (width > 0 && height > 0) {
            // Example: 300 and 200 give 1.5. Non-positive sides are ignored and the old ratio
            // stays.
            mRatio = width / height;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRatio > 0) {
            int width = getMeasuredWidth();
            // Example: width 301 with ratio 1.5 gives 200.67, which the cast truncates to 200.
            int height = (int) (width / mRatio);
            // A zero width or zero result keeps the superclass measurement instead of collapsing
            // the view.
            if (width > 0 && height > 0) {
                setMeasuredDimension(width, height);
            }
        }
    }
}
