// Stand-in for CacheListener of AndroidVideoCache (com.danikula:videocache, the app's fork; not
// served): told on the main thread how much of an address the proxy has kept.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    /**
     * cacheFile is the partial file (".download") until percentsAvailable reaches 100, then the
     * finished file.
     */
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
