/*
 * Shows a pull-to-refresh list that mixes banner rows, recommended albums, album rows and a paged
 * video feed, all held by one MixedListAdapter. A full refresh calls requestNewRecommend, which
 * sends the banner request and the first-page video request side by side. A refresh runs on
 * creation when the app is not yet initialized, on a pull-down, or from onVisibile once it is
 * initialized. Banner results are split into three groups and pushed to the adapter. Videos come
 * page by page through loadDatas, whose page, inLoadingMore and isReachEnd fields it shares with
 * the scroll listener that asks for the next page. EventBus delivery starts in onCreateView and
 * stops in onDestroyView.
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
import android.widget.Toast;

import com.zalvivia.league.App;
import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.api.ApiErrorMessage;
import com.zalvivia.league.api.BaseApiListener;
import com.zalvivia.league.api.RetrofitNewAdapter;
import com.zalvivia.league.api.VideoAPI;
import com.zalvivia.league.model.BusEvent;
import com.zalvivia.league.model.StringHolder;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.Banner;
import com.zalvivia.league.data.HomeRecommendInfo;
import com.zalvivia.league.data.HomeRecommendInfoItem;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.data.video.VideoModelV1;
import com.zalvivia.league.ui.base.UIBaseFragment;
import com.zalvivia.league.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.zalvivia.league.ui.phone.adapter.MixedListAdapter;
import com.zalvivia.league.view.pulltorefresh.PtrDefaultHandler;
import com.zalvivia.league.view.pulltorefresh.PtrFrameLayout;
import com.zalvivia.league.view.pulltorefresh.PtrPendulumLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VideoCollectionFragment extends UIBaseFragment implements UIBaseFragment.VisibilityListener {

    private static final String PV = StringDecryptor.decrypt("");

    private RecyclerView mRvVideoList;
    private PtrPendulumLayout mPtrLayout;
    /**
     * Top-banner list that is handed to the adapter; setTopBannerLists clears and refills this
     * same instance instead of replacing it.
     */
    private List<Banner> mCollectionBannerModels = new ArrayList<>();
    private MixedListAdapter mVideoListAdapter;
    private LinearLayoutManager mLayoutManager;
    private ImageView mNetWorkErrorDefaultImg;
    private ProgressBar mLoadingBar;
    /**
     * Set when a page comes back null or empty, which stops scroll-triggered loads; loadDatas
     * clears it on a refresh or when the adapter holds no videos.
     */
    private boolean isReachEnd = false;
    /**
     * True from the start of loadDatas until one of its callbacks runs, so the scroll listener
     * does not ask for another page while one is pending.
     */
    private boolean inLoadingMore = false;
    /**
     * Number of the last requested video page: a refresh sets it to 1 and each load-more adds 1.
     */
    private int page = 0;

    public void onEventMainThread(StringHolder event) {
    }

    /**
     * Passes each BusEvent to the adapter so it can update the matching video; the null check
     * covers events arriving before initData has built the adapter.
     */
    public void onEventMainThread(BusEvent event){
        if(mVideoListAdapter != null){
            mVideoListAdapter.updateVideo(event);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers this fragment as the base class's VisibilityListener, the interface that
        // onVisibile implements.
        setListener(this);
        // Paired with unregister in onDestroyView; the onEventMainThread methods receive posted
        // events only while registered.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_video_collection, null);
        initView(view);
        // Must run after initView, because it configures the RecyclerView that initView looks up.
        initData();
        // Before the app is initialized the first load starts here; after that it is left to
        // onVisibile.
        if(!App.getInstance().isInitialized()){
            requestNewRecommend(true);
        }

        return view;

    }

    private void initView(View view) {
        mPtrLayout = (PtrPendulumLayout)view.findViewById(R.id.layout_ptr);
        // Pulling down runs the same full refresh as the first load: banners plus video page 1.
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestNewRecommend(true);
            }
        });
        mRvVideoList = (RecyclerView)view.findViewById(R.id.rv_video_collection_list);
        mNetWorkErrorDefaultImg = (ImageView) view.findViewById(R.id.img_network_error_default);
        mLoadingBar = (ProgressBar)view.findViewById(R.id.pbar_network_error_loading);
    }

    private void initData() {
        mRvVideoList.setHasFixedSize(true);
        // Without an item animator, adapter updates redraw rows directly with no change animation.
        mRvVideoList.setItemAnimator(null);
        mVideoListAdapter = new MixedListAdapter(mActivity, StringDecryptor.decrypt(""));
        mLayoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRvVideoList.setLayoutManager(mLayoutManager);
        mRvVideoList.setAdapter(mVideoListAdapter);
        mRvVideoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll paging stays off until a first page has put at least one video into the
                // adapter.
                if (mVideoListAdapter.getVideoCount() == 0 ) {
                    return;
                }
                // Example: with 40 items, reaching position 35 or later while moving down (dy > 0)
                // loads the next page, provided no load is pending and the end has not been
                // reached.
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int itemCount = mLayoutManager.getItemCount();
                // load the next page when scrolling down near the end of the list
                if (!isReachEnd && !inLoadingMore && (lastVisibleItem >= itemCount - 5) && dy > 0) {
                    loadDatas(false);
                }
            }
        });
    }

    /**
     * Both requests are sent at once and complete independently, so banners and videos may arrive
     * in either order.
     */
    private void requestNewRecommend(boolean refresh) {
        requestNewHomeRecommendLists(refresh);
        loadDatas(refresh);
    }

    /**
     * 首页信息转为widget数据model
     */
    private void convertBannerDatas(HomeRecommendInfo info, Album[] albums) {

        // Each group is applied only when it is present and non-empty, so a missing group leaves
        // what the adapter already shows: p1 feeds the top banners, p2 the recommended albums, p3
        // the album rows.
        List<HomeRecommendInfoItem> topBanners = info.getP1();
        if (topBanners != null && topBanners.size() != 0) {
            setTopBannerLists(topBanners);
        }

        List<HomeRecommendInfoItem> centerBanners = info.getP2();
        if (centerBanners != null && centerBanners.size() != 0) {

            setCenterBannerLists(centerBanners);
        }

        List<HomeRecommendInfoItem> bottomBanners = info.getP3();
        if (bottomBanners != null && bottomBanners.size() != 0) {
            setBottomBannerLists(bottomBanners);

        }

    }

    /**
     * Copies only name, image and id into each Album (no video count, unlike the bottom rows) and
     * passes the list to showRecommendPlay.
     */
    private void setCenterBannerLists(List<HomeRecommendInfoItem> centerItems) {
        List<Album> recommendPlaylists = new ArrayList<>();
        for (HomeRecommendInfoItem homeRecommendInfoItem : centerItems) {
            Album album = new Album();

            album.setName(homeRecommendInfoItem.getName());
            album.setImage(homeRecommendInfoItem.getImageUrl());
            album.setId(homeRecommendInfoItem.getId());

            recommendPlaylists.add(album);
        }

        showRecommendPlay(recommendPlaylists);

    }

    /**
     * Indexes 0, 1 and 2 each get their own string from StringDecryptor.decrypt; any other index
     * keeps the empty string.
     */
    private String getBannerPosition(int i) {
        String position = "";
        switch (i) {
            case 0:
                position = StringDecryptor.decrypt("");
                break;
            case 1:
                position = StringDecryptor.decrypt("");
                break;
            case 2:
                position = StringDecryptor.decrypt("");
                break;
            default:
                break;
        }
        return position;
    }

    /**
     * Banners keep the list order, so the banner at index i gets getBannerPosition(i); a fourth
     * banner at index 3 gets an empty position.
     */
    private void setTopBannerLists(List<HomeRecommendInfoItem> topItems) {

        List<Banner> banners = new ArrayList<>();

        for (int i = 0; i < topItems.size(); i++) {
            Banner bannerModel = new Banner();
            HomeRecommendInfoItem homeRecommendInfoItem = topItems.get(i);

            bannerModel.setTitle(homeRecommendInfoItem.getName());
            bannerModel.setId(homeRecommendInfoItem.getId());
            bannerModel.setImage_url(homeRecommendInfoItem.getImageUrl());
            bannerModel.setVideo_count(homeRecommendInfoItem.getVideo_count());
            bannerModel.setPosition(getBannerPosition(i));

            banners.add(bannerModel);
        }

        // Contents are replaced in place, then the same list is passed to the adapter again.
        mCollectionBannerModels.clear();
        mCollectionBannerModels.addAll(banners);
        mVideoListAdapter.setBanners(mCollectionBannerModels);
    }

    /**
     * Bottom items become Albums that also carry the video count, and they replace the adapter's
     * album rows through setAlbums.
     */
    private void setBottomBannerLists(List<HomeRecommendInfoItem> bottomItems) {
        List<Album> banners = new ArrayList<>();
        for (HomeRecommendInfoItem homeRecommendInfoItem : bottomItems) {
            Album banner = new Album();
            banner.setName(homeRecommendInfoItem.getName());
            banner.setImage(homeRecommendInfoItem.getImageUrl());
            banner.setId(homeRecommendInfoItem.getId());
            banner.setVideo_count(homeRecommendInfoItem.getVideo_count());

            banners.add(banner);
        }
        mVideoListAdapter.setAlbums(banners);

    }

    /**
     * 请求banner数据数据
     */
    private void requestNewHomeRecommendLists(final boolean refresh) {
        // A non-null result is split by convertBannerDatas; a null result or a failure calls
        // loadDatas with the same refresh flag instead.
        RetrofitNewAdapter.getInstance().create(VideoAPI.class)
                .getHomeBannerDataList()
                .enqueue(new BaseApiListener() {
                    @Override
                    protected void onApiSuccess(Object data) {

                        handleHomeRecommend((HomeRecommendInfo) data);

                    }

                    protected void handleHomeRecommend(HomeRecommendInfo homeRecommendInfo) {
                        if (homeRecommendInfo == null) {
                            loadDatas(refresh);
                            return;
                        }
                        convertBannerDatas(homeRecommendInfo, null);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        loadDatas(refresh);
                    }
                });

    }

    /**
     * A null or empty list leaves the adapter's recommended albums untouched.
     */
    private void showRecommendPlay(List<Album> recommendPlaylists) {
        if (recommendPlaylists == null || recommendPlaylists.size() == 0) {
            return;
        }
        mVideoListAdapter.setRecommendAlbums(recommendPlaylists);
    }

    /**
     * Used when the adapter holds no videos: fills it, shows the list and hides the error image,
     * the loading bar and the bar's parent container.
     */
    private void showVideos(List<VideoModel> videos) {
        mVideoListAdapter.setVideos(videos);
        mRvVideoList.setVisibility(View.VISIBLE);
        mLoadingBar.setVisibility(View.GONE);
        mNetWorkErrorDefaultImg.setVisibility(View.GONE);
        ((ViewGroup) mLoadingBar.getParent()).setVisibility(View.GONE);
    }

    /**
     * Used for later pages; it makes the same setVideos call as showVideos but leaves view
     * visibility unchanged.
     */
    private void addVideos(List<VideoModel> videos) {
        mVideoListAdapter.setVideos(videos);
    }

    /**
     * Error state: hides the list and the loading indicator and its container, and shows the
     * network-error image.
     */
    private void hideVideos() {
        mRvVideoList.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.GONE);
        mNetWorkErrorDefaultImg.setVisibility(View.VISIBLE);
        ((ViewGroup) mLoadingBar.getParent()).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        mVideoListAdapter.refreshAll();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void flushData() {
        mVideoListAdapter.refreshAll();
        super.flushData();
    }

    /**
     * Requests one video page. For example, after a refresh sets page to 1, two load-more calls
     * request pages 2 and 3. isReachEnd is cleared on a refresh, or when nothing is shown yet, so
     * those cases can always try again.
     */
    private void loadDatas(final boolean refresh) {
        inLoadingMore = true;
        if (refresh || mVideoListAdapter.getVideoCount() == 0) {
            isReachEnd = false;
        }
        if (refresh) {
            page=1;

        }else{
            page+=1;
        }

        RetrofitNewAdapter.getInstance().create(VideoAPI.class)
                .homeItems(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), 20,page)
                .enqueue(new BaseApiListener() {
                    @Override
                    protected void onApiSuccess(Object data) {

                        handleVideoModels((VideoModelV1) data);
                    }

                    protected void handleVideoModels(VideoModelV1 videos) {
                        // Cleared before anything that could throw, so the scroll listener can
                        // request again even if handling fails.
                        inLoadingMore = false;
                        try {
                            if (videos == null) {
                                isReachEnd = true;
                            }
                            List<VideoModel> data = videos == null ? null : videos.getData();
                            // A null or empty page marks the end. The error image appears only on
                            // a refresh or when nothing is shown yet, so an empty later page keeps
                            // the current list.
                            if (data == null || data.size() <= 0) {
                                isReachEnd = true;
                                if (refresh || mVideoListAdapter.getVideoCount() == 0) {
                                    hideVideos();
                                }
                            } else {
                                // On a refresh the old videos are released first, so the count
                                // check below sees 0 and showVideos also restores the list's
                                // visibility.
                                if (refresh) {
                                    mVideoListAdapter.releaseVideos();
                                }
                                if (mVideoListAdapter.getVideoCount() == 0) {
                                    showVideos(data);
                                } else {
                                    addVideos(data);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        try {
                            inLoadingMore = false;
                            Toast.makeText(ApplicationHolder.getApplication(), errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                            // Checks getItemCount, the adapter's total row count, instead of
                            // getVideoCount, which the success path uses.
                            if (mVideoListAdapter.getItemCount() == 0) {
                                hideVideos();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // This runs as soon as the request is queued, not inside the callbacks, so the pull
        // indicator ends before the data arrives.
        if(refresh){
            mPtrLayout.refreshComplete();
        }
    }


    @Override
    public void onVisibile() {
        // Does nothing until the app is initialized; after that, a full refresh runs only while
        // the base-class flag firstVisibile is set.
        if (!App.getInstance().isInitialized()) {
            return;
        }
        if(firstVisibile){
            requestNewRecommend(true);
        }
    }

}
