/*
 * Base LinearLayout for a search panel that keeps a list of SearchObservers and pushes search and
 * clear events to them. Subclasses call notifySearchKeyWords or notifySearchContentClear. Each
 * observer then gets update with the event type, the last stored keyword and the last stored
 * request id.
 */
package com.zalvivia.league.view.search.observer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchObservableImpl extends LinearLayout implements SearchObservable {

    private List<SearchObserver> observers = null;
    private String keyWords, requestId;

    public SearchObservableImpl(Context context) {
        this(context, null);
    }

    public SearchObservableImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchObservableImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void register(SearchObserver observer) {
        if(observers == null){
            observers = new ArrayList<>();
        }
        // Duplicates, judged by equals, are skipped, so each observer is told once per event.
        if(!observers.contains(observer))
            observers.add(observer);
    }

    @Override
    public void unRegister(SearchObserver observer) {
        if(observers == null)
            return;

        if(observers.contains(observer))
            observers.remove(observer);
    }

    @Override
    public void unRegisterAll() {
        if(observers == null)
            return;

        observers.clear();
        // Nulling the list lets a later register start a fresh one.
        observers = null;
    }

    @Override
    public void notifyObserver(int type) {
        if(observers == null)
            return;

        // Observers must not register or unregister from inside update, because changing the
        // ArrayList during this loop makes its iterator throw.
        for(SearchObserver searchObserver : observers) {
            searchObserver.update(type, keyWords, requestId);
        }
    }

    protected void notifySearchKeyWords(String keyword, String requestId) {
        // Null or empty keywords send nothing and keep the previous keyword and request id.
        if(TextUtils.isEmpty(keyword)) {
            return;
        }
        this.keyWords = keyword;
        this.requestId = requestId;
        notifyObserver(SEARCH_TYPE);
    }

    protected void notifySearchContentClear() {
        // The clear event still carries the last stored keyword and request id.
        notifyObserver(CLEAR_SEARCH_CONTENT);
    }

    public abstract void updateSearchResult(int searchType, String keyWord, boolean hasResult);
}
