/*
 * Fragment base for a search tab that observes search events and reports its result back through
 * the observable set on it. Without one, reports are dropped.
 */
package com.zalvivia.league.view.search.observer;

import com.zalvivia.league.ui.base.UIBaseFragment;

public abstract class SearchTabObserverImpl extends UIBaseFragment implements SearchObserver {

    private SearchObservableImpl observable;

    public void setSearchObservableImpl(SearchObservableImpl observableImpl) {
        this.observable = observableImpl;
    }

    protected void updateSearchResult(int searchType, String keyWord, boolean hasResult) {
        if (observable != null) {
            observable.updateSearchResult(searchType, keyWord, hasResult);
        }
    }
}
