// Stand-in for the Lebo casting SDK's IBindSdkListener (com.hpplay), which no registry serves.
package com.hpplay.sdk.source.api;

public interface IBindSdkListener {

    void onBindCallback(boolean success);
}
