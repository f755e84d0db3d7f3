/*
 * Header for the pendulum pull to refresh frame that sizes its background image after the first
 * layout and spins an icon while a refresh runs. The layout listener builds the rotation only once
 * the view has been laid out, so refresh callbacks that come before then skip the animation.
 * Across the UI callbacks, the icon is hidden on reset and prepare, shown and spun on refresh
 * begin, and stopped but left visible on refresh complete.
 */
package com.zalvivia.league.view.pulltorefresh.header;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util.Utility;
import com.zalvivia.league.view.pulltorefresh.PtrFrameLayout;
import com.zalvivia.league.view.pulltorefresh.PtrUIHandler;
import com.zalvivia.league.view.pulltorefresh.indicator.PtrIndicator;

public class PtrPendulumHeader extends FrameLayout implements PtrUIHandler {
	private static final String TAG = StringDecryptor.decrypt("");
	private RotateAnimation rotateAnimation;

	private ImageView mBackgroundIV;

	private ImageView mMonkeyIV;
	private int mMonkeyHeight;

	public PtrPendulumHeader(Context context) {
		this(context, null);
	}

	public PtrPendulumHeader(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrPendulumHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.ptr_pendulum_header, this);
		init();
	}

	private void init() {
		mBackgroundIV = (ImageView) findViewById(R.id.iv_ptr_bg);
		mMonkeyIV = (ImageView) findViewById(R.id.iv_ptr_monkey);
		mMonkeyIV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Scale the background to the screen width, keeping the drawable's aspect ratio
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Only the bounds are decoded, which fills outWidth and outHeight without
				// allocating the bitmap.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(PtrPendulumHeader.this.getResources(), Utility.isTablet() ? R.drawable.bg_ptr_pendulum_land:
						R.drawable.bg_ptr_pendulum, options);
				// The height keeps the drawable's aspect ratio at screen width, and multiplying
				// before dividing keeps integer precision. For example, a width of 1080 with a 720
				// by 240 drawable gives 1080*240/720 = 360.
				int imgHeight = Utility.getWidth() * options.outHeight / options.outWidth;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBackgroundIV.getLayoutParams();
				params.height = imgHeight;
				// The height is read here because it is only known after layout.
				mMonkeyHeight = mMonkeyIV.getHeight();
				rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setInterpolator(new LinearInterpolator());
				rotateAnimation.setDuration(500);
				rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
				// The listener is removed so this setup runs only once, on the first layout pass.
				mMonkeyIV.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		// Tilts the icon back to a 45 degree starting angle, ready for the next pull.
		mMonkeyIV.setRotation(45);
		mMonkeyIV.setVisibility(GONE);
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		mMonkeyIV.setVisibility(GONE);
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		mMonkeyIV.setVisibility(VISIBLE);
		if(rotateAnimation != null)
			mMonkeyIV.startAnimation(rotateAnimation);
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		// The animation stays null until the first layout, matching the guard in onUIRefreshBegin;
		// the icon stays visible until reset hides it.
		if(rotateAnimation != null)
			mMonkeyIV.clearAnimation();
	}

	private class PendulumInterpolator implements TimeInterpolator {
		private static final float FACTOR = 0.2f;

		@Override
		public float getInterpolation(float input) {
			return (float) (Math.pow(2, -5 * input) * Math.sin(2 * Math.PI * (input - FACTOR * 0.25f) / FACTOR) / 4);
		}
	}
}
