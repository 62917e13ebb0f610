package com.WellaVik.mVaccine.scan.activity;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.solrelia.smartmedic.OnScanListener;

// Scan events of the background scan: found apps go to the detection list.
final class BackgroundScanListener implements OnScanListener {
    final BackgroundScanActivity activity;

    BackgroundScanListener(BackgroundScanActivity backgroundScanActivity) {
        activity = backgroundScanActivity;
    }

    @Override
    public void onScanBegin(String target, int count) {
    }

    @Override
    public void onFileScanned(String path) {
    }

    @Override
    public void onScanScored(String path, float progress) {
    }

    @Override
    public void onAppFound(String packageName, String result) {
        if (packageName == null || result == null || result.length() == 0
                || CommonUtil.isSystemApp(activity.getPackageManager(), packageName)) {
            return;
        }
        if (BackgroundScanActivity.dbManager != null && !BackgroundScanActivity.dbManager.checkVList(packageName)) {
            BackgroundScanActivity.dbManager.insertVList("", packageName, result, "");
        }
    }

    @Override
    public void onScanDone(boolean cancelled) {
    }
}
