/*
 * Generated ButterKnife binder that stores the required view with id smart_top_bar in the target's
 * tab layout field on bind and clears that field on unbind.
 */
package com.zalvivia.league.view.nav;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class CommonNavView$$ViewBinder<T extends com.zalvivia.league.view.nav.CommonNavView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.smart_top_bar, StringDecryptor.decrypt(""));
    target.mTabLayout = finder.castView(view, R.id.smart_top_bar, StringDecryptor.decrypt(""));
  }

  @Override public void unbind(T target) {
    target.mTabLayout = null;
  }
}
