/*
 * Worker thread that prepares and launches a background scan for a BackgroundScanActivity. It
 * holds the activity's static lock and sets the CommonUtil running flags while it works, chooses
 * the scan path, optionally checks network and database freshness, then runs one or two root
 * checks depending on Global.bBackgroundScan before calling startScanning. Both ways out of run,
 * the early return after a failed root check and the normal end, reset the three status flags,
 * release the lock and clear the CommonUtil flags.
 */
package com.WellaVik.mVaccine.scan.activity;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DebugPrinter;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.solrelia.smartmedic.VLog;

import base.core.text.codec.TextDecoder;

final class BackgroundScanRunThread extends Thread {
  final BackgroundScanActivity owner;

  BackgroundScanRunThread(BackgroundScanActivity a_activity) {
    owner = a_activity;
  }

  @Override
  public void run() {
    owner.rootScanRunning = false;
    owner.needsUpdate = false;
    owner.needsDownload = false;
    // Taken before the shared CommonUtil flags are set; a second thread entering run blocks here
    // until the first unlocks on one of its return paths.
    BackgroundScanActivity.lock.lock();
    CommonUtil.isRun = true;
    CommonUtil.isRunFromBackgroundScanActivity = true;

    if (owner.extraValue != null) {
      owner.updater.setScanPath(owner.extraValue);
    } else {
      owner.updater.setScanPath(owner.scanLevel);
    }

    // The database is loaded whenever either check is enabled, even without network; the freshness
    // checks run only when checkNetwork returned true, and any exception is printed and skipped.
    if (owner.virusScanEnabled || owner.networkCheck) {
      try {
        boolean t_checkNetwork = owner.updater.checkNetwork();
        owner.updater.loadDatabase();

        if (t_checkNetwork) {
          if (owner.virusScanEnabled && !owner.updater.isVirusDbUpToDate()) {
            owner.needsUpdate = true;
          }
          if (owner.networkCheck && !owner.updater.isRootDbUpToDate()) {
            owner.needsDownload = true;
          }
        }
        // Example: virusScanEnabled true, network up and an out-of-date virus database give
        // needsUpdate true, so rootScanRunning becomes true and deleteVList runs.
        if (owner.needsUpdate || owner.needsDownload) {
          owner.rootScanRunning = true;
          BackgroundScanActivity.dbManager.deleteVList();
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    if (owner.rootScanRunning && owner.extraFlag) {
      CommonUtil.sendDeviceInfo(owner.getApplicationContext(),
          owner.extraPackage);
    }

    if (owner.autoStart) {
      owner.uiHandler.sendEmptyMessage(12);

      try {
        Thread.sleep(1000);
      } catch (InterruptedException ex) {
        ex.printStackTrace();
      }
    }

    VLog.log(BackgroundScanActivity.TAG,
        DebugPrinter.getString(""));
    // A value of 0 takes the single-check path; any other value takes the path that may finish the
    // activity with result 1000.
    if (Global.bBackgroundScan == 0) {
      try {
        owner.setScanning(false);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      // A false result aborts the run before startScanning is ever reached.
      boolean t_rootCheck = owner.runRootCheck(false);
      VLog.log(BackgroundScanActivity.TAG, TextDecoder.decode("")
          + t_rootCheck);
      if (!t_rootCheck) {
        owner.rootScanRunning = false;
        owner.needsUpdate = false;
        owner.needsDownload = false;
        BackgroundScanActivity.lock.unlock();
        CommonUtil.isRunFromBackgroundScanActivity = false;
        CommonUtil.isRun = false;
        return;
      }
      VLog.log(BackgroundScanActivity.TAG,
          DebugPrinter.getString(""));
    } else {
      // Finishing the activity does not stop this thread: after forceRootCheck or a true first
      // check it still goes on to the second check with false.
      if (owner.forceRootCheck) {
        owner.setResult(1000);
        owner.finish();
      }
      boolean t_rootCheck2 = owner.runRootCheck(true);
      VLog.log(BackgroundScanActivity.TAG, TextDecoder.decode("")
          + t_rootCheck2);
      if (t_rootCheck2) {
        owner.setResult(1000);
        owner.finish();
      }
      try {
        owner.setScanning(true);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      t_rootCheck2 = owner.runRootCheck(false);
      VLog.log(
          BackgroundScanActivity.TAG,
          DebugPrinter.getString("")
              + t_rootCheck2);
      if (!t_rootCheck2) {
        owner.rootScanRunning = false;
        owner.needsUpdate = false;
        owner.needsDownload = false;
        BackgroundScanActivity.lock.unlock();
        CommonUtil.isRunFromBackgroundScanActivity = false;
        CommonUtil.isRun = false;
        return;
      }
      owner.setResult(1000);
      owner.finish();
      try {
        owner.setScanning(false);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // Normal completion: the flags are cleared before startScanning, and the lock and CommonUtil
    // flags are released only after it returns.
    VLog.log(BackgroundScanActivity.TAG, TextDecoder.decode(""));
    owner.rootScanRunning = false;
    owner.needsUpdate = false;
    owner.needsDownload = false;
    owner.startScanning();
    VLog.log(BackgroundScanActivity.TAG,
        DebugPrinter.getString(""));
    BackgroundScanActivity.lock.unlock();
    CommonUtil.isRunFromBackgroundScanActivity = false;
    CommonUtil.isRun = false;
    VLog.log(BackgroundScanActivity.TAG,
        TextDecoder.decode(""));
  }
}
