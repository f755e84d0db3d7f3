/*
 * Fills SearchAlbumHolder's five view fields from `source` and sets them back to null on unbind.
 * For each id, findRequiredView looks up the view, and castView casts it to the field's type. The
 * divider is stored as a plain View without a cast. Every lookup receives its description string
 * from StringDecryptor.decrypt. Because the binder writes the fields directly, they must stay
 * visible within this package and keep types that match the cast views.
 */
package com.zalvivia.league.ui.phone.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class SearchAlbumHolder$$ViewBinder<T extends SearchAlbumHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_item_category_list_name, StringDecryptor.decrypt(""));
    target.albumName = finder.castView(view, R.id.tv_item_category_list_name, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.tv_item_category_list_counts, StringDecryptor.decrypt(""));
    target.counts = finder.castView(view, R.id.tv_item_category_list_counts, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.rcniv_item_category_list_image, StringDecryptor.decrypt(""));
    target.mAlbumImage = finder.castView(view, R.id.rcniv_item_category_list_image, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.view_item_category_list_divier, StringDecryptor.decrypt(""));
    target.divider = view;
    view = finder.findRequiredView(source, R.id.tv_item_category_list_desc, StringDecryptor.decrypt(""));
    target.mDesc = finder.castView(view, R.id.tv_item_category_list_desc, StringDecryptor.decrypt(""));
  }

  /**
   * Clearing the references lets the holder release its views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.albumName = null;
    target.counts = null;
    target.mAlbumImage = null;
    target.divider = null;
    target.mDesc = null;
  }
}
