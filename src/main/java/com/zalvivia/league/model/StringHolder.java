/*
 * Mutable box around one public String, so text can be shared and replaced by reference.
 */
package com.zalvivia.league.model;

public class StringHolder {
    public String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
