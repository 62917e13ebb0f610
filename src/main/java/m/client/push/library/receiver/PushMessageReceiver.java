package m.client.push.library.receiver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import app.client.android.library.core.view.MainActivity;
import m.client.library.plugin.push.PushWNHandler;
import m.client.push.library.log.AppLog;
import m.client.push.library.prefs.PushUtils;

import mobile.client.android.library.core.managers.ActivityStack;

import org.json.JSONObject;

/**
 * The app's receiver of the push library's broadcasts: a message that arrives (UPNS or FCM) becomes a
 * notification that opens the app with the message as its "payload" extra and is confirmed to the server as
 * received; the message, or the result of a finished request, also goes to the page's JavaScript callback
 * (stored under "CALLBACK").
 */
public class PushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "PushMessageReceiver";
    private static final String CHANNEL_ID = "push";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        if (action.endsWith(".UPNS_MESSAGE_ARRIVED") || action.endsWith(".GCM_MESSAGE_ARRIVED")) {
            String json = intent.getStringExtra("JSON");
            if (TextUtils.isEmpty(json)) {
                return;
            }
            showNotification(context, json, messageText(json));
            callPage(context, json);
            PushWNHandler.getInstance().sendMessageReceiveConfirm(context, json, PushUtils.getStringFromStorage("CUID", context));
        } else if (action.endsWith(".ACTION_COMPLETED")) {
            AppLog.debugFile(TAG, "[" + intent.getStringExtra("API_TYPE") + "] " + intent.getStringExtra("BUNDLE")
                    + " callback: " + PushUtils.getStringFromStorage("CALLBACK", context)
                    + " result: " + intent.getStringExtra("RESULT"));
            JSONObject result = new JSONObject();
            try {
                result.put("API_TYPE", intent.getStringExtra("API_TYPE"));
                result.put("BUNDLE", intent.getStringExtra("BUNDLE"));
                result.put("RESULT", intent.getStringExtra("RESULT"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            callPage(context, result.toString());
        }
    }

    /** calls the page's callback with the given JSON on the web view of the top main screen */
    private void callPage(Context context, final String json) {
        final String callback = PushUtils.getStringFromStorage("CALLBACK", context);
        Activity top = ActivityStack.getInstance().getTopActivity();
        if (TextUtils.isEmpty(callback) || !(top instanceof MainActivity)) {
            return;
        }
        final MainActivity mainActivity = (MainActivity) top;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.obtainWebView().loadUrl("javascript:" + callback + "(" + json + ")");
            }
        });
    }

    /** MESSAGE of an UPNS message, aps.alert of an FCM one */
    static String messageText(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("aps")) {
                Object aps = obj.get("aps");
                JSONObject apsObj = aps instanceof JSONObject ? (JSONObject) aps : new JSONObject(aps.toString());
                return apsObj.optString("alert");
            }
            return obj.optString("MESSAGE");
        } catch (Exception e) {
            return "";
        }
    }

    private void showNotification(Context context, String json, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        CharSequence title = context.getApplicationInfo().loadLabel(context.getPackageManager());

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        Bitmap icon = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        builder.setSmallIcon(Icon.createWithBitmap(icon))
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.putExtra("payload", json);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            builder.setContentIntent(PendingIntent.getActivity(context, json.hashCode(), launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        manager.notify(json.hashCode(), builder.build());
    }
}
