package com.zalvivia.league.model;

public class IntBooleanHolder {
    public int code;
    public boolean enabled;

    public IntBooleanHolder(int code, boolean enabled) {
        this.code = code;
        this.enabled = enabled;
    }
}
