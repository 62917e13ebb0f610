/*
 * Translates push-service callbacks and public entry points into calls to runRequestTask, each
 * with a fixed numeric request code and a payload that is an AccountInfo, ServiceInfo,
 * ClientConfig, JSONObject, group id or null. Many public methods only forward to a callback, so
 * the code sent depends on the callback reached, not on the method name. A few callbacks first
 * build the payload from stored ids or choose the code by comparing stored values, including a
 * stored update value against an offset from DateOffsetCalc.
 */
package m.client.push.library.service;

import android.content.Context;

import m.client.push.library.log.AccountInfo;
import m.client.push.library.log.AppLog;
import m.client.push.library.log.ClientConfig;
import m.client.push.library.log.ServiceInfo;
import m.client.push.library.prefs.DateOffsetCalc;
import m.client.push.library.prefs.PushUtils;

import org.json.JSONObject;

public abstract class PushRegistrar extends PushServiceTask {
    private static final String TAG = "a";

    @Override
    public void onStopped(Context context) {
        // Builds the account from stored UPNS values: the device id, API_TYPE (default "UPNS") and
        // UPNS_PSID; the PNS id is API_TYPE only when PushUtils.isUpnsType accepts it, else
        // "UPNS". It is sent with code 3, the code onConfigFetched uses for GCM values.
        final String guestUserId = PushUtils.getDeviceId(context);
        final String nt = PushUtils.getStoredString("API_TYPE", context, "UPNS");
        final String userType = PushUtils.getCuid(context, "GUEST", nt);
        final String deviceId = PushUtils.getStringFromStorage("UPNS_PSID", context);

        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setAppId(PushUtils.getPackageNameConfig(context));
        accountInfo.setUserId(guestUserId);
        accountInfo.setPnsId(PushUtils.isUpnsType(nt) ? nt : "UPNS");
        accountInfo.setCuid(userType);
        accountInfo.setPsid(deviceId);

        runRequestTask(context, accountInfo, 3);
    }

    /**
     * Does nothing; no request is sent for this callback.
     */
    @Override
    public void onReallocated(Context context) {}

    @Override
    public void onSendResultRegistered(Context context, ServiceInfo info) {
        runRequestTask(context, info, 7);
    }

    @Override
    public void onSentAckRegistered(Context context, ServiceInfo info) {
        runRequestTask(context, info, 6);
    }

    @Override
    public void onBadgeInitialized(Context context, JSONObject jsonObject) {
        runRequestTask(context, jsonObject, 14);
    }

    @Override
    public void onMessageRegistered(Context context, ClientConfig config) {
        runRequestTask(context, config, 8);
    }

    @Override
    public void onAppAlive(Context context, JSONObject jsonObject) {
        runRequestTask(context, jsonObject, 15);
    }

    @Override
    public void onUserGroupRegistered(Context context, String groupId) {
        runRequestTask(context, groupId, 10);
    }

    @Override
    public void onUserGroupDeleted(Context context, String groupId) {
        runRequestTask(context, groupId, 11);
    }

    @Override
    public void onServiceRegistered(Context context, AccountInfo accountInfo) {
        runRequestTask(context, accountInfo, 13);
    }

    @Override
    public void onServiceDeleted(Context context, AccountInfo accountInfo) {
        runRequestTask(context, accountInfo, 5);
    }

    @Override
    public void onUserRegistered(Context context, AccountInfo accountInfo) {
        final String UPNS_REGIST_FLAG = "GCM_PSID";
        // Chooses the request by the stored GCM_PSID: empty sends code 1 with the account
        // untouched; equal to the account's PSID sends code 1 with the stored id as client key;
        // any other value sends code 2 with the stored id as client key.
        String registerdId = PushUtils.getStringFromStorage(UPNS_REGIST_FLAG, context);


        if (registerdId.equals("")) {
            runRequestTask(context, accountInfo, 1);
            AppLog.debugFile(TAG, "[registService] REGISTER_PUSHSERVICE 1");
        } else if (registerdId.equals(accountInfo.getPsid())) {
            DateOffsetCalc dateOffsetCalc = new DateOffsetCalc();
            int dayDiff = PushUtils.getIntStorage("1", context, 1);
            String localUpdateDate = PushUtils.getStoredString("0", context, "0");
            int checkLocalUpdateDate = Integer.parseInt(localUpdateDate);
            String offsetDate = dateOffsetCalc.getOffsetDate(-1 * dayDiff, "");
            int chkDate = Integer.parseInt(offsetDate);

            AppLog.debugFile(TAG, "[registService] localUpdateDate:" + localUpdateDate + ", chkDate:" + chkDate);

            accountInfo.setClientKey(registerdId);
            accountInfo.setPsid(accountInfo.getPsid());

            runRequestTask(context, accountInfo, 1);
            AppLog.debugFile(TAG, "[registService] REGISTER_PUSHSERVICE 6");
        } else {
            accountInfo.setClientKey(registerdId);
            accountInfo.setPsid(accountInfo.getPsid());
            runRequestTask(context, accountInfo, 2);
            AppLog.debugFile(TAG, "[registService] UPDATE_PUSHSERVICE 2");
        }
    }

    @Override
    public void onUserUnregistered(Context context, AccountInfo accountInfo) {
        runRequestTask(context, accountInfo, 4);
    }

