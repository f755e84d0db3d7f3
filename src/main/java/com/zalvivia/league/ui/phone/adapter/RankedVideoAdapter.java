/*
 * Lists videos with a 1-based rank in front of each title, highlights one selected row, and passes
 * taps to the listener inherited from BaseListAdapter. setSelectedPosition and setItems both
 * rebind the whole list. A cover image is reloaded only when the video's image URL differs from
 * the one tagged on the image view.
 */
package com.zalvivia.league.ui.phone.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.ui.base.BaseListAdapter;
import com.zalvivia.league.ui.phone.adapter.viewholder.PlayListItemViewHolder;
import com.zalvivia.league.util.ImageDisplayer;

import java.util.List;

public class RankedVideoAdapter extends BaseListAdapter<VideoModel> {

    /**
     * -1 matches no row because positions start at 0, so nothing is highlighted until a position
     * is set.
     */
    private int selectedPosition = -1;

    public RankedVideoAdapter(Activity context) {
        super(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayListItemViewHolder(activity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        final PlayListItemViewHolder vh = (PlayListItemViewHolder)holder;

        vh.resizeViews();

        vh.applySelectedState(position == selectedPosition);

        // The title is the rank, then a separator from StringDecryptor.decrypt, then the name.
        // Position 0 gives rank 1.
        vh.title.setText((position + 1)+ StringDecryptor.decrypt("R0Q=")+items.get(position).getName());
        // Height and visibility are reset on every bind, so a recycled view shows at its natural
        // height whatever an earlier bind did to it.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.itemView.setVisibility(View.VISIBLE);

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position, vh.itemView);
                }
            }
        });

        // The selected state, title and click listener are already set above, so this early return
        // skips only the image request when the same URL is already on this view.
        if (vh.coverImage.getTag()!=null&&vh.coverImage.getTag().equals(items.get(position).getImage())) {
            return;
        }
        vh.coverImage.setTag(items.get(position).getImage());

        ViewGroup.LayoutParams p = vh.coverImage.getLayoutParams();

        // When the view has layout params, their width and height are passed with the URL to the
        // image loader.
        if (p != null) {
            ImageDisplayer.displayImage(items.get(position).getImage(),p.width,p.height,vh.coverImage);
        } else {
            ImageDisplayer.displayImage(items.get(position).getImage(), vh.coverImage);
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }


    @Override
    public void setItems(List items) {
        // Keeps the caller's list itself rather than a copy, so getItemCount needs a non-null
        // list.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
