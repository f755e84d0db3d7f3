/*
 * Loads three native libraries whose names are decrypted at run time, and records in a static flag
 * whether all of them loaded.
 */
package com.zalvivia.league.util;

import com.zalvivia.league.StringDecryptor;

public class IjkHelper {
    /**
     * Stays false until loadIjkSoLibrary runs, and becomes true only if all three loads succeed.
     */
    public static boolean isSoLoaded = false;

    public static void loadIjkSoLibrary(){
        try{
            System.loadLibrary(StringDecryptor.decrypt(""));
            System.loadLibrary(StringDecryptor.decrypt(""));
            System.loadLibrary(StringDecryptor.decrypt(""));
            // Reached only when no load threw. Throwable is caught because a failed native load
            // raises an Error, not an Exception.
            isSoLoaded = true;
        }catch (Throwable ex){
            ex.printStackTrace();
            isSoLoaded = false;
        }
    }
}
