/*
 * Shows a paged list of albums for the category id given in the fragment's arguments, with
 * pull-to-refresh and loading of further pages while scrolling. loadDatas sets inLoadingMore and
 * passes control to requetData, which picks the page number and enqueues the request. The callback
 * clears inLoadingMore, sets isReachEnd on a null or empty result, and otherwise replaces or
 * appends the adapter's items. The scroll listener asks for the next page only when the end is not
 * reached, no load is pending, and the user scrolls down near the last rows. onVisibile loads a
 * page once the app is initialized.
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
import com.zalvivia.league.view.pulltorefresh.PtrDefaultHandler;
import com.zalvivia.league.view.pulltorefresh.PtrFrameLayout;
import com.zalvivia.league.view.pulltorefresh.PtrPendulumLayout;

import java.util.List;

/**
 * 描述:播放列表
 */
public class VideoAlbumFragment extends UIBaseFragment implements UIBaseFragment.VisibilityListener {

    public static final String PARMS_PLAYLIST_ID = StringDecryptor.decrypt("");
    public static final String PAEMS_PLAYLIST_SOURCE = null;
    public static final String PARMS_PLAYLIST_NAME = StringDecryptor.decrypt("");

    private int mPlaylistId;
    private String mPlaylistName;
    private String mPlaylistSource = "";
    private PtrPendulumLayout mPtrLayout;


    private RecyclerView mRvCategoryList;
    private ProgressBar mLoadingBar;
    private ImageView mEmptyImage;

    private AlbumListAdapter mCategoryListAdapter;
    private LinearLayoutManager mRvLinearLayoutManager;
    private boolean isReachEnd = false;
    private boolean inLoadingMore = false;
    private String pv = "";

    private int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes this fragment, as the VisibilityListener, to setListener; onVisibile below is the
        // method it implements.
        setListener(this);
        View v = inflater.inflate(R.layout.fragment_video_songlist, null);
        // initView must run before initData, because initData configures mRvCategoryList, which
        // initView looks up.
        initView(v);
        initData();
        // When the app is not initialized yet, the first page is loaded here; onVisibile returns
        // early in that same state, so it does not load then.
        if (!App.getInstance().isInitialized()) {
            loadDatas(true);
        }
        // Built after initData so that mPlaylistName is already read from the arguments; onResume
        // hands pv to the adapter as its tag.
        pv = StringDecryptor.decrypt("") + mPlaylistName;
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onCreateView having created the adapter before the fragment resumes.
        mCategoryListAdapter.setTag(pv);

    }

    private void initView(View root) {
        mPtrLayout = (PtrPendulumLayout) root.findViewById(R.id.layout_ptr);

        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads from page 1 and replaces the current list.
                loadDatas(true);
            }
        });

        mRvCategoryList = (RecyclerView) root.findViewById(R.id.rv_songlist_fragment_lists);
        mLoadingBar = (ProgressBar) root.findViewById(R.id.pbar_network_error_loading);
        mEmptyImage = (ImageView) root.findViewById(R.id.img_network_error_default);
    }

    private void initData() {
        // getArguments() must be non-null here; a missing int key reads as 0.
        mPlaylistId = getArguments().getInt(PARMS_PLAYLIST_ID);
        mPlaylistName = getArguments().getString(PARMS_PLAYLIST_NAME);
        mPlaylistSource = getArguments().getString("");

        mRvCategoryList.setHasFixedSize(true);
        mRvLinearLayoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRvCategoryList.setLayoutManager(mRvLinearLayoutManager);
        mCategoryListAdapter = new AlbumListAdapter(mActivity, mPlaylistSource);
        mRvCategoryList.setAdapter(mCategoryListAdapter);

        mRvCategoryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mCategoryListAdapter.getItemCount() == 0)
                    return;
                int lastVisibleIndex = mRvLinearLayoutManager.findLastVisibleItemPosition();
                // With 20 rows this is 18, so showing row 18 or 19 can trigger the next page.
                int loadMoreIndex = mRvLinearLayoutManager.getItemCount() - 2;

                if (!isReachEnd && !inLoadingMore) {
                    if (lastVisibleIndex >= loadMoreIndex) {
                        // Only downward scrolling loads more; a layout pass with dy of 0 does not.
                        if (dy > 0) {
                            loadDatas(false);
                        }
                    }
                }

            }
        });
    }

    private void loadDatas(boolean clearData) {
        inLoadingMore = true;
        // A refresh always clears the end flag; a load-more keeps its current value only while the
        // adapter already shows items, e.g. clearData false with 0 visible items gives false.
        isReachEnd = !clearData && mCategoryListAdapter.getVisibleCount() != 0 && isReachEnd;
        requetData(clearData);
        if (clearData)
            mPtrLayout.refreshComplete();
    }

    private void requetData(final boolean clearData) {

        if (clearData) {
            // A refresh restarts at page 1; otherwise the page advances, so the first load-more
            // from the initial 0 asks for page 1.
            page = 1;
        } else {
            page++;
        }
        RetrofitNewAdapter.getInstance().create(AlbumAPI.class).getAlbumByCategoryId(mPlaylistId, StringDecryptor.decrypt(""), 20, page)
                .enqueue(new BaseApiListener() {
            @Override
            protected void onApiSuccess(Object response) {
                handleAlbumResult((AlbumV1) response);
            }

            protected void handleAlbumResult(AlbumV1 playListResult) {
                inLoadingMore = false;
                mLoadingBar.setVisibility(View.GONE);
                // A null result or an empty list marks the end, so the scroll listener stops
                // requesting pages.
                if (playListResult == null) {
                    isReachEnd = true;
                    return;
                }
                List<Album> playList = playListResult.getData();
                if (playList == null || playList.size() <= 0) {
                    isReachEnd = true;
                    return;
                }

                // A refresh, or an empty adapter, replaces the items; otherwise addUnique appends
                // the new page.
                if (clearData || mCategoryListAdapter.getVisibleCount() == 0) {
                    showPlayListFragment(playList);
                } else {
                    addPlayList(playList);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                inLoadingMore = false;
                mLoadingBar.setVisibility(View.GONE);
                // Shows the empty image only when nothing is visible, then shows the error as a
                // toast.
                hidePlayListFragment();
                showToast(errorMessage);
            }
        });


    }

    private void showPlayListFragment(List<Album> playList) {
        mCategoryListAdapter.setItems(playList);
        mRvCategoryList.setVisibility(View.VISIBLE);
        mEmptyImage.setVisibility(View.GONE);
        // Hides both the progress bar and the view that contains it.
        mLoadingBar.setVisibility(View.GONE);
        ((View) (mLoadingBar.getParent())).setVisibility(View.GONE);
    }

    private void addPlayList(List<Album> playList) {
        mCategoryListAdapter.addUnique(playList);
    }


    private void hidePlayListFragment() {
        // Keeps an already shown list on screen when a later page fails to load.
        if (mCategoryListAdapter.getVisibleCount() == 0) {
            mRvCategoryList.setVisibility(View.GONE);
            mEmptyImage.setVisibility(View.VISIBLE);
        }
        mLoadingBar.setVisibility(View.GONE);
        ((View) (mLoadingBar.getParent())).setVisibility(View.GONE);
    }

    @Override
    public void flushData() {
        // Redraws every row before the base class handles its own part of flushData.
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
        // Loads a page only when firstVisibile is set; with page still 0 this requests page 1.
        if (firstVisibile)
            loadDatas(false);
    }
}
