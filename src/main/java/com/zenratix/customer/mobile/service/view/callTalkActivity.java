/*
 * Handles a launch whose data URI carries a non-empty callValue query parameter. It stores that
 * value as a preference, starts the app through the shared config singleton, then opens the server
 * page at a fixed path as a modal new screen. Without a URI or without the parameter, onCreate
 * only calls super; it sets no layout and never calls finish.
 */
package com.zenratix.customer.mobile.service.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zenratix.customer.mobile.AppConfig;

import app.client.android.library.core.control.DefaultController;
import app.client.android.library.core.utils.CoreUtils;
import client.android.library.core.common.MorpheusConfig;
import client.android.library.core.common.RequestParams;

/**
 *  URI 스키마로 전달된 callValue 를 저장하고 상담 화면을 모달로 연다.
 */
public class callTalkActivity extends Activity {

    private MorpheusConfig coreManager = MorpheusConfig.getInstance();


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent ii = getIntent();
        Uri data = ii.getData();

        if (null != data) {
            if(null !=data.getQueryParameter("callValue") && !"".equals(data.getQueryParameter("callValue"))){

                // The value is saved before startApp and startPage run, so it is already in
                // preferences when either of them starts.
                coreManager.putPreference("callValue", data.getQueryParameter("callValue"));

                RequestParams params = new RequestParams();

                params.put("TARGET_URL", AppConfig.serverUrl + "/mo/cu/20/00/MOCU2000M00");


                // startApp is called before the page request; the modal is requested only after it
                // returns.
                coreManager.startApp(this, true);
                int menuCode = CoreUtils.parseLaunchFlag("NEW_SCR");
                DefaultController.getInstance().startPage(0xf002, menuCode, this, "MODAL_UP", params);



            }
        }
    }
}
