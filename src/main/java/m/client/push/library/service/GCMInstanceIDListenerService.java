/*
 * Re-registers the push token in the background whenever Firebase signals a token refresh, by
 * handing the application context to PushUtils.
 */
package m.client.push.library.service;

import android.annotation.SuppressLint;

import com.google.firebase.iid.FirebaseInstanceIdService;

import m.client.push.library.prefs.PushUtils;

public class GCMInstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    @SuppressLint({"WrongThread", "StaticFieldLeak"})
    public void onTokenRefresh() {
        PushUtils.registerGcmTokenAsync(getApplicationContext());
    }

}
