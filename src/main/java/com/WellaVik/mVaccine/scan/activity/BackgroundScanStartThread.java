/*
 * Worker thread that runs the owning activity's scanner via runScan, doing nothing when no scanner
 * has been set.
 */
package com.WellaVik.mVaccine.scan.activity;

final class BackgroundScanStartThread extends Thread {
  final BackgroundScanActivity owner;

  BackgroundScanStartThread(BackgroundScanActivity a_activity) {
    owner = a_activity;
  }

  @Override
  public void run() {
    if (owner.scanner != null) {
      owner.scanner.runScan();
    }
  }
}
