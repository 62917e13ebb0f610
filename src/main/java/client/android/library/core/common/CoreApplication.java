package client.android.library.core.common;

/**
 * 앱의 Application. 로컬 웹서버를 시작하고 끝낸다 (MorpheusApplication).
 */
public class CoreApplication extends MorpheusApplication {
}
