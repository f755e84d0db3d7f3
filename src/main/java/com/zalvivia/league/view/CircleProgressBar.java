/*
 * Draws the same kind of round progress ring as a custom view, with a centred label that is on by
 * default. Its colours are not stored: each draw looks them up from resources, so there are no
 * colour setters. The background ring and the progress arc share one rectangle and one stroke
 * width, so the arc covers the background exactly where it sweeps. The only constructor takes
 * attributes, as used when inflating from XML.
 */
package com.zalvivia.league.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util.Utility;

/**
 * 绘制环形进度条
 *
 */
public class CircleProgressBar extends View {

	//最大进度
	private int maxProgress = 100;
    //当前进度
	private int progress = 0;

    //圆环的宽度(dp)
	private int strokeWidth = 4;
    //是否显示中间的进度
	private boolean isTextVisible = true;

	/**
	 * The rectangle and paint are allocated once and reused on every draw. They are
	 * package-private.
	 */
	RectF oval = new RectF();
	Paint paint = new Paint();

	public void setTextVisible(boolean isTextVisible){
		this.isTextVisible = isTextVisible;
	}

	public void setStrokeWidth(int strokeWidth){
		this.strokeWidth = strokeWidth;
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//取宽高中较小的一边作为圆的尺寸
		int width = getWidth();
		int height = getHeight();

		if(width != height){
			int min = Math.min(width,height);
			width = min;
			height = min;
		}
		
		//绘制外层矩形边框
		int outSideRectColor = getContext().getResources().getColor(R.color.white);;
		
		// All colours are looked up from resources on every draw.
		int bgCircleColor = getContext().getResources().getColor(R.color.black20);
		
		//进度条颜色
		int progressColor = getContext().getResources().getColor(R.color.main_color);

		//开启抗锯齿
		paint.setAntiAlias(true);

		//圆外层矩形颜色
		paint.setColor(outSideRectColor);

		//清除画布设置背景颜色
		canvas.drawColor(Color.TRANSPARENT);

		//圆弧的宽度
		int strokePx = Utility.dp2px(getContext(),strokeWidth);
		// One stroke width serves both rings, so the arc lies exactly over the background circle.
		paint.setStrokeWidth(strokePx);

		//空心圆环
		paint.setStyle(Style.STROKE);

		//设置矩形
		oval.top = oval.left = strokePx / 2;	//左上角

		// With strokePx 8 and a 100-pixel side, the oval spans 4 to 96, and the stroke's outer
		// edge meets the view edge.
		oval.right = width - strokePx /2;	//右下角
		oval.bottom = height - strokePx /2;	//右下角

		//设置背景色
		paint.setColor(bgCircleColor);
		//绘制最外层圆环背景
		canvas.drawArc(oval, -90, 360, false, paint);

		//设置进度颜色
		paint.setColor(progressColor);
		//绘制进度, 从圆弧的顶部开始绘制
		canvas.drawArc(oval, -90, progress /(float) maxProgress * 360, false, paint);

		// The label is the progress number followed by a decrypted suffix. Its size is a quarter
		// of the side, and it is centred horizontally by its measured width.
		if(isTextVisible){

			paint.setStrokeWidth(5);
			String percent = progress + StringDecryptor.decrypt("TA==");
			//绘制文字进度
			int textsize = height / 4;
			// For a 100 side the text size is 25, and the baseline is drawn at y 62 using integer
			// division.
			paint.setTextSize(textsize);
			int textwidth = (int) paint.measureText(percent, 0, percent.length());//测量宽度
			// The style goes back to STROKE on the next draw before the rings are painted.
			paint.setStyle(Style.FILL);
			//绘制圆心位置的文字
			canvas.drawText(percent, width / 2 - textwidth / 2, height / 2 + textsize / 2, paint);

		}

	}

	/**
	 * 获取最大进度
	 * 
	 * @return
	 */
	public int getMaxProgress() {
		return maxProgress;
	}

	/**
	 * 设置最大进度
	 * 
	 * @param maxProgress
	 */
	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	/**
	 * 设置进度并在UI线程刷新
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		// invalidate must be called on the UI thread.
		invalidate();
	}
	
	/**
	 * 设置进度，调用postInvalidate()能在非UI线程刷新
	 * 
	 * @param progress
	 */
	public void setProgressNotInUiThread(int progress) {
		this.progress = progress;
		// postInvalidate makes this safe to call from a background thread.
		this.postInvalidate();
	}
}
