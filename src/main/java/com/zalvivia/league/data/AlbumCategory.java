/*
 * Category with an integer id and a name, both read-only.
 */
package com.zalvivia.league.data;

public class AlbumCategory {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
