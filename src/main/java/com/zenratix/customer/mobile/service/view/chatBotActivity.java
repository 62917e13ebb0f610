package com.zenratix.customer.mobile.service.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zenratix.customer.mobile.AppConfig;

import client.android.library.core.common.b_2;
import client.android.library.core.common.e_2;

/**
 *  URI 스키마로 전달된 chatValue 를 저장하고 상담 화면을 모달로 연다.
 */
public class chatBotActivity extends Activity {

    private b_2 coreManager = b_2.n();


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent ii = getIntent();
        Uri data = ii.getData();

        if (null != data) {
            if(null !=data.getQueryParameter("chatValue") && !"".equals(data.getQueryParameter("chatValue"))){

                coreManager.f0("chatValue", data.getQueryParameter("chatValue"));

                e_2 params = new e_2();

                params.j("TARGET_URL", AppConfig.serverUrl + "/mo/cu/20/00/MOCU2000M00");


                coreManager.V(this, true);
                int menuCode = m.client.android.library.core.utils.e_2.m("NEW_SCR");
                m.client.android.library.core.control.b_2.f().c(0xf002, menuCode, this, "MODAL_UP", params);



            }
        }
    }
}
