/*
 * Binds the QR-code image view from the WebActivity layout to the target's field and sends its
 * clicks, debounced, to the activity's onViewClicked, which handles the scan.
 */
package com.zalvivia.league.ui.phone;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.my_vip_qrcode, StringDecryptor.decrypt(""));
        target.myVipQrcode = finder.castView(view, R.id.my_vip_qrcode, StringDecryptor.decrypt(""));
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View clicked
            ) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field is cleared here; the click listener stays attached to the view itself.
        target.myVipQrcode = null;
    }
}
