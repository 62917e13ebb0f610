package com.solrelia.smartmedic;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.solrelia.smartmedic.core.SmartMedicJni;

import java.io.File;
import java.util.List;

// Detects remote-control ("manager") apps and traces of a tampered engine.
// The remote-control package names are a hidden string.
public final class ManagerController {

    private static String[] managerPackages() {
        String list = "";
        return list.length() == 0 ? new String[0] : list.split(",");
    }

    public static boolean isManagerInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String name : managerPackages()) {
            try {
                pm.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }
        return false;
    }

    public static boolean isManagerRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            for (String name : managerPackages()) {
                if (process.processName.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isManagerActive(Context context) {
        return isManagerRunning(context);
    }

    public static boolean isManagerEnabled(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String name : managerPackages()) {
            try {
                if (pm.getApplicationInfo(name, 0).enabled) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }
        return false;
    }

    // the engine library was set but could not be loaded
    public static boolean hasAbnormalEngineTrace(Context context) {
        return SmartMedic.libraryPath.length() > 0 && !SmartMedicJni.loaded;
    }

    // the engine library file is there but unreadable
    public static boolean hasAbnormalEngineFile(Context context) {
        File lib = new File(SmartMedic.libraryPath);
        return SmartMedic.libraryPath.length() > 0 && lib.exists() && !lib.canRead();
    }
}
