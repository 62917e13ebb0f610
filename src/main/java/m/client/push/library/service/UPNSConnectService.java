/*
 * Runs a short-lived foreground service that restarts the UPNS connection and keeps the
 * UPNSJobService active flag and screen lock in step with its own lifecycle. Each start request
 * first posts the foreground notification and is then dispatched by action: ".RESTART_PUSHSERVICE"
 * starts the connection and arms a timer that later sends ".ACTION_FOREGROUND_STOP" back to the
 * service, and the stop actions end it while the flag is set. onCreate and onDestroy set and clear
 * the flag, and ForegroundChannelHelper supplies the channel and notification used on API 26 and
 * later.
 */
package m.client.push.library.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import m.client.push.library.log.PushLog;
import m.client.push.library.prefs.PushUtils;

public class UPNSConnectService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate(){
        PushLog.error("Inside onCreate() API");
        // onCreate runs before the first onStartCommand, so on a fresh start it sets the flag and
        // the restart branch below skips its own copy of this block.
        if (!UPNSJobService.getInstance().isActive()) {
            PushLog.info("start service");
            UPNSJobService.getInstance().setScreenLock(true, this);

            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                UPNSConnectService.ForegroundChannelHelper.startForegroundNotification(this);
            } else {
                // Before API 26 an empty-titled notification is used; every path uses id 1, so
                // later calls replace one notification.
                Notification.Builder builder = new Notification.Builder(this);
                builder.setContentTitle("");
                notification = builder.getNotification();
                startForeground(1, notification);
            }

            UPNSJobService.getInstance().setActive(true);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PushLog.verbose("inside onDestroy() API");
        // Clearing the flag lets the next onCreate or restart take the start path again.
        UPNSJobService.getInstance().setScreenLock(false, this);
        UPNSJobService.getInstance().setActive(false);
    }

    private void stopServiceCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
            stopForeground(Service.STOP_FOREGROUND_REMOVE);
        }
        stopSelf();
    }

    /**
     * 포그라운드 알림을 띄운 뒤, 액션에 따라 연결을 재시작하거나 서비스를 종료한다.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every return is START_NOT_STICKY, so a killed service is not recreated unless start
        // requests are still pending.
        PushLog.verbose(intent.getAction());

        // startForeground runs for every start request, including the self-sent stop, because each
        // startForegroundService call must be followed by it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            UPNSConnectService.ForegroundChannelHelper.startForegroundNotification(this);
        } else {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setContentTitle("");
            Notification notification = builder.getNotification();
            startForeground(1, notification);
        }

        // The foreground-stop action is matched by substring; when the flag is set it falls
        // through to stopServiceCompat, otherwise it returns without stopping.
        if(intent.getAction().contains(".ACTION_FOREGROUND_STOP")){
            if(!UPNSJobService.getInstance().isActive()){
                return START_NOT_STICKY;
            }
        }
        else if (intent.getAction().equals(".RESTART_PUSHSERVICE")) {
            if (!UPNSJobService.getInstance().isActive()) {
                PushLog.info("start service");
                UPNSJobService.getInstance().setScreenLock(true, this);

                Notification notification;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    UPNSConnectService.ForegroundChannelHelper.startForegroundNotification(this);
                } else {
                    Notification.Builder builder = new Notification.Builder(this);
                    builder.setContentTitle("");
                    notification = builder.getNotification();
                    startForeground(1, notification);
                }

                UPNSJobService.getInstance().setActive(true);
            }

            // Run time in ms from KEY_FOREGROUND_SERVICE_RUN_TIME, 15000 when unset or when the
            // lookup throws.
            int foregroundServiceRunTime = 15000;
            try {
                foregroundServiceRunTime = PushUtils.getIntStorage("KEY_FOREGROUND_SERVICE_RUN_TIME", this, foregroundServiceRunTime);
            } catch (Exception e){

            }

            // 지정 시간이 지나면 포그라운드 서비스 종료 요청
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When the time has passed and the flag is still set, a stop request goes
                    // through startForegroundService; e.g. the default 15000 ms ends the service
                    // about 15 s after the restart.
                    if (UPNSJobService.getInstance().isActive()) {
                        Intent thisIntent = new Intent(UPNSConnectService.this, UPNSConnectService.class);
                        thisIntent.setAction(".ACTION_FOREGROUND_STOP");
                        ContextCompat.startForegroundService(UPNSConnectService.this, thisIntent);
                    }
                }
            }, foregroundServiceRunTime);

            if (intent.getAction().equals(".RESTART_PUSHSERVICE")) {
                // The connection starts after the stop timer is armed, and this branch returns
                // without stopping the service.
                UPNSJobService.getInstance().startConnection(this, false);
            }

            return START_NOT_STICKY;
        }
        else if (intent.getAction().equals("ACTION_UPNS_STOP")){
            // ACTION_UPNS_STOP cancels the notification tagged ".DOZE_DUMMY_STRING" with id 1 and
            // then stops, only when the flag is set.
            if(UPNSJobService.getInstance().isActive()){
                NotificationManager nm = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(".DOZE_DUMMY_STRING", 1);
            }
            else{
                return START_NOT_STICKY;
            }
        }
        else{
            // Any other action leaves the service running.
            return START_NOT_STICKY;
        }

        stopServiceCompat();

        return START_NOT_STICKY;
    }

    @TargetApi(26)
    public static class ForegroundChannelHelper {

        private static Notification buildNotification(Service service, String channelId) {
            // A 1x1 bitmap serves as the small icon, which a foreground notification must have;
            // nothing else is set.
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Notification notification = new Notification.Builder(service, channelId)
                    .setSmallIcon(Icon.createWithBitmap(bitmap)).build();

            return notification;
        }

        private static String createChannel(Service service) {
            // The channel id and name are the app label, or the package name if lookup fails;
            // IMPORTANCE_MIN and a zero vibration pattern keep it quiet, and re-creating an
            // existing id on each start does not reset user-changed channel settings.
            String appName = service.getPackageName();
            try {
                 appName = (String) service.getPackageManager().getApplicationLabel(service.getPackageManager().
                         getApplicationInfo(service.getPackageName(), PackageManager.MATCH_UNINSTALLED_PACKAGES));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            NotificationManager mNM = (NotificationManager) service.getSystemService(NOTIFICATION_SERVICE);
            String CHANNEL_ID = appName;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_MIN);

            mChannel.setVibrationPattern(new long[]{0});
            mNM.createNotificationChannel(mChannel);
            return CHANNEL_ID;
        }

        public static void startForegroundNotification(Service service) {
            service.startForeground(1, buildNotification(service, createChannel(service)));
        }
    }
}
