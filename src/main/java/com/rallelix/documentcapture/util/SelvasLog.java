/*
 * Wrappers over Android's Log that forward debug, error and info messages only when
 * BuildInfo.ENABLE_LOG is true, so with it false nothing is printed.
 */
package com.rallelix.documentcapture.util;

import android.util.Log;

public class SelvasLog {
    public static void d(final String tag, final String msg) {
        if(BuildInfo.ENABLE_LOG)
            Log.d(tag, msg);
    }

    public static void e(final String tag, final String msg) {
        if(BuildInfo.ENABLE_LOG)
            Log.e(tag, msg);
    }

    public static void i(final String tag, final String msg) {
        if(BuildInfo.ENABLE_LOG)
            Log.i(tag, msg);
    }
}
