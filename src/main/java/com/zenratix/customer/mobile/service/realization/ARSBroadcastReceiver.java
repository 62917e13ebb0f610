/*
 * Routes incoming broadcasts by action string to five handlers, each of which first wipes the
 * shared flag set in the config store. A handler then either opens a modal web page over the
 * activity found in ActivityStack, or, when none is found, starts the app's launch activity after
 * storing flags and data in config. The certificate handler can instead answer at once with a
 * result broadcast when stored user info exists. All state passes through CoreUtils config values
 * and user preferences, so clearing must come before a handler sets its own flag, or flags from an
 * earlier broadcast would remain.
 */
package com.zenratix.customer.mobile.service.realization;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenratix.customer.mobile.AppConfig;

import app.client.android.library.core.control.DefaultController;
import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.view.MainActivity;
import client.android.library.core.common.MorpheusConfig;
import client.android.library.core.common.RequestParams;
import mobile.client.android.library.core.managers.ActivityStack;

public class ARSBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger2.debug("ARS", "onReceive");
        // Certificate and fingerprint actions share one handler. An action matching none of the
        // branches is ignored and leaves every flag untouched.
        if (intent.getAction().equals("kr.co.sellefen.certificate") || intent.getAction().equals("kr.co.sellefen.fingerprint")) {
            clearArsFlags();
            handleCertificate(context);
        } else if (intent.getAction().equals("kr.co.sellefen.chat")) {
            clearArsFlags();
            handleChat(context);
        } else if (intent.getAction().equals("kr.co.sellefen.agree")) {
            clearArsFlags();
            handleAgree(context);
        } else if (intent.getAction().equals("kr.co.sellefen.request.photo")) {
            clearArsFlags();
            handlePhotoRequest(context, intent);
        } else if (intent.getAction().equals("kr.co.sellefen.banner")) {
            clearArsFlags();
            handleBanner(context, intent);
        }
    }

    public void clearArsFlags() {
        // Each key is overwritten with an empty string rather than removed, so after this call
        // only the flag the chosen handler sets afterwards reads "Y".
        CoreUtils.putConfigValue("isARS", "");
        CoreUtils.putConfigValue("isTalk", "");
        CoreUtils.putConfigValue("fromARS", "");
        CoreUtils.putConfigValue("isARSAgree", "");
        CoreUtils.putConfigValue("isPhotoFromARS", "");
        CoreUtils.putConfigValue("isBannerFromARS", "");
        CoreUtils.putConfigValue("goURL_onNewIntent", "");
    }

    // Replies with the stored user info when present; otherwise opens the my-page screen for the login type
    private void handleCertificate(Context context) {
        // Only a non-null, non-empty value counts as present. The reply carries a fixed success
        // result plus the stored value, and no page is opened.
        if (CoreUtils.getConfigString("Ars_UserInfo") != null && !CoreUtils.getConfigString("Ars_UserInfo").isEmpty()) {
            Intent in = new Intent("kr.co.sellefen.certifyresult");
            in.putExtra("auth_resultvalue", "success");
            in.putExtra("reg_data", CoreUtils.getConfigString("Ars_UserInfo"));
            context.sendBroadcast(in);
        } else {
            String urlForMyPageArs = "";
            MainActivity currentActivity = (MainActivity) ActivityStack.getInstance().getActivity(0);
            // The flag is set before the activity check, so it holds on both the modal path and
            // the app-launch path.
            CoreUtils.putConfigValue("isARS", "Y");
            if (currentActivity != null) {
                RequestParams params = new RequestParams();
                // The shared config is initialized from the current activity only while its
                // extensionName is still unset, so later calls reuse the first initialization.
                if (MorpheusConfig.getInstance().extensionName == null) MorpheusConfig.getInstance().initialize(currentActivity);
                params.put("ORIENT_TYPE", "PORT");
                // Login type "1" selects MOMA3020M00, "3" selects MOMA3030M00, and any other
                // value, such as "2", falls back to MOMA3010M00. The chosen URL is both the page
                // target and the value stored under goURL_onNewIntent.
                String loginType = CoreUtils.getUserPref("MyPage_LoginType", context);
                if (loginType.equals("1")) {
                    urlForMyPageArs = AppConfig.baseUrl + "/mo/ma/30/20/MOMA3020M00";
                    params.put("TARGET_URL", AppConfig.baseUrl + "/mo/ma/30/20/MOMA3020M00");
                } else if (loginType.equals("3")) {
                    urlForMyPageArs = AppConfig.baseUrl + "/mo/ma/30/30/MOMA3030M00";
                    params.put("TARGET_URL", AppConfig.baseUrl + "/mo/ma/30/30/MOMA3030M00");
                } else {
                    urlForMyPageArs = AppConfig.baseUrl + "/mo/ma/30/10/MOMA3010M00";
                    params.put("TARGET_URL", AppConfig.baseUrl + "/mo/ma/30/10/MOMA3010M00");
                }
                CoreUtils.putUserPref("goURL_onNewIntent", urlForMyPageArs, context);
                int newPopup = CoreUtils.parseLaunchFlag("NEW_SCR");
                DefaultController.getInstance().startPage(61442, newPopup, currentActivity, "MODAL_UP", params);
            } else {
                // With no activity at index 0, no target URL is stored; only the isARS flag
                // survives for the newly launched app to read.
                Intent applicationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                context.startActivity(applicationIntent);
            }

        }

    }

    private void handleChat(Context context) {
        String urlForARS = "";
        MainActivity currentActivity = (MainActivity) ActivityStack.getInstance().getActivity(0);
        // Both flags are set before branching. The chat target is fixed and does not depend on the
        // login type.
        CoreUtils.putConfigValue("isTalk", "Y");
        CoreUtils.putConfigValue("fromARS", "Y");
        if (currentActivity != null) {
            RequestParams params = new RequestParams();
            if (MorpheusConfig.getInstance().extensionName == null) MorpheusConfig.getInstance().initialize(currentActivity);
            params.put("ORIENT_TYPE", "PORT");
            params.put("TARGET_URL", AppConfig.baseUrl + "/mo/cu/20/00/MOCU2000M00");
            urlForARS = AppConfig.baseUrl + "/mo/cu/20/00/MOCU2000M00";
            CoreUtils.putUserPref("goURL_onNewIntent", urlForARS, context);
            int newPopup = CoreUtils.parseLaunchFlag("NEW_SCR");
            DefaultController.getInstance().startPage(61442, newPopup, currentActivity, "MODAL_UP", params);
        } else {
            Intent applicationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            context.startActivity(applicationIntent);
        }
    }

    private void handleAgree(Context context) {
        String urlForAgree = "";
        MainActivity currentActivity = (MainActivity) ActivityStack.getInstance().getActivity(0);
        // Unlike handleCertificate, isARS is set only when an activity exists. The launch path
        // records isARSAgree instead.
        if (currentActivity != null) {
            CoreUtils.putConfigValue("isARS", "Y");
            RequestParams params = new RequestParams();
            if (MorpheusConfig.getInstance().extensionName == null) MorpheusConfig.getInstance().initialize(currentActivity);
            params.put("ORIENT_TYPE", "PORT");
            // The login-type-to-URL mapping is the same as in handleCertificate.
            String loginType = CoreUtils.getUserPref("MyPage_LoginType", context);
            if (loginType.equals("1")) {
                urlForAgree = AppConfig.baseUrl + "/mo/ma/30/20/MOMA3020M00";
                params.put("TARGET_URL", AppConfig.baseUrl + "/mo/ma/30/20/MOMA3020M00");
            } else if (loginType.equals("3")) {
                urlForAgree = AppConfig.baseUrl + "/mo/ma/30/30/MOMA3030M00";
                params.put("TARGET_URL", AppConfig.baseUrl + "/mo/ma/30/30/MOMA3030M00");
            } else {
                urlForAgree = AppConfig.baseUrl + "/mo/ma/30/10/MOMA3010M00";
                params.put("TARGET_URL", AppConfig.baseUrl + "/mo/ma/30/10/MOMA3010M00");
            }
            CoreUtils.putUserPref("goURL_onNewIntent", urlForAgree, context);
            int newPopup = CoreUtils.parseLaunchFlag("NEW_SCR");
            DefaultController.getInstance().startPage(61442, newPopup, currentActivity, "MODAL_UP", params);
        } else {
            CoreUtils.putConfigValue("isARSAgree", "Y");
            Intent applicationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            context.startActivity(applicationIntent);
        }
    }

    private void handlePhotoRequest(Context context, Intent intent) {
        // The stored request type and phone number are cleared first, so values from an earlier
        // broadcast do not remain when the modal path is taken.
        CoreUtils.putConfigValue("ars_requestType", "");
        CoreUtils.putConfigValue("ars_phoneNumber", "");
        String requestType = intent.getStringExtra("request_type");
        String phoneNumber = intent.getStringExtra("phone_number");
        MainActivity currentActivity = (MainActivity) ActivityStack.getInstance().getActivity(0);
        CoreUtils.putConfigValue("isPhotoFromARS", "Y");
        if (currentActivity != null) {
            RequestParams params = new RequestParams();
            if (MorpheusConfig.getInstance().extensionName == null) MorpheusConfig.getInstance().initialize(currentActivity);
            // The two extras are serialized into one query string and passed under PARAMETERS,
            // rather than as separate page parameters.
            RequestParams parameters = new RequestParams();
            parameters.put("requestType", requestType);
            parameters.put("phoneNumber", phoneNumber);
            params.put("PARAMETERS", parameters.toQueryString());
            params.put("ORIENT_TYPE", "PORT");
            params.put("TARGET_URL", AppConfig.baseUrl + "/mo/cu/20/00/MOCU2000M00Ars_Photo");
            String urlForResponse = AppConfig.baseUrl + "/mo/cu/20/00/MOCU2000M00Ars_Photo";
            CoreUtils.putUserPref("goURL_onNewIntent", urlForResponse, context);
            int newPopup = CoreUtils.parseLaunchFlag("NEW_SCR");
            DefaultController.getInstance().startPage(61442, newPopup, currentActivity, "MODAL_UP", params);
        } else {
            // Without an activity, the extras cannot travel as page parameters, so they are kept
            // in config alongside the isPhotoFromARS flag set above.
            CoreUtils.putConfigValue("ars_requestType", requestType);
            CoreUtils.putConfigValue("ars_phoneNumber", phoneNumber);
            Intent applicationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            context.startActivity(applicationIntent);
        }
    }

    private void handleBanner(Context context, Intent intent) {
        CoreUtils.putConfigValue("ars_banner_seq", "");
        String seqNo = intent.getStringExtra("seqNo");
        String fileName = intent.getStringExtra("fileName");
        // This handler uses the top activity, while the other handlers use the activity at index
        // 0.
        MainActivity currentActivity = (MainActivity) ActivityStack.getInstance().getTopActivity();
        if (currentActivity != null) {
            RequestParams params = new RequestParams();
            if (MorpheusConfig.getInstance().extensionName == null) MorpheusConfig.getInstance().initialize(currentActivity);
            RequestParams parameters = new RequestParams();
            parameters.put("seqNo", seqNo);
            params.put("PARAMETERS", parameters.toQueryString());
            params.put("ORIENT_TYPE", "PORT");
            // The target is htmlUrl with the extra's file name appended, not a baseUrl path, and
            // this path stores no goURL_onNewIntent value.
            params.put("TARGET_URL", MorpheusConfig.getInstance().htmlUrl + fileName);
            int newPopup = CoreUtils.parseLaunchFlag("NEW_SCR");
            DefaultController.getInstance().startPage(61442, newPopup, currentActivity, "MODAL_UP", params);
        } else {
            // ars_banner_file is not cleared at the start of this method; it is only overwritten
            // here.
            CoreUtils.putConfigValue("isBannerFromARS", "Y");
            CoreUtils.putConfigValue("ars_banner_seq", seqNo);
            CoreUtils.putConfigValue("ars_banner_file", fileName);
            Intent applicationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            context.startActivity(applicationIntent);
        }
    }
}
