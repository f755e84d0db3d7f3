// Stand-in for the Lebo casting SDK's LelinkServiceInfo (com.hpplay), which no registry serves:
// one receiver device found by a browse (the stand-in SDK finds none).
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {

    private String name;
    private String uid;
    private String ip;
    private String types;
    private boolean onLine;

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public String getIp() {
        return ip;
    }

    public String getTypes() {
        return types;
    }

    public boolean isOnLine() {
        return onLine;
    }
}
