/*
 * Places a fully transparent, non-focusable text view in a system overlay window at the top-right
 * of the screen, then asks the service to stop, so the view lives only until onDestroy removes it.
 * On API 23 and above the view is added only when overlay permission is granted. Older releases
 * add it without a runtime check, using the TYPE_PHONE window type. If adding the overlay throws,
 * the service cancels any alarm whose PendingIntent matches a broadcast to AlwaysOnTopReceiver,
 * then stops without asking to be restarted.
 */
package kr.co.sellefen.wiseportal.library.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.sellefen.wisemobile.common.AlwaysOnTopReceiver;
import kr.co.sellefen.wiseportal.library.common.WiseLog;

public class AlwaysOnTopService extends Service {
    private static final String tag = AlwaysOnTopService.class.getSimpleName();

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View overlayView;

    // 서비스 종료를 위한 핸들러
    private Handler stopHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        try {
            if (windowManager != null) {
                // windowManager is assigned only right before addView, so a non-null value means
                // an add was attempted. If that add threw, removeView fails here and the exception
                // is only logged.
                windowManager.removeView(overlayView);
            }
        } catch (Exception e) {
            WiseLog.logStackTrace(tag, e);
        }

        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }


    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            WiseLog.logDebug(tag, "AlwaysOnTopService onStartCommand()");
            // Settings.canDrawOverlays exists only from API 23, hence the version split.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 오버레이 권한 확인
                if (Settings.canDrawOverlays(this)) {
                    // Apps on API 26 and above must use TYPE_APPLICATION_OVERLAY for overlay
                    // windows, so TYPE_PHONE is kept for earlier releases. FLAG_NOT_FOCUSABLE
                    // leaves key input and focus with the window underneath.
                    layoutParams = new WindowManager.LayoutParams (
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                    : WindowManager.LayoutParams.TYPE_PHONE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);
                    layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;

                    overlayView = createOverlayView(this);
                    windowManager = (WindowManager) getSystemService (WINDOW_SERVICE);
                    windowManager.addView(overlayView, layoutParams);
                }

            } else {

                layoutParams = new WindowManager.LayoutParams (
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;

                overlayView = createOverlayView(this);
                windowManager = (WindowManager) getSystemService (WINDOW_SERVICE);
                windowManager.addView(overlayView, layoutParams);
            }
        } catch (Exception e) {
            WiseLog.logStackTrace(tag, e);
            // START_NOT_STICKY on this path keeps the system from recreating the service after the
            // failure.
            cancelUpdateSchedule2(getApplicationContext());
            stopSelf();
            return START_NOT_STICKY;
        }
        // Reached only after a successful add. The stop request leads to onDestroy, which removes
        // the overlay again.
        stopSelf();
        return START_STICKY;
    }

    private void cancelUpdateSchedule2(Context context) {
        WiseLog.logDebug(tag, "cancelUpdateSchedule()");
        // For alarm.cancel to match, the PendingIntent must be built like the one given to
        // AlarmManager: same receiver component and request code 0. FLAG_IMMUTABLE is added only
        // on API 23 and above, where it exists.
        Intent intent = new Intent(context, AlwaysOnTopReceiver.class);
        int pendingFlags = PendingIntent.FLAG_CANCEL_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, pendingFlags);
        AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pending);
        // Cancelling the PendingIntent itself also invalidates it for any other holder.
        pending.cancel();

    }

    private View createOverlayView(Context context) {
        TextView view = new TextView(getBaseContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(100,100));
        // Alpha 0 makes the background fully transparent. The two spaces draw no glyphs but still
        // give the wrap-content window some measured width.
        view.setBackgroundColor(Color.argb(0, 0, 0, 0));
        view.setText("  ");
        return view;
    }

}
