/*
 * Draws a dot in the bottom-left corner with two quarter-circle arcs around it, and highlights one
 * of the three shapes at a time. A Timer advances the highlighted index every 500 ms on its own
 * thread. It calls postInvalidate because invalidate may only be called on the UI thread.
 */
package com.zalvivia.league.view.pulltorefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalvivia.league.util.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RadarView extends View {

    private Paint mPaint;
    private RectF mRectF;
    private static float POINT_RADIUS = ScreenUtils.dp2px(1.5f);
    private static float WAVE_WIDTH = ScreenUtils.dp2px(2.0f);
    private static final int TOTAL_STATUS = 3;
    private int mCurrent;
    private Timer mTimer;

    public RadarView(Context context) {
        this(context,null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.FILL);
        // The shape whose index equals mCurrent is drawn dark grey, and the others light grey.
        mPaint.setColor(mCurrent == 0 ? Color.rgb(102,102,102) : Color.rgb(192,192,192));
        // 画点
        canvas.drawCircle(POINT_RADIUS, getHeight()-POINT_RADIUS, POINT_RADIUS, mPaint);

        mPaint.setStrokeWidth(WAVE_WIDTH);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mCurrent == 1 ? Color.rgb(102,102,102) : Color.rgb(192,192,192));
        // Both rectangles are centered on the dot at (POINT_RADIUS, height - POINT_RADIUS), with
        // radii of one third and two thirds of the view size. For example, a 90 by 90 view with a
        // radius of 3 gives (-27, 57, 33, 117), which is radius 30 around (3, 87).
        mRectF.set(- getWidth()/3+POINT_RADIUS, getHeight()*2/3-POINT_RADIUS, getWidth() / 3 +POINT_RADIUS, getHeight()*4/3-POINT_RADIUS);
        // Sweeping 90 degrees from 270 draws the quarter from the top of the circle to its right
        // side.
        canvas.drawArc(mRectF,270,90, false, mPaint);

        mPaint.setColor(mCurrent == 2 ? Color.rgb(102,102,102) : Color.rgb(192,192,192));
        mRectF.set(- getWidth()*2/3+POINT_RADIUS, getHeight()/3-POINT_RADIUS, getWidth()*2 / 3+POINT_RADIUS, getHeight()*5/3-POINT_RADIUS);
        canvas.drawArc(mRectF,270,90, false, mPaint);
    }

    public void startAnim() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cycles 0, 1, 2, 0, so each shape is highlighted in turn.
                mCurrent = (++mCurrent) % TOTAL_STATUS;
                postInvalidate();
            }
        }, 500, 500);
    }

    public void stopAnim() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
