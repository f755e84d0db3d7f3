/*
 * Shows up to `limit` albums as cover tiles sized for a three-column grid, each with a video-count
 * badge, and opens VideoAlbumActivity for an album when its tile is tapped. setItems copies albums
 * into an internal list, and getItemCount caps how many are shown. onCreateViewHolder sets tile
 * and badge geometry once per holder. onBindViewHolder fills the image and badge and attaches the
 * click handler. The `selected` field is rewritten on every bind and every click, so it holds
 * whichever album was touched last.
 */
package com.zalvivia.league.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.ui.phone.activity.VideoAlbumActivity;
import com.zalvivia.league.ui.phone.adapter.viewholder.RecommendCountViewHolder;
import com.zalvivia.league.util.DeviceUtils;
import com.zalvivia.league.util.ImageDisplayer;
import com.zalvivia.league.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class LimitedAlbumAdapter<T> extends RecyclerView.Adapter {

    private List<T> items;
    private Object selected;
    private Context context;
    private int limit;

    /**
     * The activity is the context for inflating, resolving strings and launching the album screen.
     * `limit` is the largest value getItemCount will ever return.
     */
    public LimitedAlbumAdapter(Activity activity, int limit) {
        this.context = activity;
        this.limit = limit;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.video_qm_top_list, null);
        RecommendCountViewHolder holder = new RecommendCountViewHolder(v);
        int left = Utility.dp2px(context, 10);
        int padding = Utility.dp2px(context, 2);
        // Each tile takes a third of the screen's shorter side after 10dp margins on both sides
        // and 2dp padding on both sides, so three fit across in either orientation. Example at
        // density 3 with a 1080px short side: left=30 and padding=6, so width=(1080-60-12)/3=336.
        int width = (DeviceUtils.getScreenMinValue(context) - left * 2 - padding * 2) / 3;
        // The height keeps a 109:164 width-to-height ratio with integer division, so 336 gives
        // 336*164/109=505.
        int height = width * 164 / 109;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        holder.topImage.setLayoutParams(lp);
        int imagePadding = Utility.dp2px(context, 4);
        holder.topImage.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);

        // The count badge is pinned to the tile's bottom-right corner, 8dp from the right edge and
        // 5dp from the bottom.
        FrameLayout.LayoutParams recommendLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        recommendLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        int right = Utility.dp2px(8);
        int bottom = Utility.dp2px(5);
        recommendLayoutParams.setMargins(0, 0, right, bottom);
        holder.recommendCount.setLayoutParams(recommendLayoutParams);

        return holder;
    }

    public void bindAlbum(int position, Album album, RecommendCountViewHolder vh) {
        if (album == null) {
            return;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RecommendCountViewHolder vh = (RecommendCountViewHolder) holder;

        // `items` is non-null here, because getItemCount returns 0 while it is null and no row is
        // bound.
        selected = items.get(position);
        String unitString = " " + context.getString(R.string.video_count_desc);

        ImageDisplayer.displayImage(((Album) selected).getImage(), vh.topImage);

        bindAlbum(position, (Album) selected, vh);
        // The count is the album's video count turned into text. The badge shows it with the
        // localized unit appended only when that text is non-empty and differs from the string
        // StringDecryptor.decrypt returns. Otherwise the badge is set to GONE, so it takes no
        // space.
        String count = ((Album) selected).getVideo_count() + "";
        if (!TextUtils.isEmpty(count) && !StringDecryptor.decrypt("WQ==").equals(count)) {
            if (vh.recommendCount != null) {
                vh.recommendCount.setVisibility(View.VISIBLE);
                vh.recommendCount.setText(count + unitString);
            }
        } else {
            if (vh.recommendCount != null) {
                vh.recommendCount.setVisibility(View.GONE);
            }
        }
        // The handler reads the album again from `items` at the position captured at bind time, so
        // it opens whatever album is at that index when the tap happens.
        vh.topImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.disableFor1Second(v);
                selected = items.get(position);
                String albumName = ((Album) selected).getName();
                int videoCount = ((Album) selected).getVideo_count();
                VideoAlbumActivity.launch(context, (Album) selected,
                        albumName, videoCount);
            }
        });
    }

    /**
     * Returns 0 while no list has been set, otherwise the smaller of the list size and `limit`.
     * With limit 6, ten albums give 6 and four albums give 4.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (items == null) {
            count = 0;
        } else if (items.size() >= limit) {
            count = limit;
        } else {
            count = items.size();
        }
        return count;
    }

    /**
     * The internal list is created on first use and then refilled, so the adapter keeps its own
     * copy of the element references. Later additions to or removals from the caller's list do not
     * change what is shown.
     */
    public void setItems(List<T> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

}
