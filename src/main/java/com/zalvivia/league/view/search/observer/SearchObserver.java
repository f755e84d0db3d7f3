/*
 * Receives a search event type plus string parameters from an observable.
 */
package com.zalvivia.league.view.search.observer;

public interface SearchObserver {
    void update(int type, String... param);
}
