/*
 * Shows mixed search results: section titles, videos and albums. Each row's layout is chosen from
 * the item's getShowType. Titles inflate view_search_title_item, while videos and albums both use
 * HotRecommendItemView, wrapped in empty holder classes that only tell the two types apart and
 * bound with setInfo or setAlbumInfo. setItems replaces the whole list. appendItems adds only
 * items not already present and reports just the inserted range, so existing rows are not rebound.
 */
package com.zalvivia.league.ui.phone.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util2.ListUtils;
import com.zalvivia.league.data.video.SearchListAllInfo;
import com.zalvivia.league.ui.phone.adapter.viewholder.SearchTitleHolder;
import com.zalvivia.league.util.Utility;
import com.zalvivia.league.view.search.view.HotRecommendItemView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter {
    public static String emptyText = StringDecryptor.decrypt("");
    private List<SearchListAllInfo> items;
    private Context context;

    public SearchResultAdapter(Context context) {
        items = new ArrayList<>();
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any show type other than the three constants leaves holder null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case SearchListAllInfo.TITLE_TYPE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_title_item, parent, false);
                SearchTitleHolder titleHolder = new SearchTitleHolder(view);
                holder = titleHolder;
                // The title's bottom margin of 10dp and left margin of 0 are set once per holder;
                // the top margin is handled at bind time.
                RelativeLayout.LayoutParams tempLayoutParams = (RelativeLayout.LayoutParams) titleHolder.title.getLayoutParams();
                tempLayoutParams.bottomMargin = Utility.dp2px(10);
                tempLayoutParams.leftMargin = 0;
            }
            break;
            case SearchListAllInfo.VIDEO_TYPE: {
                HotRecommendItemView hotRecommendItemView = new HotRecommendItemView(parent.getContext());
                holder = new HotRecommendHolder(hotRecommendItemView);
                // The cast requires HotRecommendItemView to have set LinearLayout params on
                // itself, because a freshly built view is not attached to the parent yet.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.itemView.getLayoutParams();
                params.bottomMargin = Utility.dp2px(20);
            }
            break;
            case SearchListAllInfo.ALBUM_TYPE: {
                HotRecommendItemView hotRecommendItemView = new HotRecommendItemView(parent.getContext());
                holder = new AlbumRecommendHolder(hotRecommendItemView);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.itemView.getLayoutParams();
                params.bottomMargin = Utility.dp2px(20);
            }
            break;
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Only binds without a payload go on to super, which calls the two-argument
        // onBindViewHolder; a payload bind leaves the row as it is.
        if (payloads == null || payloads.size() == 0) {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case SearchListAllInfo.TITLE_TYPE: {
                // the first title keeps the layout's top margin (12dp), a recycled holder gets it back
                RelativeLayout.LayoutParams tempLayoutParams = (RelativeLayout.LayoutParams) ((SearchTitleHolder) holder).title.getLayoutParams();
                tempLayoutParams.topMargin = position != 0 ? 0 : Utility.dp2px(12);
                SearchListAllInfo info = getItem(position);
                ((SearchTitleHolder) holder).title.setText(info.getTitle());

                // setBounds is needed because setCompoundDrawables draws using the bounds already
                // set on the drawable.
                Drawable drawable = context.getResources().getDrawable(R.drawable.yellow_shape_drawable);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((SearchTitleHolder) holder).title.setCompoundDrawables(drawable, null, null, null);
            }
            break;
            case SearchListAllInfo.VIDEO_TYPE: {
                SearchListAllInfo info = getItem(position);
                // A video item with no model returns early, so the row keeps whatever the recycled
                // view last showed; the album case below works the same way.
                if (info.getVideoModel() == null) {
                    return;
                }
                ((HotRecommendItemView) holder.itemView).setInfo(info.getVideoModel(), false);
            }
            break;
            case SearchListAllInfo.ALBUM_TYPE: {
                SearchListAllInfo info = getItem(position);
                if (info.getAlbumModel() == null) {

                    return;
                }
                ((HotRecommendItemView) holder.itemView).setAlbumInfo(info.getAlbumModel(), false);
            }
            break;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

    }


    public SearchListAllInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Called for every position, so position must be within items.
        SearchListAllInfo info = getItem(position);
        return info.getShowType();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<SearchListAllInfo> searchListAllInfos) {
        // searchListAllInfos must be non-null; the list is replaced and fully refreshed.
        if (items.size() != 0) {
            items.clear();
        }
        items.addAll(searchListAllInfos);

        notifyDataSetChanged();
    }


    public void appendItems(List<SearchListAllInfo> newItems) {
        // Items from ListUtils.difference are added only if not already present, so appendCnt
        // counts actual additions; for example, with 10 items held and 3 added, rows 10 to 12 are
        // reported as inserted.
        List<SearchListAllInfo> differentItems = ListUtils.difference(items, newItems);
        if (differentItems == null || differentItems.size() == 0) {
            return;
        }
        int beginIdx = items.size();
        int appendCnt = 0;
        for (SearchListAllInfo info : differentItems) {
            if (addItemIfAbsent(info)) {
                appendCnt++;
            }
        }
        notifyItemRangeInserted(beginIdx, appendCnt);

    }

    // 添加单个元素
    public boolean addItemIfAbsent(SearchListAllInfo info) {
        // Duplicate check uses SearchListAllInfo.equals and scans the whole list.
        if (items.contains(info)) {
            return false;
        }
        items.add(info);
        return true;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Counts video rows; countAlbumRecommend below counts album rows the same way.
     */
    public int countHotRecommend() {
        int count = 0;
        for (SearchListAllInfo info : items) {
            if (info.getShowType() == SearchListAllInfo.VIDEO_TYPE) {
                count++;
            }
        }
        return count;
    }

    public int countAlbumRecommend() {
        int count = 0;
        for (SearchListAllInfo info : items) {
            if (info.getShowType() == SearchListAllInfo.ALBUM_TYPE) {
                count++;
            }
        }
        return count;
    }

    /**
     * These holders carry no fields and exist only to separate the video and album view types.
     */
    public class HotRecommendHolder extends RecyclerView.ViewHolder {

        public HotRecommendHolder(View itemView) {
            super(itemView);

        }

    }

    public class AlbumRecommendHolder extends RecyclerView.ViewHolder {


        public AlbumRecommendHolder(View itemView) {
            super(itemView);

        }


    }

}
