package com.zalvivia.league.view.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.zalvivia.league.data.AlbumCategory;
import com.zalvivia.league.view.CustomSmartTabLayout;

import java.util.List;

/**
 * The category tab strip above a ViewPager; the layout that holds it gives it its tab layout
 * (smart_top_bar). The tabs come from the pager's adapter (getmTabLayout().setViewPager),
 * the categories they stand for from setNabData.
 */
public class CommonNavView extends FrameLayout {

    @Bind(R.id.smart_top_bar)
    CustomSmartTabLayout mTabLayout;

    private List<AlbumCategory> mNavData;

    public CommonNavView(Context context) {
        this(context, null);
    }

    public CommonNavView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public void setNabData(List<AlbumCategory> data) {
        mNavData = data;
    }

    public CustomSmartTabLayout getmTabLayout() {
        return mTabLayout;
    }
}
