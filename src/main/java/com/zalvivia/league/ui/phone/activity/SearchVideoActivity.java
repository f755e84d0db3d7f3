/*
 * Runs the video search screen, switching between an idle layout (hot keywords, local history, hot
 * recommended videos) and a result area held in contentLayout. Typing in the search bar calls
 * searchRecommend, which queues a delayed message on SearchHandler; when the delay ends,
 * checkAndRequestThink asks for suggestions only if the box text is unchanged. Tapping a tag or
 * submitting the bar goes through doSearch, which checks the text, stores it in the history
 * preference and hands it to searchTabView. The flags hasSearched and networkError are shared by
 * back, clear and delete handling to decide whether the idle layout is restored.
 */
package com.zalvivia.league.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mzule.activityrouter.router.Routers;
import com.gyf.immersionbar.ImmersionBar;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.api.ApiErrorMessage;
import com.zalvivia.league.api.BaseApiListener;
import com.zalvivia.league.api.RecordListener;
import com.zalvivia.league.api.RetrofitNewAdapter;
import com.zalvivia.league.api.SearchAPI;
import com.zalvivia.league.data.RecommendVideoHotWords;
import com.zalvivia.league.data.SearchThinkRecommendInfo;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.model.StringHolder;
import com.zalvivia.league.ui.base.UIBaseActivity;
import com.zalvivia.league.util.RandomListUtil;
import com.zalvivia.league.util.ToastUtils;
import com.zalvivia.league.util.Utility;
import com.zalvivia.league.view.CustomScrollView;
import com.zalvivia.league.view.ReflowContainerView;
import com.zalvivia.league.view.search.CommonSearchBarView;
import com.zalvivia.league.view.search.HotRecommendTabView;
import com.zalvivia.league.view.search.SearchContentTabView;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * Registered as the search bar's listener in bindSearchBar, so CommonSearchBarView drives
 * onSearchClick, onCleanClick and searchRecommend; all view fields are valid only after initViews
 * has run in onCreate.
 */
public class SearchVideoActivity extends UIBaseActivity implements CommonSearchBarView.ISearchListener {

    //该值表示历史记录是在搜索框获取焦点的情况下点击的
    public static boolean fromHistory = false;
    private CustomScrollView scrollView;

    //判断从搜索状态返回到初始状态
    private Boolean hasSearched = false;
    private View historyView;
    private View notFoundView;
    private View hotSearchView;
    private ReflowContainerView localHistoryView;
    private ReflowContainerView hotHistoryView;
    private ImageView refreshSongButton, networkErrorImage;
    private ImageView cleanAllButton;

    private TextView refreshOtherText;

    private EditText searchEdit;

    //显示历史搜索关键词
    private String[] historyKeywords = new String[]{};

    //服务端推荐下来的热词
    private List<String> keywords;
    private ProgressBar loadingBar;
    private RotateAnimation refreshAnimation;

    private Drawable tagDrawable;
    private Drawable yellowDrawable;
    private TextView hotSearchText;
    private TextView localSearchText;
    private CommonSearchBarView searchBar;
    private TextView notFoundText;
    private SearchContentTabView searchTabView;

    private RelativeLayout containerLayout;
    private RelativeLayout contentLayout;
    private SearchHandler searchHandler;

    /**
     * Set once by checkNetwork at creation and kept current by onNetworkChanged; while true,
     * doSearch refuses to search and clear/delete skip restoring the history panels.
     */
    private boolean networkError;
    private final String keyLabel=StringDecryptor.decrypt("");
    private LayoutInflater inflater;


    /**
     * Debounce window in milliseconds; every keystroke restarts it, so a suggestion request is
     * only considered after 300 ms with no new input.
     */
    public final int searchDelayMillis = 300;
    /**
     * Count passed to getSearchThinkRecommend as the number of suggestions wanted.
     */
    public final int thinkRecommendCount = 10;

