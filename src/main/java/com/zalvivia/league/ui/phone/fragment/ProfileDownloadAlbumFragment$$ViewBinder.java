/*
 * Attaches the download-album fragment's views to its fields by resource id and hooks its click
 * handlers; the fragment's own code then reads these fields. bind looks up each required view,
 * casts it to the field's type and stores it, and wires debounced click listeners for delete,
 * select-all, the cache/edit label and settings. unbind only nulls the stored fields, so it must
 * run after the fragment is done with its views, and bind must run before any of those fields are
 * read.
 */
package com.zalvivia.league.ui.phone.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

/**
 * Generated-style binder that ButterKnife finds for the fragment class; T lets subclasses of the
 * fragment reuse the same bindings.
 */
public class ProfileDownloadAlbumFragment$$ViewBinder<T extends ProfileDownloadAlbumFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the inflated layout, and the third
    // argument is only the description used in that failure message.
    view = finder.findRequiredView(source, R.id.rv_profile_download_list, StringDecryptor.decrypt(""));
    target.mRvDownloadList = finder.castView(view, R.id.rv_profile_download_list, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.img_profile_list_empty, StringDecryptor.decrypt(""));
    target.mEmptyImage = finder.castView(view, R.id.img_profile_list_empty, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.tv_list_empty_reminder, StringDecryptor.decrypt(""));
    target.mEmptyReminderText = finder.castView(view, R.id.tv_list_empty_reminder, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.tv_profile_delete, StringDecryptor.decrypt(""));
    target.mDeleteText = finder.castView(view, R.id.tv_profile_delete, StringDecryptor.decrypt(""));
    // DebouncingOnClickListener drops rapid repeated clicks, so one tap reaches onDeleteAllClick
    // at most once even when the user taps twice quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteAllClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_profile_select_all, StringDecryptor.decrypt(""));
    target.mSelectAllText = finder.castView(view, R.id.tv_profile_select_all, StringDecryptor.decrypt(""));
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectAllClick();
      }
    });
    view = finder.findRequiredView(source, R.id.cache_clean, StringDecryptor.decrypt(""));
    target.cleanCacheText = finder.castView(view, R.id.cache_clean, StringDecryptor.decrypt(""));
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCleanCacheClick(v);
      }
    });
    // The edit frame and top bar are kept as plain View fields with no cast, because the fragment
    // only changes their visibility.
    view = finder.findRequiredView(source, R.id.rlayout_profile_edit_frame, StringDecryptor.decrypt(""));
    target.mEditFrame = view;
    view = finder.findRequiredView(source, R.id.top_bar, StringDecryptor.decrypt(""));
    target.topBar = view;
    // The settings view is looked up only to attach its listener, so no field holds it and unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.setting, StringDecryptor.decrypt(""));
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.settingClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are dropped; the click listeners stay on the views, which still
    // point at the target.
    target.mRvDownloadList = null;
    target.mEmptyImage = null;
    target.mEmptyReminderText = null;
    target.mDeleteText = null;
    target.mSelectAllText = null;
    target.cleanCacheText = null;
    target.mEditFrame = null;
    target.topBar = null;
  }
}
