package client.android.library.core.common;

import dorlato.jce.stub.DorlaToProvider;

/**
 * 앱의 Application. 로컬 웹서버를 시작하고 끝낸다 (MorpheusApplication).
 * 암호 라이브러리의 JCA 프로바이더(DorlaTo, DorlaToJCE)를 등록한다.
 */
public class CoreApplication extends MorpheusApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        DorlaToProvider.register();
    }
}