    private LinearLayout hotRecommendLayout;
    private HotRecommendTabView hotRecommendView;

    /**
     * Paging offset for hot keywords; it grows by 15 after each successful load, so successive
     * refreshes ask from 0, then 15, then 30.
     */
    private int recommendOffset=0;

    /**
     * Drops any pending suggestion message first, so a debounced request cannot fire after the
     * search starts; the content argument becomes doSearch's type, while the searched text is read
     * from searchEdit.
     */
    @Override
    public void onSearchClick(String content, boolean fromHistory) {
        if (searchHandler != null) {
            searchHandler.removeCallbacksAndMessages(null);

        }
        doSearch(content, fromHistory);

    }

    /**
     * Returns to the idle layout; with the network down only the not-found view and result area
     * are hidden, and hasSearched keeps its value.
     */
    @Override
    public void onCleanClick() {
        notFoundView.setVisibility(View.GONE);
        hideContent();
        if (networkError) {
            return;
        }
        historyView.setVisibility(View.VISIBLE);
        showSearchHistory();
        hotSearchView.setVisibility(View.VISIBLE);
        // Runs after hideContent, because updateRecommendVisibility hides the recommend section
        // whenever the result area is visible.
        updateRecommendVisibility();
        hasSearched = false;
    }
    /**
     * Removing earlier what=200 messages before queuing the new one means typing "a", "ab", "abc"
     * within 300 ms leaves only the "abc" message to run.
     */
    @Override
    public void searchRecommend(String content) {
        searchHandler.removeMessages(200);
        Message message=Message.obtain();
        message.obj=content;
        message.what=200;
        //300ms之内完全没有输入的情况下才开始查找推荐
        searchHandler.sendMessageDelayed(message,searchDelayMillis);
    }

    /**
     * Starts the screen with no extras, so initData finds no raw URL and no initial search runs.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchVideoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Closes the screen whenever called with a StringHolder; the holder's content is not read.
     */
    public void onEventMainThread(StringHolder holder) {
        finish();
    }

