/*
 * ButterKnife binder for VideoAlbumNormalFragment: bind looks up five required views by id in
 * source and casts each into the matching fragment field, and unbind sets those same five fields
 * back to null.
 */
package com.zalvivia.league.ui.phone.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class VideoAlbumNormalFragment$$ViewBinder<T extends VideoAlbumNormalFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, so the layout must contain every
    // bound id.
    view = finder.findRequiredView(source, R.id.layout_ptr, StringDecryptor.decrypt(""));
    target.mPtrLayout = finder.castView(view, R.id.layout_ptr, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.rview_phone_playlist_list, StringDecryptor.decrypt(""));
    target.mRvVideoLists = finder.castView(view, R.id.rview_phone_playlist_list, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.img_network_error_default, StringDecryptor.decrypt(""));
    target.mEmptyImg = finder.castView(view, R.id.img_network_error_default, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.pbar_network_error_loading, StringDecryptor.decrypt(""));
    target.mLoadProgressBar = finder.castView(view, R.id.pbar_network_error_loading, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.top_container, StringDecryptor.decrypt(""));
    target.mTopBarContainer = finder.castView(view, R.id.top_container, StringDecryptor.decrypt(""));
  }

  @Override public void unbind(T target) {
    // Drops the view references so the fragment no longer holds the views after unbinding.
    target.mPtrLayout = null;
    target.mRvVideoLists = null;
    target.mEmptyImg = null;
    target.mLoadProgressBar = null;
    target.mTopBarContainer = null;
  }
}