    @Override
    public void onConfigFetched(Context context) {
        // Same shape as onStopped but fixed to GCM: user id from DEVICE_ID storage, PNS id "GCM"
        // and PSID from GCM_PSID, sent with code 3.
        final String guestUserId = PushUtils.getStringFromStorage("DEVICE_ID", context);
        final String nt = "GCM";
        final String userType = PushUtils.getCuid(context, "GUEST", nt);
        final String deviceId =  PushUtils.getStringFromStorage("GCM_PSID", context);

        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setAppId(PushUtils.getPackageNameConfig(context));
        accountInfo.setUserId(guestUserId);
        accountInfo.setPnsId(nt);
        accountInfo.setCuid(userType);
        accountInfo.setPsid(deviceId);

        runRequestTask(context, accountInfo, 3);
    }


    @Override
    public void onServiceUnregistered(Context context, AccountInfo accountInfo) {
        AppLog.debugFile(TAG, "##### upPushServiceDate call");

        DateOffsetCalc dateOffsetCalc = new DateOffsetCalc();
        // The look-back window in days comes from the int key "1" (default 1) and is turned into
        // an offset value by DateOffsetCalc; the value stored under "0" (default "0") is compared
        // with it as integers, and a non-numeric value makes parseInt throw NumberFormatException,
        // which is not caught here.
        int dayDiff = PushUtils.getIntStorage("1", context, 1);
        String localUpdateDate = PushUtils.getStoredString("0", context, "0");
        int checkLocalUpdateDate = Integer.parseInt(localUpdateDate);
        String offsetDate = dateOffsetCalc.getOffsetDate(-1 * dayDiff, "");
        int chkDate = Integer.parseInt(offsetDate);

        AppLog.debugFile(TAG, "######### checkLocalUpdateDate:" + localUpdateDate + " ::: checkDate:" + chkDate);

        // 최근에 갱신된 기록이 있으면 등록, 아니면 확인 요청
        if (!"0".equals(localUpdateDate) && checkLocalUpdateDate >= chkDate) {
            // Code 1 when a stored value exists and is not older than the offset, else code 0; for
            // example a stored 105 against an offset of 104 sends 1, while a stored 103, or the
            // default "0", sends 0.
            runRequestTask(context, accountInfo, 1);
        } else {
            runRequestTask(context, accountInfo, 0);
        }
    }

    @Override
    public void onServiceRefreshed(Context context, AccountInfo accountInfo) {
        // Same test as onServiceUnregistered with the branches swapped, but the window comes from
        // key "2" with default 2 days, so the same stored value can send different codes from the
        // two methods.
        int dayDiff = PushUtils.getIntStorage("2", context, 2);
        String localUpdateDate = PushUtils.getStoredString("0", context, "0");
        DateOffsetCalc dateOffsetCalc = new DateOffsetCalc();
        int checkLocalUpdateDate = Integer.parseInt(localUpdateDate);
        String offsetDate = dateOffsetCalc.getOffsetDate(-1 * dayDiff, "");
        int chkDate = Integer.parseInt(offsetDate);

        if ("0".equals(localUpdateDate) || checkLocalUpdateDate < chkDate) {
            runRequestTask(context, accountInfo, 0);
            AppLog.debugFile(TAG, "#### registService ~~! CHECK_ON_PUSHSERVICE");
        } else {
            runRequestTask(context, accountInfo, 1);
        }
    }

    public void checkRegisteredService(Context context, AccountInfo accountInfo) {
        onServiceRefreshed(context, accountInfo);
    }

    /**
     * registerPushService and registerService behave the same: both run the GCM_PSID comparison in
     * onUserRegistered.
     */
    public void registerPushService(Context context, AccountInfo accountInfo) {
        onUserRegistered(context, accountInfo);
    }

    public void registerService(Context context, AccountInfo accountInfo) {
        onUserRegistered(context, accountInfo);
    }

    /**
     * Sends code 13 directly, the same request onServiceRegistered sends.
     */
    public void registerServiceAndUser(Context context, AccountInfo accountInfo) {
        runRequestTask(context, accountInfo, 13);
    }

    public void updatePushServiceDate(Context context, AccountInfo accountInfo) {
        onServiceUnregistered(context, accountInfo);
    }

    /**
     * Both unregisterPushService and execute send code 3 with the GCM account built by
     * onConfigFetched.
     */
    public void unregisterPushService(Context context) {
        onConfigFetched(context);
    }

    public void execute(Context context) {
        onConfigFetched(context);
    }

    /**
     * Code 4 is also what onUserUnregistered sends, and unregisterUser's code 5 matches
     * onServiceDeleted.
     */
    public void registerUser(Context context, AccountInfo accountInfo) {
        runRequestTask(context, accountInfo, 4);
    }

    public void unregisterUser(Context context, AccountInfo accountInfo) {
        runRequestTask(context, accountInfo, 5);
    }

    public void sendMessage(Context context, ClientConfig config) {
        onMessageRegistered(context, config);
    }

    /**
     * readConfirm and receiveConfirm send codes 7 and 6, the same as onSendResultRegistered and
     * onSentAckRegistered.
     */
    public void readConfirm(Context context, ServiceInfo info) {
        runRequestTask(context, info, 7);
    }

    public void receiveConfirm(Context context, ServiceInfo info) {
        runRequestTask(context, info, 6);
    }

    public void initBadgeNo(Context context, JSONObject jsonObject) {
        onBadgeInitialized(context, jsonObject);
    }

    public void appAlive(Context context, JSONObject jsonObject) {
        onAppAlive(context, jsonObject);
    }

    public void registerGroup(Context context, String groupId) {
        onUserGroupRegistered(context, groupId);
    }

    public void unregisterGroup(Context context, String groupId) {
        onUserGroupDeleted(context, groupId);
    }

    /**
     * The two server requests carry no payload; runRequestTask receives null with codes 9 and 16.
     */
    public void requestServerConfig(Context context) {
        runRequestTask(context, null, 9);
    }

    public void requestReconnectServerInfo(Context context) {
        runRequestTask(context, null, 16);
    }
}
