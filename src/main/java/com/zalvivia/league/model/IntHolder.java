/*
 * Mutable box around one public int, so a number can be shared and changed by reference.
 */
package com.zalvivia.league.model;

public class IntHolder {
    public int number;

    public IntHolder(int number) {
        this.number = number;
    }
}
