/*
 * Binds DownloadHistoryActivity's views for ButterKnife: bind looks up six views in the given
 * source by resource id and stores them in the activity's fields. Fields typed more narrowly than
 * View go through castView. unbind clears the same six fields, so the activity stops holding the
 * views once it is unbound.
 */
package com.zalvivia.league.ui.phone.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class DownloadHistoryActivity$$ViewBinder<T extends DownloadHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is not in the inflated layout,
    // so a layout missing any of these ids fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.line, StringDecryptor.decrypt(""));
    // line is a plain View field, so it is stored without castView.
    target.line = view;
    view = finder.findRequiredView(source, R.id.rlayout_profile_edit_frame, StringDecryptor.decrypt(""));
    // castView converts the found view to the field's declared type; here that is RelativeLayout.
    target.mEditLayout = finder.castView(view, R.id.rlayout_profile_edit_frame, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.tv_profile_edit, StringDecryptor.decrypt(""));
    target.mEditText = finder.castView(view, R.id.tv_profile_edit, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.tv_profile_edit_complete, StringDecryptor.decrypt(""));
    target.mCompleteBtn = finder.castView(view, R.id.tv_profile_edit_complete, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.tv_profile_delete, StringDecryptor.decrypt(""));
    target.mDeleteText = finder.castView(view, R.id.tv_profile_delete, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.tv_profile_select_all, StringDecryptor.decrypt(""));
    target.mSelectAllText = finder.castView(view, R.id.tv_profile_select_all, StringDecryptor.decrypt(""));
  }

  /**
   * Clears exactly the six fields that bind set, so none of them can be used after unbinding.
   */
  @Override public void unbind(T target) {
    target.line = null;
    target.mEditLayout = null;
    target.mEditText = null;
    target.mCompleteBtn = null;
    target.mDeleteText = null;
    target.mSelectAllText = null;
  }
}
