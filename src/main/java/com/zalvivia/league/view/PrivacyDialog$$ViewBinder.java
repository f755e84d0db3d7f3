/*
 * Finds PrivacyDialog's message view and stores it in the target. It also connects the confirm and
 * close views to gotoRequest and enterApp in the form ButterKnife.bind expects. The two clickable
 * views are looked up but not kept, so unbind has only mDialogContent to clear.
 */
package com.zalvivia.league.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class PrivacyDialog$$ViewBinder<T extends PrivacyDialog>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.dialog_content,
                StringDecryptor.decrypt(""));
        target.mDialogContent = finder.castView(view, R.id.dialog_content,
                StringDecryptor.decrypt(""));
        view = finder.findRequiredView(source, R.id.btn_confirm,
                StringDecryptor.decrypt(""));
        // Debounced, so rapid repeat taps on confirm reach gotoRequest once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.gotoRequest(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.close_btn,
                StringDecryptor.decrypt(""));
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.enterApp(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mDialogContent = null;
    }
}
