/*
 * Runs the search screen's top bar, wiring its four inflated child views to one ISearchListener. A
 * text watcher keeps the clear button and the suggestion overlay in step with the keyword box, and
 * asks the listener for suggestions on each non-blank change. setSearchRecommendLists shows the
 * results in a SearchRecommendView that is built on first use and laid over the container view.
 * Back, clear, the search action and suggestion taps each hide the overlay before anything else
 * happens. setContainerView has to be called before the first setSearchRecommendLists, since the
 * overlay is added to that container.
 */
package com.zalvivia.league.view.search;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.zalvivia.league.R;
import com.zalvivia.league.data.SearchThinkRecommendInfo;
import com.zalvivia.league.data.SearchThinkRecommendItemInfo;
import com.zalvivia.league.ui.phone.adapter.SearchSuggestAdapter;

/**
 * The search screen's top bar: back, the keyword box with its clear button, and "search"
 * (the layout that holds the bar gives it these views).
 * While the user types it asks its listener for suggestions (searchRecommend) and shows
 * them in a SearchRecommendView laid over the container view of the screen.
 */
public class CommonSearchBarView extends LinearLayout {

    @Bind(R.id.search_song_name)
    EditText mSearchName;
    @Bind(R.id.search_clean_all)
    ImageView mCleanBtn;
    @Bind(R.id.topbar_left_action_image)
    ImageView mBackBtn;
    @Bind(R.id.search_title_tv)
    TextView searchButton;

    private ViewGroup mContainerView;
    private SearchRecommendView mRecommendView;
    private ISearchListener mSearchListener;

    public CommonSearchBarView(Context context) {
        this(context, null);
    }

    public CommonSearchBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSearchBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding fills the @Bind fields from the inflated children, so it must come before the
        // watcher is added; mSearchName is null until then.
        ButterKnife.bind(this);
        mSearchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // The clear button looks at the raw text, but the suggestion check trims it. So "
                // " shows the clear button, hides the overlay and sends no suggestion request.
                mCleanBtn.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
                if (TextUtils.isEmpty(content.trim())) {
                    searchRecommendHide();
                } else if (mSearchListener != null) {
                    mSearchListener.searchRecommend(content);
                }
            }
        });
    }

    /**
     * The view the suggestion list is laid over.
     */
    public void setContainerView(ViewGroup containerView) {
        mContainerView = containerView;
    }

    public void setmSearchListener(ISearchListener listener) {
        mSearchListener = listener;
    }

    /**
     * Shows the suggestions for keyword; info null shows only the "search for keyword" line.
     */
    public void setSearchRecommendLists(String keyword, SearchThinkRecommendInfo info) {
        // The overlay is built once and reused by later calls; it is added to mContainerView to
        // fill it, so a container that was never set throws a NullPointerException here.
        if (mRecommendView == null) {
            mRecommendView = new SearchRecommendView(getContext());
            mRecommendView.setOnItemClickListener(new SearchSuggestAdapter.OnSuggestClickListener() {
                @Override
                public void onClick(SearchThinkRecommendItemInfo item) {
                    onSuggestClick(item);
                }
            });
            mRecommendView.setListener(new SearchRecommendView.HideKeyBordListener() {
                @Override
                public void hideKeyBoard() {
                    hideSoftInput();
                }
            });
            mContainerView.addView(mRecommendView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mRecommendView.setVisibility(VISIBLE);
        // Raising it above its siblings keeps it on top of views added to the container after it.
        mRecommendView.bringToFront();
        mRecommendView.setRecommendList(info, keyword);
    }

    public void searchRecommendHide() {
        if (mRecommendView != null) {
            // Hiding leaves the overlay in the container, emptied, for the next
            // setSearchRecommendLists.
            mRecommendView.clearAll();
            mRecommendView.setVisibility(GONE);
        }
    }

    private void onSuggestClick(SearchThinkRecommendItemInfo item) {
        String keyword = item.getSuggestion();
        mSearchName.setText(keyword);
        if (!TextUtils.isEmpty(keyword)) {
            // The cursor goes to the end of the keyword but at most 20 characters in. For example,
            // a 25-character suggestion leaves the cursor after the 20th.
            mSearchName.setSelection(Math.min(keyword.length(), 20));
        }
        // setText above fires the watcher, which may ask for suggestions for the chosen keyword;
        // hiding after it leaves the overlay closed.
        searchRecommendHide();
        if (mSearchListener != null) {
            // A search from a suggestion carries that suggestion's request id.
            mSearchListener.onSearchClick(item.getRequestId(), false);
        }
    }

    @OnEditorAction(R.id.search_song_name)
    boolean onSearch(TextView textView, int actionId, KeyEvent event) {
        // Either the keyboard's search action or an Enter key counts. Only ACTION_DOWN is taken,
        // so one Enter press searches once and not again on key up; returning true consumes the
        // event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
            searchClick();
            return true;
        }
        return false;
    }

    @OnClick(R.id.search_clean_all)
    void onClean(View v) {
        mSearchName.setText("");
        searchRecommendHide();
        if (mSearchListener != null) {
            mSearchListener.onCleanClick();
        }
    }

    @OnClick(R.id.topbar_left_action_image)
    void clickBack(View v) {
        searchRecommendHide();
        hideSoftInput();
        // onBackPressed is called only when the context is an Activity; otherwise back just hides
        // the overlay and the keyboard.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).onBackPressed();
        }
    }

    @OnClick(R.id.search_title_tv)
    void searchClick() {
        searchRecommendHide();
        if (mSearchListener != null) {
            // A search typed by hand carries no request id.
            mSearchListener.onSearchClick(null, false);
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is dismissed through the keyword box's window token, which the box only has
        // while it is attached.
        imm.hideSoftInputFromWindow(mSearchName.getWindowToken(), 0);
    }

    public interface ISearchListener {
        /**
         * A search was asked for the text in the box; requestId is the suggestion's request id, or null.
         */
        void onSearchClick(String requestId, boolean fromHistory);

        void onCleanClick();

        /**
         * The text changed to content: suggestions for it may be looked up.
         */
        void searchRecommend(String content);
    }
}
