/*
 * Stand-in for Firebase's FirebaseMessagingService (Play services are not served here): a plain service;
 * a message is delivered by calling onMessageReceived(RemoteMessage), as the system would.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
