/*
 * FrameLayout whose height follows its width by a fixed ratio, applied only while measuring. When
 * the parent fixes the width but not the height, it builds an exact height spec from the
 * padding-free width and hands that to the normal FrameLayout measure. Otherwise the specs pass
 * through unchanged.
 */
package com.zalvivia.league.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalvivia.league.R;

public class RatioLayout extends FrameLayout {

    /**
     * Content width divided by content height. Zero turns the ratio rule off.
     */
    private float ratio;

    public RatioLayout(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        // Defaults to 0 when the attribute is absent, so the layout then measures like a plain
        // FrameLayout.
        ratio = array.getFloat(R.styleable.RatioLayout_ratio, 0);
        array.recycle();
    }

    public RatioLayout(Context context) {
        super(context);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // Requests a layout so the new ratio is applied on the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wm = MeasureSpec.getMode(widthMeasureSpec);
        int hm = MeasureSpec.getMode(heightMeasureSpec);
        int sw = MeasureSpec.getSize(widthMeasureSpec);
        int sh = MeasureSpec.getSize(heightMeasureSpec);
        // The height spec is rewritten only for an exact width with a non-exact height. Horizontal
        // padding is removed from the width, the result is divided by ratio, vertical padding is
        // added back, and the sum becomes an exact height. Example: width 400, left and right
        // padding 20 each, top and bottom padding 10 each, and ratio 2 give 360 / 2 + 20 = 200.
        super.onMeasure(widthMeasureSpec, (wm == MeasureSpec.EXACTLY && hm != MeasureSpec.EXACTLY && ratio != 0) ? MeasureSpec.makeMeasureSpec((int)((sw - getPaddingLeft() - getPaddingRight())/ratio) + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY) : heightMeasureSpec);
    }
}
