/*
 * Holds one search selection: the keyword, the type, whether it has results, and two values
 * derived from the type at construction, a default page position and a display name. compare picks
 * the preferred one of two selections. It favors the one with results and, when both agree on
 * that, the one with the lower type number.
 */
package com.zalvivia.league.view.search;

import com.zalvivia.league.StringDecryptor;

public class SearchSelectedInfo {
    private int     defaultPagePosition;
    private String  keyWord;
    private int        searchType;
    private boolean hasResult;
    private String name;

    /**
     * The derived fields are computed only here; setSearchType does not recompute them.
     */
    public SearchSelectedInfo(String keyWord, int searchType, boolean hasResult){
        this.keyWord = keyWord;
        this.searchType = searchType;
        this.hasResult = hasResult;


        changeDefaultPosition(searchType);
        this.name = getName(searchType);
    }

    /**
     * VIDEO_TYPE maps to page 1 and ALBUM_TYPE to page 0; any other type leaves the field at its
     * default of 0.
     */
    private void changeDefaultPosition(int searchType){
        switch (searchType){
            case SearchSmartTabView.VIDEO_TYPE:
                defaultPagePosition = 1;
                break;
            case SearchSmartTabView.ALBUM_TYPE:
                defaultPagePosition = 0;
                break;
        }
    }

    public int getDefaultPagePosition() {
        return defaultPagePosition;
    }

    public void setDefaultPagePosition(int defaultPagePosition) {
        this.defaultPagePosition = defaultPagePosition;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public boolean isHasResult() {
        return hasResult;
    }

    public void setHasResult(boolean hasResult) {
        this.hasResult = hasResult;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Each of the two known types gets a name from StringDecryptor.decrypt; any other type gives
     * null.
     */
    private String getName(int searchType){
        String name = null;
        switch (searchType){
            case SearchSmartTabView.VIDEO_TYPE:
                name = StringDecryptor.decrypt("");
                break;
            case SearchSmartTabView.ALBUM_TYPE:
                name = StringDecryptor.decrypt("");
                break;
        }
        return name;
    }

    /**
     * A null argument returns this. When both have results, VIDEO_TYPE (1) against ALBUM_TYPE (2)
     * returns the VIDEO_TYPE one; with equal types the argument is returned, since the comparison
     * is strict.
     */
    public SearchSelectedInfo compare(SearchSelectedInfo select){
        if(select == null){
            return this;
        }
        if(isHasResult() == select.isHasResult()){
            return searchType < select.getSearchType() ? this : select;
        }
        // The result flags differ here, so the one with results wins whatever its type.
        if (hasResult && !select.isHasResult()){
            return this;
        }
        else if (!hasResult && select.isHasResult()){
            return select;
        }

        return null;
    }
}
