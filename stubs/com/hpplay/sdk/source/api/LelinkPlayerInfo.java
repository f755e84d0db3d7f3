// Stand-in for the Lebo casting SDK's LelinkPlayerInfo (com.hpplay), which no registry serves:
// the description of one media item to cast.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.bean.MediaAssetBean;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * Stores the settings of one media item to cast; this stub has setters only, so nothing reads them
 * back.
 */
public class LelinkPlayerInfo {

    private String url;
    private String localPath;
    private int startPosition;
    private int type;
    private int resolutionLevel;
    private LelinkServiceInfo serviceInfo;
    private MediaAssetBean mediaAsset;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setResolutionLevel(int resolutionLevel) {
        this.resolutionLevel = resolutionLevel;
    }

    public void setLelinkServiceInfo(LelinkServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public void setMediaAsset(MediaAssetBean mediaAsset) {
        this.mediaAsset = mediaAsset;
    }
}
