/*
 * Shows recommended albums or videos in a single vertical grid RecyclerView placed inside this
 * RelativeLayout. Every constructor builds the list, its grid manager and its adapter, so the
 * setters can be used as soon as the view exists. setAlbumInfo and setListInfo wrap each model in
 * a SearchRecommendInfo tagged with its type, then hand the whole list to the adapter's
 * replaceAll. A later call therefore replaces the earlier items rather than adding to them.
 */
package com.zalvivia.league.view.search;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.SearchRecommendInfo;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.view.SearchHotRecommendDecoration;
import com.zalvivia.league.view.search.adapter.HomeRecommendAdapter;

import java.util.ArrayList;
import java.util.List;

public class HotRecommendTabView extends RelativeLayout {
    private GridLayoutManager manager;
    private RecyclerView mRecyclerView;
    private HomeRecommendAdapter adapter;

    public HotRecommendTabView(Context context) {
        this(context, null);
    }

    public HotRecommendTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotRecommendTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs once, from the three-argument constructor that the other two constructors chain to.
     */
    private void initView() {
        mRecyclerView = new RecyclerView(getContext());
        // With nested scrolling off, the RecyclerView does not take part in a scrolling parent's
        // nested scroll.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addItemDecoration(new SearchHotRecommendDecoration());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mRecyclerView.setLayoutParams(params);
        addView(mRecyclerView);
        // The grid starts with two columns. setSpanCount can change this later on the same
        // manager.
        manager = new GridLayoutManager(getContext(), 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        adapter = new HomeRecommendAdapter();
        mRecyclerView.setAdapter(adapter);
    }


    /**
     * Changes the column count of the existing grid. For example, 3 lays out three items per row.
     */
    public void setSpanCount(int spanCount) {
        manager.setSpanCount(spanCount);
    }

    /**
     * listInfo must not be null. An empty list passes an empty list to replaceAll.
     */
    public void setAlbumInfo(List<Album> listInfo) {
        List<SearchRecommendInfo> list = new ArrayList<>();
        for (Album info : listInfo) {
            SearchRecommendInfo recommendInfo = new SearchRecommendInfo();
            recommendInfo.setAlbumInfo(info);
            recommendInfo.setType(SearchRecommendInfo.ALBUM_TYPE);
            list.add(recommendInfo);
        }
        adapter.replaceAll(list);
    }

    public void setListInfo(List<VideoModel> info) {
        List<SearchRecommendInfo> list = new ArrayList<>();
        for (VideoModel videoModel : info) {
            SearchRecommendInfo recommendInfo = new SearchRecommendInfo();
            recommendInfo.setVideoInfo(videoModel);
            recommendInfo.setType(SearchRecommendInfo.VIDEO_TYPE);
            list.add(recommendInfo);
        }
        adapter.replaceAll(list);
    }


    /**
     * Gives 0 when no adapter is set, and otherwise the adapter's item count.
     */
    public int getAdapterCount() {
        if (adapter == null) {
            return 0;
        }
        return adapter.getItemCount();
    }
}
