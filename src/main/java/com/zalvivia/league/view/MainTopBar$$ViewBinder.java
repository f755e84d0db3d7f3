/*
 * Binds a MainTopBar's views, found in source, to its package-visible fields, and wires clicks on
 * both search and right_purchased_layout to target.onSearchClcik. ButterKnife's findRequiredView
 * throws when an id is missing from the inflated layout, so the layout must contain all six ids.
 * unbind clears the five view fields, while the click listeners set in bind stay on their views.
 */
package com.zalvivia.league.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class MainTopBar$$ViewBinder<T extends MainTopBar> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.iv_fragment_video_title, StringDecryptor.decrypt(""));
		target.title = finder.castView(view, R.id.iv_fragment_video_title, StringDecryptor.decrypt(""));
		view = finder.findRequiredView(source, R.id.iv_fragment_logo, StringDecryptor.decrypt(""));
		target.ivFragmentLogo = finder.castView(view, R.id.iv_fragment_logo, StringDecryptor.decrypt(""));
		view = finder.findRequiredView(source, R.id.top_bar_line, StringDecryptor.decrypt(""));
		// topBarLine is typed as a plain View, so no castView step is needed.
		target.topBarLine = view;
		view = finder.findRequiredView(source, R.id.search, StringDecryptor.decrypt(""));
		target.search = finder.castView(view, R.id.search, StringDecryptor.decrypt(""));
		// DebouncingOnClickListener drops clicks that arrive in quick succession before passing
		// one to the target.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onSearchClcik(clicked);
			}
		});
		view = finder.findRequiredView(source, R.id.top_bar_rly, StringDecryptor.decrypt(""));
		target.topBarRly = finder.castView(view, R.id.top_bar_rly, StringDecryptor.decrypt(""));
		// right_purchased_layout is not kept in a field; it is looked up only so it can get the
		// same click handler as search.
		view = finder.findRequiredView(source, R.id.right_purchased_layout, StringDecryptor.decrypt(""));
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onSearchClcik(clicked);
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.title = null;
		target.ivFragmentLogo = null;
		target.topBarLine = null;
		target.search = null;
		target.topBarRly = null;
	}
}
