// Stand-in for the MSA device-identifier SDK's JLibrary (com.bun), which no registry serves.
// The SDK loads its native library here; the stand-in has none to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
