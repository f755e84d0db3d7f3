/*
 * Holds the views of a recommendation header row: its text, image and enclosing layout are looked
 * up once by id in the constructor, and the adapter fills them through the public fields.
 */
package com.zalvivia.league.ui.phone.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivia.league.R;

public class RecommendHeaderViewHolder extends RecyclerView.ViewHolder {
    public ImageView headerImage;
    public TextView headerText;
    public RelativeLayout headerLayout;

    public RecommendHeaderViewHolder(View itemView) {
        super(itemView);
        headerText = (TextView) itemView.findViewById(R.id.txt_remmend_header_frist);
        headerImage = (ImageView) itemView.findViewById(R.id.iv_remmend_header_frist);
        headerLayout = (RelativeLayout) itemView.findViewById(R.id.rlayout_remmend_header_frist);
    }
}
