/*
 * Wires the @Bind fields of VideoDownloadingHolder to views in its layout; ButterKnife.bind finds
 * this class by the target's class name plus $$ViewBinder. bind looks up each id, casts the view
 * to the field's type and assigns it. unbind clears the same seven fields so the holder drops its
 * view references.
 */
package com.zalvivia.league.ui.phone.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class VideoDownloadingHolder$$ViewBinder<T extends com.zalvivia.league.ui.phone.adapter.viewholder.VideoDownloadingHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_item_category_list_counts, StringDecryptor.decrypt(""));
        target.mListCounts = finder.castView(view, R.id.tv_item_category_list_counts, StringDecryptor.decrypt(""));
        view = finder.findRequiredView(source, R.id.tv_item_category_list_name, StringDecryptor.decrypt(""));
        target.mListName = finder.castView(view, R.id.tv_item_category_list_name, StringDecryptor.decrypt(""));
        view = finder.findRequiredView(source, R.id.tv_item_category_list_desc, StringDecryptor.decrypt(""));
        target.mListDesc = finder.castView(view, R.id.tv_item_category_list_desc, StringDecryptor.decrypt(""));
        view = finder.findRequiredView(source, R.id.rcniv_item_category_list_image, StringDecryptor.decrypt(""));
        target.mImageView = finder.castView(view, R.id.rcniv_item_category_list_image, StringDecryptor.decrypt(""));
        view = finder.findRequiredView(source, R.id.item_tablet_video_choose, StringDecryptor.decrypt(""));
        target.mChooseImage = finder.castView(view, R.id.item_tablet_video_choose, StringDecryptor.decrypt(""));
        view = finder.findRequiredView(source, R.id.file_size, StringDecryptor.decrypt(""));
        target.mTotalSize = finder.castView(view, R.id.file_size, StringDecryptor.decrypt(""));
        view = finder.findRequiredView(source, R.id.pbar_item_video_download, StringDecryptor.decrypt(""));
        target.mProgressBar = finder.castView(view, R.id.pbar_item_video_download, StringDecryptor.decrypt(""));
    }

    @Override
    public void unbind(T target) {
        target.mListCounts = null;
        target.mListName = null;
        target.mListDesc = null;
        target.mImageView = null;
        target.mChooseImage = null;
        target.mTotalSize = null;
        target.mProgressBar = null;
    }
}
