// Stand-in for the Lebo casting SDK's MediaAssetBean (com.hpplay), which no registry serves.
package com.hpplay.sdk.source.bean;

public class MediaAssetBean {

    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
