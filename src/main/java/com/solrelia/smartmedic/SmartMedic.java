package com.solrelia.smartmedic;

import android.content.Context;

import com.solrelia.smartmedic.core.SmartMedicJni;

import java.io.File;

// Entry of the engine: loads its library from the app's library directory, else from the
// system's library path (where System.loadLibrary finds the libraries installed with the app).
public final class SmartMedic {
    public static boolean enabled = true;
    public static boolean autoClose = false;
    public static boolean vsoEnabled = false;
    public static boolean debugMode = false;
    public static String libraryPath = "";

    // file name of the engine library in the library directory
    public static String libraryName = "libsmartmedic.so";

    public static void init(Context context) throws Exception {
        if (SmartMedicJni.loaded) {
            return;
        }
        if (!initialize(context)) {
            throw new Exception("engine not loaded");
        }
    }

    public static boolean initialize(Context context) {
        File lib = new File(libraryDir(context), libraryName);
        if (!lib.exists()) {
            return loadInstalledLibrary();
        }
        return SmartMedicJni.loadLibrary(lib.getAbsolutePath());
    }

    private static boolean loadInstalledLibrary() {
        try {
            System.loadLibrary(libraryName.substring(3, libraryName.length() - 3));
            SmartMedicJni.loaded = true;
        } catch (UnsatisfiedLinkError e) {
            VLog.log(null, e.getMessage());
        }
        return SmartMedicJni.loaded;
    }

    private static String libraryDir(Context context) {
        return context.getApplicationInfo().nativeLibraryDir;
    }

    public static boolean isInstalled(Context context) {
        return new File(libraryDir(context), libraryName).exists();
    }

    public static boolean checkLibrary(Context context) {
        return isInstalled(context) || new File(context.getFilesDir(), libraryName).exists();
    }

    public static boolean checkInstalledLib(Context context) {
        return isInstalled(context);
    }

    public static boolean isPrimaryEngineReady(Context context) {
        return SmartMedicJni.loaded;
    }

    public static boolean isSecondaryEngineReady(Context context) {
        return SmartMedicJni.loaded && com.solrelia.smartmedic.core.Constants.dual_license.length() > 0;
    }

    // drops a damaged copy of a file so that the next load takes it afresh
    public static void restoreFile(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (name.length() > 0 && file.isFile()) {
            file.delete();
        }
    }
}
