// Stand-in for the Lebo casting SDK entry point (com.hpplay LelinkSourceSDK), which no registry serves.
// Casting needs a receiver device on the network, so this stand-in plays the part of a phone that finds
// none: binding reports success to the bind listener, a browse reports an empty device list, and the
// playback controls have no device to act on.
package com.hpplay.sdk.source.api;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;

public class LelinkSourceSDK {

    // any code other than the failures the callers know (-1, -2) carries a result list
    private static final int BROWSE_RESULT = 1;

    private static LelinkSourceSDK instance;

    private IBrowseListener browseListener;
    private IBindSdkListener bindSdkListener;

    public static synchronized LelinkSourceSDK getInstance() {
        if (instance == null) {
            instance = new LelinkSourceSDK();
        }
        return instance;
    }

    public LelinkSourceSDK setBrowseResultListener(IBrowseListener listener) {
        this.browseListener = listener;
        return this;
    }

    public LelinkSourceSDK setPlayListener(ILelinkPlayerListener listener) {
        return this;
    }

    public LelinkSourceSDK setConnectListener(IConnectListener listener) {
        return this;
    }

    public LelinkSourceSDK setBindSdkListener(IBindSdkListener listener) {
        this.bindSdkListener = listener;
        return this;
    }

    public LelinkSourceSDK setSdkInitInfo(Context context, String appId, String appSecret) {
        return this;
    }

    public void bindSdk() {
        if (bindSdkListener != null) {
            bindSdkListener.onBindCallback(true);
        }
    }

    public void unBindSdk() {
    }

    public void setOption(int option, Object... values) {
    }

    public void startBrowse() {
        if (browseListener != null) {
            browseListener.onBrowse(BROWSE_RESULT, new ArrayList<LelinkServiceInfo>());
        }
    }

    public void stopBrowse() {
    }

    public void startPlayMedia(LelinkPlayerInfo playerInfo) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stopPlay() {
    }

    public void setVolume(int volume) {
    }

    public void seekTo(int position) {
    }
}
