package com.WellaVik.mVaccine.b2b2c.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

// Builds the scan notifications on the SDK's channel.
public final class NotificationBuilder {
    public static final String CHANNEL_ID = "mvaccine_scan";

    public static Notification build(Context context, PendingIntent pendingIntent, String text, String title,
            String ticker, int iconRes, boolean sound, boolean ongoing) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    sound ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle(title).setContentText(text).setTicker(ticker)
                .setSmallIcon(iconRes != 0 ? iconRes : android.R.drawable.stat_sys_warning)
                .setOngoing(ongoing).setAutoCancel(!ongoing);
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        return builder.build();
    }
}
