package kr.co.sellefen.wisemobile.common;

/**
 * version xml을 읽은 후 version 정보 하나가 완성될 때마다 호출되는 인터페이스
 */
public interface VersionCallback {

	/**
	 * 하나의 version 정보가 완성될 때 호출되는 메소드
	 * @param versionInfo VersionFileRegistry
	 */
	public void onVersionLoaded(VersionFileRegistry versionInfo);
}
