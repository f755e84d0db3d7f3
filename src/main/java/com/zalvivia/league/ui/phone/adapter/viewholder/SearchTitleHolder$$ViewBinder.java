/*
 * Fills SearchTitleHolder.title from the view with id `title` and clears it again on unbind.
 */
package com.zalvivia.league.ui.phone.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class SearchTitleHolder$$ViewBinder<T extends SearchTitleHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, StringDecryptor.decrypt(""));
    target.title = finder.castView(view, R.id.title, StringDecryptor.decrypt(""));
  }

  @Override public void unbind(T target) {
    target.title = null;
  }
}
