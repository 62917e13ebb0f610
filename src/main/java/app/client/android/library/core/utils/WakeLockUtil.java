package app.client.android.library.core.utils;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class WakeLockUtil {
    private static PowerManager.WakeLock wakeLock;

  // 1. acquire a screen-bright wake lock that also wakes the device
    public static void acquireWakeLock(Context appContext) {
        Logger2.error("PushWakeLock", "Acquiring cpu wake lock");
        if (wakeLock != null) return;

      PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);

      wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                                PowerManager.ON_AFTER_RELEASE, "I'm your father");

      // Acquire it
      wakeLock.acquire();

    }

  public synchronized static void releaseWakeLock() {
    // 5. Check wake lock status
    if (wakeLock != null) {

            // 6. check if wake lock acquired, release it
      try {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
      }catch(Exception e) {

      }

    } else {
      Log.e("info", "wakelock reference is null");
    }
  }
}
