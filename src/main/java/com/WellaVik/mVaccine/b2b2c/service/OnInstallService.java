/*
 * Started by ScanReceiver with a package name, this service checks the request, goes foreground on
 * Android O and later, and hands non-system packages to a ScanThread that scans them and calls
 * stop when done. System packages and malformed requests stop the service at once. The foreground
 * notification uses id 13233, which onDestroy cancels.
 */
package com.WellaVik.mVaccine.b2b2c.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.WellaVik.mVaccine.scan.Config;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.NotificationBuilder;
import com.WellaVik.mVaccine.b2b2c.util.DebugPrinter;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;

public final class OnInstallService extends Service {
    final String logTag = OnInstallService.class.getSimpleName();
    private int startId;


    private void startForegroundNotification() {

        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Config.decode("") : DebugPrinter.decode("");
        String appName = getString(getResourceId(Config.decode(""), DebugPrinter.decode("")));
        String title = getString(getResourceId(Config.decode(""), DebugPrinter.decode("")));
        String description = getString(getResourceId(Config.decode(""), DebugPrinter.decode("")));
        // Must equal the id cancelled in onDestroy, or the notification outlives the service.
        int notificationId = 13233; // This is ID that can randomly set.

        startForeground(notificationId, NotificationBuilder.build(getApplicationContext(), null, title, description, description, getResourceId(Config.decode(""), channelId), true, false));
    }

    /**
     * Looks up a resource by name and type in this app's package; getIdentifier returns 0 when
     * none exists, and getString(0) then throws.
     */
    public int getResourceId(String resouceType, String pVariableName) {
        return getResources().getIdentifier(pVariableName, resouceType, getPackageName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // API >= 26 foreground service should be dismissed.
            NotificationManager nm = (NotificationManager) getSystemService(DebugPrinter.decode(""));
            nm.cancel(13233);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;

        String message = "";
        if(intent != null && intent.getAction() != null && intent.getExtras() != null) {
            // The sender's debug flag is copied into both Global and Constants, so later logging
            // in this process follows it.
            Constants.debug = Global.debug = intent.getBooleanExtra(Config.decode(""), false);

            final Bundle b = intent.getExtras();

            if (intent.getAction().equals(DebugPrinter.decode("")) && b.containsKey(Config.decode(""))) {
                // start foreground notification in oreo
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundNotification();
                }

                String packageName = b.getString(DebugPrinter.decode(""));
                // ScanThread finishes by calling stop, so the service keeps running only while a
                // scan is in progress.
                if (!CommonUtil.isSystemApp(getApplicationContext().getPackageManager(), packageName)) {
                    // run scan
                    ScanThread thread = new ScanThread(this, packageName);
                    thread.start();
                    return Service.START_NOT_STICKY;
                } else {
                    stop();
                    return Service.START_NOT_STICKY;
                }
            } else {
                message = Config.decode("");
            }
        } else {
            message = DebugPrinter.decode("");
        }
        // Reached when the intent, its action or its extras are missing, or when the action or the
        // expected key does not match; the message chosen for that case is logged with startId.
        stop(message);
        return Service.START_NOT_STICKY;
    }

    void stop() {
        stop("");
    }

    void stop(String msg) {
        VLog.log(logTag, DebugPrinter.decode("") + msg + Config.decode("") + startId);
        // stopSelf without an id ends the service even if newer start requests are pending.
        stopSelf();
    }
}
