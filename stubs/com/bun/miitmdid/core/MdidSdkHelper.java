// Stand-in for the MSA device-identifier SDK's MdidSdkHelper (com.bun), which no registry serves.
// The advertising id (OAID) comes from a vendor service of the phone maker, which this machine
// lacks: the listener is told that the device does not support it, with no supplier.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {

    public static void InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        listener.OnSupport(false, null);
    }
}
