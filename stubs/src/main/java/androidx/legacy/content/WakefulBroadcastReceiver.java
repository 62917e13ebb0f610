/*
 * Stand-in for androidx.legacy's WakefulBroadcastReceiver (its AAR is not served here): starts the service
 * while a partial wake lock is held for at most a minute.
 */
package androidx.legacy.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {

    public static ComponentName startWakefulService(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + intent.getComponent());
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(60 * 1000L);
        return context.startService(intent);
    }
}
