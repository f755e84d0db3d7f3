package com.zalvivia.library.player;

import android.media.MediaDataSource;
import android.net.Uri;

/**
 * What VideoViewProxy opens: an address, or a data source of its own with a hint for the engine.
 */
public class VideoRequest {
    private Uri uri;
    private MediaDataSource dataSource;
    private String dataSourceExtra;

    public VideoRequest(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public boolean hasDataSource() {
        return dataSource != null;
    }

    public MediaDataSource getDataSource() {
        return dataSource;
    }

    public String getDataSourceExtra() {
        return dataSourceExtra;
    }
}
