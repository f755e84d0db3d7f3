/*
 * Shows a title and a list of strings split across two columns of numbered item views. Tapping an
 * item passes its string to an optional listener. Every constructor runs init, which inflates the
 * layout and binds the fields before any other method can use them. renderItems rebuilds both
 * columns, and showEmpty and hideEmpty switch between the columns and a not-found view.
 */
package com.zalvivia.league.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.view.module.SearchRankItemView;

import java.util.List;

public class SearchHistoryView extends LinearLayout {
    
    /**
     * Filled by ButterKnife.bind in init. These fields stay null until inflation and binding have
     * run.
     */
    @Bind(R.id.title) TextView title;
    @Bind(R.id.item_container_left) LinearLayout containerLeft;
    @Bind(R.id.item_container_right) LinearLayout containerRight;
    @Bind(R.id.search_not_found) View searchNotFound;
    /**
     * Optional. Clicks do nothing while it is null.
     */
    private OnTextItemClickListener onTextItemClickListener;


    public SearchHistoryView(Context context) {
        super(context);
        init();
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates with this view as root and attaches the result, so the layout's children become
        // this view's children and binding can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_hot, this);
        ButterKnife.bind(this);
        title.setText(StringDecryptor.decrypt(""));
    }

    public void renderItems(List<String> texts) {
        // Clears both columns first so repeated calls replace the items instead of appending.
        containerLeft.removeAllViews();
        containerRight.removeAllViews();
        for (int i = 0; i < texts.size(); i++) {
            View item = createItem(i, texts.get(i));
            // The left column gets the first half, rounded up. Example: with 5 items, i < 2.5 puts
            // 0, 1 and 2 on the left and 3 and 4 on the right.
            if (i == 0 || i < (texts.size() / 2f)) {
                containerLeft.addView(item);
            } else {
                containerRight.addView(item);
            }
        }
    }

    private View createItem(int index, final String text) {
        SearchRankItemView itemView = new SearchRankItemView(getContext());
        // Passes the position in the whole list, so the numbering runs on from the left column
        // into the right.
        itemView.renderWithIndex(index, text);
        // The listener field is read at click time, so setting it after renderItems still takes
        // effect.
        itemView.setOnClickListener((view) -> {
            if (onTextItemClickListener != null) {
                onTextItemClickListener.onTextItemClick(text);
            }
        });

        return itemView;
    }

    public void setOnItemClickListener(OnTextItemClickListener onTextItemClickListener) {
        this.onTextItemClickListener = onTextItemClickListener;
    }

    public interface OnTextItemClickListener {
        void onTextItemClick(String text);
    }

    /**
     * Hides the items without removing them, so hideEmpty shows them again unchanged.
     */
    public void showEmpty(){
        containerLeft.setVisibility(GONE);
        containerRight.setVisibility(GONE);
        searchNotFound.setVisibility(VISIBLE);

    }
    public void hideEmpty(){
        containerLeft.setVisibility(VISIBLE);
        containerRight.setVisibility(VISIBLE);
        searchNotFound.setVisibility(GONE);
    }
}
