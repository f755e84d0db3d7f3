/*
 * Binds ExitDialog's views with Butter Knife. bind looks up each required view in source by id,
 * casts it into the target's matching field, and hooks the three clickable views to
 * target.onViewClicked. unbind clears all eight fields. A single view variable is reused, so each
 * listener attaches to the view looked up just before it; moving a setOnClickListener call would
 * attach it to the wrong view.
 */
package com.zalvivia.league.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class ExitDialog$$ViewBinder<T extends ExitDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup and cast passes the finder a label returned by StringDecryptor.decrypt as
        // its description of the field being bound.
        view = finder.findRequiredView(source, R.id.exit_iv, StringDecryptor.decrypt(""));
        target.exitIv = finder.castView(view, R.id.exit_iv, StringDecryptor.decrypt(""));
        view = finder.findRequiredView(source, R.id.exit_coles, StringDecryptor.decrypt(""));
        target.exitColes = finder.castView(view, R.id.exit_coles, StringDecryptor.decrypt(""));
        // The debouncing listener ignores repeat clicks until the current one has been handled. It
        // then forwards the tapped view, so onViewClicked can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.exit_continue, StringDecryptor.decrypt(""));
        target.exitContinue = finder.castView(view, R.id.exit_continue, StringDecryptor.decrypt(""));
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.exit_content_layout, StringDecryptor.decrypt(""));
        target.exitContentLayout = finder.castView(view, R.id.exit_content_layout, StringDecryptor.decrypt(""));
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The remaining four views are only looked up and assigned, with no click handling.
        view = finder.findRequiredView(source, R.id.exit_opera_desc1, StringDecryptor.decrypt(""));
        target.exitOperaDesc1 = finder.castView(view, R.id.exit_opera_desc1, StringDecryptor.decrypt(""));
        view = finder.findRequiredView(source, R.id.exit_opera_desc2, StringDecryptor.decrypt(""));
        target.exitOperaDesc2 = finder.castView(view, R.id.exit_opera_desc2, StringDecryptor.decrypt(""));
        view = finder.findRequiredView(source, R.id.exit_install_content, StringDecryptor.decrypt(""));
        target.exitInstallContent = finder.castView(view, R.id.exit_install_content, StringDecryptor.decrypt(""));
        view = finder.findRequiredView(source, R.id.exit_title, StringDecryptor.decrypt(""));
        target.exitTitle = finder.castView(view, R.id.exit_title, StringDecryptor.decrypt(""));
    }

    @Override
    public void unbind(T target) {
        // Clearing the references releases the dialog's views. Any use of these fields after
        // unbind finds null.
        target.exitIv = null;
        target.exitColes = null;
        target.exitContinue = null;
        target.exitContentLayout = null;
        target.exitOperaDesc1 = null;
        target.exitOperaDesc2 = null;
        target.exitInstallContent = null;
        target.exitTitle = null;
    }
}
