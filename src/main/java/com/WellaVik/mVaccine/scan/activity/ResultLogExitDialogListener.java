/*
 * Exit button handler for ResultLogActivity: it sends result code 1230 when forceExit is set,
 * otherwise 1100, finishes the activity, and then, unless resultType equals a Config string, posts
 * a notification.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.app.NotificationManager;
import android.content.DialogInterface;

import com.WellaVik.mVaccine.scan.Config;
import com.WellaVik.mVaccine.b2b2c.util.DeviceIdStore;

final class ResultLogExitDialogListener implements DialogInterface.OnClickListener {
  final ResultLogActivity owner;

  ResultLogExitDialogListener(ResultLogActivity resultLogActivity) {
    owner = resultLogActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.sendResultCode(owner.forceExit ? 1230 : 1100);
    owner.finish();
    if (!Config.getString("").equals(
        owner.resultType)) {
      // With no entries and showStartNotice set, the start notification runs; otherwise the
      // result-log notification runs and notification id 123456 is cancelled when the inner
      // resultType comparison holds.
      if (owner.entries.size() < 1 && owner.showStartNotice) {
        owner.runStartNotification();
      } else {
        owner.runResultLogNotification();
        owner.notificationManager = (NotificationManager) owner
            .getSystemService(DeviceIdStore.getString(""));
        if (Config.getString("").equals(
            owner.resultType)) {
          owner.notificationManager.cancel(123456);
        }
      }
    }
  }
}
