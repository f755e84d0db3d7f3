package com.zalvivia.league.view;

import android.content.Context;
import android.util.AttributeSet;

public class CustomDynamicViewPager extends android.support.v4.view.ViewPager {

	public CustomDynamicViewPager(Context context) {
		super(context);

		init();
	}
	public CustomDynamicViewPager(Context context,  AttributeSet attrs) {
		super(context, attrs);

		init();

	}

	/**
	 * Requests a new layout whenever a page is selected, so the pager
	 * can be measured again for the current page.
	 */
	private void init() {
		this.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				requestLayout();
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}


}
