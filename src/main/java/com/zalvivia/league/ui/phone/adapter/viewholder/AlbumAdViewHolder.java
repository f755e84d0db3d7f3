/*
 * Holds the views of one album list row inflated from item_album_list, covering both the regular
 * album fields and the ad fields, so an adapter can fill either kind of row from the same holder.
 * All views are looked up once in the constructor, and adapters then set them directly through the
 * public fields. Only the main cover image has a loading helper, and it skips the request when the
 * view already shows the same URL.
 */
package com.zalvivia.league.ui.phone.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivia.league.R;
import com.zalvivia.league.util.ImageDisplayer;
import com.zalvivia.league.util.Utility;
import com.makeramen.roundedimageview.RoundedImageView;

public class AlbumAdViewHolder extends RecyclerView.ViewHolder {
    public TextView counts;
    public TextView name;
    public TextView desc;
    public View divider;
    public RoundedImageView image;
    public TextView albumInfo;
    public ImageView chooseImage;
    //广告相关控件
    public RelativeLayout adLayout;//广告内容主体
    public ImageView adImage;
    public ImageView adBaiduLogo;
    public ImageView adLogo;
    public RoundedImageView adAppImage;
    public LinearLayout adInfoLayout;//广告信息主体
    public RoundedImageView infoImage;
    public TextView infoTitle;
    public TextView infoDesc;

    /**
     * Looks up every view by id once; findViewById returns null for an id that is not in the
     * inflated layout, so a field can be null if this constructor is given a different layout.
     */
    public AlbumAdViewHolder(View itemView) {
        super(itemView);
        counts = (TextView) itemView.findViewById(R.id.tv_item_category_list_counts);
        name = (TextView) itemView.findViewById(R.id.tv_item_category_list_name);
        desc = (TextView) itemView.findViewById(R.id.tv_item_category_list_desc);
        divider = itemView.findViewById(R.id.view_item_category_list_divier);
        image = (RoundedImageView) itemView.findViewById(R.id.rcniv_item_category_list_image);
        albumInfo = (TextView) itemView.findViewById(R.id.album_info);
        chooseImage = (ImageView) itemView.findViewById(R.id.item_tablet_video_choose);
        adLayout = (RelativeLayout) itemView.findViewById(R.id.view_item_ad_layout);
        adImage = (ImageView) itemView.findViewById(R.id.view_item_ad);
        adBaiduLogo = (ImageView) itemView.findViewById(R.id.iv_baidulogo);
        adLogo = (ImageView) itemView.findViewById(R.id.iv_adlogo);
        adAppImage = (RoundedImageView) itemView.findViewById(R.id.view_item_ad_app);
        adInfoLayout = (LinearLayout) itemView.findViewById(R.id.view_item_info_ad_layout);
        infoImage = (RoundedImageView) itemView.findViewById(R.id.view_item_info_image);
        infoTitle = (TextView) itemView.findViewById(R.id.view_item_info_title);
        infoDesc = (TextView) itemView.findViewById(R.id.view_item_info_desc);
    }

    /**
     * Inflates with attachToRoot false because RecyclerView adds the row to its parent itself; the
     * parent is still passed so the layout's root parameters are resolved.
     */
    public AlbumAdViewHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_album_list, parent, false));
    }

    public void loadImage(String image) {
        loadImageView(this.image, image);
    }

    /**
     * The URL is kept in the view's tag so that rebinding a recycled row to the same URL does not
     * start a second request; a different URL overwrites the tag and loads again at
     * Utility.dp2px(157) by Utility.dp2px(90).
     */
    private void loadImageView(ImageView view, String url) {
        if(view.getTag() != null && view.getTag().equals(url))
            return;
        view.setTag(url);
        ImageDisplayer.displayImage(url, Utility.dp2px(157), Utility.dp2px(90), view);
    }
}
