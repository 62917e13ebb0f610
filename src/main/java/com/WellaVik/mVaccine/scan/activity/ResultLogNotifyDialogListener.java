/*
 * Dialog button handler for ResultLogActivity that dismisses the activity's dialog and, when
 * resultType does not equal a decoded constant, posts the result-log notification.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.app.NotificationManager;
import android.content.DialogInterface;

import com.WellaVik.mVaccine.scan.Config;

import base.core.text.codec.TextDecoder;

final class ResultLogNotifyDialogListener implements DialogInterface.OnClickListener {
  final ResultLogActivity owner;

  ResultLogNotifyDialogListener(ResultLogActivity resultLogActivity) {
    owner = resultLogActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.dialog.dismiss();
    if (!TextDecoder.decode("")
        .equals(owner.resultType)) {
      owner.runResultLogNotification();
      owner.notificationManager = (NotificationManager) owner
          .getSystemService(Config.getString(""));
      // The notification manager is stored on the activity before this check; id 12345 is
      // cancelled only when this second resultType comparison holds.
      if (TextDecoder
          .decode("").equals(
              owner.resultType)) {
        owner.notificationManager.cancel(12345);
      }
    }
  }
}
