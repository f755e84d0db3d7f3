/*
 * Serializable result of an upgrade check: whether an upgrade exists, its download URL and the
 * target version as a long.
 */
package com.zalvivia.league.data;

import java.io.Serializable;

public class Upgrade implements Serializable {
    private boolean upgrade;
    private String upgrade_url;
    private long upgrade_version;

    public boolean isUpgrade() {
        return upgrade;
    }

    public String getUpgrade_url() {
        return upgrade_url;
    }

    public long getUpgrade_version() {
        return upgrade_version;
    }
}
