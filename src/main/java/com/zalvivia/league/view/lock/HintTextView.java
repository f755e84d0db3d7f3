/*
 * Draws the text with a gray-white-gray gradient shader that sweeps across it as a moving
 * highlight. The gradient is built once from the measured width at the first size change. Each
 * draw shifts it with a translation matrix and asks for another draw 100 ms later, so the sweep
 * keeps running by itself.
 */
package com.zalvivia.league.view.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 滑动解锁提示控件
 */
public class HintTextView extends AppCompatTextView {

    private int mWidth;      //TextView宽度
    private Paint paint = getPaint();    //画笔
    private LinearGradient gradient;    //线性渐变
    private int deltaX;     //偏移量
    private Matrix matrix;  //矩阵

    public HintTextView(Context context) {
        super(context, null);
    }

    public HintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size change builds the gradient, so later resizes keep the first width.
        if (0 == mWidth) {
            mWidth = getMeasuredWidth();
            // 初始化一个线性渐变效果
            gradient = new LinearGradient(0, 0, mWidth, 0, new int[]{Color.GRAY, Color.WHITE, Color.GRAY}, new float[]{.3f, 0.5f, 1f}, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            matrix = new Matrix();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != matrix) {
            // The band moves an eighth of the width per frame. For example, a width of 800 moves
            // 100 px every 100 ms, and once past 1600 the offset jumps to -800 so the highlight
            // comes back in from the left.
            deltaX += mWidth / 8;
            if (deltaX > 2 * mWidth) {
                deltaX = -mWidth;
            }
        }
        matrix.setTranslate(deltaX, 0);
        gradient.setLocalMatrix(matrix);
        // Schedules the next frame, which keeps the loop going.
        postInvalidateDelayed(100);
    }
}
