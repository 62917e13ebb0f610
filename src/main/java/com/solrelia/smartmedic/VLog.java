package com.solrelia.smartmedic;

import android.util.Log;

// Debug log of the SDK; quiet unless SmartMedic.debugMode is set.
public final class VLog {
    public static void log(String tag, String message) {
        if (SmartMedic.debugMode) {
            Log.i(tag == null ? "" : tag, String.valueOf(message));
        }
    }

    public static void d(String tag, String message) {
        if (SmartMedic.debugMode) {
            Log.d(tag == null ? "" : tag, String.valueOf(message));
        }
    }
}
