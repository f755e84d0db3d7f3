/*
 * Shows the videos of one Album, passed in through the fragment's arguments, under a top bar, with
 * pull-to-refresh, loading of further pages while scrolling, and a history header for the last
 * watched video. onCreateView binds the views, reads the arguments, then runs initView to set up
 * the top bar, the refresh handler and the scrolling list, and initData to create the adapter and
 * ask for the first page. loadDatas enqueues a page request, and its callback replaces or appends
 * rows through getReallyVideos, which also updates the adapter's video list. onResume rebuilds the
 * history header from the cache. Between onAttach and onDetach, EventBus delivers download events
 * to the adapter.
 */
package com.zalvivia.league.ui.phone.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.api.AlbumAPI;
import com.zalvivia.league.api.ApiErrorMessage;
import com.zalvivia.league.api.BaseApiListener;
import com.zalvivia.league.api.RetrofitNewAdapter;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.cache.CacheHelper;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.data.video.VideoModelV1;
import com.zalvivia.league.model.BusEvent;
import com.zalvivia.league.ui.base.UIBaseFragment;
import com.zalvivia.league.ui.phone.adapter.VideoDownloadAdapter;
import com.zalvivia.league.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.zalvivia.league.util.ToastUtils;
import com.zalvivia.league.view.CommonHistoryView;
import com.zalvivia.league.view.pulltorefresh.PtrDefaultHandler;
import com.zalvivia.league.view.pulltorefresh.PtrFrameLayout;
import com.zalvivia.league.view.pulltorefresh.PtrPendulumLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VideoAlbumNormalFragment extends UIBaseFragment implements View.OnClickListener {
    public static final String ALBUM = StringDecryptor.decrypt("");
    public static final String CATEGROY_SOURCE = StringDecryptor.decrypt("");
    public static final String CATEGROY_NAME = StringDecryptor.decrypt("");

    @Bind(R.id.layout_ptr)
    PtrPendulumLayout mPtrLayout;
    @Bind(R.id.rview_phone_playlist_list)
    RecyclerView mRvVideoLists;
    @Bind(R.id.img_network_error_default)
    ImageView mEmptyImg;
    @Bind(R.id.pbar_network_error_loading)
    ProgressBar mLoadProgressBar;
    @Bind(R.id.top_container)
    FrameLayout mTopBarContainer;

    private Album mAlbum;
    private String mAlbumName;
    private VideoDownloadAdapter mVideoAdapter;
    private LinearLayoutManager mLayoutManager;
    private String mCategorySource;
    private String pv = StringDecryptor.decrypt("");
    private boolean isReachEnd = false;
    private boolean inLoadingMore = false;

    private int page = 0;

    private String mCategoryName;
    private View mHeaderLayout;
    private VideoModel lastVideo;

    private View hisContainer;
    private CommonHistoryView historyView;

    /**
     * The album must be non-null, because onCreateView calls getName on it and createAdapter calls
     * getId on it.
     */
    public static VideoAlbumNormalFragment newInstance(Album album, String categorySource, String categoryName) {

        VideoAlbumNormalFragment fragment = new VideoAlbumNormalFragment();
        Bundle args = new Bundle();
        args.putSerializable(ALBUM, album);
        args.putString(CATEGROY_SOURCE, categorySource);
        args.putString(CATEGROY_NAME, categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.activity_common_album_layout, null);
        // Must run before initView, since the bound fields such as mPtrLayout and mRvVideoLists
        // are only set by the binder.
        ButterKnife.bind(this, v);
        mAlbum = (Album) getArguments().getSerializable(ALBUM);
        mCategoryName = getArguments().getString(CATEGROY_NAME);
        mCategorySource = getArguments().getString(CATEGROY_SOURCE);
        // Read before initView, because initTopBar uses mAlbumName as the title.
        mAlbumName = mAlbum.getName();
        initView();
        initData();
        return v;
    }

    private void initView() {
        initTopBar();

        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clears both flags so a refresh always requests page 1, even after the end was
                // reached or while a load is still pending.
                isReachEnd = false;
                inLoadingMore = false;
                loadDatas(true);
            }
        });

        mRvVideoLists.setHasFixedSize(true);
        mRvVideoLists.setItemAnimator(null);
        mLayoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRvVideoLists.setLayoutManager(mLayoutManager);
        mRvVideoLists.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mVideoAdapter.getDataCount() == 0) {
                    return;
                }
                int lastVisibleIndex = mLayoutManager.findLastVisibleItemPosition();
                // Subtracting getBaseOffset moves the threshold earlier by that many rows, e.g. 22
                // items with an offset of 1 gives 22 - 2 - 1 = 19.
                int loadMoreIndex = mLayoutManager.getItemCount() - 2;

                if (!isReachEnd && !inLoadingMore) {
                    if (lastVisibleIndex >= loadMoreIndex - mVideoAdapter.getBaseOffset()) {
                        // Only downward scrolling triggers a load-more.
                        if (dy > 0) {
                            loadDatas(false);
                        }
                    }
                }
            }
        });
    }

    private void initTopBar() {
        // Clears the container first because initTopBar runs again after every refresh, and
        // otherwise the headers would stack.
        mTopBarContainer.removeAllViews();
        mTopBarContainer.setVisibility(View.VISIBLE);
        mHeaderLayout = LayoutInflater.from(getActivity()).inflate(R.layout.activity_album_normal_topbar, null);
        ((TextView) (mHeaderLayout.findViewById(R.id.topbar_title))).setTextColor(getResources().getColor(getTopTitleColor()));
        ((TextView) (mHeaderLayout.findViewById(R.id.topbar_title))).setText(mAlbumName);
        mTopBarContainer.addView(mHeaderLayout);
        ((ImageView) (mHeaderLayout.findViewById(R.id.topbar_left_action_image))).setImageResource(getBackIcon());
        ((ImageView) (mHeaderLayout.findViewById(R.id.topbar_left_action_image))).setOnClickListener(this);

        // the history header is made once: the adapter keeps it as its header row
        if (hisContainer == null) {
            // Inflated only once, on the first call, so a later initTopBar keeps the same header
            // view and historyView that the adapter may already hold.
            hisContainer = LayoutInflater.from(getActivity()).inflate(R.layout.layout_history_header, null, false);
            historyView = (CommonHistoryView) hisContainer.findViewById(R.id.history_view);
        }
    }

    private void initData() {
        createAdapter();
        // Uses clearData false, so page goes from 0 to 1 for the first request.
        loadDatas(false);
    }

    private int getTopTitleColor() {
        return R.color.pink_theme;
    }

    private int getBackIcon() {
        return R.drawable.icon_close_red;
    }

    private void createAdapter() {
        // Passes an empty string instead of a null or empty album name.
        mVideoAdapter = new VideoDownloadAdapter(mActivity, !TextUtils.isEmpty(mAlbumName) ? mAlbumName : "", mAlbum.getId(), mAlbum, 103, mCategorySource, mCategoryName);
        mVideoAdapter.setAlbumKey(mAlbumName);
        mVideoAdapter.setShowIndex(true);
        mVideoAdapter.setTag(pv);
        mVideoAdapter.setSelectedIndex(4);

        mRvVideoLists.setAdapter(mVideoAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        initHistory();
    }

    /**
     * Runs on every resume. It shows the cached last watched video in the header and adds the
     * header if it is absent, or removes the header when the cache has no video. It depends on
     * initTopBar having already set historyView.
     */
    private void initHistory(){
        if(mVideoAdapter != null && mAlbum != null){
            lastVideo = getLastVideo(mAlbum);
            if(lastVideo != null){
                historyView.renderView(lastVideo);
                if(!mVideoAdapter.hasHeader()){
                    mVideoAdapter.setHeaderView(hisContainer);
                }
                historyView.setVisibility(View.VISIBLE);
            }else{
                if(mVideoAdapter.hasHeader()){
                    mVideoAdapter.removeHeader();
                }
                historyView.setVisibility(View.GONE);
            }

            mVideoAdapter.notifyDataSetChanged();
        }
    }

    private VideoModel getLastVideo(Album album){
        // Looks up the last watched video by the album's id through CacheHelper.
        return CacheHelper.getLastWatchVideoByAlbumId(album.getId());
    }

    private void loadDatas(final boolean clearData) {
        // Set before the request so the scroll listener does not send a second request while this
        // one is pending.
        inLoadingMore = true;
        if (clearData) {
            page = 1;
        } else {
            page++;
        }
        RetrofitNewAdapter.getInstance().create(AlbumAPI.class).getAlbumVideosWithAD(mAlbum.getId(), StringDecryptor.decrypt(""), 20, page)
                .enqueue(new BaseApiListener() {
            @Override
            protected void onApiSuccess(Object response) {
                handleVideoResult((VideoModelV1) response);
            }

            protected void handleVideoResult(VideoModelV1 videos) {
                if (videos == null) {
                    inLoadingMore = false;
                    if (mVideoAdapter.getDataCount() == 0) {
                        hideVideoList();
                    }
                    return;
                }
                inLoadingMore = false;
                List<VideoModel> videoList = videos.getData();
                // A page shorter than the requested 20 marks the end, e.g. 13 videos means no
                // further page is requested.
                if ((videoList == null || videoList.size() == 0) || videoList.size() < 20) {
                    isReachEnd = true;
                }
                if (videoList != null && videoList.size() > 0) {
                    // Appends only when rows exist and this is not a refresh; a refresh or an
                    // empty adapter replaces the list.
                    if (mVideoAdapter.getDataCount() != 0 && !clearData) {
                        addVideoList(videoList);
                    } else {
                        showVideoList(videoList);
                    }
                    notifyData();
                } else {
                    // 如果当前内容为空,加载一次没有返回内容,则显示空view
                    if (mVideoAdapter.getDataCount() == 0) {
                        hideVideoList();
                    }
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                inLoadingMore = false;
                ToastUtils.showShort(errorMessage);
                // After a failure the existing rows stay, and the empty view appears only when
                // there are none.
                if (mVideoAdapter.getDataCount() == 0) {
                    hideVideoList();
                }
            }
        });
        // Runs right after enqueueing, not when the response arrives: it stops the refresh
        // indicator and rebuilds the top bar.
        if (clearData) {
            mPtrLayout.refreshComplete();
            initTopBar();
        }
    }

    private void notifyData() {
        mVideoAdapter.notifyDataSetChanged();
    }

    private void showVideoList(List<VideoModel> videoList) {
        mRvVideoLists.setVisibility(View.VISIBLE);
        // Sets the rows without notifying the adapter; the callback calls notifyData afterwards.
        mVideoAdapter.setItemsSilently(getReallyVideos(videoList, false));
        mEmptyImg.setVisibility(View.GONE);
        mLoadProgressBar.setVisibility(View.GONE);
        ((View) (mLoadProgressBar.getParent())).setVisibility(View.GONE);
    }

    private void addVideoList(List<VideoModel> videoList) {

        mVideoAdapter.appendItems(getReallyVideos(videoList, true));
    }

    /**
     * On a refresh it clears the adapter's videos and replaces them with this page; on a load-more
     * it adds the page to them. Either way it returns a new list holding the same videos for the
     * rows.
     */
    private List<VideoModel> getReallyVideos(List<VideoModel> videoList, boolean isLoadMore) {
        // 重置了页面则清空数据
        if (!isLoadMore) {
            mVideoAdapter.clearVideos();
        }
        List<VideoModel> appendVideos = new ArrayList<VideoModel>(videoList);
        List<VideoModel> repeatVideos = new ArrayList<VideoModel>();
        if (appendVideos.size() > 0) {
            if (isLoadMore) {
                mVideoAdapter.addVideos(appendVideos);
            } else {
                mVideoAdapter.replaceVideos(appendVideos);
            }
            if (repeatVideos != null && repeatVideos.size() > 0) {
                appendVideos.removeAll(repeatVideos);
            }
        }
        return appendVideos;

    }

    private void hideVideoList() {
        // Shows the empty image and hides the list, the progress bar and the bar's container.
        mEmptyImg.setVisibility(View.VISIBLE);
        mLoadProgressBar.setVisibility(View.GONE);
        ((View) (mLoadProgressBar.getParent())).setVisibility(View.GONE);
        mRvVideoLists.setVisibility(View.GONE);
    }

    /**
     * Public hook for the host to refresh the adapter's download state; it does nothing before the
     * adapter exists.
     */
    public void onPageResume() {
        if (mVideoAdapter != null) {
            mVideoAdapter.refreshAfterDownloadChange();
        }
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so the adapter's progress
     * update touches views on the UI thread.
     */
    public void onEventMainThread(BusEvent downloadServiceBusEvent) {
        if (mVideoAdapter != null) {
            mVideoAdapter.updateDownloadProgress(downloadServiceBusEvent);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The isRegistered check stops the fragment from registering twice when it is attached
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the top bar's back image finishes the host activity.
        if (id == R.id.topbar_left_action_image) {
            getActivity().finish();

        }
    }
}
