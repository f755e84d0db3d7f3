/*
 * Holds one playlist item in the player, with a rounded cover, a title, a border and a background.
 * resizeViews fixes the cover to a 16:9 box. applySelectedState styles the item from both the
 * selection flag and the default source, which it reads from AppPreferences on each call, so a
 * change of that preference is picked up the next time the item is restyled.
 */
package com.zalvivia.league.ui.phone.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util.Utility;
import com.makeramen.roundedimageview.RoundedImageView;

public class PlayListItemViewHolder extends RecyclerView.ViewHolder {
    public RoundedImageView coverImage;
    public TextView title;
    public RelativeLayout border;
    public View background;
    private String defaultSource;

    /**
     * Private, so rows are created through the inflating constructor; the cover is set to stretch
     * to its bounds with rounded corners of Utility.dp2px(view.getContext(), 5).
     */
    private PlayListItemViewHolder(View view) {
        super(view);
        coverImage = (RoundedImageView) view.findViewById(R.id.item_iv_play_list_image);
        border = (RelativeLayout) view.findViewById(R.id.item_iv_play_list_border);
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        coverImage.setCornerRadius(Utility.dp2px(view.getContext(), 5));
        title = (TextView) view.findViewById(R.id.item_tv_play_list_title);
        background = view.findViewById(R.id.bg);
    }

    public PlayListItemViewHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_video_player_list, parent, false));
    }

    /**
     * 宽高比16:9
     */
    public void resizeViews() {
        // Integer math truncates the height: a width of 200 px gives 200 * 9 / 16 = 112.
        int width = Utility.dp2px(128);
        coverImage.getLayoutParams().width = width;
        coverImage.getLayoutParams().height = width * 9 / 16;
        title.getLayoutParams().width = width;
    }

    public void applySelectedState(boolean selected) {
        // Read again on every call rather than cached once, and compared with a string from
        // StringDecryptor to pick one of two drawable and color sets.
        defaultSource = AppPreferences.getInstance(ApplicationHolder.getApplication()).getDefaultSource();
        if(selected){
            if(StringDecryptor.decrypt("").equals(defaultSource)){
                title.setTextColor(itemView.getResources().getColor(R.color.white));
                background.setBackgroundResource(R.drawable.bg_player_list_item_pony_selected);
                border.setBackgroundResource(R.drawable.bg_main_round_border_pony);
            }else{
                title.setTextColor(itemView.getResources().getColor(R.color.black66));
                border.setBackgroundResource(R.drawable.bg_main_round_border);
                background.setBackgroundResource(R.drawable.bg_blue_round);
            }
        }else{
            // An unselected item has a transparent border; its background and text color depend on
            // the same default-source comparison as the selected case.
            border.setBackgroundResource(R.color.transparent);
            background.setBackgroundResource(R.drawable.bg_blue_round);
            if(StringDecryptor.decrypt("").equals(defaultSource)) {
                title.setTextColor(0xFF909090);
                background.setBackgroundResource(R.drawable.bg_player_list_item_pony);
            }else {
                title.setTextColor(itemView.getResources().getColor(R.color.black66));
                background.setBackgroundResource(R.drawable.bg_blue_round);
            }
        }
    }
}
