/*
 * Build flags; DEBUG copies debugEnabled, which parses the literal "true" and is always true.
 */
package com.zalvivia.league;

import java.util.Date;

public final class BuildInfo {

    public static final boolean debugEnabled = Boolean.parseBoolean("true");
    public static final boolean DEBUG = debugEnabled;
    public static final Boolean trialFlag = false;
    public static final Date expiryDate = new Date(1622278800231L);
}
