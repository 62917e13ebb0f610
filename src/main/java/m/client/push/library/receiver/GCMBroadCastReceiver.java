/*
 * Handles incoming GCM broadcasts. It logs every extra. When one extra is a registration_id, a
 * background task builds an AccountInfo from stored preferences and device data and registers it
 * through PushRegistrar, picking the call by PushHandler.pushMode, and broadcasts the result as
 * ACTION_COMPLETED. Whatever the extras, the same intent is then redirected to GCMIntentService as
 * a wakeful service start, and the broadcast result is set to OK.
 */
package m.client.push.library.receiver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import java.util.Map;

import m.client.push.library.PushHandler;
import m.client.push.library.log.AccountInfo;
import m.client.push.library.log.PushLog;
import m.client.push.library.prefs.PushUtils;
import m.client.push.library.service.ErrorReporter;
import m.client.push.library.service.GCMIntentService;
import m.client.push.library.service.PushRegistrar;

public class GCMBroadCastReceiver extends WakefulBroadcastReceiver {

    /**
     * Log tag holding the fully qualified class name; the registrar callbacks also read it through
     * GCMBroadCastReceiver.this.
     */
    String className = GCMBroadCastReceiver.class.getName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.i(className, "|=================|");
        final Bundle bundle = intent.getExtras();
        // Each extra is logged as "key : value (type)"; for example, a String extra foo=bar logs
        // "|foo : bar (java.lang.String)|".
        for (String key : bundle.keySet()) {
            Object object = bundle.get(key);
            String value = String.format("%s : %s (%s)", key, object.toString(), object.getClass().getName());
            Log.i(className, "|" + value + "|");

            // a new registration id is registered with the push server in the background
            if(key.equalsIgnoreCase("registration_id")) {
                final String registrationId = bundle.getString(key);

                // Registration runs on an AsyncTask, so onReceive does not wait for it and goes
                // straight on to forward the intent below; the task's String result is always null
                // and nothing reads it.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        try {

                            // CUID and CNAME fall back to "GUEST" when nothing is stored, the PNS
                            // id is fixed to "GCM", and the PSID is the registration id just
                            // received.
                            AccountInfo mAccountBasicInfo = new AccountInfo();
                            mAccountBasicInfo.setCuid(PushUtils.getStoredString("CUID", context, "GUEST"));
                            mAccountBasicInfo.setCname(PushUtils.getStoredString("CNAME", context, "GUEST"));
                            mAccountBasicInfo.setAppId(PushUtils.getPackageNameConfig(context));
                            mAccountBasicInfo.setUserId(PushUtils.getDeviceId(context));
                            mAccountBasicInfo.setPhoneNumber(PushUtils.getPhoneNumber(context));
                            mAccountBasicInfo.setPnsId("GCM");
                            mAccountBasicInfo.setPsid(registrationId);

                            // In MODE_UPNS only the push service is registered and completion
                            // reports BUNDLE ".REG_PUSHSERVICE"; in every other mode service and
                            // user are registered together and completion reports
                            // ".REG_SERVICE_AND_USER".
                            if (PushHandler.pushMode == PushHandler.MODE_UPNS) {
                                PushRegistrar mPushRegistrar = new PushRegistrar() {

                                    @Override
                                    public void onTaskCompleted(Map<String, String> map) {

                                        Log.i(GCMBroadCastReceiver.this.className, "[GCMInstanceIDListenerService] task Completed! taskNo : " + map.toString());

                                        // Completion is announced with action
                                        // "<package>.ACTION_COMPLETED", carrying API_TYPE "GCM"
                                        // and the result map's toString text as RESULT.
                                        Intent mIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
                                        mIntent.putExtra("API_TYPE", "GCM");
                                        mIntent.putExtra("BUNDLE", ".REG_PUSHSERVICE");
                                        mIntent.putExtra("RESULT", map.toString());


                                        PushUtils.sendBroadcastIntent(context, mIntent);


                                    }
                                };
                                mPushRegistrar.registerPushService(context,mAccountBasicInfo);
                            }
                            else{
                                PushRegistrar mPushRegistrar = new PushRegistrar() {

                                    @Override
                                    public void onTaskCompleted(Map<String, String> map) {

                                        Log.i(GCMBroadCastReceiver.this.className, "[GCMInstanceIDListenerService] task Completed! taskNo : " + map.toString());

                                        Intent mIntent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
                                        mIntent.putExtra("API_TYPE", "GCM");
                                        mIntent.putExtra("BUNDLE", ".REG_SERVICE_AND_USER");
                                        mIntent.putExtra("RESULT", map.toString());


                                        PushUtils.sendBroadcastIntent(context, mIntent);


                                    }
                                };
                                mPushRegistrar.registerServiceAndUser(context,mAccountBasicInfo);
                            }
                        } catch (Exception e) {
                            // Any exception while building the account or registering is printed;
                            // it is forwarded to ErrorReporter only when PushUtils.debugMode is
                            // set.
                            e.printStackTrace();

                            // error 리포트 전송
                            if (PushUtils.debugMode) {
                                ErrorReporter.getInstance(context).sendError(PushLog.formatException(e));
                            }

                        }
                        return null;
                    }
                }.execute(null,null,null);

            }
        }
        Log.i(className, "|=================|");

        // Forwarding happens for every broadcast, not only registrations: the original intent is
        // retargeted at GCMIntentService in this package and started through
        // WakefulBroadcastReceiver, which holds a wake lock while the service starts.
        ComponentName comp = new ComponentName(context.getPackageName(),GCMIntentService.class.getName());
        startWakefulService(context, (intent.setComponent(comp)));
        // Marks the broadcast as handled with RESULT_OK.
        setResultCode(Activity.RESULT_OK);
    }
}
