/*
 * A started, unbound service that posts notification 1100 through NotificationHelper on each start
 * command and then stops itself right away.
 */
package com.WellaVik.mVaccine.b2b2c.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.WellaVik.mVaccine.scan.activity.ResultLogActivity;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.WellaVik.mVaccine.b2b2c.util.DebugPrinter;

public final class DetectionResultSendService extends Service {
    private final String tag = DetectionResultSendService.class.getSimpleName();

    private void launchResultLog() {
        final Intent intent = new Intent(this, ResultLogActivity.class);
        intent.putExtra(DebugPrinter.decode(""), DebugPrinter.decode(""));
        intent.putExtra(DebugPrinter.decode(""), false);
        intent.putExtra(DebugPrinter.decode(""), false);
        intent.putExtra(DebugPrinter.decode(""), false);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through a start request.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationHelper.showNotification(this, 1100);
        stopSelf();
        // START_NOT_STICKY keeps the system from recreating the service after it is killed, so a
        // lost start posts no notification.
        return Service.START_NOT_STICKY;
    }

}
