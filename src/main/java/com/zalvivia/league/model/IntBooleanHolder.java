/*
 * Mutable pair of a selection count and an all-selected flag, both public and set together when
 * constructed.
 */
package com.zalvivia.league.model;

public class IntBooleanHolder {
    public int selectedCount;
    public boolean allSelected;

    public IntBooleanHolder(int selectedCount, boolean allSelected) {
        this.selectedCount = selectedCount;
        this.allSelected = allSelected;
    }
}
