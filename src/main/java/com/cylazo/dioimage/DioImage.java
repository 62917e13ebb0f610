package com.cylazo.dioimage;

import android.content.Context;

public class DioImage {
    static {
        // Load the native libraries
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("DioImage");
    }

    public static void init() {
        // Calling this triggers the static initializer that loads the native libraries
    }

    public native static String getVersion();

    public native static boolean isValidLicense(Context appContext);
}
