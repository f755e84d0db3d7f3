/*
 * Shows search suggestions on top of BaseItemAdapter, one row per item using
 * search_recommend_item_layout and showing the item's getSpannStr text. Each holder registers
 * itself as click listener once in bindViews. At bind time the item is stored in the view's tag
 * under R.id.search_title; on click it is read back and passed to the listener set through
 * setOnClickListener. The listener field is read at click time, so setting it later still applies
 * to rows already created.
 */
package com.zalvivia.league.ui.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivia.league.R;
import com.zalvivia.league.data.SearchThinkRecommendItemInfo;

public class SearchSuggestAdapter extends BaseItemAdapter<SearchThinkRecommendItemInfo, SearchSuggestAdapter.SuggestViewHolder> {

    private OnSuggestClickListener listener;

    public SearchSuggestAdapter(Context context) {
        super(context);
    }

    public SuggestViewHolder createSuggestHolder(ViewGroup parent, int viewType) {
        // context comes from BaseItemAdapter's constructor.
        return new SuggestViewHolder(context, R.layout.search_recommend_item_layout, parent);
    }

    public void bindSuggest(SearchThinkRecommendItemInfo item, SuggestViewHolder holder, int position) {
        holder.bindInfo(item, position);
    }


    @Override
    public void bindItem(SearchThinkRecommendItemInfo item, SuggestViewHolder holder, int position) {
        bindSuggest(item, holder, position);
    }

    @Override
    public SuggestViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createSuggestHolder(parent, viewType);
    }

    /**
     * A non-static inner class, so onClick can read the outer adapter's listener.
     */
    public class SuggestViewHolder extends BaseViewHolder implements View.OnClickListener {


        private TextView titleView;

        public SuggestViewHolder(Context context, int layoutId, ViewGroup parent) {
            super(context, layoutId, parent);
        }

        @Override
        protected void bindViews(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.search_title);
            // The listener is attached once per holder rather than on every bind.
            itemView.setOnClickListener(this);
        }


        public void bindInfo(SearchThinkRecommendItemInfo item, int position) {
            if (item.getSearchType() != 1) {

            }
            titleView.setText(item.getSpannStr());
            // The item is stored on the view so that a click reaches the item last bound to this
            // recycled holder.
            itemView.setTag(R.id.search_title, item);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                SearchThinkRecommendItemInfo item = (SearchThinkRecommendItemInfo) itemView.getTag(R.id.search_title);
                // The tag is null if the row is clicked before it has been bound, and then nothing
                // is sent.
                if (item != null) {
                    listener.onClick(item);
                }
            }
        }
    }

    public void setOnClickListener(OnSuggestClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback that receives the suggestion item the user tapped.
     */
    public static interface OnSuggestClickListener {

        public void onClick(SearchThinkRecommendItemInfo item);

    }
}
