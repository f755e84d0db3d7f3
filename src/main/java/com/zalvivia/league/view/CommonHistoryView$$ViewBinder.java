/*
 * Butter Knife binder for CommonHistoryView. bind finds four required child views by id in the
 * source, casts each one into the matching target field, and wires the close view's click to
 * target.onClose through a debouncing listener. unbind sets the four fields back to null.
 */
package com.zalvivia.league.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class CommonHistoryView$$ViewBinder<T extends CommonHistoryView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an exception when the id is not present, so the layout must
        // contain all four views.
        view = finder.findRequiredView(source, R.id.img_item_video_image, StringDecryptor.decrypt(""));
        target.mImage = finder.castView(view, R.id.img_item_video_image, StringDecryptor.decrypt(""));
        view = finder.findRequiredView(source, R.id.tv_item_video_name, StringDecryptor.decrypt(""));
        target.mVideoName = finder.castView(view, R.id.tv_item_video_name, StringDecryptor.decrypt(""));
        view = finder.findRequiredView(source, R.id.history_tips, StringDecryptor.decrypt(""));
        target.mHistoryTips = finder.castView(view, R.id.history_tips, StringDecryptor.decrypt(""));
        view = finder.findRequiredView(source, R.id.history_close, StringDecryptor.decrypt(""));
        target.mClose = finder.castView(view, R.id.history_close, StringDecryptor.decrypt(""));
        // At this point view still holds the history_close view, the last one looked up, so the
        // listener lands on the close button.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onClose(clicked);
            }
        });
    }

    /**
     * Only the field references are cleared. The click listener stays on the close view.
     */
    @Override public void unbind(T target) {
        target.mImage = null;
        target.mVideoName = null;
        target.mHistoryTips = null;
        target.mClose = null;
    }
}
