/*
 * Runs the UPNS request named by the BUNDLE extra of an incoming broadcast and reports the
 * outcome. Each recognised request builds a PushRegistrar subclass and calls the matching
 * registrar method. Its onResult callback fills a shared ACTION_COMPLETED intent, tagged API_TYPE
 * UPNS, with a BUNDLE reply name and the result map as a RESULT string, then broadcasts it through
 * PushUtils. A few requests act on UPNSJobService or storage directly and send no reply.
 * PushHandler is initialised before any dispatch, and exceptions thrown during handling are logged
 * rather than passed on.
 */
package m.client.push.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.Map;

import m.client.push.library.PushHandler;
import m.client.push.library.log.AccountInfo;
import m.client.push.library.log.AppLog;
import m.client.push.library.log.ClientConfig;
import m.client.push.library.log.PushLog;
import m.client.push.library.log.ServiceInfo;
import m.client.push.library.prefs.PushUtils;
import m.client.push.library.service.PushRegistrar;
import m.client.push.library.service.UPNSJobService;

import org.json.JSONException;
import org.json.JSONObject;

public class UpnsActionReceiver extends BroadcastReceiver {
    /**
     * Simple class name, set in the static initializer and used by the callbacks as the file log
     * tag.
     */
    private static final String TAG;
    /**
     * Context of the current broadcast, kept so the anonymous callbacks can reach it after
     * onReceive has returned.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        try {
            // Runs before any dispatch, including the empty-bundle path.
            PushHandler.getInstance().init(context);
            final String bundleAction = intent.getStringExtra("BUNDLE");
            // A broadcast without BUNDLE is handled as a resubscribe request rather than as an
            // error.
            if(bundleAction == null) {
                PushLog.info("[UpnsActionReceiver] Empty Bundle !!");
                UPNSJobService.getInstance().resubscribe(context);
                return;
            }

            PushLog.warn(intent.getStringExtra("LOCAL_BROADCAST"));
            PushLog.info(intent.getAction().toString());
            PushLog.info(intent.getExtras().toString());
            // A mismatched action is only logged; dispatch continues on the BUNDLE value either
            // way.
            if(!intent.getAction().equals(context.getPackageName() + ".ACTION_UPNS")) {
                PushLog.info("[UpnsActionReceiver] Not Support Action : " + context.getPackageName() + ".ACTION_UPNS");
            }

            // Built once per broadcast and captured by whichever callback runs; each callback adds
            // BUNDLE and RESULT before sending. Reply names drop the UPNS_ prefix, so
            // .UPNS_REG_USER is answered with .REG_USER.
            final Intent resultIntent = new Intent(this.context.getPackageName() + ".ACTION_COMPLETED");
            resultIntent.putExtra("API_TYPE", "UPNS");
            if(bundleAction.equals(".UPNS_IS_REGISTERED_SERVICE")) {
                // A missing extra casts to null, while an extra of another type throws a
                // ClassCastException that the outer catch logs.
                AccountInfo checkInfo = (AccountInfo)intent.getSerializableExtra("upns_checkon_info");
                (new PushRegistrar() {
                    @Override
                    public void onResult(Map<String, String> result) {
                        // The result map is sent as its toString text, not as separate extras.
                        PushLog.verbose(result.toString());
                        resultIntent.putExtra("BUNDLE", ".IS_REGISTERED_SERVICE");
                        resultIntent.putExtra("RESULT", result.toString());
                        PushUtils.sendBroadcastIntent(UpnsActionReceiver.this.context, resultIntent);
                    }
                }).onServiceRefreshed(context, checkInfo);
            } else if(bundleAction.equals(".UPNS_REG_PUSHSERVICE")) {
                AccountInfo registInfo = (AccountInfo)intent.getSerializableExtra("regist_push_info");
                (new PushRegistrar() {
                    @Override
                    public void onResult(Map<String, String> result) {
                        AppLog.debugFile(UpnsActionReceiver.TAG, "[UpnsActionReceiver] ACTION_REG_PUSHSERVICE task Completed! taskNo: " + result.toString());
                        resultIntent.putExtra("BUNDLE", ".REG_PUSHSERVICE");
                        resultIntent.putExtra("RESULT", result.toString());
                        PushUtils.sendBroadcastIntent(UpnsActionReceiver.this.context, resultIntent);
                    }
                }).onUserRegistered(context, registInfo);
            } else {
                // Each branch below returns on its own, so the order of these checks does not
                // matter as long as the values stay distinct.
                if(bundleAction.equals(".UPNS_UNREG_PUSHSERVICE")) {
                    (new PushRegistrar() {
                        @Override
                        public void onResult(Map<String, String> result) {
                            AppLog.debugFile(UpnsActionReceiver.TAG, "[UpnsActionReceiver] ACTION_UNREG_PUSHSERVICE task Completed! taskNo: " + result.toString());
                            resultIntent.putExtra("BUNDLE", ".UNREG_PUSHSERVICE");
                            resultIntent.putExtra("RESULT", result.toString());
                            PushUtils.sendBroadcastIntent(UpnsActionReceiver.this.context, resultIntent);
                        }
                    }).onStopped(context);
                    return;
                }

                // Makes the same registrar call as plain unregistration, but its callback only
                // logs and sends no ACTION_COMPLETED reply.
                if(bundleAction.equals(".UPNS_UNREG_PUSHSERVICE_FOR_CHANGE")) {
                    (new PushRegistrar() {
                        @Override
                        public void onResult(Map<String, String> result) {
                            AppLog.debugFile(UpnsActionReceiver.TAG, "[UpnsActionReceiver] ACTION_UNREG_PUSHSERVICE task Completed! taskNo: " + result.toString());
                        }
                    }).onStopped(context);
                    return;
                }

                // Reads the same regist_push_info extra as the single-step registrations and
                // registers the service and the user in one call.
                if(bundleAction.equals(".UPNS_REG_SERVICE_AND_USER")) {
                    AccountInfo serviceUserInfo = (AccountInfo)intent.getSerializableExtra("regist_push_info");
                    (new PushRegistrar() {
                        @Override
                        public void onResult(Map<String, String> result) {
                            AppLog.debugFile(UpnsActionReceiver.TAG, "[UpnsActionReceiver] ACTION_UPNS_REG_SERVICE_AND_USER task Completed! taskNo: " + result.toString());
                            resultIntent.putExtra("BUNDLE", ".REG_SERVICE_AND_USER");
                            resultIntent.putExtra("RESULT", result.toString());
                            PushUtils.sendBroadcastIntent(UpnsActionReceiver.this.context, resultIntent);
                        }
                    }).registerServiceAndUser(context, serviceUserInfo);
                    return;
                }

                // Identical to the request above except for the reply name
                // .REG_SERVICE_AND_USER_FOR_CHANGE, so the replies to the two requests differ only
                // by BUNDLE.
                if(bundleAction.equals(".UPNS_REG_SERVICE_AND_USER_FOR_CHANGE")) {
                    AccountInfo changeInfo = (AccountInfo)intent.getSerializableExtra("regist_push_info");
                    (new PushRegistrar() {
                        @Override
                        public void onResult(Map<String, String> result) {
                            AppLog.debugFile(UpnsActionReceiver.TAG, "[UpnsActionReceiver] ACTION_UPNS_REG_SERVICE_AND_USER task Completed! taskNo: " + result.toString());
                            resultIntent.putExtra("BUNDLE", ".REG_SERVICE_AND_USER_FOR_CHANGE");
                            resultIntent.putExtra("RESULT", result.toString());
                            PushUtils.sendBroadcastIntent(UpnsActionReceiver.this.context, resultIntent);
                        }
                    }).registerServiceAndUser(context, changeInfo);
                    return;
                }

                // User registration and unregistration share the regist_push_info extra key with
                // the service registrations.
                if(bundleAction.equals(".UPNS_REG_USER")) {
                    AccountInfo userInfo = (AccountInfo)intent.getSerializableExtra("regist_push_info");
                    (new PushRegistrar() {
                        @Override
                        public void onResult(Map<String, String> result) {
                            AppLog.debugFile(UpnsActionReceiver.TAG, "[UpnsActionReceiver] ACTION_REG_USER task Completed! package Name: ");
                            resultIntent.putExtra("BUNDLE", ".REG_USER");
                            resultIntent.putExtra("RESULT", result.toString());
                            PushUtils.sendBroadcastIntent(UpnsActionReceiver.this.context, resultIntent);
                        }
                    }).registerUser(context, userInfo);
                    return;
                }

                if(bundleAction.equals(".UPNS_UNREG_USER")) {
                    AccountInfo unregUserInfo = (AccountInfo)intent.getSerializableExtra("regist_push_info");
                    (new PushRegistrar() {
                        @Override
                        public void onResult(Map<String, String> result) {
                            AppLog.debugFile(UpnsActionReceiver.TAG, "[UpnsActionReceiver] ACTION_UNREG_USER task Completed! taskNo: " + result.toString());
                            resultIntent.putExtra("BUNDLE", ".UNREG_USER");
                            resultIntent.putExtra("RESULT", result.toString());
                            PushUtils.sendBroadcastIntent(UpnsActionReceiver.this.context, resultIntent);
                        }
                    }).unregisterUser(context, unregUserInfo);
                    return;
                }

                // The message payload arrives as a ClientConfig under send_msg_info, not as an
                // AccountInfo.
                if(bundleAction.equals(".UPNS_SEND_MESSAGE")) {
                    ClientConfig sendInfo = (ClientConfig)intent.getSerializableExtra("send_msg_info");
                    (new PushRegistrar() {
                        @Override
                        public void onResult(Map<String, String> result) {
                            AppLog.debugFile(UpnsActionReceiver.TAG, "[UpnsActionReceiver] ACTION_SEND_MESSAGE task Completed! taskNo: " + result.toString());
                            resultIntent.putExtra("BUNDLE", ".SEND_MESSAGE");
                            resultIntent.putExtra("RESULT", result.toString());
                            PushUtils.sendBroadcastIntent(UpnsActionReceiver.this.context, resultIntent);
                        }
                    }).onMessageRegistered(context, sendInfo);
                    return;
                }

                // Confirmations carry a ServiceInfo: read confirmations under read_msg_info,
                // receive confirmations under receive_msg_info.
                if(bundleAction.equals(".UPNS_READ_CONFIRM")) {
                    ServiceInfo readInfo = (ServiceInfo)intent.getSerializableExtra("read_msg_info");
                    (new PushRegistrar() {
                        @Override
                        public void onResult(Map<String, String> result) {
                            AppLog.debugFile(UpnsActionReceiver.TAG, "[UpnsActionReceiver] ACTION_READ_CONFIRM task Completed! taskNo: " + result.toString());
                            resultIntent.putExtra("BUNDLE", ".READ_CONFIRM");
                            resultIntent.putExtra("RESULT", result.toString());
                            PushUtils.sendBroadcastIntent(UpnsActionReceiver.this.context, resultIntent);
                        }
                    }).readConfirm(context, readInfo);
                    return;
                }

                if(bundleAction.equals(".UPNS_RECEIVE_CONFIRM")) {
                    ServiceInfo receiveInfo = (ServiceInfo)intent.getSerializableExtra("receive_msg_info");
                    // A confirm flag of exactly "1" sends the message data over the job service
                    // and returns without a reply broadcast. Any other flag, including null, goes
                    // through the registrar. A null receiveInfo throws here and is logged by the
                    // outer catch.
                    if("1".equals(receiveInfo.getConfirmFlag())) {
                        UPNSJobService.getInstance().sendMessage(this.context, receiveInfo.getMessageData());
                        return;
                    }

                    (new PushRegistrar() {
                        @Override
                        public void onResult(Map<String, String> result) {
                            AppLog.debugFile(UpnsActionReceiver.TAG, "[UpnsActionReceiver] ACTION_UPNS_RECEIVE_CONFIRM task Completed! taskNo: " + result.toString());
                            resultIntent.putExtra("BUNDLE", ".RECEIVE_CONFIRM");
                            resultIntent.putExtra("RESULT", result.toString());
                            PushUtils.sendBroadcastIntent(UpnsActionReceiver.this.context, resultIntent);
                        }
                    }).receiveConfirm(context, receiveInfo);
                    return;
                }

                // Group requests pass the group_info string straight to the registrar without
                // parsing it.
                if(bundleAction.equals(".UPNS_REG_GROUP")) {
                    String groupInfo = intent.getStringExtra("group_info");
                    (new PushRegistrar() {
                        @Override
                        public void onResult(Map<String, String> result) {
                            AppLog.debugFile(UpnsActionReceiver.TAG, "[UpnsActionReceiver] ACTION_READ_CONFIRM task Completed! taskNo: " + result.toString());
                            resultIntent.putExtra("BUNDLE", ".REG_GROUP");
                            resultIntent.putExtra("RESULT", result.toString());
                            PushUtils.sendBroadcastIntent(UpnsActionReceiver.this.context, resultIntent);
                        }
                    }).onUserGroupRegistered(context, groupInfo);
                    return;
                }

                if(bundleAction.equals(".UPNS_UNREG_GROUP")) {
                    String unregGroupInfo = intent.getStringExtra("group_info");
                    (new PushRegistrar() {
                        @Override
                        public void onResult(Map<String, String> result) {
                            AppLog.debugFile(UpnsActionReceiver.TAG, "[UpnsActionReceiver] ACTION_READ_CONFIRM task Completed! taskNo: " + result.toString());
                            resultIntent.putExtra("BUNDLE", ".UNREG_GROUP");
                            resultIntent.putExtra("RESULT", result.toString());
                            PushUtils.sendBroadcastIntent(UpnsActionReceiver.this.context, resultIntent);
                        }
                    }).onUserGroupDeleted(context, unregGroupInfo);
                    return;
                }

                // Clears the stored stop flag before resubscribing, so screen and restart
                // broadcasts handled by ServiceHandleReceiver take effect again.
                if(bundleAction.equals(".UPNS_SUBSCRIBE")) {
                    PushUtils.putBooleanStorage("UPNS_STOP", false, context);
                    UPNSJobService.getInstance().resubscribe(this.context);
                    return;
                }

                // Shared by the badge and app-alive branches, each of which first resets it to
                // null.
                JSONObject jsonData;
                if(bundleAction.equals(".UPNS_INITBADGENO")) {
                    jsonData = null;

                    // On a JSONException the stack trace is printed and the request still runs,
                    // with null passed to the registrar.
                    try {
                        jsonData = new JSONObject(intent.getStringExtra("badge_info"));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    (new PushRegistrar() {
                        @Override
                        public void onResult(Map<String, String> result) {
                            AppLog.debugFile(UpnsActionReceiver.TAG, "[GcmActionReceiver] ACTION_INITBADGE_COMPLETED task Completed! result.toString(): " + result.toString());
                            resultIntent.putExtra("BUNDLE", ".INITBADGENO");
                            resultIntent.putExtra("RESULT", result.toString());
                            PushUtils.sendBroadcastIntent(UpnsActionReceiver.this.context, resultIntent);
                        }
                    }).onBadgeInitialized(context, jsonData);
                    return;
                }

                // App-alive reports send no reply; on completion the callback stores a timestamp
                // under UPNS_APPALIVE_UPDATE.
                if(bundleAction.equals(".UPNS_APPALIVE")) {
                    jsonData = null;

                    try {
                        jsonData = new JSONObject(intent.getStringExtra("app_alive_info"));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    (new PushRegistrar() {
                        @Override
                        public void onResult(Map<String, String> result) {
                            PushLog.fine("[UpnsActionReceiver] ACTION_UPNS_APPALIVE task Completed! taskNo: " + result.toString());
                            // Uses the onReceive parameter captured by the anonymous class, not
                            // the field.
                            PushUtils.saveTimestamp(context, "UPNS_APPALIVE_UPDATE");
                        }
                    }).onAppAlive(context, jsonData);
                    return;
                }

                // Acquires the screen lock only when it is not already held, then releases it one
                // second later.
                if(bundleAction.equals(".ALARM_ON")) {
                    if(!UPNSJobService.getInstance().isWakeLockHeld()) {
                        UPNSJobService.getInstance().setScreenLock(true, context);
                        PushLog.info("SCREEN ON");
                    }

                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checks again before releasing because the lock may no longer be held
                            // when the 1000 ms delay ends. The Handler posts to the looper of the
                            // thread that ran onReceive.
                            if(UPNSJobService.getInstance().isWakeLockHeld()) {
                                UPNSJobService.getInstance().setScreenLock(false, context);
                                PushLog.info("SCREEN OFF");
                            }

                        }
                    }, 1000L);
                    return;
                }

                // Unrecognised BUNDLE values are logged and ignored.
                AppLog.debugFile(TAG, "[UpnsActionReceiver] Not supported UPNS action!");
            }
        } catch (Exception ex) {
            // Catches failures from every branch, such as an extra of the wrong type or a null
            // intent action, and passes them to PushLog.formatException instead of letting them
            // leave onReceive.
            PushLog.formatException(ex);
        }

    }

    static {
        // Resolves to "UpnsActionReceiver".
        TAG = UpnsActionReceiver.class.getSimpleName();
    }
}
