/*
 * A list row that inflates its own layout and binds its children with ButterKnife. It shows one of
 * two modes. renderWithIcon shows an image and hides the number, and renderWithIndex shows a
 * one-based number and hides the image. Both set the label text.
 */
package com.zalvivia.league.view.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvivia.league.R;

public class SearchRankItemView extends RelativeLayout {

    @Bind(R.id.icon)
    ImageView icon;

    @Bind(R.id.index)
    TextView index;

    @Bind(R.id.text)
    TextView text;

    public SearchRankItemView(Context context) {
        super(context);
        init();
    }

    public SearchRankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchRankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, and the layout must be inflated before bind so the bound ids
     * exist as children.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_rank_item, this);
        ButterKnife.bind(this);
    }

    public void renderWithIcon(int resId, String text){
        this.icon.setImageResource(resId);
        this.text.setText(text);

        icon.setVisibility(VISIBLE);
        index.setVisibility(GONE);
    }

    public void renderWithIndex(int index, String text){
        // The index is zero-based, so 0 is shown as "1".
        this.index.setText(String.valueOf(index + 1));
        this.text.setText(text);

        icon.setVisibility(GONE);
        this.index.setVisibility(VISIBLE);
    }


}
