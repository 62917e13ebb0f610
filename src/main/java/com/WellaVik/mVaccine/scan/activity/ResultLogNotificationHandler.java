/*
 * Handler for ResultLogActivity that acts only on message 20: it looks up the notification
 * service, stores it in the activity's notificationManager field and cancels notification ids
 * 12345 and 123456.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.app.NotificationManager;
import android.os.Handler;
import android.os.Message;

import com.WellaVik.mVaccine.b2b2c.util.RootCheckThread;

final class ResultLogNotificationHandler extends Handler {
  final ResultLogActivity owner;

  ResultLogNotificationHandler(ResultLogActivity resultLogActivity) {
    owner = resultLogActivity;
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 20) {
      owner.notificationManager = (NotificationManager) owner
          .getSystemService(RootCheckThread.xorDecode(""));
      // When the service lookup returns null, nothing is cancelled; messages other than 20 are
      // ignored entirely.
      if (owner.notificationManager != null) {
        owner.notificationManager.cancel(12345);
        owner.notificationManager.cancel(123456);
      }
    }
  }
}
