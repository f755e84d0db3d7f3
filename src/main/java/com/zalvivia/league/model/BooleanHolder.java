/*
 * Mutable box around one public boolean, so a flag can be shared and changed by reference.
 */
package com.zalvivia.league.model;

public class BooleanHolder {
    public boolean flag;

    public BooleanHolder(boolean flag) {
        this.flag = flag;
    }
}
