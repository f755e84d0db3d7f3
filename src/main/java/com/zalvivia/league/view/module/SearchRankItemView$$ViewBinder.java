/*
 * Generated ButterKnife binder. bind finds each of the three required views by id in source, casts
 * it to the field's type and stores it in the target. unbind clears the same fields.
 */
package com.zalvivia.league.view.module;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class SearchRankItemView$$ViewBinder<T extends com.zalvivia.league.view.module.SearchRankItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // A required lookup fails at bind time when the id is not in the inflated layout.
    view = finder.findRequiredView(source, R.id.icon, StringDecryptor.decrypt(""));
    target.icon = finder.castView(view, R.id.icon, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.index, StringDecryptor.decrypt(""));
    target.index = finder.castView(view, R.id.index, StringDecryptor.decrypt(""));
    view = finder.findRequiredView(source, R.id.text, StringDecryptor.decrypt(""));
    target.text = finder.castView(view, R.id.text, StringDecryptor.decrypt(""));
  }

  @Override public void unbind(T target) {
    target.icon = null;
    target.index = null;
    target.text = null;
  }
}
