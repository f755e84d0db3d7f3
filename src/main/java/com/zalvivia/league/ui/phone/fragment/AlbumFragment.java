/*
 * Shows a paged, vertically scrolling album list that fills from the album API, with
 * pull-to-refresh and load-more on scroll. loadDatas is the single fetch entry point, reached from
 * view creation, onVisibile, pull-to-refresh and the scroll listener. requetData resets or
 * advances page and enqueues the request. Its listener replaces the adapter contents, appends to
 * them or marks the end of data. The isReachEnd and inLoadingMore fields are shared between the
 * listener and the scroll trigger, and initView must run before initData because initData uses the
 * views it finds.
 */
package com.zalvivia.league.ui.phone.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalvivia.league.App;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.api.AlbumAPI;
import com.zalvivia.league.api.ApiErrorMessage;
import com.zalvivia.league.api.BaseApiListener;
import com.zalvivia.league.api.RetrofitNewAdapter;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.AlbumV1;
import com.zalvivia.league.ui.base.UIBaseFragment;
import com.zalvivia.league.ui.phone.adapter.AlbumListAdapter;
import com.zalvivia.league.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.zalvivia.league.view.MainTopBar;
import com.zalvivia.league.view.pulltorefresh.PtrDefaultHandler;
import com.zalvivia.league.view.pulltorefresh.PtrFrameLayout;
import com.zalvivia.league.view.pulltorefresh.PtrPendulumLayout;

import java.util.List;

public class AlbumFragment extends UIBaseFragment implements UIBaseFragment.VisibilityListener {

    /**
     * Decrypted once when the class loads and reapplied to the adapter as its tag on every resume.
     */
    private final static String categoryKey = StringDecryptor.decrypt("");
    private RecyclerView mRvCategoryList;
    private LinearLayoutManager mRvLinearLayoutManager;
    private AlbumListAdapter mCategoryListAdapter;
    private ProgressBar mLoadingBar;
    private ImageView mEmptyImage;
    /**
     * Set when a page comes back null or empty, which stops scroll loading until loadDatas clears
     * it on a refresh or when the adapter shows nothing.
     */
    private boolean isReachEnd = false;
    /**
     * True from loadDatas until the listener's success or failure path clears it, so scroll events
     * cannot enqueue overlapping requests.
     */
    private boolean inLoadingMore = false;
    /**
     * Starts at 0 so that the first non-refresh request asks for page 1.
     */
    private int page = 0;
    private PtrPendulumLayout mPtrLayout;
    private MainTopBar mTopBar;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setListener(this);
        View contentView = inflater.inflate(R.layout.fragment_album, null);
        initView(contentView);
        initData();
        // onVisibile returns early in the opposite case, so the two checks divide the first load
        // between view creation and becoming visible.
        if (!App.getInstance().isInitialized()) {
            loadDatas(false);
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, not just once at creation.
        mCategoryListAdapter.setTag(categoryKey);
    }

