/*
 * Looks up the dialog's four views, stores them in the target's fields and routes taps on the
 * confirm and cancel buttons to gotoRequest and gotoDenined, in the form ButterKnife.bind expects
 * for this class. bind needs the layout to be set already, since every lookup is required. unbind
 * clears the same four fields.
 */
package com.zalvivia.league.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class PermissitonConfirmTipsDialog$$ViewBinder<T extends PermissitonConfirmTipsDialog>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView searches the source that ButterKnife.bind passes in. The third argument
        // is the description ButterKnife puts in its error when the view is absent.
        view = finder.findRequiredView(source, R.id.btn_confirm,
                StringDecryptor.decrypt(""));
        target.mConfirmBtn = finder.castView(view, R.id.btn_confirm,
                StringDecryptor.decrypt(""));
        // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a
        // double tap on confirm calls gotoRequest only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.gotoRequest(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_cancel,
                StringDecryptor.decrypt(""));
        target.mCancelBtn = finder.castView(view, R.id.btn_cancel,
                StringDecryptor.decrypt(""));
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.gotoDenined(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.dialog_content,
                StringDecryptor.decrypt(""));
        target.mDialogContent = finder.castView(view, R.id.dialog_content,
                StringDecryptor.decrypt(""));
        view = finder.findRequiredView(source, R.id.dialog_message,
                StringDecryptor.decrypt(""));
        target.mDialogMessage = finder.castView(view, R.id.dialog_message,
                StringDecryptor.decrypt(""));
    }

    @Override
    public void unbind(T target) {
        target.mConfirmBtn = null;
        target.mCancelBtn = null;
        target.mDialogContent = null;
        target.mDialogMessage = null;
    }
}
