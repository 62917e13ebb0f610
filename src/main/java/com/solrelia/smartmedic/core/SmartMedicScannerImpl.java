package com.solrelia.smartmedic.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.solrelia.smartmedic.OnScanListener;
import com.solrelia.smartmedic.SmartMedicScanner;

import java.util.ArrayList;
import java.util.List;

// Runs the engine over the installed apps (or one path) and reports to an OnScanListener.
public class SmartMedicScannerImpl implements SmartMedicScanner, SmartMedicJni.Callback {
    private final Context context;
    private final SmartMedicJni jni;
    private OnScanListener listener;
    private String path;
    private String pathFilter;
    private int scanMode = 1;
    private int scanLevel = 0;
    private volatile boolean scanning;
    private volatile boolean paused;
    private volatile boolean stopped;
    private int index;
    private List<ApplicationInfo> targets = new ArrayList<ApplicationInfo>();

    public SmartMedicScannerImpl(Context context) {
        this.context = context;
        this.jni = new SmartMedicJni(context, this);
    }

    public void setScanListener(OnScanListener listener) {
        this.listener = listener;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPathFilter(String pathFilter) {
        this.pathFilter = pathFilter;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public void setScanLevel(int scanLevel) {
        this.scanLevel = scanLevel;
    }

    // root check: "0" when clean
    public String scan(boolean realtime) {
        return jni.checkRootInfo(context, realtime);
    }

    public String scan(boolean realtime, String[] names) {
        return jni.checkRootAndPackage(context, realtime, names);
    }

    public String checkRooting(boolean realtime, String[] names) {
        return scan(realtime, names);
    }

    // one file, or the APK of the installed package it names: the name of what was found, or "" when clean
    public String scan(String path) {
        try {
            path = context.getPackageManager().getApplicationInfo(path, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
        }
        String result = jni.checkFile(path);
        return result == null ? "" : result;
    }

    // scans every target app from the current index on
    public void scan() {
        scanning = true;
        stopped = false;
        if (listener != null) {
            listener.onScanBegin(path == null ? "" : path, targets.size());
        }
        while (index < targets.size() && !stopped) {
            if (paused) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    break;
                }
                continue;
            }
            advance();
        }
        scanning = false;
        if (listener != null) {
            listener.onScanDone(stopped);
        }
    }

    // scans the next target app
    public void advance() {
        if (index >= targets.size()) {
            return;
        }
        ApplicationInfo app = targets.get(index++);
        String result = jni.checkFilePath(app.packageName, app.sourceDir);
        if (listener != null) {
            listener.onFileScanned(app.sourceDir);
            if (result != null && result.length() > 0) {
                listener.onAppFound(app.packageName, result);
            }
            listener.onScanScored(app.packageName, targets.isEmpty() ? 100f : index * 100f / targets.size());
        }
    }

    private void collectTargets(boolean withSystem) {
        targets = new ArrayList<ApplicationInfo>();
        index = 0;
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
            if (!withSystem && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            if (pathFilter != null && pathFilter.length() > 0 && app.sourceDir != null && !app.sourceDir.startsWith(pathFilter)) {
                continue;
            }
            targets.add(app);
        }
    }

    public void startFullScan() {
        collectTargets(true);
        runScan();
    }

    public void startQuickScan() {
        collectTargets(false);
        runScan();
    }

    public void startBackground() {
        collectTargets(scanLevel > 0);
        runScan();
    }

    public void startSingleScan() {
        collectTargets(scanMode != 1);
        runScan();
    }

    public void startDualScan() {
        startSingleScan();
    }

    public void runScan() {
        scanning = true;
        new Thread(new Runnable() {
            public void run() {
                scan();
            }
        }).start();
    }

    public boolean isScanning() {
        return scanning;
    }

    public void updateScanStatus() {
        paused = false;
    }

    public void pauseScan() {
        paused = true;
    }

    public void stopScan() {
        stopped = true;
        paused = false;
    }

    public void cancelScan() {
        stopScan();
        jni.cancelScan();
    }

    public void onEvent(int status, String target) {
        if (listener != null && status == SmartMedicJni.CB_FILE_END) {
            listener.onFileScanned(target);
        }
    }

    public void onStatus(int status, String message) {
    }
}
