/*
 * Stand-in for Firebase's FirebaseInstanceIdService (Play services are not served here): a plain service
 * whose onTokenRefresh() the system would call when the token changes.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
