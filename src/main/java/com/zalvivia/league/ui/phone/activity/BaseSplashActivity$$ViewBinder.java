/*
 * Binds the splash screen's countdown label and skip area to the activity's fields. A tap on the
 * skip area goes to the activity's click handler, and unbind clears both fields.
 */
package com.zalvivia.league.ui.phone.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class BaseSplashActivity$$ViewBinder<T extends BaseSplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that carries the given description if the layout has no
    // view with this id, so the splash layout must contain both views.
    view = finder.findRequiredView(source, R.id.rlayout_jump_splash_text, StringDecryptor.decrypt(""));
    target.rlayoutJumpSplashText = finder.castView(view, R.id.rlayout_jump_splash_text, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.rlayout_jump_splash, StringDecryptor.decrypt(""));
    target.rlayoutJumpSplash = finder.castView(view, R.id.rlayout_jump_splash, StringDecryptor.decrypt(""));
    // The listener goes on the skip area, which is the last view looked up. It filters out rapid
    // repeat taps before it calls onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.rlayoutJumpSplashText = null;
    target.rlayoutJumpSplash = null;
  }
}
