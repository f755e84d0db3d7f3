/*
 * Shows search recommendation entries in a RecyclerView, with one HotRecommendItemView per entry.
 * Each entry's own type picks the holder class in onCreateViewHolder. The same type decides
 * whether onBindViewHolder binds the entry's video or its album. Both holder classes wrap the same
 * view class and differ only in their Java type.
 */
package com.zalvivia.league.view.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalvivia.league.data.SearchRecommendInfo;
import com.zalvivia.league.view.search.view.HotRecommendItemView;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SearchRecommendInfo> mDatas = new ArrayList<>();

    /**
     * Copies the given entries into the adapter's own list, replacing all earlier ones, and
     * redraws every row. A null argument fails in addAll after the old entries have already been
     * cleared.
     */
    public void replaceAll(List<SearchRecommendInfo> lists) {
        mDatas.clear();
        mDatas.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case SearchRecommendInfo.VIDEO_TYPE:
                holder = new HomeRecommendViewHolder(new HotRecommendItemView(parent.getContext()));
                break;
            case SearchRecommendInfo.ALBUM_TYPE:
                holder = new HomeRecommendAlbumViewHolder(new HotRecommendItemView(parent.getContext()));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchRecommendInfo item = getItem(position);
        // This switch repeats getItemViewType, so a video entry goes through setInfo and an album
        // entry through setAlbumInfo. The true flag is passed in both cases.
        switch (getItemViewType(position)) {
            case SearchRecommendInfo.VIDEO_TYPE:
                HotRecommendItemView itemView = (HotRecommendItemView)holder.itemView;
                itemView.setInfo(item.getVideoInfo(), true);
                break;
            case SearchRecommendInfo.ALBUM_TYPE:
                HotRecommendItemView albumItemView = (HotRecommendItemView)holder.itemView;
                albumItemView.setAlbumInfo(item.getAlbumInfo(), true);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the entry, so its value must match a case in both
        // onCreateViewHolder and onBindViewHolder.
        SearchRecommendInfo item = getItem(position);
        return item.getType();
    }

    public SearchRecommendInfo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public class HomeRecommendViewHolder extends RecyclerView.ViewHolder {
        public HomeRecommendViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class HomeRecommendAlbumViewHolder extends RecyclerView.ViewHolder {
        public HomeRecommendAlbumViewHolder(View itemView) {
            super(itemView);
        }
    }
}
