/*
 * Merges four child adapters into one flat list in a fixed order: banner rows, then one row of
 * recommended albums, then one row holding a limited album grid, then video rows. Each position is
 * mapped to its section by subtracting the row counts of the sections before it. The recommend and
 * album sections each count as one row when they have items and zero when they are empty. View
 * types 2, 1 and 5 mark banner, recommend and album rows, and all other types come from the video
 * adapter. The setters feed a child adapter and then refresh everything, while updateVideo finds
 * one video by id and refreshes only its row.
 */
package com.zalvivia.league.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.Banner;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.model.BusEvent;
import com.zalvivia.league.util.ChannelUtil;
import com.zalvivia.league.util.Utility;

import java.util.List;

public class MixedListAdapter extends RecyclerView.Adapter {

    // banner & album & videos
    // 广告
    private BannerAdapter bannerAdapter;
    // 推荐精辑
    private RecommendAlbumAdapter recommendAdapter;
    // 专辑
    private LimitedAlbumAdapter<Album> albumAdapter;
    /**
     * The largest number of albums the grid row shows. With three columns, 6 fills two rows.
     */
    private int albumLimit = 6;
    // 视频
    private VideoDownloadAdapter videoAdapter;

    String channel;
    private Context context;
    private String placeholder= StringDecryptor.decrypt("");

    public MixedListAdapter(Activity context, String categoryId) {
        videoAdapter = new VideoDownloadAdapter(context, categoryId, -1, 101);
        videoAdapter.setTag(StringDecryptor.decrypt(""));
        videoAdapter.setLayoutType(1);
        videoAdapter.setShowIndex(true);

        // The banner adapter's item count is the offset at which every later section starts.
        bannerAdapter = new BannerRecyclerViewAdapterV2(context, categoryId, "", 6);
        channel = ChannelUtil.getChannel();

        recommendAdapter = new RecommendAlbumAdapter(context);

        albumAdapter = new LimitedAlbumAdapter<Album>(context, albumLimit);

    }

