/*
 * Handler that forwards each message to a BackgroundScanActivity held only through a weak
 * reference, so queued messages do not keep the activity reachable.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class BackgroundScanWeakHandler extends Handler {
  private final WeakReference<BackgroundScanActivity> activityRef;

  public BackgroundScanWeakHandler(BackgroundScanActivity a_activity) {
    activityRef = new WeakReference<BackgroundScanActivity>(a_activity);
  }

  @Override
  public void handleMessage(Message a_msg) {
    BackgroundScanActivity t_activity = activityRef.get();
    // Once the activity has been collected, incoming messages are dropped without any action.
    if (t_activity != null) {
      t_activity.handleMessage(a_msg);
    }
  }
}
