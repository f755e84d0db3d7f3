/*
 * Binds DownloadVideoActivity's views for ButterKnife: bind finds nine views by resource id in the
 * given source and stores them in the activity's fields. Views whose field type is narrower than
 * View are cast with castView, while mEditLayout and emptyView are stored as plain View. The
 * delete and select-all views also get DebouncingOnClickListener handlers that call the activity's
 * onDeleteAllClick and selectAllClick, so those two clicks reach the activity without any setup on
 * its side. findRequiredView throws when an id is absent from the layout. unbind clears all nine
 * fields but leaves the click listeners attached to their views.
 */
package com.zalvivia.league.ui.phone.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class DownloadVideoActivity$$ViewBinder<T extends DownloadVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_profile_delete, StringDecryptor.decrypt(""));
    target.mDeleteText = finder.castView(view, R.id.tv_profile_delete, StringDecryptor.decrypt(""));
    // The listener is attached while view still holds the delete view, before view is reused for
    // the next lookup. DebouncingOnClickListener drops repeat clicks that arrive in quick
    // succession, so a double tap does not call the target twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // target is final, so the anonymous listener can capture it and call back into the
        // activity.
        target.onDeleteAllClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_profile_select_all, StringDecryptor.decrypt(""));
    target.mSelectAllText = finder.castView(view, R.id.tv_profile_select_all, StringDecryptor.decrypt(""));
    // Same pattern as the delete view: rapid repeat taps call selectAllClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.selectAllClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rlayout_profile_edit_frame, StringDecryptor.decrypt(""));
    // The edit frame is stored as a plain View, so no cast is made.
    target.mEditLayout = view;
    view = finder.findRequiredView(source, R.id.rv_profile_download_list, StringDecryptor.decrypt(""));
    target.mRvDownloadList = finder.castView(view, R.id.rv_profile_download_list, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.empty_view, StringDecryptor.decrypt(""));
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.topbar_title, StringDecryptor.decrypt(""));
    target.topTitle = finder.castView(view, R.id.topbar_title, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.tv_profile_edit, StringDecryptor.decrypt(""));
    target.mEditText = finder.castView(view, R.id.tv_profile_edit, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.tv_profile_edit_complete, StringDecryptor.decrypt(""));
    target.mCompleteBtn = finder.castView(view, R.id.tv_profile_edit_complete, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.tv_list_empty_reminder, StringDecryptor.decrypt(""));
    target.mEmptyHint = finder.castView(view, R.id.tv_list_empty_reminder, StringDecryptor.decrypt(""));
  }

  /**
   * Only the field references are cleared; the listeners set in bind remain on the views.
   */
  @Override public void unbind(T target) {
    target.mDeleteText = null;
    target.mSelectAllText = null;
    target.mEditLayout = null;
    target.mRvDownloadList = null;
    target.emptyView = null;
    target.topTitle = null;
    target.mEditText = null;
    target.mCompleteBtn = null;
    target.mEmptyHint = null;
  }
}
