/*
 * Holds an enabled flag; nothing in this class assigns it, so it keeps its default false unless
 * filled from outside.
 */
package com.zalvivia.league.model;

public class ConnectionFlag {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
