/*
 * Lays out a tab strip, a shadow line and a two-page ViewPager of SearchTabFragment pages, one for
 * album results and one for video results. Both fragments are registered as observers, and each
 * receives this view so it can report back. searchAction first notifies observers to clear their
 * content and then sends them the keyword. Fragments report through updateSearchResult, which
 * gathers at most one result per search type for the current keyword. Once three entries are
 * gathered, checkPriorityInfo updates each tab's indicator and, on the first batch only, moves the
 * pager to the chosen page.
 */
package com.zalvivia.league.view.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.ui.phone.adapter.FragmentListAdapter;
import com.zalvivia.league.ui.phone.fragment.SearchTabFragment;
import com.zalvivia.league.util.UiUtils;
import com.zalvivia.league.util.Utility;
import com.zalvivia.league.view.search.observer.SearchObservableImpl;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchContentTabView extends SearchObservableImpl implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPage;
    private SmartTabLayout mSmartTabLayout;
    private ArrayList<Fragment> fragments;
    private FragmentListAdapter adapter;
    /**
     * Holds results for one keyword, at most one per search type. It is set to null after each
     * processed batch and created again on the next result.
     */
    private List<SearchSelectedInfo> searchResultArrays;
    private FragmentActivity mActivity;
    /**
     * Field initializers run after the super constructor, so getContext already returns the
     * context here.
     */
    private UiUtils resolution = UiUtils.getInstance(getContext());

    public SearchContentTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be a FragmentActivity, because initView needs its support fragment
        // manager. Any other context throws ClassCastException.
        mActivity = (FragmentActivity) context;
        setOrientation(VERTICAL);
        initView();
    }

    public SearchContentTabView(Context context) {
        this(context, null);
    }

    public SearchContentTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stays true until the first batch is processed. After that, the pager is no longer moved
     * automatically.
     */
    private boolean firstIn = true;
    /**
     * Tab position 0 gets the album type and position 1 the video type, matching the order of the
     * fragments. Any other position keeps the inflated view's default.
     */
    private SmartTabLayout.TabProvider mTabProvider = new SmartTabLayout.TabProvider() {
        @Override
        public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
            SearchSmartTabView tabView = (SearchSmartTabView) LayoutInflater.from(container.getContext()).inflate(R.layout.search_tab_item_view_layout, container, false);
            switch (position) {
                case 0:
                    tabView.setShowType(SearchSmartTabView.ALBUM_TYPE);
                    break;
                case 1:
                    tabView.setShowType(SearchSmartTabView.VIDEO_TYPE);
                    break;
            }
            return tabView;
        }
    };

    /**
     * Trace: "a"/type 1 is stored, then "a"/type 2 makes two entries, and a new "a"/type 1
     * replaces the old type-1 entry. A result for "b" first empties the list. A third distinct
     * type triggers processing.
     */
    private void addSelectedListInfo(SearchSelectedInfo searchSelectedInfo) {
        SearchSelectedInfo sameTypeResult = null;
        if (searchResultArrays == null) {
            searchResultArrays = new ArrayList<>();
        }
        if (searchResultArrays.size() != 0) {
            // Only the first stored entry's keyword is compared. Its getKeyWord must not be null,
            // or equals throws.
            if (!searchResultArrays.get(0).getKeyWord().equals(searchSelectedInfo.getKeyWord())) {
                searchResultArrays.clear();
            }
            for (SearchSelectedInfo result : searchResultArrays) {
                if (result.getSearchType() == searchSelectedInfo.getSearchType()) {
                    sameTypeResult = result;
                    break;
                }
            }
            if (sameTypeResult != null) {
                searchResultArrays.remove(sameTypeResult);
            }
        }
        searchResultArrays.add(searchSelectedInfo);
        // Processing must come before clearing, since checkPriorityInfo reads searchResultArrays.
        if (searchResultArrays.size() == 3) {
            checkPriorityInfo();
            searchResultArrays.clear();
            searchResultArrays = null;
        }

    }

    /**
     * getDefaultPagePosition must be a valid tab index, or getTabAt gives no tab to cast.
     */
    private void setSmartTabShowViewer(SearchSelectedInfo info) {
        if (info != null) {
            SearchSmartTabView tabView = (SearchSmartTabView) mSmartTabLayout.getTabAt(info.getDefaultPagePosition());
            tabView.showRadioViewer(info.isHasResult());
        }
    }

    /**
     * Sets each entry's tab indicator from hasResult while reducing the entries with compare,
     * keeping whichever entry compare returns. It then hides the indicator on the tab being shown.
     */
    private void checkPriorityInfo() {
        SearchSelectedInfo minInfo = null;
        for (SearchSelectedInfo info : searchResultArrays) {
            setSmartTabShowViewer(info);
            if (minInfo == null) {
                minInfo = info;
            } else {
                minInfo = minInfo.compare(info);
            }
        }
        if (minInfo != null) {
            // The first batch jumps to the chosen entry's page. Later batches leave the user's
            // current page alone and only hide its indicator.
            if (firstIn) {
                mViewPage.setCurrentItem(minInfo.getDefaultPagePosition());
                SearchSmartTabView tabView = (SearchSmartTabView) mSmartTabLayout.getTabAt(minInfo.getDefaultPagePosition());
                tabView.showRadioViewer(false);
                firstIn = false;
            } else {
                int position = mViewPage.getCurrentItem();
                SearchSmartTabView tabView = (SearchSmartTabView) mSmartTabLayout.getTabAt(position);
                tabView.showRadioViewer(false);
            }
        }
    }

    /**
     * Called by the observing fragments. Each call becomes one SearchSelectedInfo.
     */
    @Override
    public void updateSearchResult(int selectedType, String keyWord, boolean hasResult) {
        addSelectedListInfo(new SearchSelectedInfo(keyWord, selectedType, hasResult));
    }

    private void initView() {
        /**
         * topLayout holding the search tabs
         */
        LinearLayout topLayout = new LinearLayout(getContext());
        topLayout.setOrientation(LinearLayout.VERTICAL);
        // The tab area's height is 170 and the tab margin 14, both run through
        // UiUtils.convertValue.
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, resolution.convertValue(170)));
        addView(topLayout);
        // Inflated without a parent, so the view has no layout params of its own. addView to
        // topLayout supplies LinearLayout params, which makes the cast on the next lines valid
        // only after that call.
        mSmartTabLayout = (SmartTabLayout) inflate(getContext(), R.layout.search_tab_view_layout, null);
        topLayout.addView(mSmartTabLayout);
        LinearLayout.LayoutParams tabParams = (LinearLayout.LayoutParams) mSmartTabLayout.getLayoutParams();
        tabParams.topMargin = resolution.convertValue(14);
        View shadowLine = new View(getContext());
        shadowLine.setBackgroundResource(R.drawable.shadow_line_tab);
        shadowLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utility.dp2px(2)));
        // The shadow line is added to this view rather than to topLayout, so it sits between the
        // tab area and the pager.
        addView(shadowLine);
        /**
         *  viewPager the search result
         */
        mViewPage = new ViewPager(getContext());
        mViewPage.setId(R.id.search_content_pager);
        LinearLayout.LayoutParams viewPagerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mViewPage.setLayoutParams(viewPagerParams);
        addView(mViewPage);
        adapter = new FragmentListAdapter(mActivity.getSupportFragmentManager(), getTabFragmentLists());
        mViewPage.setAdapter(adapter);
        // The limit equals the page count of two, so ViewPager keeps both fragments' pages alive
        // while either one is shown.
        mViewPage.setOffscreenPageLimit(adapter.getCount());
        // SmartTabLayout builds its tabs in setViewPager, so the custom tab provider must be set
        // before that call.
        mSmartTabLayout.setCustomTabView(mTabProvider);
        mSmartTabLayout.setSelectedIndicatorColors(
                Color.parseColor(StringDecryptor.decrypt("")),
                Color.parseColor( StringDecryptor.decrypt( "")),
                Color.parseColor(StringDecryptor.decrypt("")));
        mSmartTabLayout.setViewPager(mViewPage);
        mSmartTabLayout.setOnTabClickListener(mOnTabClickListener);
        mSmartTabLayout.setOnPageChangeListener(this);
        SmartTabLayoutUtil.setIndicatorThickness(mSmartTabLayout, resolution.convertValue(50));
        SmartTabLayoutUtil.setIndicatorWidth(mSmartTabLayout,resolution.convertValue(140));
        SmartTabLayoutUtil.setIndicatorCornerRadius(mSmartTabLayout, resolution.convertVerValue(30));
        // Starts on page 1, the video tab, without animation. checkPriorityInfo may switch pages
        // later.
        mViewPage.setCurrentItem(1, false);
    }

    private SmartTabLayout.OnTabClickListener mOnTabClickListener = new SmartTabLayout.OnTabClickListener() {

        @Override
        public void onTabClicked(int position) {
            mViewPage.setCurrentItem(position);
        }
    };

    /**
     * Observers are told to clear before they get the new keyword and requestId, so old content is
     * dropped first.
     */
    public void searchAction(String keyword, String requestId) {
        clearContentState();
        notifySearchKeyWords(keyword, requestId);
    }

    public void clearContentState() {
        notifySearchContentClear();
    }

    /**
     * The fragments are added in album-then-video order to match the tab positions. Each fragment
     * gets its type as an int argument, is registered as an observer, and receives this view to
     * report results.
     */
    private List<Fragment> getTabFragmentLists() {
        fragments = new ArrayList<>();
        /*增加search fragment resultTabView*/
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecryptor.decrypt(""), SearchSmartTabView.ALBUM_TYPE);
        SearchTabFragment fragment = new SearchTabFragment();
        fragment.setArguments(bundle);
        fragments.add(fragment);
        Bundle bundle2 = new Bundle();
        bundle2.putInt(StringDecryptor.decrypt(""), SearchSmartTabView.VIDEO_TYPE);
        SearchTabFragment fragment2 = new SearchTabFragment();
        fragment2.setArguments(bundle2);
        fragments.add(fragment2);
        register(fragment);
        register(fragment2);
        fragment.setSearchObservableImpl(this);
        fragment2.setSearchObservableImpl(this);
        return fragments;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Hides the indicator on whichever tab becomes selected, whether by swipe or by a tab click.
     */
    @Override
    public void onPageSelected(int position) {
        SearchSmartTabView tabView = (SearchSmartTabView) mSmartTabLayout.getTabAt(position);
        tabView.showRadioViewer(false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
