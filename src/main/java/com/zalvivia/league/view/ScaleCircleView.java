/*
 * View that draws one filled, anti-aliased, translucent circle centred in its bounds. setRadius
 * takes dp and triggers a redraw. It is marked @Keep so code shrinking retains it.
 */
package com.zalvivia.league.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;

import com.zalvivia.league.util.Utility;

@Keep
public class ScaleCircleView extends View {
    /**
     * ARGB colour with alpha 0x19 (25 of 255), so it is white at roughly 10% opacity.
     */
    private int mColor = 0x19ffffff;
    /**
     * Initial radius is 400 px and is not converted from dp, unlike values passed to setRadius.
     */
    private int mRadius = 400;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ScaleCircleView(Context context) {
        this(context,null);
    }
    public ScaleCircleView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScaleCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(mColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centre uses integer division, so an odd width or height places the centre half a pixel
        // toward the top-left.
        canvas.drawCircle(getMeasuredWidth()/2,getMeasuredHeight()/2,mRadius,mPaint);
    }
    public void setRadius(int radius){
        mRadius = Utility.dp2px(radius);
        invalidate();
    }
}
