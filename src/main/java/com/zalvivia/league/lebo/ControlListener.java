/*
 * Callbacks for a casting session: device search results, connect success or failure, and playback
 * start, pause, stop, completion, progress, loading and error.
 */
package com.zalvivia.league.lebo;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

public interface ControlListener {


    void onLeboStart();
    void onLeboPause();
    void onLeboStop(String protocol);
    void onLeboSearch(List<LelinkServiceInfo> result);
    void onLeboComplete();
    void onLeboProgressUpdate(int current, int duration);
    void onLeboLoading();
    void onLeboConnect();
    void onLeboConnectFail();
    void onLeboError();


}
