/*
 * ButterKnife binder for SearchHistoryView. bind finds four views by id in the source and stores
 * them on the target's package-private fields, casting three to the field types. unbind clears all
 * four fields.
 */
package com.zalvivia.league.view;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class SearchHistoryView$$ViewBinder<T extends SearchHistoryView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, so the inflated layout must contain all four
    // ids.
    view = finder.findRequiredView(source, R.id.title, StringDecryptor.decrypt(""));
    target.title = finder.castView(view, R.id.title, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.item_container_left, StringDecryptor.decrypt(""));
    target.containerLeft = finder.castView(view, R.id.item_container_left, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.item_container_right, StringDecryptor.decrypt(""));
    target.containerRight = finder.castView(view, R.id.item_container_right, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.search_not_found, StringDecryptor.decrypt(""));
    // Stored without a cast because the field is a plain View.
    target.searchNotFound = view;
  }

  /**
   * Clears the references so the target no longer holds the bound views.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.containerLeft = null;
    target.containerRight = null;
    target.searchNotFound = null;
  }
}
