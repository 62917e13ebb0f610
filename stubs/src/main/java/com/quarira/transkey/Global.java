/*
 * Stand-in for the secure-keypad SDK's global switches (the SDK is not served by any registry).
 */
package com.quarira.transkey;

import android.util.Log;

public class Global {
    public static boolean debug = false;

    public static void memoryStatusPrint() {
        if (debug) {
            Runtime rt = Runtime.getRuntime();
            Log.i("TransKey", "memory used=" + (rt.totalMemory() - rt.freeMemory()) + " max=" + rt.maxMemory());
        }
    }
}
