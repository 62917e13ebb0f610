package com.WellaVik.mVaccine.b2b2c.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.WellaVik.mVaccine.scan.Config;
import com.WellaVik.mVaccine.scan.activity.BackgroundScan;
import com.WellaVik.mVaccine.scan.activity.ResultLogActivity;

// Opens the result screens from outside an activity and hands scan results on.
public final class NotificationHelper {

    // opens the given screen intent, or the background-scan result dialog when none is given
    public static void launchScanScreen(Context context, Intent intent) {
        Intent i = intent != null ? intent : new Intent(context, BackgroundScan.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    // posts a notification for a result code that opens the result log
    public static void showNotification(Context context, int code) {
        Intent intent = new Intent(context, ResultLogActivity.class);
        intent.putExtra(Config.get(""), code);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, code, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String text = Config.get("");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(code, NotificationBuilder.build(context, pendingIntent, text, text, text,
                context.getApplicationInfo().icon, true, false));
    }

    // broadcasts the result code of a scan when the host asked for broadcasts
    public static void broadcastResult(Activity activity, int code) {
        if (!Global.useBroadcast) {
            return;
        }
        Intent broadcast = new Intent(activity.getPackageName() + Config.get(""));
        broadcast.setPackage(activity.getPackageName());
        broadcast.putExtra(Config.get(""), code);
        activity.sendBroadcast(broadcast);
    }
}
