/*
 * Receives Firebase Cloud Messaging messages and turns each one into either a wake-up sequence for
 * the UPNS connection or a local broadcast of the push payload. onMessageReceived logs the
 * message, substitutes "DOZ_DUMMY" when the "message" field is missing or empty, and passes the
 * text and collapse key to handlePayload, which does all further work on the main thread. A dummy
 * payload schedules two alarms, takes the screen lock, restarts UPNSConnectService and later
 * releases the lock. Any other payload is deduplicated by collapse key, optionally decrypted and
 * broadcast. The lock and active flag live in the UPNSJobService singleton shared with
 * UPNSConnectService.
 */
package m.client.push.library.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import m.client.push.library.PushHandler;
import m.client.push.library.crypto.AesCipher;
import m.client.push.library.log.AppLog;
import m.client.push.library.log.PushConfig;
import m.client.push.library.log.PushLog;
import m.client.push.library.prefs.CryptoHelper;
import m.client.push.library.prefs.PushUtils;
import m.client.push.library.receiver.UpnsActionReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends FirebaseMessagingService {

    /**
     * 기능 : 데이터 수신시 푸시 데이터 처리 및 수신 결과 전달
     *
     * @param data : 수신한 푸시 데이터
     */
    private void handlePayload(final String data, final String collectKey) {
        // Called from onMessageReceived, which Firebase runs off the main thread; the work is
        // posted to the main looper so that every later new Handler() inside the runnable,
        // including the one in restartConnectService, binds to the main thread's Looper.
        AppLog.info("notificatoin", data);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Guards direct calls; onMessageReceived never passes empty text because it
                    // substitutes "DOZ_DUMMY" first.
                    if (TextUtils.isEmpty(data)) {
                        AppLog.debugFile(GCMIntentService.class.getSimpleName(), "JsonString::: " + data);
                        return;
                    }
                    // 도즈 모드 DUMMY PUSH 이면
                    if (data.contains("DOZ_DUMMY")) {
                        // The match is a substring test, so any payload containing DOZ_DUMMY
                        // anywhere, JSON or not, takes this wake path and is never broadcast.
                        PushLog.info("UPNS START : true");
                        // UPNS_STOP is cleared before the duplicate check, so even a repeated
                        // dummy with a known collapse key still clears it.
                        PushUtils.putBooleanStorage("UPNS_STOP", false, getApplicationContext());
                        // This path only reads the UPNS seqno record for the collapse key; it
                        // writes nothing to it.
                        boolean isContainSeqno = PushUtils.containsUpnsSeqno(getApplicationContext(), collectKey);
                        if (isContainSeqno) {
                            PushLog.info("UPNS is already received ");
                            return;
                        }
                        AppLog.debugFile("GCM IntentService", "[IntentService] DOZ_DUMMY received.");
                        // The four steps share one try, so an exception in one skips the steps
                        // after it, while the delayed tasks below are still scheduled.
                        try {
                            scheduleWakeAlarm(getApplicationContext());
                            scheduleExactAlarm();
                            UPNSJobService.getInstance().setScreenLock(true, GCMIntentService.this);
                            restartConnectService();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // After 100 ms the dummy notification with tag ".DOZE_DUMMY_STRING" and id
                        // 0 is cancelled.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppLog.info("GCM IntentService", "[IntentService] doze.");
                                NotificationManager nm = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                nm.cancel(".DOZE_DUMMY_STRING", 0);
                                AppLog.debugFile("GCM IntentService", "[IntentService] DOZE NOTIFICATION CANCEL");

                                // UPNS 기기별 개별 시간 소모 로직 제어
                                boolean check = PushUtils.getBooleanStorage("KEY_IS_DOZEMODE_DELAY_CONNECTION", getApplicationContext(), true);
                                PushLog.info("doze delay :" + check);
                                // KEY_IS_DOZEMODE_DELAY_CONNECTION defaults to true; both branches
                                // only write the same reconnect log, the true branch 3000 ms
                                // later.
                                if (check) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppLog.debugFile("GCM IntentService", "[IntentService] DOZE MODE GCM Received :: [UPNSCallback] connectionLost:: UPNSService Reconnect");
                                        }
                                    }, 3000);
                                    return;
                                }

                                AppLog.debugFile("GCM IntentService", "[IntentService] DOZE MODE GCM Received :: [UPNSCallback] connectionLost:: UPNSService Reconnect");
                            }
                        }, 100);

                        // 화면 잠금 해제 상태를 다시 잡고 15초 뒤 해제
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // At 5000 ms the lock is set off and on again, and set off for
                                // good 15000 ms later, about 20 s after the payload was handled.
                                UPNSJobService.getInstance().setScreenLock(false, GCMIntentService.this);
                                UPNSJobService.getInstance().setScreenLock(true, GCMIntentService.this);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        UPNSJobService.getInstance().setScreenLock(false, GCMIntentService.this);
                                    }
                                }, 15000);
                            }
                        }, 5000);
                        // Returning here keeps the dummy out of JSON parsing and the local
                        // broadcast.
                        return;
                    } else {
                        // A collapse key already stored drops the message; a new one is saved
                        // before parsing, so a payload that later fails to parse still marks its
                        // key as seen.
                        if (PushUtils.containsFcmSeqno(getApplicationContext(), collectKey)) {
                            AppLog.debugFile("fcm multi push", "============== multiple fcm message seqno [ " + collectKey + "] exception =============");
                            return;
                        } else {
                            PushUtils.saveFcmSeqno(getApplicationContext(), collectKey);
                        }
                    }

                    // Text that is not valid JSON throws here; the catch at the end only prints
                    // the trace, so nothing is broadcast.
                    JSONObject jsonObj = new JSONObject(data);
                    // A missing "mps" object becomes an empty one so the lookups below have
                    // defaults; "aps" stays null when absent.
                    final JSONObject notificationObj = jsonObj.optJSONObject("aps");
                    final JSONObject extObj = jsonObj.optJSONObject("mps") != null ? jsonObj.optJSONObject("mps") : new JSONObject();
                    String appid = extObj.optString("appid");
                    String intentKey = getApplicationContext().getPackageName() + ".GCM_MESSAGE_ARRIVED";
                    final Intent intent = new Intent(intentKey);

                    // "enc" picks the key: "PBK" derives one from the device key, "PVK" uses the
                    // stored GCM_PSID, and any other value, including none, leaves the payload as
                    // received.
                    String encryptType = PushUtils.optJsonString(extObj, "enc", "");
                    if (encryptType.equals("PBK")) {

                        String notificationCipherText = PushUtils.optJsonString(notificationObj, "alert", "");
                        String extObjCipherText = PushUtils.optJsonString(extObj, "ext", "");

                        // 기기 키로부터 복호화 키를 만들고, 16자리면 두 번 이어 붙여 사용
                        CryptoHelper cryptoHelper = null;
                        String aesKey = "";
                        try {
                            cryptoHelper = CryptoHelper.getInstance(getApplicationContext());
                            aesKey = cryptoHelper.deriveKey(cryptoHelper.getDeviceKey());
                            // A 16-character derived key is doubled, e.g. a 16-character key K
                            // becomes K followed by K, 32 characters; other lengths are used as
                            // returned.
                            if (aesKey.length() == 16) {
                                aesKey = aesKey.concat(aesKey);
                            }
                        } catch (Exception e) {
                        }
                        // Alert and ext are decrypted in separate tries so one failure does not
                        // block the other. On success the object is stored back under "aps" or
                        // "mps" as a string, not a nested object, so receivers must accept both
                        // forms: a field that failed or was not encrypted keeps its object form.
                        try {
                            String plain = new String(AesCipher.decrypt(notificationCipherText, aesKey));
                            notificationObj.put("alert", plain);
                            jsonObj.put("aps", notificationObj.toString());
                            PushLog.fine(plain);
                        } catch (Exception e) {
                            PushLog.error("[IntentService] alert decrypt error");
                        }
                        try {
                            String plain = new String(AesCipher.decrypt(extObjCipherText, aesKey));
                            extObj.put("ext", plain);
                            jsonObj.put("mps", extObj.toString());
                            PushLog.fine(plain);
                        } catch (Exception e) {
                            PushLog.error("[IntentService] ext decrypt error");
                        }

                    } else if (encryptType.equals("PVK")) {

                        String notificationCipherText = PushUtils.optJsonString(notificationObj, "alert", "");
                        String extObjCipherText = PushUtils.optJsonString(extObj, "ext", "");
                        String aesKey = PushUtils.getStringFromStorage("GCM_PSID", getApplicationContext());

                        try {
                            String plain = new String(AesCipher.decrypt(notificationCipherText, aesKey));
                            notificationObj.put("alert", plain);
                            jsonObj.put("aps", notificationObj.toString());
                            PushLog.fine(plain);
                        } catch (Exception e) {
                            PushLog.error("[IntentService] alert decrypt error");
                        }
                        try {
                            String plain = new String(AesCipher.decrypt(extObjCipherText, aesKey));
                            extObj.put("ext", plain);
                            jsonObj.put("mps", extObj.toString());
                            PushLog.fine(plain);
                        } catch (Exception e) {
                            PushLog.error("[IntentService] ext decrypt error");
                        }
                    }

                    // Receivers get the possibly decrypted JSON, the stored PSID, and the
                    // untouched original payload both as text and as bytes in the platform default
                    // charset.
                    intent.putExtra("JSON", jsonObj.toString());
                    intent.putExtra("PSID", PushUtils.getStringFromStorage("GCM_PSID", getApplicationContext()));
                    intent.putExtra("ORIGINAL_PAYLOAD_STRING", data);
                    intent.putExtra("ORIGINAL_PAYLOAD_BYTES", data.getBytes());

                    // 도즈 모드 관련
                    boolean isScreenLock = PushUtils.getBooleanStorage("KEY_USE_SCREEN_LOCK", GCMIntentService.this.getApplicationContext(), true);
                    // KEY_USE_SCREEN_LOCK defaults to true; the lock is taken before the broadcast
                    // and set off 15000 ms later.
                    if (isScreenLock) {
                        UPNSJobService.getInstance().setScreenLock(true, GCMIntentService.this.getApplicationContext());

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UPNSJobService.getInstance().setScreenLock(false, GCMIntentService.this);
                            }
                        }, 15000);
                    }

                    PushUtils.sendLocalBroadcast(getApplicationContext(), ".GCM_MESSAGE_ARRIVED", intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets an alarm clock 500 ms ahead that broadcasts to UpnsActionReceiver, on API 23 and later
     * only; with no action and request code 0 the PendingIntent is the same on every call, so a
     * new alarm replaces the earlier one. Failures are ignored.
     */
    static void scheduleWakeAlarm(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                AlarmManager alarmManager = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent alarmIntent = new Intent(context, UpnsActionReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
                AlarmManager.AlarmClockInfo clockInfo = new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + 500, null);
                alarmManager.setAlarmClock(clockInfo, pendingIntent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Schedules a second wake 2000 ms ahead with setExactAndAllowWhileIdle, which may fire during
     * Doze. Its action differs from the alarm-clock intent, so the two PendingIntents stay
     * distinct despite sharing request code 0, while FLAG_UPDATE_CURRENT refreshes the extras of
     * an earlier one with this action.
     */
    private void scheduleExactAlarm() {
        try {
            if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                return;
            }
            Intent alarmIntent = new Intent(this, UpnsActionReceiver.class);
            alarmIntent.setAction(getApplicationContext().getPackageName() + ".ACTION_UPNS");
            alarmIntent.putExtra("BUNDLE", ".ALARM_ON");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = ((AlarmManager) getSystemService(ALARM_SERVICE));
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000, pendingIntent);
        } catch (Exception e) {
        }
    }

    /**
     * With KEY_IS_DUMMY_RECONNECT (default false) set, pending reconnects are cancelled and the
     * service is started 100 ms later only if UPNSJobService is not active; otherwise it is
     * started at once regardless of that flag, and UPNSConnectService checks the flag itself.
     */
    private void restartConnectService() {
        boolean isDummyReconnect = PushUtils.getBooleanStorage("KEY_IS_DUMMY_RECONNECT", getApplicationContext(), false);

        if (isDummyReconnect) {
            UPNSJobService.getInstance().cancelReconnect(getApplicationContext());

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!UPNSJobService.getInstance().isActive()) {
                        Intent eventIntent = new Intent(GCMIntentService.this, UPNSConnectService.class);
                        eventIntent.setAction(".RESTART_PUSHSERVICE");
                        // startForegroundService obliges the started service to call
                        // startForeground soon; UPNSConnectService does so at the top of
                        // onStartCommand.
                        ContextCompat.startForegroundService(GCMIntentService.this, eventIntent);
                        UPNSJobService.getInstance().setScreenLock(true, GCMIntentService.this);
                    }
                }
            }, 100);
        } else {
            Intent eventIntent = new Intent(GCMIntentService.this, UPNSConnectService.class);
            eventIntent.setAction(".RESTART_PUSHSERVICE");
            ContextCompat.startForegroundService(GCMIntentService.this, eventIntent);
            UPNSJobService.getInstance().setScreenLock(true, GCMIntentService.this);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        PushConfig config = PushHandler.getInstance().getConfig(this);
        // File logging is turned on before the first log call so the message details below can
        // reach the file.
        if (config != null && config.isFileLog()) {
            AppLog.enableFileLog(this, "Y", true);
        }
        RemoteMessage rm = remoteMessage;
        if (rm != null) {
            // The diagnostics are wrapped so a failure while reading message fields only logs an
            // error and does not stop handling.
            try {
                AppLog.info("onMessageReceived", "data : " + rm.getData().toString());
                AppLog.info("onMessageReceived", "collapsekey : " + rm.getCollapseKey());
                AppLog.info("onMessageReceived", "from : " + rm.getFrom());
                AppLog.info("onMessageReceived", "messageid : " + rm.getMessageId());
                AppLog.info("onMessageReceived", "msg type : " + rm.getMessageType());
                AppLog.info("onMessageReceived", "getTo : " + rm.getTo());
                AppLog.info("onMessageReceived", "sentTime : " + rm.getSentTime());
                AppLog.info("onMessageReceived", " Ttl : " + rm.getTtl());
            } catch (Exception e) {
                PushLog.error("messsge is null");
            }

            // A message with no "message" data field, or an empty one, is rewritten to
            // "DOZ_DUMMY", so for example a data-only message carrying only other keys wakes the
            // connection instead of being broadcast.
            String data = rm.getData().get("message");
            try {
                // JsonObject 형식이라면
                if (!TextUtils.isEmpty(data)) {
                    if (data.contains("DOZ_DUMMY")) {
                        AppLog.info("onMessageReceived", data);
                    } else {
                        // toString(1) pretty-prints only for the log; text that is not JSON
                        // throws, the raw text is logged in the catch, and it is still forwarded
                        // unchanged.
                        AppLog.info("onMessageReceived", new JSONObject(data).toString(1));
                    }
                } else {
                    data = "DOZ_DUMMY";
                }
            } catch (JSONException e) {
                AppLog.info("onMessageReceived", !TextUtils.isEmpty(data) ? data.toString() : "data is null");
            }

            if (!TextUtils.isEmpty(data)) {
                // The "0" default is used only if getCollapseKey throws; otherwise its return
                // value becomes the dedupe key in handlePayload.
                String collapseKey = "0";
                try {
                    collapseKey = remoteMessage.getCollapseKey();
                } catch (Exception ne) {
                }
                handlePayload(data.toString(), collapseKey);
            }

        }
    }

    @Override
    public void onMessageSent(String s) {
        AppLog.info("GCMIntentService", "Upstream message sent. Id=" + s);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Runs the same background registration as GCMInstanceIDListenerService.onTokenRefresh;
        // the token argument itself is not passed on.
        PushUtils.registerGcmTokenAsync(getApplicationContext());
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        PushLog.error(" app is kill");
        // When the app's task is removed, the root intent is re-targeted at this service and
        // started again.
        rootIntent.setComponent(new ComponentName(getPackageName(), GCMIntentService.class.getName()));
        startService(rootIntent);
    }
}
