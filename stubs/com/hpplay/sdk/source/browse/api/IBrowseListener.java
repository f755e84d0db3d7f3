// Stand-in for the Lebo casting SDK's IBrowseListener (com.hpplay), which no registry serves.
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {

    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
