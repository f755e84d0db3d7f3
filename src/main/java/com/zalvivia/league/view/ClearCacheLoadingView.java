/*
 * Builds, in code, a centred loading panel: a background layout holding a vertical column with a
 * rotating image above a title. setVisibility is overridden so that going from GONE to VISIBLE
 * runs a 300 ms animator from 0 to 1, then starts an endless rotation. Going from VISIBLE to GONE
 * runs the reverse animator, stops the rotation, and only then really hides the view. Any other
 * change passes straight through, and setComVisibility always skips the animation. The rotation
 * object is created on first use and thrown away on hide.
 */
package com.zalvivia.league.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util.UiUtils;

public class ClearCacheLoadingView extends RelativeLayout{

    private UiUtils resolution;
    private ImageView loadingImg;
    private RotateAnimation rotateAnim;

    public ClearCacheLoadingView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        resolution = UiUtils.getInstance(getContext());
        // The panel is 432 by 230 in units passed through resolution.convertValue. The centring
        // rule only takes effect when the parent is a RelativeLayout.
        LayoutParams params = new LayoutParams(
                resolution.convertValue(432),
                resolution.convertValue(230));
        params.addRule(CENTER_IN_PARENT);
        setLayoutParams(params);

        // The background child fills the whole panel, and the content column is centred inside it.
        RelativeLayout backgroundLayout = new RelativeLayout(getContext());
        backgroundLayout.setBackgroundResource(R.drawable.cache_clear_loading_bg);
        backgroundLayout.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(backgroundLayout);

        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams contentlayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.setLayoutParams(contentlayoutParams);
        backgroundLayout.addView(contentLayout);

        loadingImg = new ImageView(getContext());
        loadingImg.setBackgroundResource(R.drawable.loading);
        // The image is a 50x50 square, centred horizontally. The rotation later pivots on its
        // centre.
        LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(resolution.convertValue(50), resolution.convertValue(50));
        loadingParams.gravity = Gravity.CENTER_HORIZONTAL;
        loadingImg.setLayoutParams(loadingParams);
        contentLayout.addView(loadingImg);

        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.parseColor(StringDecryptor.decrypt("")));
        textView.setTextSize(resolution.convertSpValue(43));
        textView.setText(getContext().getString(R.string.clear_cache_dialog_loading_title));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin puts a gap between the rotating image and the title.
        titleParams.topMargin = resolution.convertValue(35);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(titleParams);
        contentLayout.addView(textView);
    }

    /**
     * Calls the parent setVisibility directly, so the change is immediate, with no animator and no
     * rotation start or stop.
     */
    public void setComVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only GONE-from-VISIBLE and VISIBLE-from-GONE animate. VISIBLE from INVISIBLE shows at
        // once and does not start the rotation.
        if (visibility == View.GONE && getVisibility() == View.VISIBLE) {
            hideAnim();
        } else if (visibility == View.VISIBLE && getVisibility() == View.GONE) {
            showAnim();
        } else {
            super.setVisibility(visibility);
        }
    }

    private void showAnim() {
        // The view is made visible and its alpha set to 0 before the animator starts, so it begins
        // transparent and not at full opacity.
        super.setVisibility(View.VISIBLE);
        setAlpha(0.0f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, StringDecryptor.decrypt(""), 0.0f, 1.0f);
        alphaAnim.setDuration(300);
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The rotation starts only when the animator ends, so the image stays still during
                // the first 300 ms.
                addLoadingAnim();
            }
        });
        alphaAnim.start();
    }

    private void hideAnim() {
        // The view reports VISIBLE until this animator ends, so a second GONE request in that time
        // runs another hide animation.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, StringDecryptor.decrypt(""), 1.0f, 0.0f);
        alphaAnim.setDuration(300);
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeLoadAnim();
                // The qualified super call is needed inside the anonymous class. Calling the
                // override here would see VISIBLE and start another hide.
                ClearCacheLoadingView.super.setVisibility(View.GONE);
            }
        });
        alphaAnim.start();
    }

    private void addLoadingAnim() {
        // The rotation is built only when none exists. removeLoadAnim sets it to null, so each
        // show after a hide builds a new one.
        if (rotateAnim==null) {
            // The pivot is 0.5 of the image's own size on both axes, which is its centre. One turn
            // takes 1000 ms at a linear rate and repeats without end.
            rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setDuration(1000);
            rotateAnim.setInterpolator(new LinearInterpolator());
            rotateAnim.setRepeatCount(Animation.INFINITE);
            rotateAnim.setFillAfter(true);
        }
        loadingImg.startAnimation(rotateAnim);
    }

    private void removeLoadAnim() {
        // The animation is stopped and detached from the image before the shared instance is
        // cancelled and dropped.
        loadingImg.clearAnimation();
        loadingImg.setAnimation(null);
        if (rotateAnim!=null) {
            rotateAnim.cancel();
            rotateAnim = null;
        }
    }
}
