/*
 * A bound service that receives Messenger messages carrying results in a Bundle and turns each one
 * into a JavaScript callback on the WebView of the top MainActivity. onBind hands out the
 * Messenger's binder. KftcMessageHandler reads the integer DATA_KEY_CODE, picks a callback and its
 * arguments, and for some codes stores the reported version in MorpheusConfig. It then loads a
 * progress-dismiss call followed by the chosen callback. js escapes string arguments so they can
 * sit inside single-quoted JavaScript literals in a javascript: URL.
 */
package com.zenratix.customer.mobile.service.kftc;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import client.android.library.core.common.MorpheusConfig;
import mobile.client.android.library.core.managers.ActivityStack;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.view.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class KFTCMainService extends Service
{
    /**
     * The handler is created along with the service on the main thread's looper, so messages are
     * handled on the thread where the WebView calls are made.
     */
    final Messenger messenger = new Messenger(new KftcMessageHandler());
    MorpheusConfig appConfig = MorpheusConfig.getInstance();

    /**
     * Uses JSONObject.quote for backslashes, double quotes and control characters, then strips the
     * added outer quotes. It escapes single quotes, writes a percent sign as \x25 so the URL
     * cannot read it as an escape, and escapes U+2028 and U+2029. For example, it's becomes it\'s
     * and 50% becomes 50\x25. A null argument becomes the text null.
     */
    private static String js(String s) {
        String q = JSONObject.quote(String.valueOf(s));
        return q.substring(1, q.length() - 1).replace("'", "\\'").replace("%", "\\x25")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    class KftcMessageHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle srcBundle = msg.getData();
            // If DATA_KEY_CODE is missing, getInt gives 0, no branch matches and meth stays "".
            int retrievedCode = srcBundle.getInt("DATA_KEY_CODE");

            // Only the keys are logged; the values may hold key material
            for (String key : srcBundle.keySet()) {
                Logger2.debug("KFTCMainService", "key=" + key);
            }

            try
            {
                // When the top activity is not a MainActivity, the cast throws and the catch below
                // drops the message, so nothing is loaded.
                MainActivity mainActivity = (MainActivity)ActivityStack.getInstance().getTopActivity();

                if (mainActivity != null)
                {
                    // An unrecognized code leaves this empty, so only the dismiss call runs,
                    // followed by loadUrl("").
                    String meth = "";

                    // device id
                    if(retrievedCode == 402)
                    {
                        // The version is saved under fidoAppVer for codes 402, 116, 122, 312 and
                        // 2104 only.
                        appConfig.putPreference("fidoAppVer", srcBundle.getString("DATA_KEY_VERSION"));
                        meth = String.format("javascript:cbReqDeviceIdToKftc('%s')", js(srcBundle.getString("DATA_KEY_DEVICE_ID")));

                    }
                    // 등록
                    else if(retrievedCode == 104)
                    {
                        meth = String.format("javascript:cbReqRgstMsg('%s','%s')", KftcUtils.convertFidoData(srcBundle.getString("DATA_KEY_FIDO")), js(srcBundle.getString("DATA_KEY_PUBKEY")));
                    }
                    // 미식별 고객번호 등록
                    else if(retrievedCode == 106){
                        meth = String.format("javascript:cbSndUnidentifCmptNo('%s')", js(srcBundle.getString("DATA_KEY_SAVE_NIDCN_RESULT")));
                    }
                    // 인증
                    else if(retrievedCode == 116){
                        String strAppId = srcBundle.getString("DATA_KEY_AAID");
                        String strNidct = srcBundle.getString("DATA_KEY_NIDCT");
                        String strFidoResult = KftcUtils.convertFidoData(srcBundle.getString("DATA_KEY_FIDO"));
                        String strFidoVer = srcBundle.getString("DATA_KEY_VERSION");
                        String strPubKey = srcBundle.getString("DATA_KEY_PUBKEY");
                        String strIssueInfoYn = srcBundle.getString("DATA_KEY_SW_DEVICE_USE");

                        appConfig.putPreference("fidoAppVer", strFidoVer);

                        meth = String.format("javascript:cbReqAuthMsg('%s','%s','%s','%s','%s')", js(strAppId), js(strNidct), strFidoResult, js(strPubKey), js(strIssueInfoYn));
                    }
                    // 해지 (등록 정보 삭제)
                    else if(retrievedCode == 122)
                    {
                        String strDeregResult = srcBundle.getString("DATA_KEY_DEREG_RESULT");
                        String strFidoVer = srcBundle.getString("DATA_KEY_VERSION");
                        appConfig.putPreference("fidoAppVer", strFidoVer);
                        meth = String.format("javascript:cbReqUnregMsg('%s')", js(strDeregResult));
                    }
                    // 미식별 목록 조회
                    else if(retrievedCode == 302)
                    {
                        JSONArray jsonNidcnList = new JSONArray();
                        String[] arrNidcn = srcBundle.getStringArray("DATA_KEY_NIDCN_LIST");
                        // A null list throws here and is caught below, so neither call is loaded.
                        // For example, ["A1","B2"] reaches JavaScript as [\"A1\",\"B2\"], which
                        // the literal turns back into the JSON text.
                        for(String nidcn : arrNidcn)
                            jsonNidcnList.put(nidcn);
                        meth = String.format("javascript:cbUnidentifCmptNoListInq('%s')", js(jsonNidcnList.toString()));
                    }
                    // 확인 및 저장
                    else if(retrievedCode == 312){
                        String strNidct = srcBundle.getString("DATA_KEY_NIDCT");
                        String strFidoResult = KftcUtils.convertFidoData(srcBundle.getString("DATA_KEY_FIDO"));
                        String strFidoVer = srcBundle.getString("DATA_KEY_VERSION");
                        appConfig.putPreference("fidoAppVer", strFidoVer);

                        meth = String.format("javascript:cbReqCmptAuthMsg('%s','%s')", js(strNidct), strFidoResult);
                    }
                    // version
                    else if(retrievedCode == 2104){
                        String strFidoVer = srcBundle.getString("DATA_KEY_VERSION");
                        appConfig.putPreference("fidoAppVer", strFidoVer);

                        meth = String.format("javascript:cbReqRgstMsg2('%s')", js(strFidoVer));
                    }
                    // auth
                    else if(retrievedCode == 2116){

                        String strP7sign = srcBundle.getString("DATA_KEY_P7SIGN");
                        String strPubKey = srcBundle.getString("DATA_KEY_PUBKEY");
                        String strPrivKey = srcBundle.getString("DATA_KEY_PRIVKEY");

                        meth = String.format("javascript:cbReqAuthMsg2('%s','%s','%s')", js(strP7sign), js(strPubKey), js(strPrivKey));
                    }
                    // chain auth
                    else if(retrievedCode == 2312){

                        String strP7sign = srcBundle.getString("DATA_KEY_P7SIGN");
                        String strPubKey = srcBundle.getString("DATA_KEY_PUBKEY");
                        String strPrivKey = srcBundle.getString("DATA_KEY_PRIVKEY");

                        meth = String.format("javascript:cbReqAuthMsgChain('%s','%s','%s')", js(strP7sign), js(strPubKey), js(strPrivKey));
                    }
                    // unreg
                    else if(retrievedCode == 2122){

                        meth = "javascript:cbReqUnregMsg2()";
                    }
                    // error / cancel
                    else if(retrievedCode == 1000)
                    {
                        String strErrorCode = srcBundle.getString("DATA_KEY_ERROR_CODE");
                        // A missing or non-numeric error code makes parseInt throw. The catch
                        // drops the message, so neither the dismiss call nor the callback is
                        // loaded.
                        int ErrorCode_MINUTE = Integer.parseInt(strErrorCode);

                        // Any value other than the two cancel codes, including positive ones,
                        // passes the raw string to the exception callback.
                        switch (ErrorCode_MINUTE) {
                            case -1290: // 사용자 취소 발생 시
                            case -1203: // '취소' 버튼 클릭
                                meth = String.format("javascript:cbReqAuthMsgCancle()");
                                break;
                            default:
                                meth = String.format("javascript:cbKftcLnkAppException('%s')", js(strErrorCode));
                                break;
                        }
                    }

                    // The dismiss call is always loaded first, ahead of the result callback, for
                    // every code that reaches this point.
                    mainActivity.getCurrentWebView().loadUrl(String.format("javascript:cbKftcProgressDismiss()"));
                    mainActivity.getCurrentWebView().loadUrl(meth);
                }
            }
            catch(Exception e)
            {
                // Exceptions are printed and swallowed, so the handler keeps serving later
                // messages.
                e.printStackTrace();
            }
        }
    }
}
