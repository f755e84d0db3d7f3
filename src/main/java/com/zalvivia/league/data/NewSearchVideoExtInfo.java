/*
 * Holds one extra search field, hor_image, read through its getter.
 */
package com.zalvivia.league.data;

public class NewSearchVideoExtInfo {
    private String hor_image;

    public String getHor_image() {
        return hor_image;
    }
}
