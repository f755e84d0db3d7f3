/*
 * ImageView that rounds the corners of a bitmap image. It draws a black rounded rectangle into an
 * offscreen layer, then draws the image through the same paint with SRC_IN, so only pixels inside
 * the shape remain. The radius is stored in dp and scaled by screen density at draw time.
 * Drawables that are not BitmapDrawable, or a radius of zero, draw normally.
 */
package com.zalvivia.league.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class RoundCornerNetworkImageView extends ImageView {
    /**
     * Corner radius in dp. Zero or negative disables rounding.
     */
    private int mCornerRadius = 0;
    public RoundCornerNetworkImageView(Context context,
                                       AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RoundCornerNetworkImageView(Context context) {
        this(context, null);
    }
    public RoundCornerNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public int getCornerRadius() {
        return mCornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        // Only stores the value. The new radius shows on the next draw.
        mCornerRadius = cornerRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        float radius;
        // Example: 8 dp on a density of 2.0 gives a 16 px radius.
        radius = (float) (mCornerRadius * (getContext().getResources()
                .getDisplayMetrics().density));
        if (drawable instanceof BitmapDrawable && (mCornerRadius > 0)) {
            Paint paint = ((BitmapDrawable) drawable).getPaint();
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            // The offscreen layer covering the view makes SRC_IN composite against the rounded
            // mask alone, not the content behind it. restoreToCount then blends the layer back.
            final int saveCount = canvas.saveLayer(rect, null,
                    Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                            | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                            | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                            | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            paint.setAntiAlias(true);
            // Clears the layer to fully transparent so that only the mask carries alpha.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.BLACK);
            // The mask is drawn with the drawable's own paint, which super.onDraw then uses for
            // the bitmap, so the SRC_IN mode set below applies to the image.
            canvas.drawRoundRect(rect, radius, radius, paint);

            Xfermode mode = paint.getXfermode();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            super.onDraw(canvas);
            // Puts the previous Xfermode back because the paint belongs to the drawable and is
            // reused by later draws.
            paint.setXfermode(mode);
            canvas.restoreToCount(saveCount);
        } else {
            super.onDraw(canvas);
        }
    }
}