    /**
     * initViews must run before initData and bindListeners, which use the views it finds;
     * checkNetwork runs last so on error it can hide the panels initData just prepared.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // White status bar with dark icons and a black navigation bar, with content fitted inside
        // the system bars.
        ImmersionBar
                .with(this)
                .fitsSystemWindows(true)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true,0.2f)
                .navigationBarColor(R.color.black)
                .init();

        setContentView(R.layout.activity_phone_video_search_new);
        initViews();
        initData();
        bindListeners();
        checkNetwork();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initViews() {
        // Created before the search bar listener is registered below, so searchRecommend always
        // has a handler to post to while the activity lives.
        searchHandler = new SearchHandler(this);

        containerLayout = (RelativeLayout) findViewById(R.id.container);
        notFoundView = findViewById(R.id.search_not_found);
        historyView = findViewById(R.id.search_histotry);
        hotSearchView = findViewById(R.id.search_hot_search);
        hotRecommendLayout = findViewById(R.id.search_hot_recommend);
        notFoundText = (TextView) findViewById(R.id.tv_not_found);
        localHistoryView = (ReflowContainerView) findViewById(R.id.local_history_record);
        hotHistoryView = (ReflowContainerView) findViewById(R.id.hot_history_record);
        cleanAllButton = (ImageView) findViewById(R.id.search_clean_all);
        searchEdit = (EditText) findViewById(R.id.search_song_name);
        contentLayout = (RelativeLayout) findViewById(R.id.search_content_layout);
        searchTabView = (SearchContentTabView) findViewById(R.id.search_tab_layout);
        networkErrorImage = (ImageView) findViewById(R.id.img_network_error_default);
        loadingBar = (ProgressBar)findViewById(R.id.pbar_network_error_loading);
        scrollView = (CustomScrollView)findViewById(R.id.scroll);
        searchBar = (CommonSearchBarView) findViewById(R.id.mCommonSearch);
        searchBar.setContainerView(containerLayout);
        if (tagDrawable != null) {
            tagDrawable.setBounds(0, 0, tagDrawable.getMinimumWidth(), tagDrawable.getMinimumHeight());
        }

        localSearchText = (TextView)findViewById(R.id.local_search_text);
        hotSearchText = (TextView)findViewById(R.id.hot_search_text);

        // One drawable instance is shared by three labels; its bounds are set because
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing without
        // bounds.
        yellowDrawable = activity.getResources().getDrawable(R.drawable.yellow_shape_drawable);
        yellowDrawable.setBounds(0, 0, yellowDrawable.getMinimumWidth(), yellowDrawable.getMinimumHeight());

        localSearchText.setCompoundDrawables(yellowDrawable,null,null,null);
        hotSearchText.setCompoundDrawables(yellowDrawable,null,null,null);
        TextView recommendText = (TextView)findViewById(R.id.search_hot_recommend_text);
        recommendText.setCompoundDrawables(yellowDrawable,null,null,null);

        refreshSongButton = (ImageView) findViewById(R.id.search_refresh_song);

        //换一批
        refreshOtherText = (TextView) findViewById(R.id.search_refresh_other);

        hotRecommendView = (HotRecommendTabView)findViewById(R.id.search_hot_recommend_view);

         // Registers this activity as the bar's listener.
         bindSearchBar();

        //点击刷新按钮颜色
        refreshOtherText.setTextColor(getResources().getColor(R.color.color_FFB337));
        refreshOtherText.setVisibility(View.VISIBLE);
        refreshSongButton.setVisibility(View.VISIBLE);
    }

    private void bindSearchBar() {
        searchBar.setmSearchListener(this);
    }



    /**
     * Starts two network loads (hot keywords and hot recommended videos) whose results arrive
     * later through callbacks, draws history from preferences, builds the refresh spin, and runs
     * an initial search for router launches.
     */
    private void initData() {
        inflater = LayoutInflater.from(this);
        reloadKeywords();
        showSearchHistory();
        loadHotRecommend();

        searchEdit.setHint(R.string.search_hint);
        hideContent();

        // Rotates around the view's own center, one full turn per second at constant speed,
        // repeating until clearAnimation is called.
        refreshAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        refreshAnimation.setDuration(1000);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshAnimation.setRepeatCount(Integer.MAX_VALUE);
        // Only launches that carry the router's raw URL extra read the keyword extra; a non-empty
        // keyword is placed in the box and searched at once.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(Routers.KEY_RAW_URL))) {
            String keywordTemp = getIntent().getStringExtra(StringDecryptor.decrypt("")
            );
            if (!TextUtils.isEmpty(keywordTemp)) {
                searchEdit.setText(keywordTemp);
                if(!TextUtils.isEmpty(keywordTemp)) {
                    // Cursor goes to the end of the text, capped at index 20: a 25-character
                    // keyword puts it at 20, an 8-character one at 8.
                    int length = keywordTemp.length();
                    if(length > 20){
                        searchEdit.setSelection(20);
                    }else {
                        searchEdit.setSelection(length);
                    }
                }
                // doSearch reads the text back from searchEdit, so the text has to be set before
                // this call.
                doSearch(null, false);
            }
        }

    }

    /**
     * Hands the list reduced by RandomListUtil.randomList with a count of 6 to the view, then
     * updateRecommendVisibility decides visibility from the view's adapter count and the result
     * area state.
     */
    private void showHotRecommend(List<VideoModel> list) {
        List<VideoModel> newList = RandomListUtil.randomList(list,6);
        //新的接口，此处直接显示即可
        hotRecommendView.setListInfo(newList);
        updateRecommendVisibility();
    }

    /**
     * Requests hot recommended videos with arguments 0 and 30; a null or empty result hides the
     * section, and a failure leaves it as it is.
     */
    private void loadHotRecommend() {
        BaseApiListener apiListener = new BaseApiListener() {
            @Override
            protected void onApiSuccess(Object result) {

                List<VideoModel> list = (List<VideoModel>) result;
                handleHotRecommend(list);
            }

            protected void handleHotRecommend(List<VideoModel> list) {
                if (list != null && list.size() != 0 ) {
                    showHotRecommend(list);
                }else {
                    if(hotRecommendLayout.getVisibility() != View.GONE) {
                        hotRecommendLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorResult) {

            }
        };

        SearchAPI videoSearchAPI = RetrofitNewAdapter.getInstance().create(SearchAPI.class);

        videoSearchAPI.getHotRecommendDatas(0, 30, StringDecryptor.decrypt("")).enqueue(apiListener);

    }


    /**
     * Rebuilds history tags from the stored string, adding them from the last split element to the
     * first, so stored order c, b, a shows as a, b, c. A null preference hides the panel, but a
     * non-null one does not make it visible; callers set visibility themselves.
     */
    private void showSearchHistory() {

        String words = AppPreferences.getInstance(activity).getSearchHistory();
        if (words == null) {
            historyView.setVisibility(View.GONE);
        } else {

            historyKeywords = words.split(StringDecryptor.decrypt(""));

            // Clearing first prevents duplicate tags, since this runs again on every clear, back
            // and delete.
            localHistoryView.removeAllViews();
            for (int i = historyKeywords.length - 1; i >= 0; i--) {
                View itemView = createKeywordView(historyKeywords[i], StringDecryptor.decrypt(""), true, i);
                localHistoryView.addView(itemView);
            }
        }

    }

    /**
     * Checked once at creation; on error it shows the error image and hides history, hot keywords
     * and recommendations, otherwise it only hides the image.
     */
    private void checkNetwork() {
        if (Utility.isNetWorkError(activity)) {
            networkErrorImage.setVisibility(View.VISIBLE);
            networkError = true;
            historyView.setVisibility(View.GONE);
            hotSearchView.setVisibility(View.GONE);
            hotRecommendLayout.setVisibility(View.GONE);
        } else {
            networkErrorImage.setVisibility(View.GONE);
            networkError = false;
        }
    }

    /**
     * Shared entry point for the initial load and both refresh controls.
     */
    private void reloadKeywords() {
        loadRecommendKeywords();
    }


    /**
     * Requests 15 hot keywords starting at recommendOffset. Success with keywords advances the
     * offset and redraws the tags; a response without a keyword array only stops the refresh spin;
     * a failure goes to showLoadFailed.
     */
    private void loadRecommendKeywords() {
        SearchAPI searchApi = RetrofitNewAdapter.getInstance().create(SearchAPI.class);
        searchApi.requestRecommendVideoKeywords(recommendOffset,15).enqueue(new RecordListener() {
            @Override
            protected void onApiSuccess(Object result) {
                RecommendVideoHotWords recommendWords = (RecommendVideoHotWords) result;
                handleKeywords(recommendWords);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorResult) {
                showLoadFailed();
            }

            protected void handleKeywords(RecommendVideoHotWords recommendWords) {
                if(recommendWords != null && recommendWords.getKeywords() != null) {
                    recommendOffset += 15;
                    // Arrays.asList wraps the array as a fixed-size list, which showHotKeywords
                    // only reads.
                    keywords = Arrays.asList(recommendWords.getKeywords());
                    showHotKeywords();
                } else {
                    refreshSongButton.clearAnimation();
                }
            }
        });
    }

    /**
     * Hides the keyboard, then checks the box text in order: forbidden content, blank text,
     * network state; each failure shows a toast and returns without touching history or
     * fromHistory. Passing all three saves the text, asks searchTabView to search with the given
     * type and switches to the result layout.
     */
    private void doSearch(String type, boolean isHistory) {
        hideKeyboard();
        final String text = searchEdit.getText().toString();

        //输入不满足条件时提示并返回
        if (text.contains(StringDecryptor.decrypt(""))) {
            Toast.makeText(
                    SearchVideoActivity.this,
                    getString(R.string.search_string_limit),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // trim means whitespace-only input such as three spaces is rejected here as empty.
        if(TextUtils.isEmpty(text.trim())){
            Toast.makeText(SearchVideoActivity.this, getString(R.string.search_content_limit), Toast.LENGTH_SHORT).show();
            return;
        }
        if (networkError) {
            Toast.makeText(SearchVideoActivity.this, getString(R.string.check_network), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.isEmpty(text) && !networkError) {

            //本地保存搜索历史输入的关键字
            saveSearchHistory(text);

            //网络请求更新内容显示
            searchTabView.searchAction(text, type);

            showSearchResult();
        }

        this.fromHistory = isHistory;
    }

    /**
     * Keeps networkError current after creation, but does not re-show panels that checkNetwork
     * hid.
     */
    @Override
    public void onNetworkChanged(boolean connected, int netType) {
        super.onNetworkChanged(connected, netType);
        networkError = !connected;
    }

    /**
     * The guard makes repeat calls cheap: clearContentState runs only when the result area
     * actually goes from shown to invisible. INVISIBLE keeps the area's space, unlike GONE.
     */
    private void hideContent() {
        if (contentLayout.getVisibility() != View.INVISIBLE) {
            contentLayout.setVisibility(View.INVISIBLE);
            searchTabView.clearContentState();
        }
    }

    private void showContent() {
        if (contentLayout.getVisibility() != View.VISIBLE) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the three idle sections and the error image, shows the results and sets hasSearched so
     * back and clear know to restore the idle layout.
     */
    private void showSearchResult() {
        historyView.setVisibility(View.GONE);
        hotSearchView.setVisibility(View.GONE);
        hotRecommendLayout.setVisibility(View.GONE);

        showContent();
        networkErrorImage.setVisibility(View.GONE);

        //记录状态
        hasSearched = true;
    }

    /**
     * Failure path of the hot keyword request: hides the loader and its parent, the keyword and
     * history views, stops the refresh spin and shows the error image.
     */
    private void showLoadFailed() {
        loadingBar.setVisibility(View.GONE);
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.GONE);
        hotHistoryView.setVisibility(View.GONE);
        historyView.setVisibility(View.GONE);
        refreshSongButton.clearAnimation();

        networkErrorImage.setVisibility(View.VISIBLE);
    }

    /**
     * Expects keywords to be set; it is only called from the success path right after the
     * assignment. Hides the loader, stops the spin and rebuilds one tag per keyword in server
     * order.
     */
    private void showHotKeywords() {
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        refreshSongButton.clearAnimation();

        hotHistoryView.removeAllViews();
        for (int i = 0; i < keywords.size(); i++) {
            // Index i lets createKeywordView mark the first three hot keywords with an icon.
            View itemView = createKeywordView(keywords.get(i), StringDecryptor.decrypt(""), false, i);
            hotHistoryView.addView(itemView);
        }

    }
    //推荐词的显示
    private View createKeywordView(final String keyword, final String label, boolean isHistory, int i) {
        // Inflated without a parent, so root layout params in the item layout are not applied
        // until the container adds the view.
        View tabView = inflater.inflate(R.layout.item_search_textview, null);
        TextView textView = (TextView) tabView.findViewById(R.id.item_search_content);
        textView.setBackgroundResource(R.drawable.search_text_yellow_backgroud);
        // A tap hides the suggestion list, fills the box, puts the cursor at the end capped at
        // index 20 and searches that text, the same path as a router launch.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBar.searchRecommendHide();
                searchEdit.setText(keyword);
                if(!TextUtils.isEmpty(keyword)) {
                    int length = keyword.length();
                    if(length > 20){
                        searchEdit.setSelection(20);
                    }else {
                        searchEdit.setSelection(length);
                    }
                }
                doSearch(null, false);
            }
        });
        textView.setText(keyword);
        // History tags never get an icon; hot tags at index 0 to 2 get tagDrawable and later ones
        // none.
        if (isHistory) {
            textView.setCompoundDrawables(null, null, null, null);
        } else {
            if (i < 3) {
                textView.setCompoundDrawables(tagDrawable, null, null, null);
            } else {
                textView.setCompoundDrawables(null, null, null, null);
            }
        }

        return tabView;
    }

    /**
     * Any scroll hides the keyboard; both refresh controls act the same way: a toast and no work
     * when offline, otherwise restart the spin and load the next keyword page.
     */
    private void bindListeners() {
        scrollView.setOnScrollChangedListener((l, t, oldl, oldt) -> {
            onScrollChanged(l, t, oldl, oldt);

        });

        refreshSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkNetworkAvailable()) return;
                // clearAnimation before startAnimation restarts the spin from zero when a previous
                // load is still spinning.
                refreshSongButton.clearAnimation();
                refreshSongButton.startAnimation(refreshAnimation);
                reloadKeywords();
            }
        });

        refreshOtherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkNetworkAvailable()) return;
                refreshSongButton.clearAnimation();
                refreshSongButton.startAnimation(refreshAnimation);
                reloadKeywords();
            }
        });
    }


    private void onScrollChanged(int l, int t, int oldl, int oldt) {
        hideKeyboard();
    }

    /**
     * Queries connectivity directly rather than reading networkError, and shows a short toast when
     * offline.
     */
    private boolean checkNetworkAvailable() {
        if (Utility.isNetWorkError(this)) {
            ToastUtils.showShort(this.getString(R.string.check_network));
            return false;
        }
        return true;
    }

    /**
     * 保存搜索记录
     */
    private void saveSearchHistory(String text) {

        // History is one preference string with the newest entry first, built by prepending the
        // text and the delimiter. A text already present leaves the string unchanged, so repeating
        // a search does not move it to the front. For a new text with three or more stored
        // entries, the string is first cut before its last delimiter.
        String words = AppPreferences.getInstance(activity).getSearchHistory();
        if (words != null) {
            String preMessages[] = words.split(StringDecryptor.decrypt(""));
            boolean isExist = false;

            for (String para : preMessages) {
                if (para.equals(text)) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist) {
                if (preMessages.length >= 3) {
                    words = words.substring(0, words.lastIndexOf(StringDecryptor.decrypt("")));
                }
                words = text + StringDecryptor.decrypt("") + words;
            }
        } else {
            words = new String(text + StringDecryptor.decrypt(""));
        }

        AppPreferences.getInstance(activity).setSearchHistory(words);
    }

    /**
     * Hides the soft keyboard for the search box's window; runs before each search and on every
     * scroll.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(StringDecryptor.decrypt(""));
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * On release of the delete key, restores the idle layout if the box is now empty; every key
     * still goes on to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_DEL)) {
            resetWhenEmpty();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Unlike clear and back, this neither hides the result area nor resets hasSearched; with
     * networkError set it only hides the not-found view.
     */
    private void resetWhenEmpty() {
        final String text = searchEdit.getText().toString();
        if (TextUtils.isEmpty(text)) {
            notFoundView.setVisibility(View.GONE);
            if (networkError) {
                return;
            }
            historyView.setVisibility(View.VISIBLE);
            hotSearchView.setVisibility(View.VISIBLE);
            updateRecommendVisibility();
            showSearchHistory();
        }
    }
    /**
     * The first back after a search returns to the idle layout and empties the box instead of
     * closing; the next back, with hasSearched now false, closes the activity.
     */
    @Override
    public void onBackPressed() {

        if (hasSearched) {
            hasSearched = false;
            notFoundView.setVisibility(View.GONE);
            historyView.setVisibility(View.VISIBLE);
            showSearchHistory();
            hotSearchView.setVisibility(View.VISIBLE);
            hideContent();
            updateRecommendVisibility();
            searchEdit.setText("");

            return;
        }
        super.onBackPressed();
    }

    //更新热门推荐的显示状态
    private void updateRecommendVisibility() {
        // Shows the recommend section only when online, the view holds at least one item and
        // results are not visible; offline it leaves visibility untouched. Example: 6 items with
        // the result area invisible gives VISIBLE, 0 items gives GONE.
        int vmListSize=hotRecommendView.getAdapterCount();

        if (Utility.isNetWorkError(activity)) {
            return;
        }

        if (vmListSize>0) {
            if(contentLayout.getVisibility() == View.VISIBLE) {
                hotRecommendLayout.setVisibility(View.GONE);
            }else {
                hotRecommendLayout.setVisibility(View.VISIBLE);
            }
        } else {
            hotRecommendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unregisters the tab view and empties the handler queue so no queued suggestion message runs
     * after destruction; with searchHandler nulled, searchRecommend must not be reached
     * afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(searchTabView != null) {
            searchTabView.unRegisterAll();
        }
        searchHandler.removeCallbacksAndMessages(null);
        searchHandler = null;
    }

    /**
     * Static with a weak reference, so queued messages do not keep a destroyed activity alive.
     */
    private static class SearchHandler extends Handler {

        private WeakReference<SearchVideoActivity> activityRef;

        public SearchHandler(SearchVideoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SearchVideoActivity activity = activityRef.get();
            // A message for a collected or finishing activity clears the whole queue, so no later
            // message does work either.
            if(activity == null || activity.isFinishing()) {
                removeCallbacksAndMessages(null);
                return;
            }
            // Only what=200 is handled; empty text is dropped here instead of being requested.
            if (msg.what == 200) {
                final String keywords = (String) msg.obj;
                if(TextUtils.isEmpty(keywords)) {
                    return;
                }
                activity.checkAndRequestThink(keywords);
            }
        }
    }

    //在300ms超时后进行搜索的接口
    private void checkAndRequestThink(String keywords) {
        // Compares the queued text with the box at fire time; if the user changed the text after
        // queuing, no request is sent.
        final String content = searchEdit.getText().toString();
        if(!keywords.equals(content)) {
            return;
        }
        requestThinkRecommend(keywords);
    }

    //搜索的推荐内容
    private void requestThinkRecommend(String keywords) {
        // Asks for up to thinkRecommendCount suggestions. Both outcomes recheck the box text,
        // since the reply can arrive after more typing, and a stale reply is dropped. A current
        // failure passes null as the info; results are posted through the search bar view so they
        // run on the main thread.
        SearchAPI searchApi = RetrofitNewAdapter.getInstance().create(SearchAPI.class);
        searchApi.getSearchThinkRecommend(keywords, thinkRecommendCount).enqueue(new BaseApiListener() {
            @Override
            protected void onApiSuccess(Object result) {
                SearchThinkRecommendInfo info = (SearchThinkRecommendInfo) result;
                handleThinkSuccess(info);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorResult) {
                if (!keywords.equals(searchEdit.getText().toString())) {
                    return;
                }
                searchBar.post(()->{
                    showThinkFallback(keywords);
                });
            }

            protected void handleThinkSuccess(SearchThinkRecommendInfo info) {
                if (!keywords.equals(searchEdit.getText().toString())) {
                    return;
                }
                searchBar.post(() -> {
                    showThinkResult(keywords, info);
                });
            }

            private void showThinkResult(String keywords , SearchThinkRecommendInfo info) {
                searchBar.setSearchRecommendLists(keywords, info);
            }
            private void showThinkFallback(String keywords) {
                searchBar.setSearchRecommendLists(keywords, null);
            }
        });
    }


}
