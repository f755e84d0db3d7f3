/*
 * Binds a MultipyImageView's two row views and six RoundedImageViews to its fields, and unbind
 * sets all three fields back to null.
 */
package com.zalvivia.league.view;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.makeramen.roundedimageview.RoundedImageView;

public class MultipyImageView$$ViewBinder<T extends MultipyImageView> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.row0, StringDecryptor.decrypt(""));
		target.row0 = view;
		view = finder.findRequiredView(source, R.id.row1, StringDecryptor.decrypt(""));
		target.row1 = view;
		// The array keeps the order image0 to image5, so imageViews[i] is the view with id imageN
		// for N equal to i; render depends on this order when it pairs list entries with views.
		// Each lookup is required, so all six ids must exist in the layout.
		target.imageViews = ButterKnife.Finder.arrayOf(new RoundedImageView[]{
				finder.findRequiredView(source, R.id.image0, StringDecryptor.decrypt("")),
				finder.findRequiredView(source, R.id.image1, StringDecryptor.decrypt("")),
				finder.findRequiredView(source, R.id.image2, StringDecryptor.decrypt("")),
				finder.findRequiredView(source, R.id.image3, StringDecryptor.decrypt("")),
				finder.findRequiredView(source, R.id.image4, StringDecryptor.decrypt("")),
				finder.findRequiredView(source, R.id.image5, StringDecryptor.decrypt(""))});
	}

	@Override
	public void unbind(T target) {
		target.row0 = null;
		target.row1 = null;
		target.imageViews = null;
	}
}
