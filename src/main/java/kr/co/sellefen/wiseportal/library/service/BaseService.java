/*
 * Base service that runs as a foreground service on API 26 and above: it posts a notification from
 * onCreate, removes it from onDestroy, and stops when its task is removed. The channel and
 * notification texts come from manifest meta-data entries that hold string resource ids. Built-in
 * Korean strings are the fallback. The channel is kept in a static field, so it is built and
 * registered once per process and later builds reuse it.
 */
package kr.co.sellefen.wiseportal.library.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import kr.co.sellefen.wiseportal.library.common.WiseLog;

public class BaseService extends Service {
    private static final String tag = BaseService.class.getSimpleName();

    /**
     * Shared by all subclasses in the process; null until the first buildNotification call on API
     * 26 and above.
     */
    private static NotificationChannel channel = null;

    /**
     * buildNotification
     * Foreground Notification
     */
    protected Notification buildNotification() {
        final Notification notiBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "smart_ars";
            String packagename = getPackageName();
            PackageManager pm = getPackageManager();
            ApplicationInfo ai = null;
            try {
                // GET_META_DATA is needed for ai.metaData to be filled. If the lookup fails, ai
                // stays null, every default below is used, and the icon stays 0.
                ai = pm.getApplicationInfo(packagename, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            int notification_icon = 0;
            String notification_channel_name = "보이는 ARS";
            String notification_channel_desc = "보이는 ARS 서비스 실행시 알림을 표시합니다.";
            String notification_title = "보이는 ARS";
            String notification_text = "현재 보이는 ARS 서비스를 실행중입니다.";
            // Channel name and description are read only on the first build, so changed meta-data
            // takes effect only in a new process.
            if(channel == null) {
                if(ai != null) {
                    Bundle bundle = ai.metaData;
                    if (bundle != null) {
                        String res_name = "kr.co.sellefen.smartars.notification_channel_name";
                        // Bundle.getInt returns 0 for a missing key, and the checks below treat 0
                        // as not configured.
                        int res1 = bundle.getInt(res_name);
                        res_name = "kr.co.sellefen.smartars.notification_channel_desc";
                        int res2 = bundle.getInt(res_name);

                        if(res1 != 0) notification_channel_name = getResources().getString(res1);
                        if(res2 != 0) notification_channel_desc = getResources().getString(res2);
                    }
                }
                CharSequence channelName = notification_channel_name;
                String description = notification_channel_desc;
                // Minimal importance and no launcher badge keep the foreground notification
                // low-key.
                int importance = NotificationManager.IMPORTANCE_MIN;
                channel = new NotificationChannel(channelId, channelName, importance);
                channel.setDescription(description);
                channel.setShowBadge(false);

                mNotificationManager.createNotificationChannel(channel);
            }


            //매니패스트에 등록되어 있는 아이콘 우선 처리 없으면 앱 icon 처리
            if(ai != null) {
                Bundle bundle = ai.metaData;
                if (bundle != null) {
                    String res_name = "kr.co.sellefen.smartars.notification_title";
                    int res1 = bundle.getInt(res_name);
                    res_name = "kr.co.sellefen.smartars.notification_text";
                    int res2 = bundle.getInt(res_name);
                    res_name = "kr.co.sellefen.smartars.notification_icon";
                    // Example: with no notification_icon entry this reads 0, and the check below
                    // falls back to the application's icon in ai.icon.
                    notification_icon = bundle.getInt(res_name);
                    if(res1 != 0) notification_title = getResources().getString(res1);
                    if(res2 != 0) notification_text = getResources().getString(res2);
                }
                if(notification_icon == 0) {
                    notification_icon = ai.icon;
                }
            }

            Notification.Builder notiBuilder2 = new Notification.Builder(this, channel.getId());

            // Title and text are set only together with a nonzero icon. With icon 0 the builder
            // stays empty and only a debug line is logged.
            if(notification_icon != 0) {
                notiBuilder2.setSmallIcon(notification_icon);
                notiBuilder2.setContentTitle(notification_title);
                notiBuilder2.setContentText(notification_text);
            } else {
                WiseLog.logDebug(tag, "check notification icon");
            }

            notiBuilder = notiBuilder2.build();
        } else {
            // Below API 26 there is no channel and the builder is left empty;
            // startForegroundNotification does not use it on those releases.
            Notification.Builder notiBuilder2 = new Notification.Builder(this);
            notiBuilder = notiBuilder2.build();
        }
        return notiBuilder;
    }

    protected void startForegroundNotification() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A fixed id, so repeated calls update the same foreground notification instead of
            // adding another.
            final int NOTI_ID = 50015;
            startForeground(NOTI_ID, buildNotification());
            WiseLog.logDebug(tag, "startForegroundService");
        }
    }

    protected void stopForegroundNotification() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing true also removes the notification from the shade.
            stopForeground(true);
            WiseLog.logDebug(tag, "stopForegroundService");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForegroundNotification();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        WiseLog.logDebug(tag, "onTaskRemoved");
        stopSelf();
    }
}
