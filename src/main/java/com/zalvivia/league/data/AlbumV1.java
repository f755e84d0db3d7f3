/*
 * Wraps a list of Album items under a data field.
 */
package com.zalvivia.league.data;

import java.util.List;

public class AlbumV1 {
    private List<Album> data;

    public List<Album> getData() {
        return data;
    }
}
