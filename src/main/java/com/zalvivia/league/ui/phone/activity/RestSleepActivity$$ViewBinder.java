/*
 * Binds RestSleepActivity's two image views by id and routes their clicks to its handlers; unbind
 * clears both fields. findRequiredView fails if either id is missing from the layout.
 */
package com.zalvivia.league.ui.phone.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class RestSleepActivity$$ViewBinder<T extends com.zalvivia.league.ui.phone.activity.RestSleepActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.button, StringDecryptor.decrypt(""));
        target.button = finder.castView(view, R.id.button, StringDecryptor.decrypt(""));
        // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before a reset it
        // posts to the main thread has run, so taps queued together call the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.clickUnlickBtn();
            }
        });
        view = finder.findRequiredView(source, R.id.bg, StringDecryptor.decrypt(""));
        target.bg = finder.castView(view, R.id.bg, StringDecryptor.decrypt(""));
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.clickBg();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.button = null;
        target.bg = null;
    }
}
