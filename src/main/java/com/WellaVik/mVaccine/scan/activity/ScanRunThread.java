/*
 * Worker thread that prepares and starts a scan for ScanActivity while holding its static
 * scanLock. It picks the scan path, optionally checks the network and database freshness, and
 * sends device info when a stale database was found on a root device. It then optionally posts the
 * auto-start messages and runs finishScanActions and startScan before releasing the lock.
 */
package com.WellaVik.mVaccine.scan.activity;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;

final class ScanRunThread extends Thread {
  final ScanActivity owner;

  ScanRunThread(ScanActivity a_activity) {
    owner = a_activity;
  }

  @Override
  public void run() {
    owner.wasRunning = false;
    owner.needNetworkUpdate = false;
    owner.needUpdateDb = false;
    ScanActivity.scanLock.lock();
    CommonUtil.isRunFromScanActivity = true;

    if (owner.logExtra != null) {
      owner.updater.setScanPath(owner.logExtra);
    } else {
      owner.updater.setScanPath(owner.scanMode);
    }

    if (owner.checkAppList || owner.checkUpdateOnScan) {
      try {
        boolean t_checkNetwork = owner.updater.checkNetwork();
        // A failed database load only posts message 14; the freshness checks below still run.
        if (!owner.updater.loadDatabase()) {
          owner.handler.sendEmptyMessage(14);
        }
        if (t_checkNetwork) {
          if (owner.checkAppList && !owner.updater.isVirusDbUpToDate()) {
            owner.needNetworkUpdate = true;
          }
          if (owner.checkUpdateOnScan && !owner.updater.isRootDbUpToDate()) {
            owner.needUpdateDb = true;
          }
        }
        if (owner.needNetworkUpdate || owner.needUpdateDb) {
          owner.wasRunning = true;
          ScanActivity.dbManager.deleteVList();
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    if (owner.wasRunning && owner.isRootDevice) {
      CommonUtil.sendDeviceInfo(owner.getApplicationContext(), owner.extraInfo);
    }

    if (owner.autoStart) {
      owner.handler.sendEmptyMessage(12);

      try {
        Thread.sleep(1000);
      } catch (InterruptedException ex) {
        ex.printStackTrace();
      }

      // With autoStart set, message 12 is sent, the thread waits one second, then message 11
      // follows.
      owner.handler.sendEmptyMessage(11);
    }

    try {
      owner.finishScanActions();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    owner.wasRunning = false;
    owner.needNetworkUpdate = false;
    owner.needUpdateDb = false;
    owner.startScan();
    ScanActivity.scanLock.unlock();
    CommonUtil.isRunFromScanActivity = false;
  }
}
