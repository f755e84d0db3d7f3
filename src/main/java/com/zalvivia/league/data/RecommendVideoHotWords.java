/*
 * Holds an array of keyword strings; getKeywords returns that same array reference.
 */
package com.zalvivia.league.data;

public class RecommendVideoHotWords {
    private String[] keywords;

    public String[] getKeywords() {
        return keywords;
    }
}
