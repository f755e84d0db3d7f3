/*
 * Binds an AlbumExtra to a history-list row inflated from item_album_history_list. The bind method
 * chooses between two uses of the same views by comparing tabType with a string from
 * StringDecryptor. One use shows the downloaded-video count and total size. The other shows the
 * album's video count and, when present, the last video's title and cover. Both paths then set the
 * name, the description and the cover through loadImage, whose tag check avoids reloading an
 * unchanged URL.
 */
package com.zalvivia.league.ui.phone.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.AlbumExtra;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.util.ImageDisplayer;
import com.zalvivia.league.util.Utility;
import com.makeramen.roundedimageview.RoundedImageView;

public class AlbumViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set only by the two-argument constructor; bind uses its own context parameter rather than
     * this field.
     */
    private Context context;
    public TextView counts;
    public TextView name;
    public TextView desc;
    public View divider;
    public RoundedImageView image;
    public TextView albumInfo;
    public ImageView chooseImage;
    public TextView fileSize;

    public AlbumViewHolder(View itemView) {
        super(itemView);

        counts = (TextView) itemView.findViewById(R.id.tv_item_category_list_counts);
        name = (TextView) itemView.findViewById(R.id.tv_item_category_list_name);
        desc = (TextView) itemView.findViewById(R.id.tv_item_category_list_desc);
        divider = itemView.findViewById(R.id.view_item_category_list_divier);
        image = (RoundedImageView) itemView.findViewById(R.id.rcniv_item_category_list_image);
        albumInfo = (TextView) itemView.findViewById(R.id.album_info);
        fileSize = (TextView) itemView.findViewById(R.id.file_size);
        chooseImage = (ImageView) itemView.findViewById(R.id.item_tablet_video_choose);
    }

    public AlbumViewHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_album_history_list, parent, false));
        this.context = context;
    }

    public void loadImage(String image) {
        loadImageView(this.image, image);
    }

    private void loadImageView(ImageView view, String url) {
        if (view.getTag() != null && view.getTag().equals(url))
            return;
        view.setTag(url);
        ImageDisplayer.displayImage(url, Utility.dp2px(162), Utility.dp2px(90), view);
    }

    /**
     * Returns without touching any view when albumExtra or its album is null, so such a row keeps
     * whatever the recycled holder last showed.
     */
    public void bind(Context context, int index, AlbumExtra albumExtra, String albumKey, String tabType) {
        if (albumExtra == null || albumExtra.getmAlbum() == null)
            return;
        // Height and visibility are reset on every bind because a recycled view keeps whatever
        // values were last set on it.
        itemView.getLayoutParams().height = Utility.dp2px(105);
        itemView.setVisibility(View.VISIBLE);
        Album album = albumExtra.getmAlbum();
        String title = album.getName();
        String image = album.getImage();
        // In this branch desc stays hidden, counts shows the size of getmHasDownloadVideos
        // formatted into has_download_count, and fileSize shows getTotalSize through
        // Utility.getPrintSize.
        if (StringDecryptor.decrypt("").equals(tabType)) {
            desc.setVisibility(View.GONE);
            counts.setText(String.format(context.getResources().getString(R.string.has_download_count), albumExtra.getmHasDownloadVideos().size()));
            fileSize.setText(Utility.getPrintSize(albumExtra.getTotalSize()));
            fileSize.setVisibility(View.VISIBLE);
        }else {
            desc.setVisibility(View.VISIBLE);
            fileSize.setVisibility(View.GONE);
            // When the album has a last video, its name and image replace the album's for the
            // title and cover, while desc below still uses the album name.
            if (album.getLast_Video() != null) {
                VideoModel video = album.getLast_Video().getViewModel();
                title = video.getName();
                image = video.getImage();
            }

            int total = album.getVideo_count();
            String videoCount = total + StringDecryptor.decrypt("");
            counts.setText(videoCount);
        }
        name.setText(title);
        divider.setVisibility(View.VISIBLE);
        // An empty or null album name clears desc so a recycled row does not keep the previous
        // album's text.
        if (!TextUtils.isEmpty(album.getName())) {
            desc.setText(album.getName());
        } else {
            desc.setText("");
        }
        loadImage(image);
        albumInfo.setVisibility(View.GONE);
    }
}
