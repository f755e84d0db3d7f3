/*
 * Holds the views of a recommendation count row: a top image and a text view for the count, looked
 * up once by id when the holder is created.
 */
package com.zalvivia.league.ui.phone.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivia.league.R;

public class RecommendCountViewHolder extends RecyclerView.ViewHolder {
    public ImageView topImage;
    public TextView recommendCount;

    public RecommendCountViewHolder(View itemView) {
        super(itemView);
        topImage = (ImageView) itemView.findViewById(R.id.video_qm_top_iv);
        recommendCount = (TextView) itemView.findViewById(R.id.recommend_count);
    }
}
