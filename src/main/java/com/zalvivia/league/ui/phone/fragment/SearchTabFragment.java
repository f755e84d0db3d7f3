/*
 * Builds a search-results tab entirely in code: a two-column result grid, a scrollable empty state
 * with a hot-recommendation panel, and a loading overlay, all stacked in one RelativeLayout. The
 * tab kind (1 for videos, 2 for albums) is read from the fragment arguments in onViewCreated and
 * picks which search and recommendation requests are sent. Searches arrive through update() and
 * pass through searchContent to a Retrofit request. The callbacks either replace or extend the
 * adapter's items, or switch to the empty state. The flags isReachEnd and inLoadingMore, plus the
 * overlay's visibility, gate the scroll listener's load-more calls.
 */
package com.zalvivia.league.ui.phone.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.api.ApiErrorMessage;
import com.zalvivia.league.api.BaseApiListener;
import com.zalvivia.league.api.RetrofitNewAdapter;
import com.zalvivia.league.api.SearchAPI;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.NewSearchVideoExtInfo;
import com.zalvivia.league.data.NewSearchVideoInfo;
import com.zalvivia.league.data.video.SearchListAllInfo;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.ui.phone.adapter.SearchResultAdapter;
import com.zalvivia.league.util.RandomListUtil;
import com.zalvivia.league.util.UiUtils;
import com.zalvivia.league.util.Utility;
import com.zalvivia.league.view.LoadingView;
import com.zalvivia.league.view.SearchListsDecoration;
import com.zalvivia.league.view.search.HotRecommendTabView;
import com.zalvivia.league.view.search.observer.SearchObserver;
import com.zalvivia.league.view.search.observer.SearchTabObserverImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTabFragment extends SearchTabObserverImpl implements SearchObserver  {
    /**
     * Key under which the arguments Bundle carries the tab kind, read in onViewCreated.
     */
    public static final String SEARCH_CONTENT_TYPE = StringDecryptor.decrypt("");
    /**
     * Tab kind: 1 selects video search and recommendations, 2 selects album. Every switch on it
     * ignores other values. The default of 2 holds only until onViewCreated reads the argument.
     */
    private int showType = 2;
    private UiUtils resolution;
    private RelativeLayout rootView;
    private RelativeLayout.LayoutParams mRecyclerViewParams;
    private RecyclerView mRecyclerView;
    private SearchResultAdapter mListAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private LoadingView mLoadingView;
    private ScrollView mScrollView;
    private TextView emptyTitle;
    /**
     * Cache of the last non-empty recommendation list. Once it is filled, later empty states reuse
     * it instead of sending a new request. It holds Album or VideoModel objects depending on which
     * path filled it.
     */
    private List<Object> emptyDataLists = new ArrayList<>();
    private HotRecommendTabView mHotRecommendTabView;
    /**
     * Last search text, kept so the scroll listener can request further pages for the same query.
     */
    private String keyWords = null;
    /**
     * Passed through with each search request; it is null when update() received only one
     * argument.
     */
    private String requestId = null;
    /**
     * Sent with every search request; a response with fewer items than this marks the last page.
     */
    private int pageSize = 20;
    /**
     * Set when a page comes back short, empty or failed, which stops load-more until
     * clearAdapterContent resets it.
     */
    private boolean isReachEnd = false;
    /**
     * True from the start of a search request until its response or error handler runs, so
     * scrolling does not start a second one.
     */
    private boolean inLoadingMore = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resolution = UiUtils.getInstance(getActivity());
        rootView = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);


        // The grid starts hidden; showLists makes it visible once results arrive.
        mRecyclerView = new RecyclerView(getActivity());
        mRecyclerView.addItemDecoration(new SearchListsDecoration());
        mRecyclerViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRecyclerView.setLayoutParams(mRecyclerViewParams);
        rootView.addView(mRecyclerView);
        mRecyclerView.setVisibility(View.INVISIBLE);

        // Holds the empty-state message and the recommendation panel, and stays hidden until
        // showEmpty.
        mScrollView = new ScrollView(getActivity());
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mScrollView.setLayoutParams(scrollViewParams);
        rootView.addView(mScrollView);
        mScrollView.setVisibility(View.INVISIBLE);
        //加载对象
        mLoadingView = new LoadingView(getActivity());
        // Added last, so it sits above both other views. Being clickable makes it consume touches
        // meant for them while it shows.
        mLoadingView.setClickable(true);
        RelativeLayout.LayoutParams loadingViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.addView(mLoadingView, loadingViewParams);

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        mScrollView.addView(linearLayout);
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        // Fixed-height area, scaled through UiUtils, with the image and message centred inside it.
        LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,resolution.convertValue(480));
        relativeLayout.setLayoutParams(relativeLayoutParams);
        linearLayout.addView(relativeLayout);
        LinearLayout linearInnerLayout = new LinearLayout(getActivity());
        linearInnerLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams innerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        innerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearInnerLayout.setLayoutParams(innerLayoutParams);
        relativeLayout.addView(linearInnerLayout);
        ImageView imageView = new ImageView(getActivity());
        imageView.setBackgroundResource(R.drawable.error_network);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(resolution.convertValue(389),resolution.convertValue(253));
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(imageParams);
        linearInnerLayout.addView(imageView);

        // Text is filled in onViewCreated from a format string and the tab kind.
        emptyTitle = new TextView(getActivity());
        emptyTitle.setTextColor(getResources().getColor(R.color.color_text_99));
        emptyTitle.setTextSize(resolution.convertVerSpValue(35));
        emptyTitle.setSingleLine();
        emptyTitle.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams emptyTitleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        emptyTitleParams.gravity = Gravity.CENTER_HORIZONTAL;
        emptyTitleParams.topMargin = resolution.convertValue(32);
        emptyTitle.setLayoutParams(emptyTitleParams);
        linearInnerLayout.addView(emptyTitle);

        // Sits below the message inside the scroll view, so it only shows in the empty state.
        mHotRecommendTabView = new HotRecommendTabView(getActivity());
        LinearLayout.LayoutParams hotParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        hotParams.topMargin = resolution.convertValue(80);

        hotParams.leftMargin = Utility.dp2px(12);
        hotParams.rightMargin = Utility.dp2px(12);

        hotParams.bottomMargin = resolution.convertValue(40);
        mHotRecommendTabView.setLayoutParams(hotParams);
        linearLayout.addView(mHotRecommendTabView);

        // onViewCreated only creates a new adapter if this one is null.
        mListAdapter = new SearchResultAdapter(getActivity());
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment needs an arguments Bundle. getInt returns 0 when the key is absent, which
        // matches no case, so no layout manager would be set.
        Bundle bundle = getArguments();
        showType = bundle.getInt(SEARCH_CONTENT_TYPE);
        CharSequence emptyTitleFormat = getString(R.string.search_tab_empty_title);
        switch (showType){
            case 1:
                emptyTitle.setText(String.format(emptyTitleFormat.toString(),getString(R.string.search_video)));
                videoStyle();
                break;
            case 2:
                emptyTitle.setText(String.format(emptyTitleFormat.toString(),getString(R.string.search_album)));
                albumStyle();
                break;
        }
        // Set only when videoStyle or albumStyle created a layout manager.
        if(layoutManager != null){
            mRecyclerView.setLayoutManager(layoutManager);
        }
        if(mListAdapter == null){
            mListAdapter = new SearchResultAdapter(getActivity());
        }
        mRecyclerView.setAdapter(mListAdapter);
        // Drives paging; see the listener below.
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
    }

    @Override
    public void flushData() {
        super.flushData();
    }


    /**
     * Type 1 searches with args[0] as the text, using args[1] as requestId only when exactly two
     * args are given. Type 2 resets the tab, and other types are ignored.
     */
    @Override
    public void update(int updateType, String... args) {
        switch (updateType) {
            case 1:
                searchContent(args[0],args.length == 2 ? args[1]:null);
                break;
            case 2:
                clearAdapterContent();
                break;
        }
    }

    /**
     * Switches from the grid to the empty state, loads recommendations into the panel, and reports
     * the search as having no results by passing false to updateSearchResult.
     */
    private void showEmpty(){
        if(mRecyclerView.getVisibility() != View.INVISIBLE){
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
        if(mScrollView.getVisibility() != View.VISIBLE){
            mScrollView.setVisibility(View.VISIBLE);
        }
        requestRecommendDatas();
        updateSearchResult(showType,keyWords,false);
    }

    private void showLists(){
        if(mRecyclerView.getVisibility() != View.VISIBLE){
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        if(mScrollView.getVisibility() != View.INVISIBLE){
            mScrollView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resets both paging flags so the next search starts fresh, hides both views and empties the
     * adapter. The null checks cover an update arriving before onCreateView has built the views.
     * keyWords is left unchanged.
     */
    private void clearAdapterContent(){
        isReachEnd = false;
        inLoadingMore = false;
        if(mRecyclerView != null && mRecyclerView.getVisibility() != View.INVISIBLE){
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
        if(mScrollView != null && mScrollView.getVisibility() != View.INVISIBLE){
            mScrollView.setVisibility(View.INVISIBLE);
        }
        if(mListAdapter != null){
            mListAdapter.clearItems();
        }
    }

    /**
     * Empty text is ignored. Any call made while the loading overlay is visible is also dropped,
     * not queued, including one made during a first-page or recommendation load.
     */
    private void searchContent(String text,String requestId){
        if(TextUtils.isEmpty(text)){
            return;
        }
        if(mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE){
            return;
        }
        this.keyWords = text;
        this.requestId = requestId;
        requestSearchDatas();
    }

    private void requestSearchDatas(){
        // Set before dispatch; the response and error handlers clear it again.
        inLoadingMore = true;
        switch (showType){
            case 1:
                requestVideoDatas();
                break;
            case 2:
                requestAlbumDatas();
                break;
        }
    }

    private void requestRecommendDatas(){
        if(mLoadingView != null){
            // Each recommendation handler hides the overlay on success, on an empty list and on
            // failure.
            mLoadingView.showLoading();
        }
        switch (showType){
            case 1:
                requestVideoRecommend();
                break;
            case 2:
                requestAlbumRecommend();
                break;
        }
    }

    /**
     * Wraps each Album in a SearchListAllInfo tagged ALBUM_TYPE. When countAlbumRecommend() is 0,
     * the page replaces the adapter's items and the search is reported as successful. Otherwise
     * the page is appended.
     */
    private void setAlbumDataLists(List<Album> albumInfos){
        showLists();
        List<SearchListAllInfo> infoLists = new ArrayList<>();
        for(Album temp:albumInfos){
            SearchListAllInfo searchListAllInfo = new SearchListAllInfo();
            searchListAllInfo.setShowType(SearchListAllInfo.ALBUM_TYPE);
            searchListAllInfo.setAlbumModel(temp);
            infoLists.add(searchListAllInfo);
        }
        if(mListAdapter.countAlbumRecommend() == 0){
            mListAdapter.setItems(infoLists);
            updateSearchResult(showType,keyWords,true);
        }else{
            mListAdapter.appendItems(infoLists);
        }
    }

    /**
     * Same flow as setAlbumDataLists for videos, with countHotRecommend() deciding between replace
     * and append.
     */
    private void setVideoDataLists(List<VideoModel> videoInfos){
        showLists();
        List<SearchListAllInfo> infoLists = new ArrayList<>();
        for (VideoModel temp : videoInfos) {
            SearchListAllInfo searchListAllInfo = new SearchListAllInfo();
            searchListAllInfo.setShowType(SearchListAllInfo.VIDEO_TYPE);
            searchListAllInfo.setVideoModel(temp);
            infoLists.add(searchListAllInfo);
        }
        if (mListAdapter.countHotRecommend() == 0) {
            mListAdapter.setItems(infoLists);
            updateSearchResult(showType,keyWords,true);
        } else {
            mListAdapter.appendItems(infoLists);
        }
    }

    /**
     * A null or empty list hides the panel and leaves the cache as it was. Otherwise the cache is
     * replaced by this list, and RandomListUtil.randomList with a count of 6 supplies what the
     * panel shows.
     */
    private void showHotRecommendDatas(List<VideoModel> videoInfos){
        if(mLoadingView != null){
            mLoadingView.hideLoading();
        }
        if(videoInfos == null || videoInfos.size() == 0){
            if(mHotRecommendTabView.getVisibility() != View.INVISIBLE){
                mHotRecommendTabView.setVisibility(View.INVISIBLE);
            }
        }else{
            if(emptyDataLists == null){
                emptyDataLists = new ArrayList<>();
            }
            emptyDataLists.clear();
            emptyDataLists.addAll(videoInfos);
            if(mHotRecommendTabView.getVisibility() != View.VISIBLE){
                mHotRecommendTabView.setVisibility(View.VISIBLE);
            }
            List temp = RandomListUtil.randomList(emptyDataLists, 6);
            mHotRecommendTabView.setListInfo(temp);
        }
    }

    /**
     * Album counterpart of showHotRecommendDatas, filling the panel through setAlbumInfo.
     */
    private void showHotAlbumRecommendDatas(List<Album> albumInfos){
        if(mLoadingView != null){
            mLoadingView.hideLoading();
        }
        if(albumInfos == null || albumInfos.size() == 0){
            if(mHotRecommendTabView.getVisibility() != View.INVISIBLE){
                mHotRecommendTabView.setVisibility(View.INVISIBLE);
            }
        }else{
            if(emptyDataLists == null){
                emptyDataLists = new ArrayList<>();
            }
            emptyDataLists.clear();
            emptyDataLists.addAll(albumInfos);
            if(mHotRecommendTabView.getVisibility() != View.VISIBLE){
                mHotRecommendTabView.setVisibility(View.VISIBLE);
            }
            List temp = RandomListUtil.randomList(emptyDataLists, 6);
            mHotRecommendTabView.setAlbumInfo(temp);
        }
    }

    /**
     * Example with pageSize 20: a page of 20 albums keeps paging open, and a page of 13 is shown
     * and sets isReachEnd. An empty page with nothing shown yet switches to the empty state. An
     * empty page after earlier pages only ends paging and leaves the list as it is.
     */
    private void albumSearchResponse(Album[] albums){
        if(mLoadingView != null){
            mLoadingView.hideLoading();
        }
        inLoadingMore = false;
        List<Album> albumInfos = Arrays.asList(albums);
        if(albumInfos == null || albumInfos.size() == 0){
            isReachEnd = true;
            if(mListAdapter.countAlbumRecommend() == 0){
                showEmpty();
            }
            return;
        }
        if(albumInfos.size() < pageSize){
            isReachEnd = true;
        }
        setAlbumDataLists(albumInfos);
    }

    /**
     * A failure ends paging for this query. Items already loaded stay visible, and the empty state
     * appears only when none were loaded.
     */
    private void albumSearchResponseError(){
        inLoadingMore = false;
        isReachEnd = true;
        if(mLoadingView != null){
            mLoadingView.hideLoading();
        }
        if(mListAdapter == null || mListAdapter.countAlbumRecommend() == 0){
            showEmpty();
        }
    }

    /**
     * Same rules as albumSearchResponse, but a null array is also accepted and treated as an empty
     * page. handleVideoSearchResult passes null when the response body is null.
     */
    private void searchVideoResponse(VideoModel[] videoInfos){
        if(mLoadingView != null){
            mLoadingView.hideLoading();
        }
        inLoadingMore = false;
        List<VideoModel> infoLists = videoInfos == null ? null : Arrays.asList(videoInfos);
        if(infoLists == null || infoLists.size() == 0){
            isReachEnd = true;
            if(mListAdapter.countHotRecommend() == 0){
                showEmpty();
            }
            return;
        }
        if(infoLists.size() < pageSize){
            isReachEnd = true;
        }
        setVideoDataLists(infoLists);
    }

    private void searchVideoResponseError(){
        inLoadingMore = false;
        isReachEnd = true;
        if(mLoadingView != null){
            mLoadingView.hideLoading();
        }
        if(mListAdapter == null || mListAdapter.countHotRecommend() == 0){
            showEmpty();
        }
    }

    /**
     * With a cached list, each entry is cast back to Album and shown without a request, so the
     * cast depends on the album path having filled the cache. Otherwise recommendations are
     * fetched with fixed arguments, and a failure is handled like an empty result, which hides the
     * panel.
     */
    private void requestAlbumRecommend(){
        if(emptyDataLists != null && emptyDataLists.size() > 0){
            List<Album> albumInfos = new ArrayList<>();
            for(Object object:emptyDataLists){
                Album album = (Album) object;
                albumInfos.add(album);
            }
            showHotAlbumRecommendDatas(albumInfos);
            return;
        }
        RetrofitNewAdapter.getInstance().create(SearchAPI.class).getAlbumRecommendDatas(0
                ,30,8L).enqueue(new BaseApiListener<List<Album>>() {

            @Override
            protected void onApiSuccess(List<Album> programmeList) {
                handleAlbumRecommend(programmeList);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                showHotAlbumRecommendDatas(null);
            }

            void handleAlbumRecommend(List<Album> programmeList){
                showHotAlbumRecommendDatas(programmeList);
            }
        });
    }

    /**
     * Video counterpart of requestAlbumRecommend; cached entries are cast to VideoModel.
     */
    private void requestVideoRecommend(){
        if(emptyDataLists != null && emptyDataLists.size() > 0){
            List<VideoModel> videoInfos = new ArrayList<>();
            for(Object object:emptyDataLists){
                VideoModel videoModel = (VideoModel) object;
                videoInfos.add(videoModel);
            }
            showHotRecommendDatas(videoInfos);
            return;
        }
        RetrofitNewAdapter.getInstance().create(SearchAPI.class).getHotRecommendDatas(0
                ,30, StringDecryptor.decrypt("")).enqueue(new BaseApiListener<List<VideoModel>>() {

            @Override
            protected void onApiSuccess(List<VideoModel> programmeList) {
                handleVideoRecommend(programmeList);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                showHotRecommendDatas(null);
            }

            void handleVideoRecommend(List<VideoModel> programmeList){
                showHotRecommendDatas(programmeList);
            }
        });
    }

    private void requestAlbumDatas(){
        if(mListAdapter == null){
            return;
        }
        // With no keywords, loading is cleared. When nothing is shown yet, paging ends and the
        // empty state appears instead of sending a request.
        if(TextUtils.isEmpty(keyWords)){
            inLoadingMore = false;
            if(mListAdapter == null || mListAdapter.countAlbumRecommend() == 0){
                isReachEnd = true;
                showEmpty();
            }
            return;
        }
        // The overlay appears only for the first page, so later pages load without blocking the
        // grid.
        if(mListAdapter.countAlbumRecommend() == 0 && mLoadingView != null){
            mLoadingView.showLoading();
        }
        // The adapter's countAlbumRecommend() value is sent as the second argument next to
        // pageSize and requestId. When the response arrives, the same count decides between
        // replace and append.
        RetrofitNewAdapter.getInstance().create(SearchAPI.class).newSearchAlbumKeyword(keyWords,
                mListAdapter.countAlbumRecommend()
                ,pageSize,StringDecryptor.decrypt(""),requestId).enqueue(new BaseApiListener<Album[]>() {
            @Override
            protected void onApiSuccess(Album[] result) {
                handleAlbumSearchResult(result);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                albumSearchResponseError();
            }

            void handleAlbumSearchResult(Album[] albums){
                albumSearchResponse(albums);
            }
        });
    }

    private void requestVideoDatas(){
        if (mListAdapter == null) {
            return;
        }
        // Same empty-keyword handling as requestAlbumDatas, using countHotRecommend().
        if(TextUtils.isEmpty(keyWords)){
            inLoadingMore = false;
            if(mListAdapter == null || mListAdapter.countHotRecommend() == 0){
                isReachEnd = true;
                showEmpty();
            }
            return;
        }
        if (mListAdapter.countHotRecommend() == 0 && mLoadingView!= null) {
            mLoadingView.showLoading();
        }

        // As in requestAlbumDatas, countHotRecommend() is sent next to pageSize and requestId, and
        // later decides between replace and append.
        RetrofitNewAdapter.getInstance().create(SearchAPI.class).newSearchVideoKeyword(keyWords,
                mListAdapter.countHotRecommend()
                ,pageSize, StringDecryptor.decrypt(""),requestId).enqueue(new BaseApiListener<NewSearchVideoInfo[]>() {
            @Override
            protected void onApiSuccess(NewSearchVideoInfo[] result) {
                handleVideoSearchResult(result);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                searchVideoResponseError();
            }

            // Converts each NewSearchVideoInfo into a VideoModel before the shared response
            // handling. The string id goes through Integer.parseInt, so it must be a decimal
            // integer. The image is the ext's horizontal image, used only when ext is present, and
            // the album is attached only when present.
            void handleVideoSearchResult(NewSearchVideoInfo[] videoInfos){
                if(videoInfos == null){
                    searchVideoResponse(null);
                    return;
                }
                List<VideoModel> videoModels = new ArrayList<>();
                for(NewSearchVideoInfo info : videoInfos){
                    VideoModel videoModel = new VideoModel();
                    videoModel.setId(Integer.parseInt(info.getId()));
                    videoModel.setName(info.getName());
                    videoModel.setDuration(info.getDuration());
                    videoModel.setDownload_type(info.getDownload_type());
                    videoModel.setResource(info.getResource());
                    //ext
                    NewSearchVideoExtInfo extInfo = info.getExt();
                    if(extInfo != null){
                        videoModel.setImage(extInfo.getHor_image());
                    }
                    //albums
                    Album album = info.getAlbums();
                    if(album != null){
                        videoModel.setAlbums(album);
                    }
                    videoModels.add(videoModel);
                }
                // Returned to array form because searchVideoResponse takes the same array shape as
                // the album path.
                VideoModel[] result = videoModels.toArray(new VideoModel[videoModels.size()]);
                searchVideoResponse(result);
            }
        });
    }

    /**
     * 每次翻到底拉取一次数据
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // An empty adapter never triggers paging. Both tab kinds use the GridLayoutManager
            // created by the style methods.
            if(mListAdapter != null && mListAdapter.getItemCount() == 0){
                return;
            }
            int itemCount = -1;
            int lastVisibleItemPosition = -1;
            switch (showType){
                case 1:
                case 2:
                    lastVisibleItemPosition = ((GridLayoutManager)layoutManager).findLastVisibleItemPosition();
                    itemCount = ((GridLayoutManager)layoutManager).getItemCount();
                    break;
            }
            //加载更多
            if(!isReachEnd && !inLoadingMore &&
                    lastVisibleItemPosition >= itemCount - 2 && dy > 0) {
                searchContent(keyWords,requestId);
            }
        }
    };

    /**
     * Sets 12dp side margins on the params object attached to the grid in onCreateView, and
     * creates a vertical two-column grid that onViewCreated installs.
     */
    private void albumStyle(){
        mRecyclerViewParams.leftMargin = Utility.dp2px(12);
        mRecyclerViewParams.rightMargin = Utility.dp2px(12);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        ((GridLayoutManager) layoutManager).setOrientation(GridLayoutManager.VERTICAL);
    }

    /**
     * Gives the video tab the same margins and vertical two-column grid as albumStyle.
     */
    private void videoStyle(){
        mRecyclerViewParams.leftMargin = Utility.dp2px(12);
        mRecyclerViewParams.rightMargin = Utility.dp2px(12);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        ((GridLayoutManager) layoutManager).setOrientation(GridLayoutManager.VERTICAL);
    }
}
