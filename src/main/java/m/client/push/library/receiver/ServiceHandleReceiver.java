/*
 * Handles push-service lifecycle broadcasts: boot or package replacement, screen and unlock
 * events, and the package-scoped START, STOP and RESTART actions. Each broadcast reads the push
 * config and the stored UPNS_STOP flag. It then either drives UPNSJobService directly (reconnect,
 * disconnect, reallocateServer, startFromIntent) or schedules or cancels a recurring
 * FirebaseJobDispatcher job tagged UPNS. The static dispatcher is the only state kept between
 * broadcasts within a process. UPNS_STOP is kept in storage: STOP sets it, START and boot clear
 * it, and while it is set, screen, boot and restart events do nothing.
 */
package m.client.push.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

import m.client.push.library.PushHandler;
import m.client.push.library.log.AppLog;
import m.client.push.library.log.PushConfig;
import m.client.push.library.log.PushConstants;
import m.client.push.library.log.PushLog;
import m.client.push.library.prefs.PushUtils;
import m.client.push.library.service.UPNSJobService;

public class ServiceHandleReceiver extends BroadcastReceiver {

    /**
     * Shared by every broadcast in this process, because a receiver instance lasts for only one
     * onReceive. It is created when START or boot schedules the job and set back to null on STOP,
     * and a null value makes RESTART broadcasts return early. After the process is recreated it is
     * null again until START or boot runs.
     */
    private static FirebaseJobDispatcher jobDispatcher;

