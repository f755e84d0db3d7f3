/*
 * Fills the view holder's two four-element arrays from the inflated banner layout. banner1 to
 * banner4 become banners[0..3], and banner1_count to banner4_count become bannersCount[0..3], so
 * each image and its count label share an index. unbind drops both arrays.
 */
package com.zalvivia.league.ui.phone.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class BannerRecyclerViewAdapterV2$BannerViewHolder$$ViewBinder<T extends BannerRecyclerViewAdapterV2.BannerViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Every one of the eight ids is required, so a layout missing any of them fails when the
    // holder is created.
    target.banners = ButterKnife.Finder.arrayOf(new ImageView[]{
        finder.findRequiredView(source, R.id.banner1, StringDecryptor.decrypt("")),
        finder.findRequiredView(source, R.id.banner2, StringDecryptor.decrypt("")),
        finder.findRequiredView(source, R.id.banner3, StringDecryptor.decrypt("")),
        finder.findRequiredView(source, R.id.banner4, StringDecryptor.decrypt(""))});
    target.bannersCount = ButterKnife.Finder.arrayOf(new TextView[]{
        finder.findRequiredView(source, R.id.banner1_count, StringDecryptor.decrypt("")),
        finder.findRequiredView(source, R.id.banner2_count, StringDecryptor.decrypt("")),
        finder.findRequiredView(source, R.id.banner3_count, StringDecryptor.decrypt("")),
        finder.findRequiredView(source, R.id.banner4_count, StringDecryptor.decrypt(""))});
  }

  @Override public void unbind(T target) {
    target.banners = null;
    target.bannersCount = null;
  }
}
