/*
 * Holds the views of one search album row: name, count, rounded cover image, divider and
 * description. ButterKnife fills them in the constructor from the annotated ids, so the layout
 * must contain every one of those ids.
 */
package com.zalvivia.league.ui.phone.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class SearchAlbumHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.tv_item_category_list_name)
    TextView albumName;
    @Bind(R.id.tv_item_category_list_counts)
    TextView counts;
    @Bind(R.id.rcniv_item_category_list_image)
    public RoundedImageView mAlbumImage;
    @Bind(R.id.view_item_category_list_divier)
    public View divider;
    @Bind(R.id.tv_item_category_list_desc)
    public TextView mDesc;

    protected SearchAlbumHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

}
