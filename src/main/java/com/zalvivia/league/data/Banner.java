/*
 * Mutable banner record with an id, a title, an image URL, a video count and a position, each with
 * a plain getter and setter. The accessors keep the snake_case field names, so the JSON keys and
 * the getters match the fields.
 */
package com.zalvivia.league.data;

public class Banner {
    private int id;
    private String title;
    private String image_url;
    private int video_count;
    /**
     * Position is free text, and nothing here restricts its values.
     */
    private String position;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getVideo_count() {
        return video_count;
    }

    public void setVideo_count(int video_count) {
        this.video_count = video_count;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
