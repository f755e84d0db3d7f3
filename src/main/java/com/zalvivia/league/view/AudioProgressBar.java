/*
 * Draws a round progress ring that is sized to the smaller side of the view. It draws a thin full
 * circle in circle_bg, then a thicker arc in circle_color, then an optional label in the middle.
 * The arc starts at the top and sweeps progress/maxProgress of 360 degrees. When the view is
 * inflated from XML, both colours come from the progress_circle_bar attributes, with resource
 * colours as defaults. setCircle_bg, setCircle_color and the two progress setters request a
 * redraw. setTextVisible, setStrokeWidth and setMaxProgress only store the value, so their change
 * shows on the next draw.
 */
package com.zalvivia.league.view;

import android.content.Context;
import android.content.res.TypedArray;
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

public class AudioProgressBar extends View {

    //最大进度
	private int maxProgress = 100;
    //当前进度
	private int progress = 0;

    //圆环的宽度(dp)
	private int strokeWidth = 4;
    //是否显示中间的进度
	private boolean isTextVisible = false;

	/**
	 * oval is the rectangle for the progress arc. ovalBg is the same rectangle grown by a quarter
	 * stroke on every side, for the background ring. Both are created once in init and reused on
	 * every draw.
	 */
	private RectF oval;
	private RectF ovalBg;

	private Paint paint;

	/**
	 * Colour ints for the background ring and the progress arc. With no attributes, as with the
	 * one-argument constructor, both stay 0 until a setter runs. An int colour of 0 is fully
	 * transparent.
	 */
	private int circle_bg;

	private int circle_color;

	public void setTextVisible(boolean isTextVisible){
		this.isTextVisible = isTextVisible;
	}

	public void setStrokeWidth(int strokeWidth){
		this.strokeWidth = strokeWidth;
	}

    public AudioProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		// The other two constructors delegate here, so init runs on every construction path.
		init(attrs);
	}

	public AudioProgressBar(Context context) {
		this(context, null);
	}

	public AudioProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(AttributeSet attrs){
		oval = new RectF();
		ovalBg = new RectF();
		paint = new Paint();
		TypedArray typedArray;

		if(null != attrs){
			typedArray = getContext().obtainStyledAttributes(attrs
					, R.styleable.progress_circle_bar);
			// Each colour is read as an int, with the resource colour as the default. The
			// TypedArray is recycled once both reads are done.
			circle_bg = typedArray.getInt(R.styleable.progress_circle_bar_circle_bg,getContext().getResources().getColor(R.color.color_A9E6FB));
			circle_color = typedArray.getInt(R.styleable.progress_circle_bar_circle_color,getContext().getResources().getColor(R.color.color_6AD5FB));
			typedArray.recycle();
		}


	}

	public void setCircle_bg(int circle_bg) {
		this.circle_bg = circle_bg;
		invalidate();
	}

	public void setCircle_color(int circle_color) {
		this.circle_color = circle_color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//取宽高中较小的一边作为圆的尺寸
		int width = getWidth();
		int height = getHeight();

		// The circle takes the top-left square of the view. For example, a 200x120 view draws in
		// the 120x120 square at its left edge.
		if(width != height){
			int min = Math.min(width,height);
			width = min;
			height = min;
		}

		//开启抗锯齿
		paint.setAntiAlias(true);

		//清除画布设置背景颜色
		canvas.drawColor(Color.TRANSPARENT);

		//圆弧的宽度
		int strokePx = Utility.dp2px(getContext(),strokeWidth);

		//空心圆环
		paint.setStyle(Style.STROKE);

		//设置矩形
		oval.top = oval.left = strokePx / 2;	//左上角

		// With strokePx 8 and a 120-pixel side, the oval runs from 4 to 116. A stroke of 8 centred
		// on that edge reaches exactly 0 and 120.
		oval.right = width - strokePx /2;	//右下角
		oval.bottom = height - strokePx /2;	//右下角

		// strokePx/4 uses integer division. With strokePx 8 the offset is 2, so ovalBg spans 2 to
		// 118.
		ovalBg.left = oval.left  - strokePx/4;
		ovalBg.top = oval.top  - strokePx/4;
		ovalBg.right = oval.right + strokePx/4;
		ovalBg.bottom = oval.bottom + strokePx/4;

		//设置背景色
		paint.setColor(circle_bg);
		// The background ring always uses a 2 dp stroke, whatever strokeWidth is.
		paint.setStrokeWidth(Utility.dp2px(getContext(),2));

		//绘制最外层圆环背景
		canvas.drawArc(ovalBg, -90, 360, false, paint);

		//设置进度颜色
		paint.setColor(circle_color);
		// The paint is shared, so the stroke width must be set back to strokePx before the arc is
		// drawn.
		paint.setStrokeWidth(strokePx);
		//绘制进度, 从圆弧的顶部开始绘制
		canvas.drawArc(oval, -90, progress /(float) maxProgress * 360, false, paint);

		if(isTextVisible){

			paint.setStrokeWidth(5);
			String percent = progress + StringDecryptor.decrypt("TA==");
			//绘制文字进度
			int textsize = height / 4;
			paint.setTextSize(textsize);
			int textwidth = (int) paint.measureText(percent, 0, percent.length());//测量宽度
			// FILL makes the glyphs solid. Each draw sets STROKE again before the rings, so this
			// does not leak into the next frame.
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
		// postInvalidate queues the redraw, so it may be called from any thread.
		this.postInvalidate();
	}
}
