/*
 * Wraps a list of AlbumCategory items under a data field.
 */
package com.zalvivia.league.data;

import java.util.List;

public class AlbumCategoryV1 {
    private List<AlbumCategory> data;

    public List<AlbumCategory> getData() {
        return data;
    }
}
