/*
 * Shows a vertical list of search suggestions on a white background, headed by a row built from a
 * string resource that includes the keyword, with matches of the keyword colored in each
 * suggestion. setRecommendList is the entry point. It either rebuilds the list from fresh
 * suggestions or, when none arrive, recolors the rows already shown, using the span helpers below
 * for the colored text. A press on the list asks the registered HideKeyBordListener to hide the
 * keyboard before normal touch handling.
 */
package com.zalvivia.league.view.search;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zalvivia.league.R;
import com.zalvivia.league.data.SearchThinkRecommendInfo;
import com.zalvivia.league.data.SearchThinkRecommendItemInfo;
import com.zalvivia.league.ui.phone.adapter.SearchSuggestAdapter;
import com.zalvivia.league.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchRecommendView extends RecyclerView {
    private SearchSuggestAdapter adapter;
    /**
     * Set through setListener and may stay null, in which case touches only go through normal
     * handling.
     */
    private HideKeyBordListener mListener;
    public SearchRecommendView(Context context) {
        this(context, null);
    }

    public SearchRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout manager and the single adapter are always
     * installed; setRecommendList uses adapter directly, relying on this.
     */
    public SearchRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        LinearLayoutManager laManager = new LinearLayoutManager(getContext());
        laManager.setOrientation(RecyclerView.VERTICAL);
        setLayoutManager(laManager);
        adapter = new SearchSuggestAdapter(getContext());
        setAdapter(adapter);
    }

    /**
     * True when the adapter holds at least one row, including the lone keyword row added for an
     * empty result.
     */
    public boolean isContentSearchBody() {
        if(adapter != null && adapter.getItems() != null && adapter.getItems().size() != 0) {
            return true;
        }
        return false;

    }

    public void clearAll(){
        if(adapter == null){
            return;
        }
        adapter.clearItems();
    }

    public void setOnItemClickListener(SearchSuggestAdapter.OnSuggestClickListener mClickListener){
        if(adapter != null){
            adapter.setOnClickListener(mClickListener);
        }
    }
    /**
     * With no suggestions, the rows already shown are updated in place, or a single keyword row is
     * shown. With suggestions, each item is stamped with the response's request id and the
     * recommend type, highlighted, and placed after a fresh keyword row.
     */
    public void setRecommendList(SearchThinkRecommendInfo info,String keyword){
        if (info == null || info.getSuggestions() == null||info.getSuggestions().size()==0) {
            // Rows from an earlier call stay and row 0 is taken to be the keyword row, so only its
            // text changes and the other rows are re-highlighted against the new keyword.
            if(adapter.getItems() != null && adapter.getItems().size() != 0){
                List<SearchThinkRecommendItemInfo> items = adapter.getItems();
                //刷新调用进来的都是搜索词语的显示部分
                SearchThinkRecommendItemInfo t = items.get(0);
                t.setSpannStr(getHtmlSearchTitle(keyword));
                t.setSuggestion(keyword);
                for (int i =0; i< items.size(); i++) {
                    if (i == 0) {
                        continue;
                    }
                    SearchThinkRecommendItemInfo item = items.get(i);
                    if (item != null ) {
                        item.setSpannStr(getItemForHtmlStyle(item.getSuggestion(), keyword));
                    }
                }
                // Items were changed in place, so the adapter has to be told to redraw them.
                adapter.notifyDataSetChanged();
                return;
            }

            // Nothing shown yet, so show only the keyword row.
            List<SearchThinkRecommendItemInfo> items = new ArrayList<>();
            items.add(getEmptyTipsInfo(keyword));
            adapter.setItems(items);
            return;
        }

        List<SearchThinkRecommendItemInfo> items = info.getSuggestions();
        for (SearchThinkRecommendItemInfo item : items) {
            item.setRequestId(info.getRequestId());
            item.setSearchType(SearchThinkRecommendItemInfo.SEARCH_RECOMMEND_TYPE);
            item.setSpannStr(getItemForHtmlStyle(item.getSuggestion(), keyword));
        }
        // The keyword row goes first, so the list held by the response is modified and ends up one
        // item longer.
        items.add(0, getEmptyTipsInfo(keyword));

        // Applied through post, so the adapter changes only when the view's message queue runs
        // this; a synchronous call made in between is replaced when it does.
        post(()->this.setItems(items));
    }

    /**
     * Formats the string resource with the keyword and colors from index 3 up to but not including
     * the last character; a 12-character result is colored at indices 3 to 10. The formatted text
     * must be at least 4 characters long, or setSpan gets an end before its start and throws.
     */
    private SpannableString getHtmlSearchTitle(String keyword){
        String show = String.format(getContext().getString(R.string.search_recommend_span_name), keyword);
        SpannableString spannableString = new SpannableString(show);
        spannableString.setSpan(new ForegroundColorSpan(getStyleThemeColors()), 3, spannableString.length()-1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }
    /**
     * Builds the keyword row with the top type, an empty request id, the raw keyword as its
     * suggestion and the colored title as its text.
     */
    private SearchThinkRecommendItemInfo getEmptyTipsInfo(String keyword){
        SpannableString spannableString = getHtmlSearchTitle(keyword);
        SearchThinkRecommendItemInfo t = new SearchThinkRecommendItemInfo();
        t.setRequestId("");
        t.setSearchType(SearchThinkRecommendItemInfo.SEARCH_TOP_TYPE);
        t.setSuggestion(keyword);
        t.setSpannStr(spannableString);

        return t;
    }

    /**
     * The keyword is escaped by StringUtils first because each term from getSearchList is later
     * compiled as a regular expression.
     */
    private SpannableString getItemForHtmlStyle(String title, String keyWord){
        String conditions = StringUtils.escapeExprSpecialWord(keyWord);
        List<String> searchList = StringUtils.getSearchList(conditions);
        return matcherSearchTitle(getStyleThemeColors(), title, searchList);
    }

    /**
     * Read on each call; the same color serves the keyword row and the matches inside suggestions.
     */
    private int getStyleThemeColors(){
        return getContext().getResources().getColor(R.color.store_color);
    }

    /**
     * Caps the list at 11 rows, the keyword row plus ten suggestions; subList is a view backed by
     * items, not a copy.
     */
    private void setItems(List<SearchThinkRecommendItemInfo> items){
        List<SearchThinkRecommendItemInfo> shownItems = items;
        if(items.size() > 11){
            shownItems = items.subList(0,11);
        }

        adapter.setItems(shownItems);
    }

    /**
     * Colors every case-insensitive match of tSearch in s and skips an empty term. A pattern that
     * fails to compile, or a span error, is printed and ends work on that term only, keeping spans
     * already set.
     */
    private void matcherSearch(int color, SpannableString s, String tSource, String tSearch) {
        try {
            if(!TextUtils.isEmpty(tSearch)){
                Pattern p = Pattern.compile(tSearch,
                        Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(s);
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    s.setSpan(new ForegroundColorSpan(color), start, end,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE );    //设置颜色
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理title，高亮其中匹配的搜索词
     */
    public SpannableString matcherSearchTitle(int titleColor, String init, List<String> searchList) {
        // Spans accumulate across terms, so text matched by two terms carries more than one span
        // of the same color.
        SpannableString s = new SpannableString(init);

        for(String search:searchList){
            matcherSearch(titleColor, s, init, search);//高个记录部分字体
        }

        return s;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Only the initial press triggers hiding; the result of super is returned unchanged, so
        // scrolling and item clicks still work.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (mListener != null) {
                mListener.hideKeyBoard();
            }
        }

        return super.onInterceptTouchEvent(e);
    }

    public interface HideKeyBordListener {
        void hideKeyBoard();
    }

    public void setListener(
            HideKeyBordListener listener) {
        this.mListener = listener;
    }
}
