package com.zenratix.customer.mobile.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.json.JSONObject;

/**
 * Receives the local notifications that the push plug-in schedules (action
 * "<package>.LOCAL_MESSAGE_ARRIVED", extra "JSON" with messageUID, MESSAGE, EXT, WAIT) and shows
 * each one in the notification bar; a tap opens the app.
 */
public class MessageArrivedReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "local_message";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!(context.getPackageName() + ".LOCAL_MESSAGE_ARRIVED").equals(intent.getAction())) {
			return;
		}
		try {
			JSONObject json = new JSONObject(intent.getStringExtra("JSON"));
			String message = json.optString("MESSAGE");
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Local messages",
						NotificationManager.IMPORTANCE_DEFAULT));
			}
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			PendingIntent open = launch == null ? null
					: PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			android.app.Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? new android.app.Notification.Builder(context, CHANNEL_ID) : new android.app.Notification.Builder(context);
			builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
					.setContentTitle(message)
					.setContentText(json.optString("EXT"))
					.setAutoCancel(true);
			if (open != null) {
				builder.setContentIntent(open);
			}
			manager.notify(json.optString("messageUID").hashCode(), builder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
