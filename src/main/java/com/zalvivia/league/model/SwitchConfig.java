/*
 * Stores the enabled flag passed to its only constructor, replacing the field's initial true.
 */
package com.zalvivia.league.model;

public class SwitchConfig {
    private boolean enabled = true;

    public SwitchConfig(boolean enabled) {
        this.enabled = enabled;
    }
}
