/*
 * A CoordinatorLayout that first measures as usual, then measures each child again against the
 * parent's own incoming specs. It adds up the children's measured heights and writes the total to
 * the debug log. Layout is left to CoordinatorLayout unchanged.
 */
package com.zalvivia.league.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zalvivia.league.StringDecryptor;

public class CustomCooidinator extends CoordinatorLayout{

	
	public CustomCooidinator(Context context) {
		super(context);
	}
	
	public CustomCooidinator(Context context,  AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomCooidinator(Context context,  AttributeSet attrs,
                             int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = 0;
		// 测量所有子View并累加高度，仅用于日志输出
		for(int i=this.getChildCount()-1; i>=0; i--) {
			View childView = getChildAt(i);
			// This runs after super.onMeasure, so these measurements replace the ones super made
			// for each child and are the ones layout then reads. The coordinator's own measured
			// size is left as super set it.
			measureChild(childView, widthMeasureSpec, heightMeasureSpec);
			// The total is not stored or used for the coordinator's size. It only goes to the log.
			height +=  getChildAt(i).getMeasuredHeight();
		}
		Log.d(StringDecryptor.decrypt(""), height+"");
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

}