    @Override
    public void onReceive(Context context, Intent intent) {
        PushConfig info = PushHandler.getInstance().getConfig(context);
        // Read once up front; the branches below that set or clear the flag do not update this
        // local copy.
        boolean isStopped = PushUtils.getBooleanStorage("UPNS_STOP", context, false);
        PushLog.warn(intent.getStringExtra("LOCAL_BROADCAST"));

        try {
            PushLog.info(intent.getAction());
        } catch (Exception ignored) {
            ;
        }

        // Without a usable push configuration only the stop request is handled here.
        if(info == null || TextUtils.isEmpty(info.getPushType()) || info.getPushType().equals("GCM")) {
            try {
                PushLog.info(info == null ? "info null" : "info : not null");
                PushLog.info(info.getPushType());
            } catch (Exception ignored) {
                ;
            }

            // Any other action in this branch falls through; with a null config, the parse below
            // throws and the default interval is used.
            if(intent.getAction().equals(context.getPackageName() + ".STOP_PUSHSERVICE")) {
                PushLog.info("[ServiceHandleReceiver] Stop Intent received!");

                try {
                    UPNSJobService.disconnect();
                } catch (mpush.eclipse.paho.client.mqttv3.MqttRuntimeException e) {
                    e.printStackTrace();
                }

                if(jobDispatcher == null) {
                    PushLog.error("stop");
                    jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
                }

                // cancelAll removes the recurring UPNS job. The dispatcher is created first only
                // so the cancel can run, then dropped so later RESTART broadcasts are ignored.
                jobDispatcher.cancelAll();
                jobDispatcher = null;
                PushUtils.putBooleanStorage("UPNS_STOP", true, context);
                return;
            }
        }

        String service = context.getPackageName();
        int restartInterval = PushConstants.DEFAULT_RESTART_INTERVAL;

        // The config holds the interval as text; a null config or non-numeric text such as "abc"
        // throws here and keeps the default.
        try {
            restartInterval = Integer.parseInt(info.getRestartInterval());
        } catch (Exception ignored) {
            restartInterval = PushConstants.DEFAULT_RESTART_INTERVAL;
        }

        // Execution window for the scheduled job in seconds: a restart interval of 300 gives a
        // window of 300 to 360.
        int maxRestartInterval = restartInterval + 60;
        if(!intent.getAction().equals("android.intent.action.BOOT_COMPLETED") && !intent.getAction().equals("android.intent.action.MY_PACKAGE_REPLACED")) {
            if(intent.getAction().equals("android.intent.action.USER_PRESENT")
                    || intent.getAction().equals("android.intent.action.SCREEN_OFF")
                    || intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                // After a stop, screen and unlock events must not bring the connection back.
                if(isStopped) {
                    return;
                }

                new Bundle().putString("ACTION", ".RESTART_PUSHSERVICE");
                UPNSJobService.getInstance().reconnect(context);
                return;
            }

            if(intent.getAction().equals(service + ".START_PUSHSERVICE")) {
                // Cleared before reconnecting so later screen and unlock events reconnect as well.
                PushUtils.putBooleanStorage("UPNS_STOP", false, context);
                UPNSJobService.getInstance().reconnect(context);

                // Existing jobs are cancelled before scheduling, and setReplaceCurrent also
                // replaces any job already holding the UPNS tag.
                if(jobDispatcher != null) {
                    jobDispatcher.cancelAll();
                } else {
                    jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
                }

                Job.Builder entry = jobDispatcher.newJobBuilder().setTag("UPNS").setRecurring(true).setLifetime(2).setService(UPNSJobService.class).setTrigger(Trigger.executionWindow(restartInterval, maxRestartInterval)).setReplaceCurrent(true).setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL).setConstraints(2, 4);
                Job job = entry.build();
                jobDispatcher.schedule(job);
                PushLog.info("restart interval : " + restartInterval);
                PushLog.info("max restart interval : " + maxRestartInterval);
                return;
            }

            if(intent.getAction().equals(service + ".STOP_PUSHSERVICE")) {
                PushLog.info("[ServiceHandleReceiver] Stop Intent received!");

                try {
                    UPNSJobService.disconnect();
                } catch (mpush.eclipse.paho.client.mqttv3.MqttRuntimeException e) {
                    e.printStackTrace();
                }

                if(jobDispatcher == null) {
                    PushLog.error("stop");
                    jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
                }

                jobDispatcher.cancelAll();
                jobDispatcher = null;
                PushLog.info(".STOP_PUSHSERVICE");
                PushUtils.putBooleanStorage("UPNS_STOP", true, context);
                return;
            }

            // Every action not matched above ends here without effect.
            if(!intent.getAction().equals(service + ".RESTART_PUSHSERVICE")) {
                return;
            }

            PushLog.info("[ServiceHandleReceiver] Reconnect Intent received!");
            // RESTART is acted on only while a schedule made in this process exists and the
            // service is not stopped.
            if(jobDispatcher == null) {
                return;
            }

            if(isStopped) {
                return;
            }

            // userId holds the ACTION extra, which selects the restart subtype; a missing or empty
            // value does nothing.
            String userId = intent.getExtras().getString("ACTION");
            if(TextUtils.isEmpty(userId)) {
                return;
            }

            AppLog.info("ServiceHandleReceiver", "[extra] " + userId);
            // Only .RESTART_PUSHSERVICE reaches the reconnect after this block; keep-alive does
            // nothing, and reallocate calls reallocateServer instead.
            if(!userId.equals(".RESTART_PUSHSERVICE")) {
                if(userId.equals(".KEEPALIVE_PUSHSERVICE")) {
                    // Keep-alive requires no action.
                } else if(userId.equals(".REALLOCATE_PUSHSERVICE")) {
                    UPNSJobService.getInstance().reallocateServer(context);
                }

                return;
            }
        } else {
            AppLog.info("ServiceHandleReceiver", "[ServiceHandleReceiver] BOOT_COMPLETED Intent received!");
            // Boot and package replacement restart the service only if it was not stopped before.
            if(isStopped) {
                return;
            }

            UPNSJobService.getInstance().startFromIntent(context, intent);
            if(jobDispatcher != null) {
                jobDispatcher.cancelAll();
            } else {
                jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
            }

            // Unlike the START branch, this job carries an ACTION extra of .START_PUSHSERVICE,
            // passed to UPNSJobService through the job extras.
            Bundle extras = new Bundle();
            extras.putString("ACTION", ".START_PUSHSERVICE");
            Job job = jobDispatcher.newJobBuilder().setTag("UPNS").setRecurring(true).setService(UPNSJobService.class).setLifetime(2).setTrigger(Trigger.executionWindow(restartInterval, maxRestartInterval)).setReplaceCurrent(true).setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL).setConstraints(2, 4).setExtras(extras).build();
            jobDispatcher.schedule(job);
            PushUtils.putBooleanStorage("UPNS_STOP", false, context);
            PushLog.info("restart interval : " + restartInterval);
            PushLog.info("max restart interval : " + maxRestartInterval);
            return;
        }

        // Reached only by RESTART with ACTION set to .RESTART_PUSHSERVICE.
        UPNSJobService.getInstance().reconnect(context);
    }
}
