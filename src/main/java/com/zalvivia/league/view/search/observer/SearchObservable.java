/*
 * Contract for a search source that keeps observers and tells them about search or clear events.
 */
package com.zalvivia.league.view.search.observer;

public interface SearchObservable {

    int SEARCH_TYPE = 1;
    int CLEAR_SEARCH_CONTENT = 2;

    void register(SearchObserver observer);

    void unRegister(SearchObserver observer);

    void unRegisterAll();

    void notifyObserver(int type);
}
