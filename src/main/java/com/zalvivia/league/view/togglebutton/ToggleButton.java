/*
 * Draws and animates an on/off switch: a rounded track whose colour follows the knob, and a round
 * knob that slides between the two ends. Every state change goes through setToggle, which sets
 * toggleOn at once and moves knobPosition either straight away or over a 200 ms animation. onDraw
 * reads only knobPosition, so during an animation the picture trails the state. A click flips the
 * state through toggleOn/toggleOff, and those also tell the listener.
 */
package com.zalvivia.league.view.togglebutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalvivia.league.R;

/**
 * An on/off switch. A click flips it and tells the OnToggleChanged listener, unless the
 * screen sets its own click listener and calls toggleOn()/toggleOff() itself.
 * setToggle sets the state without telling the listener (for the initial state).
 */
public class ToggleButton extends View {

    private boolean toggleOn;
    /** Where the knob is: 0 off, 1 on. */
    private float knobPosition;
    private ValueAnimator animator;
    private OnToggleChanged listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int onColor;
    private final int offColor;
    private final int knobColor;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onColor = getResources().getColor(R.color.pink_theme);
        offColor = getResources().getColor(R.color.gray_d5);
        knobColor = getResources().getColor(R.color.white);
        // If the screen later calls setOnClickListener, this listener is replaced and the switch
        // no longer flips on its own.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleOn) {
                    toggleOff();
                } else {
                    toggleOn();
                }
            }
        });
    }

    public void toggleOn() {
        // The state is set before the listener runs, so getToggleOn inside onToggle already
        // returns the new value.
        setToggle(true, true);
        if (listener != null) {
            listener.onToggle(true);
        }
    }

    public void toggleOff() {
        setToggle(false, true);
        if (listener != null) {
            listener.onToggle(false);
        }
    }

    public void setToggle(boolean on, boolean animate) {
        toggleOn = on;
        float target = on ? 1f : 0f;
        // Cancelling the running animation stops it from writing knobPosition after the new target
        // takes over. The new animation then starts from wherever the knob stopped, for example
        // 0.4 rather than an end.
        if (animator != null) {
            animator.cancel();
        }
        if (animate) {
            animator = ValueAnimator.ofFloat(knobPosition, target);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    knobPosition = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            knobPosition = target;
            invalidate();
        }
    }

    public boolean getToggleOn() {
        return toggleOn;
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 by 30 dp, which is 100 by 60 pixels at density 2; resolveSize keeps that
        // unless the parent's spec limits or fixes the size.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        // The track colour switches when the knob passes the middle, not when the animation
        // starts.
        paint.setColor(knobPosition >= 0.5f ? onColor : offColor);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float inset = height / 10;
        // The knob's centre runs from radius to width minus radius. For a 100 by 60 view the
        // radius is 30, so the centre goes from x 30 to x 70 (50 at position 0.5), and the knob's
        // radius is 30 - 6 = 24.
        float knobX = radius + (width - height) * knobPosition;
        paint.setColor(knobColor);
        canvas.drawCircle(knobX, radius, radius - inset, paint);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
