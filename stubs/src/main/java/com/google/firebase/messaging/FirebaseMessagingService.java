/*
 * Stand-in for Firebase's FirebaseMessagingService (Play services are not served here): a plain service;
 * a message is delivered as an intent to the service whose extras are the message's fields ("from",
 * "collapse_key", "message_id", the rest its data), handed on to onMessageReceived(RemoteMessage).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            RemoteMessage.Builder builder = new RemoteMessage.Builder(extras.getString("from"));
            for (String key : extras.keySet()) {
                String value = String.valueOf(extras.get(key));
                if (key.equals("collapse_key")) {
                    builder.setCollapseKey(value);
                } else if (key.equals("message_id")) {
                    builder.setMessageId(value);
                } else if (!key.equals("from")) {
                    builder.addData(key, value);
                }
            }
            onMessageReceived(builder.build());
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
