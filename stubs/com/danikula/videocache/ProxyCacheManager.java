// Stand-in for the per-directory factory of the app's fork of AndroidVideoCache
// (com.danikula:videocache, not served): one HttpProxyCacheServer per cache directory.
package com.danikula.videocache;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ProxyCacheManager {
    private static final Map<String, HttpProxyCacheServer> servers = new HashMap<>();

    public static synchronized HttpProxyCacheServer getProxy(Context context, String cacheDir) throws IOException {
        HttpProxyCacheServer server = servers.get(cacheDir);
        if (server == null) {
            server = new HttpProxyCacheServer(context, cacheDir);
            servers.put(cacheDir, server);
        }
        return server;
    }
}
