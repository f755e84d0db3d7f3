/*
 * Value object with no setters that reports whether a network is connected and which kind, as one
 * of the TYPE_ constants; NetworkReceiver builds it and posts it on the default EventBus.
 */
package com.zalvivia.league.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NetworkChangedEvent {

    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_OTHER = 2;
    /**
     * Paired with isConnected false when connectivity is lost; the other three types only come
     * with a connected network.
     */
    public static final int TYPE_NONE = -1;

    /**
     * Source retention drops this marker at compile time, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetType {
    }

    private boolean isConnected;
    private int mNetType;

    public NetworkChangedEvent(boolean isConnected, @NetType int netType) {
        this.isConnected = isConnected;
        mNetType = netType;

    }

    public boolean isConnected() {
        return isConnected;
    }

    public @NetType
    int getNetType() {
        return mNetType;
    }
}
