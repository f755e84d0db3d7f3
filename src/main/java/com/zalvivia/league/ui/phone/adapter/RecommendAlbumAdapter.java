/*
 * Shows recommended albums, each with a title, a round 65dp image and a click that opens
 * VideoAlbumActivity. Every position uses the same view type and a RecommendHeaderViewHolder from
 * createHeaderHolder. onBindViewHolder passes the holder to bindViewHolder, which fills the title,
 * image and click handler. setAlbums replaces the list reference and refreshes every row.
 */
package com.zalvivia.league.ui.phone.adapter;

import android.app.Activity;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.ui.phone.activity.VideoAlbumActivity;
import com.zalvivia.league.ui.phone.adapter.viewholder.RecommendHeaderViewHolder;
import com.zalvivia.league.util.ImageDisplayer;
import com.zalvivia.league.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class RecommendAlbumAdapter extends RecyclerView.Adapter {

    private List<Album> albums;
    private Activity activity;


    public RecommendAlbumAdapter(Activity activity) {
        this.albums = new ArrayList<Album>();
        this.activity = activity;
    }

    public int getLayoutId() {
        return R.layout.item_remmend_album_big;
    }

    public RecommendHeaderViewHolder createHeaderHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout's root parameters are not applied against
        // the RecyclerView, and parent goes unused.
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        return new RecommendHeaderViewHolder(view);
    }

    public void bindViewHolder(RecommendHeaderViewHolder holder, final int position) {
        if (albums != null && albums.size() > 0) {
            // A null album is skipped, so the holder keeps whatever it last showed.
            if (albums.get(position) == null) {
                return;
            }
            holder.headerText.setVisibility(View.VISIBLE);
            bindTitle(holder.headerText, position);
            bindImage(holder.headerImage, position);
            bindClick(holder.headerLayout, albums.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // albums must be non-null here because size() is called directly; setAlbums stores
        // whatever list it is given.
        return albums.size() == 0 ? 0 : albums.size();
    }


    private void bindTitle(TextView view, int position) {
        view.setText(albums.get(position).getName());
    }

    private void bindImage(ImageView imageView, int position) {
        String image = albums.get(position).getImage();
        // The image URL is kept in the view's tag, so rebinding the same URL skips a second load.
        if (imageView.getTag() != null && imageView.getTag().equals(image)) {
            return;
        }
        imageView.setTag(image);

        int width = Utility.dp2px(65);
        int height = Utility.dp2px( 65);

        String cropOption = "";
        String watermak = "";
        // Crop and watermark options are chosen by API level, with a separate pair at
        // JELLY_BEAN_MR2 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            cropOption = StringDecryptor.decrypt("");
            watermak = StringDecryptor.decrypt("");
        } else {
            cropOption = StringDecryptor.decrypt("");
            watermak = StringDecryptor.decrypt("");
        }
        ImageDisplayer.displayImage(image, width, height, cropOption, watermak,
                imageView, ImageView.ScaleType.CENTER_INSIDE, true,
                R.drawable.default_image_circle);
    }

    public void bindClick(View v, final Album album, int position) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.disableFor1Second(v);
                String title = album.getName();
                int count = album.getVideo_count();
                VideoAlbumActivity.launch(activity, album, title, count);

            }
        });
    }

    public void setAlbums(List<Album> albums) {
        // The caller's list is kept itself, not copied, so later changes to it show up on the next
        // refresh.
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RecommendHeaderViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHeaderHolder(parent, viewType);
    }
}