    private void initView(View view) {
        mPtrLayout = (PtrPendulumLayout) view.findViewById(R.id.layout_ptr);
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadDatas(true);
            }
        });
        mRvCategoryList = (RecyclerView) view.findViewById(R.id.rv_songlist_fragment_lists);
        mLoadingBar = (ProgressBar) view.findViewById(R.id.pbar_network_error_loading);
        mEmptyImage = (ImageView) view.findViewById(R.id.img_network_error_default);
        mTopBar = (MainTopBar) view.findViewById(R.id.main_top_bar);
        // Runs after mTopBar is looked up, and the null check inside covers a layout that lacks
        // the bar.
        setCurrentPage();
    }

    private void initData() {
        mRvCategoryList.setHasFixedSize(true);
        // Kept in a field because the scroll listener asks it for positions and item counts.
        mRvLinearLayoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRvCategoryList.setLayoutManager(mRvLinearLayoutManager);
        mCategoryListAdapter = new AlbumListAdapter(mActivity, StringDecryptor.decrypt(""));
        mRvCategoryList.setAdapter(mCategoryListAdapter);
        mRvCategoryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With no items there is nothing to page past, so the first fill has to come from
                // the other load paths.
                if (mCategoryListAdapter.getItemCount() == 0) {
                    return;
                }

                int lastItemPosition = mRvLinearLayoutManager.findLastVisibleItemPosition();
                int rangeItem = mRvLinearLayoutManager.getItemCount();
                // This loads more only on downward scrolls within two rows of the end. For
                // example, with 20 items a last visible index of 18 meets 18 >= 20 - 2 and
                // triggers the next page.
                if (!isReachEnd
                        && !inLoadingMore
                        && (lastItemPosition >= rangeItem - 2 && dy > 0)) {
                    loadDatas(false);
                }

            }
        });
    }

    private void loadDatas(boolean isPtrRefresh) {
        inLoadingMore = true;
        // A refresh, or an adapter with nothing visible, starts over, so an earlier end-of-data
        // mark must not block it.
        if (isPtrRefresh || mCategoryListAdapter.getVisibleCount() == 0) {
            isReachEnd = false;
        }
        requetData(isPtrRefresh);
        if (isPtrRefresh) {
            mPtrLayout.refreshComplete();
        }
    }

    private void requetData(final boolean isPtrRefresh) {
        // Example: the first load gives 1, later scroll loads give 2 and then 3, and a
        // pull-to-refresh resets to 1.
        if (isPtrRefresh) {
            page = 1;
        } else {
            page++;
        }

        final BaseApiListener<AlbumV1> handler = new BaseApiListener<AlbumV1>() {

            @Override
            protected void onApiSuccess(AlbumV1 response) {
                handleAlbums(response);
            }

            protected void handleAlbums(AlbumV1 albumV1) {
                inLoadingMore = false;
                mLoadingBar.setVisibility(View.GONE);
                // A null body is treated the same as an empty page, as the end of the data.
                if (albumV1 == null) {
                    isReachEnd = true;
                } else {
                    List<Album> albums = albumV1.getData();
                    if (albums != null && albums.size() > 0) {
                        // Page 1 from a refresh, or a first fill into an empty adapter, replaces
                        // the items, while any other page is appended through addUnique.
                        if (isPtrRefresh || mCategoryListAdapter.getVisibleCount() == 0) {
                            showPlayListFragment(albums);
                        } else {
                            addPlayList(albums);
                        }
                    } else {
                        isReachEnd = true;
                    }
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                inLoadingMore = false;
                mLoadingBar.setVisibility(View.GONE);
                // The list stays visible if it already has items, so a failed load-more leaves the
                // earlier pages in place.
                hidePlayListFragment();
                showToast(errorMessage);
            }

        };
        String start = StringDecryptor.decrypt("");
        String end = StringDecryptor.decrypt("");
        String appKey = StringDecryptor.decrypt("");
        // Requests 20 albums per page, passing the three decrypted values and the current page
        // number.
        RetrofitNewAdapter.getInstance().create(AlbumAPI.class)
                .getAllAlbums(start, end, appKey, 20, page).enqueue(handler);
    }

    private void showPlayListFragment(List<Album> playlist) {
        mCategoryListAdapter.setItems(playlist);
        mRvCategoryList.setVisibility(View.VISIBLE);
        mEmptyImage.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.GONE);
        ((View) mLoadingBar.getParent()).setVisibility(View.GONE);
    }

    private void addPlayList(List<Album> playlist) {
        mCategoryListAdapter.addUnique(playlist);
    }

    private void hidePlayListFragment() {
        // The empty image replaces the list only when nothing has been shown yet.
        if (mCategoryListAdapter.getVisibleCount() == 0) {
            mRvCategoryList.setVisibility(View.GONE);
            mEmptyImage.setVisibility(View.VISIBLE);
        }

        mLoadingBar.setVisibility(View.GONE);
        ((View) mLoadingBar.getParent()).setVisibility(View.GONE);
    }

    public void flushData() {
        // The null check covers calls made before initData has created the adapter.
        if (mCategoryListAdapter != null)
            mCategoryListAdapter.notifyDataSetChanged();
        super.flushData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onVisibile() {
        if (!App.getInstance().isInitialized()) {
            return;
        }
        // Loads only while the inherited firstVisibile flag is set.
        if (firstVisibile) {
            loadDatas(false);
        }
    }

    public void setCurrentPage() {
        if (mTopBar != null) {
            mTopBar.setIcon(MainTopBar.ALBUM_ENTER_ICON);
            mTopBar.render();
        }
    }

}
