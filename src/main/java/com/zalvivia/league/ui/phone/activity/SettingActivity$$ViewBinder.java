/*
 * Connects SettingActivity to its inflated layout. bind looks up three required views by id,
 * stores the download row in the activity's field, and gives the privacy and service rows
 * debouncing click listeners that call back into the activity. unbind clears the stored field
 * again.
 */
package com.zalvivia.league.ui.phone.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setting_download, StringDecryptor.decrypt(""));
    // The found view is cast to the field's type, RelativeLayout, before it is stored in the
    // activity.
    target.mDownload = finder.castView(view, R.id.setting_download, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.phone_setting_pravicy, StringDecryptor.decrypt(""));
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickPravocy(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.phone_setting_service, StringDecryptor.decrypt(""));
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickService(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the download field is cleared here; the click listeners stay on their views.
    target.mDownload = null;
  }
}
