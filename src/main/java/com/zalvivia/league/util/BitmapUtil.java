/*
 * Builds a rounded copy of a bitmap: the source becomes a clamped shader that fills a rounded
 * rectangle on a new ARGB_8888 canvas, and a stroke of the same shape draws an optional border on
 * top.
 */
package com.zalvivia.league.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class BitmapUtil {

    /**
     * A copy of the bitmap with rounded corners, and a border of borderSize px in borderColor when
     * borderSize is above 0; recycle frees the source.
     */
    public static Bitmap toRoundCorner(Bitmap src, float radius, int borderSize, int borderColor, boolean recycle) {
        // A null source gives null, and nothing is drawn.
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap ret = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(ret);
        RectF rectF = new RectF(0, 0, width, height);
        // The stroke is centred on the path, so the rectangle is inset by half the border to keep
        // it inside the bitmap. For borderSize 4 on a 100 px wide bitmap, the rect runs 2..98 and
        // the stroke covers 0..100. The fill uses the same inset.
        float halfBorderSize = borderSize / 2f;
        rectF.inset(halfBorderSize, halfBorderSize);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        if (borderSize > 0) {
            paint.setShader(null);
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderSize);
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }
        // The source is recycled only after both draws, because the shader reads its pixels while
        // drawing.
        if (recycle && !src.isRecycled() && ret != src) {
            src.recycle();
        }
        return ret;
    }
}
