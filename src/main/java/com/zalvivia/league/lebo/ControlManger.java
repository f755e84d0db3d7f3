/*
 * Wraps the casting SDK singleton and holds the session state: the chosen target device, a
 * connected flag, a protocol label, a numeric playback state and the last media request. start
 * either resumes a paused playback or builds a new play request for the selected device, and the
 * other control methods pass straight through to the SDK. LeboHelper owns one instance, writes
 * state into it from the SDK callbacks and forwards its own calls here.
 */
package com.zalvivia.league.lebo;

import android.content.Context;
import android.util.Log;

import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.bean.MediaAssetBean;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util.ToastUtils;

public class ControlManger {

    private static final String TAG = ControlManger.class.getSimpleName();
    private Context mContext;

    private LelinkPlayerInfo lelinkPlayerInfo;

    /**
     * Playback state code, starting at 3. LeboHelper's player listener writes 1 on start, 2 on
     * pause, 3 on stop, 4 on loading, 5 on error and 8 on completion, and start reads it to choose
     * between resuming and a new request.
     */
    private int mCurrentState = 3;


    public int getCurrentState() {
        return mCurrentState;
    }

    public void setCurrentState(int mCurrentState) {
        if (this.mCurrentState != mCurrentState) {
            this.mCurrentState = mCurrentState;
        }
    }

    private boolean isPause;

    public void setmSelectInfo(LelinkServiceInfo mSelectInfo) {
        this.mSelectInfo = mSelectInfo;
    }

    private String protocol;

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol(){
        return protocol;
    }

    private LelinkServiceInfo mSelectInfo;

    public LelinkServiceInfo getmSelectInfo() {
        return mSelectInfo;
    }

    private boolean isConnect;

    public void setConnect(boolean isConnect) {
        this.isConnect = isConnect;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public ControlManger(Context mContext) {
        this.mContext = mContext;
    }

    public void setPause(boolean isPause) {
        this.isPause = isPause;
    }


    public void startBrower() {
        LelinkSourceSDK.getInstance().startBrowse();
    }

    public void stopBrower() {
        LelinkSourceSDK.getInstance().stopBrowse();
    }


    public void start(String path, int position, String mediaName, boolean isUrl) {
        // A selected device is required; without one a toast is shown and nothing is sent to the
        // SDK.
        if (null == mSelectInfo) {
            ToastUtils.showShort(StringDecryptor.decrypt(""));
            return;
        }
        // a paused playback is resumed instead of being started again
        if (mCurrentState == 2) {
            // State becomes 1 at once instead of waiting for the start callback; path, position,
            // name and isUrl are ignored on this branch.
            mCurrentState = 1;
            LelinkSourceSDK.getInstance().resume();
        } else {
            // The new request is kept in the field so retryStart can resend it later with the same
            // device and media.
            lelinkPlayerInfo = new LelinkPlayerInfo();
            if (isUrl) {
                lelinkPlayerInfo.setUrl(path);
            } else {
                lelinkPlayerInfo.setLocalPath(path);
            }
            // Only a positive position sets a start offset; with 0 or a negative value the start
            // position is left unset.
            if (position > 0) {
                lelinkPlayerInfo.setStartPosition(position);
            }
            Log.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + path + StringDecryptor.decrypt("") + StringDecryptor.decrypt(isUrl ? "" : "") + StringDecryptor.decrypt("") + mSelectInfo.getTypes());
            lelinkPlayerInfo.setType(102);
            lelinkPlayerInfo.setResolutionLevel(3);
            lelinkPlayerInfo.setLelinkServiceInfo(mSelectInfo);
            MediaAssetBean mediaAssetBean = new MediaAssetBean();
            mediaAssetBean.setName(mediaName);
            lelinkPlayerInfo.setMediaAsset(mediaAssetBean);
            LelinkSourceSDK.getInstance().startPlayMedia(lelinkPlayerInfo);
        }

    }

    /**
     * Resends the last request that start built, which still targets the device selected at that
     * time; it does nothing if start never built one.
     */
    public void retryStart() {
        if (lelinkPlayerInfo != null) {
            LelinkSourceSDK.getInstance().startPlayMedia(lelinkPlayerInfo);
        }
    }

    public void resume() {
        LelinkSourceSDK.getInstance().resume();
    }

    public void pause() {
        LelinkSourceSDK.getInstance().pause();
    }

    public void stop() {
        LelinkSourceSDK.getInstance().stopPlay();
    }

    public void exit() {
        // Device search is stopped before the SDK is unbound.
        stopBrower();
        LelinkSourceSDK.getInstance().unBindSdk();
    }

    public void setVolume(int volume) {
        LelinkSourceSDK.getInstance().setVolume(volume);
    }

    public void seekTo(int position) {
        LelinkSourceSDK.getInstance().seekTo(position);
    }
}
