/*
 * Holds the views of a video list row inflated from item_video_list_video, including a download
 * frame with an icon, a circular AudioProgressBar and a waiting ProgressBar. The inflating
 * constructor gives the circle the pink_theme color on a pink_85 track and gives the waiting bar
 * the rote_wait_bg_yellow drawable. That theming must run after the views are looked up.
 */
package com.zalvivia.league.ui.phone.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivia.league.R;
import com.zalvivia.league.view.AudioProgressBar;
import com.zalvivia.league.view.RoundCornerNetworkImageView;

public class VideoViewHolder extends RecyclerView.ViewHolder {
    public RoundCornerNetworkImageView image;
    public TextView name;
    public TextView playCount;
    public View divider;
    public TextView number;
    public RelativeLayout itemLayout;

    public ImageView chooseImage;

    public RelativeLayout downloadFrame;
    public ImageView downloadImage;
    public AudioProgressBar circleProgressBar;
    public ProgressBar downloadProgress;
    /**
     * Looks up every view once; a view missing from the layout leaves its field null.
     */
    public VideoViewHolder(View itemView) {
        super(itemView);

        image = (RoundCornerNetworkImageView) itemView.findViewById(R.id.img_item_video_image);
        chooseImage = (ImageView) itemView.findViewById(R.id.item_tablet_video_choose);
        name = (TextView) itemView.findViewById(R.id.tv_item_video_name);
        playCount = (TextView) itemView.findViewById(R.id.tv_item_video_play_count);
        downloadImage = (ImageView) itemView.findViewById(R.id.img_item_video_download);
        circleProgressBar = (AudioProgressBar) itemView.findViewById(R.id.cpbar_item_video_download);
        divider = itemView.findViewById(R.id.view_item_video_divier);
        number = (TextView) itemView.findViewById(R.id.tv_item_video_number);
        downloadProgress = (ProgressBar) itemView.findViewById(R.id.pbar_item_video_download);
        downloadFrame = (RelativeLayout) itemView.findViewById(R.id.rlayout_item_video_download_frame);
        itemLayout =(RelativeLayout) itemView.findViewById(R.id.item_video_layout);
    }

    public VideoViewHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_video_list_video, parent, false));
        // Runs only after this() has filled the fields; the single-argument constructor leaves the
        // bars unthemed.
        setCircleColor(getThemeColor(context));
        setCircleBackground(getTrackColor(context));
        downloadProgress.setIndeterminateDrawable(getWaitDrawable(context));
    }
    /**
     * Null-checked so a layout without the circular bar can still use the holder;
     * setCircleBackground guards the same way.
     */
    public void setCircleColor(int color){
        if(circleProgressBar != null){
            circleProgressBar.setCircle_color(color);
        }
    }
    public void setCircleBackground(int color){
        if(circleProgressBar != null){
            circleProgressBar.setCircle_bg(color);
        }
    }
    /**
     * Colors and the drawable are read from the given context's resources each time, so they
     * follow that context's configuration.
     */
    private int getThemeColor(Context context){
        return context.getResources().getColor(R.color.pink_theme);
    }
    private int getTrackColor(Context context){return context.getResources().getColor(R.color.pink_85);}
    private Drawable getWaitDrawable(Context context){
        return context.getResources().getDrawable(R.drawable.rote_wait_bg_yellow);
    }
}
