/*
 * Base holder that binds a subclass's ButterKnife-annotated fields against the item view as soon
 * as it is constructed.
 */
package com.zalvivia.league.ui.phone.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class BindingViewHolder extends RecyclerView.ViewHolder {
    public BindingViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    }
