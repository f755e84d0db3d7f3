/*
 * Holds the single title TextView of a search section row, which ButterKnife binds in the
 * constructor.
 */
package com.zalvivia.league.ui.phone.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvivia.league.R;

public class SearchTitleHolder extends RecyclerView.ViewHolder{
    @Bind(R.id.title)
    public TextView title;
    public SearchTitleHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
