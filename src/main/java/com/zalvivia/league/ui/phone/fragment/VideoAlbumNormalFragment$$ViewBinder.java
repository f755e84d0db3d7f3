package com.zalvivia.league.ui.phone.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.view.pulltorefresh.PtrPendulumLayout;

public class VideoAlbumNormalFragment$$ViewBinder<T extends VideoAlbumNormalFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_ptr, StringDecryptor.decrypt(""));
    target.mPtrLayout = (PtrPendulumLayout) finder.castView(view, R.id.layout_ptr, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.rview_phone_playlist_list, StringDecryptor.decrypt(""));
    target.mRvVideoLists = (RecyclerView) finder.castView(view, R.id.rview_phone_playlist_list, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.img_network_error_default, StringDecryptor.decrypt(""));
    target.mEmptyImg = (ImageView) finder.castView(view, R.id.img_network_error_default, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.pbar_network_error_loading, StringDecryptor.decrypt(""));
    target.mLoadProgressBar = (ProgressBar) finder.castView(view, R.id.pbar_network_error_loading, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.top_container, StringDecryptor.decrypt(""));
    target.mTopBarContainer = (FrameLayout) finder.castView(view, R.id.top_container, StringDecryptor.decrypt(""));
  }

  @Override public void unbind(T target) {
    target.mPtrLayout = null;
    target.mRvVideoLists = null;
    target.mEmptyImg = null;
    target.mLoadProgressBar = null;
    target.mTopBarContainer = null;
  }
}
