/*
 * Copies three views from the inflated layout into the activity's @Bind fields (the loading
 * progress bar, the error image and the error title) and sets them back to null on unbind. The
 * activity calls ButterKnife.bind after setContentView, which runs this binder, so all three ids
 * must already be in the layout at that point.
 */
package com.zalvivia.league.ui.phone.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class VideoAlbumActivity$$ViewBinder<T extends VideoAlbumActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent, so a layout without
    // any of these views fails as soon as the activity binds.
    view = finder.findRequiredView(source, R.id.pbar_network_error_loading, StringDecryptor.decrypt(""));
    target.mLoadProgressBar = finder.castView(view, R.id.pbar_network_error_loading, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.img_network_error_default, StringDecryptor.decrypt(""));
    target.netWorkError = finder.castView(view, R.id.img_network_error_default, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.network_error_title, StringDecryptor.decrypt(""));
    target.netWorkErrorTitle = finder.castView(view, R.id.network_error_title, StringDecryptor.decrypt(""));
  }

  @Override public void unbind(T target) {
    target.mLoadProgressBar = null;
    target.netWorkError = null;
    target.netWorkErrorTitle = null;
  }
}
