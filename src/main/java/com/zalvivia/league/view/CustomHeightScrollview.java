/*
 * A ScrollView whose height is capped at one third of the screen height. It replaces the incoming
 * height spec with an AT_MOST limit, so the parent's height constraint is ignored and the view
 * wraps its content up to that cap.
 */
package com.zalvivia.league.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.zalvivia.league.util.DeviceUtils;

public class CustomHeightScrollview extends ScrollView {

	public CustomHeightScrollview(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CustomHeightScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomHeightScrollview(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		//高度最多为屏幕高度的三分之一
		try {
			// For example, on a screen 1920 pixels high the limit is 640: content of 300 measures
			// 300, while content of 1000 measures 640 and scrolls. If the screen-height lookup
			// throws, the parent's original spec is kept.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					DeviceUtils.getScreenHeight(getContext()) / 3,
					MeasureSpec.AT_MOST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
