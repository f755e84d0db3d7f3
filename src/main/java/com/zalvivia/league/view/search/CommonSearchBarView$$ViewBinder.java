/*
 * Wires four views of a CommonSearchBarView target to its fields and event handlers. For each
 * resource id, bind looks up the required view, casts it into the matching target field and
 * attaches a listener that forwards the event to a target method. unbind nulls the same four
 * fields.
 */
package com.zalvivia.league.view.search;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class CommonSearchBarView$$ViewBinder<T extends CommonSearchBarView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_song_name, StringDecryptor.decrypt(""));
    target.mSearchName = finder.castView(view, R.id.search_song_name, StringDecryptor.decrypt(""));
    ((TextView) view).setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
          return target.onSearch(textView, actionId, event);
        }
      });
    view = finder.findRequiredView(source, R.id.search_clean_all, StringDecryptor.decrypt(""));
    target.mCleanBtn = finder.castView(view, R.id.search_clean_all, StringDecryptor.decrypt(""));
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive too soon after the last
    // one, so rapid repeated taps do not call onClean several times.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClean(v);
        }
      });
    view = finder.findRequiredView(source, R.id.topbar_left_action_image, StringDecryptor.decrypt(""));
    target.mBackBtn = finder.castView(view, R.id.topbar_left_action_image, StringDecryptor.decrypt(""));
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.clickBack(v);
        }
      });
    view = finder.findRequiredView(source, R.id.search_title_tv, StringDecryptor.decrypt(""));
    target.searchButton = finder.castView(view, R.id.search_title_tv, StringDecryptor.decrypt(""));
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.searchClick();
        }
      });
  }

  /**
   * Only the field references are cleared here. The listeners set in bind stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.mSearchName = null;
    target.mCleanBtn = null;
    target.mBackBtn = null;
    target.searchButton = null;
  }
}