    /**
     * Example with one banner row and non-empty recommend and album sections: position 0 gives 2,
     * 1 gives 1, 2 gives 5, and 3 gives the video adapter's type for its position 0.
     */
    @Override
    public int getItemViewType(int position) {

        // banner rows
        if (position < bannerAdapter.getItemCount()) {
            return 2;
        }

        // recommended albums row
        if (position < bannerAdapter.getItemCount() + getRecommendCount()) {
            return 1;
        }

        // album grid row
        if (position < bannerAdapter.getItemCount() + getRecommendCount()
                + getAlbumCount()) {
            return 5;
        }

        return videoAdapter
                .getItemViewType(position - bannerAdapter.getItemCount()
                        - getRecommendCount() - getAlbumCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        // The stored context is replaced by the parent's context each time a holder is created,
        // and that context is used to inflate and convert dp values.
        context = parent.getContext();
        switch (viewType) {
            case 2:
                return bannerAdapter.onCreateViewHolder(parent, viewType);
            case 1:
                View itemView = LayoutInflater.from(context).inflate(
                        R.layout.layout_recommend_album, parent, false);
                RecyclerView rv = (RecyclerView) itemView.findViewById(R.id.recommend_list);
                // The recommend row hosts a nested five-column grid backed by recommendAdapter,
                // with both spacer lines hidden. Its holder is an empty anonymous ViewHolder
                // because the nested adapter does all the binding.
                rv.setLayoutManager(new GridLayoutManager(context, 5));
                itemView.findViewById(R.id.space_line1).setVisibility(View.GONE);
                itemView.findViewById(R.id.space_line0).setVisibility(View.GONE);
                rv.setPadding(Utility.dp2px(context, 7), Utility.dp2px(context, 4),
                        Utility.dp2px(context, 7), Utility.dp2px(context, 12));

                rv.setAdapter(recommendAdapter);
                return new RecyclerView.ViewHolder(itemView) {
                };
            case 5:
                View albumListView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.layout_recommend_album, parent, false);

                RecyclerView recyclerView = (RecyclerView) albumListView
                        .findViewById(R.id.recommend_list);

                RecyclerView.RecycledViewPool pool = recyclerView.getRecycledViewPool();

                // LimitedAlbumAdapter does not override getItemViewType, so all its tiles use type
                // 0. With this limit set to zero, no tile holders are kept for reuse, and each
                // tile gets a freshly created holder with its size set in onCreateViewHolder.
                pool.setMaxRecycledViews(0, 0);

                // The three columns match the one-third tile width that LimitedAlbumAdapter
                // computes.
                recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                albumListView.findViewById(R.id.space_line1).setVisibility(View.GONE);
                albumListView.findViewById(R.id.space_line0).setVisibility(View.GONE);

                recyclerView.setPadding(Utility.dp2px(context, 13), Utility.dp2px(context, 0),
                        Utility.dp2px(context, 13), Utility.dp2px(context, 5));
                recyclerView.setAdapter(albumAdapter);
                return new RecyclerView.ViewHolder(albumListView) {
                };
            default:
                return videoAdapter.onCreateViewHolder(parent, viewType);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Banner rows come first, so the banner adapter gets the raw position. The recommend row
        // needs no work here. The video adapter gets the position minus the banner, recommend and
        // album rows.
        int type = getItemViewType(position);
        switch (type) {
            case 2:
                bannerAdapter.onBindViewHolder(holder, position);
                break;
            case 1:

                break;
            case 5:
                if (albumAdapter != null) {
                    // Rebinding the album row makes the nested grid rebind its tiles, because the
                    // outer holder itself has nothing to fill.
                    albumAdapter.notifyDataSetChanged();
                }
                break;
            default:
                videoAdapter
                        .onBindViewHolder(
                                holder,
                                position - bannerAdapter.getItemCount()
                                        - getRecommendCount() - getAlbumCount());
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 2 banners, 10 video rows, some recommended albums and no albums give
        // 2+10+1+0=13 rows.
        return bannerAdapter.getItemCount() + videoAdapter.getItemCount()
                + getRecommendCount() + getAlbumCount();
    }

    /**
     * Any non-zero number of recommended albums collapses to one row, because they are all shown
     * inside a single nested grid.
     */
    public int getRecommendCount() {

        return recommendAdapter.getItemCount() == 0 ? 0 : 1;

    }

    public int getAlbumCount() {
        return albumAdapter.getItemCount() == 0 ? 0 : 1;
    }

    /**
     * Reports the video adapter's getDataCount rather than its row count from getItemCount.
     */
    public int getVideoCount() {
        return videoAdapter.getDataCount();
    }

    public void releaseVideos() {
        if (videoAdapter != null) {
            videoAdapter.clearItems();
        }
    }

    public void setVideos(List<VideoModel> videos) {

        videoAdapter.setVideos(videos);
        notifyDataSetChanged();

    }

    public void setBanners(List<Banner> banners) {
        bannerAdapter.setBanners(banners);
        notifyDataSetChanged();
    }

    public void setRecommendAlbums(List<Album> albums) {
        recommendAdapter.setAlbums(albums);
        notifyDataSetChanged();
    }

    /**
     * The video progress map is cleared before rebinding so that rows are drawn without previously
     * stored progress. Each child is notified as well as this adapter, because the nested grids
     * bind through their own adapters.
     */
    public void refreshAll() {
        videoAdapter.clearProgressMap();
        videoAdapter.notifyDataSetChanged();

        bannerAdapter.notifyDataSetChanged();

        recommendAdapter.notifyDataSetChanged();

        albumAdapter.notifyDataSetChanged();

        notifyDataSetChanged();
    }

    /**
     * 更新视频进度
     *
     * @param e
     */
    public void updateVideo(BusEvent e) {

        // Scans the video adapter's items for a VideoModel whose id matches the event and skips
        // entries of other types. When the video adapter has a header, the index moves down by one
        // row to account for it.
        int position = -1;
        int size = videoAdapter.getItems().size();
        for (int i = 0; i < size; i++) {
            VideoModel model = null;
            Object o = videoAdapter.getItems().get(i);
            if (o instanceof VideoModel) {
                model = (VideoModel) o;
            }
            if (model != null && model.getId() == e.videoId) {
                position = i;
                // 有头部的视频数据要把头部计算上
                if (videoAdapter.hasHeader()) {
                    position = position + 1;
                }
                break;
            }
        }

        // Each non-empty section ahead of the videos adds one row to the index. Example: a match
        // at index 2 with a header becomes 3, and banners, recommended albums and albums all
        // present make it 6.
        if (position != -1) {
            videoAdapter.updateDownloadProgress(e);

            int videoPosition = position;

            if (bannerAdapter.getItemCount() > 0) {
                videoPosition += 1;
            }

            if (recommendAdapter.getItemCount() > 0) {
                videoPosition += 1;
            }

            if (getAlbumCount() > 0) {
                videoPosition += 1;
            }

            notifyItemChanged(videoPosition);
        }
    }

    public void setAlbums(List<Album> albums) {
        albumAdapter.setItems(albums);
        notifyDataSetChanged();
    }

}
