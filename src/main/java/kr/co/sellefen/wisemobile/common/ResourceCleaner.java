package kr.co.sellefen.wisemobile.common;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.common.WiseLog;

/**
 * version xml 정보들을 기반으로 resource 파일들을 삭제 결정하는 클래스
 */
public class ResourceCleaner implements VersionCallback {
	private VersionFileRegistry oldVersion, newVersion;
	private String appDir;
	private int pendingCount = 0;
	private static final String TAG = "h";

	/**
	 * 전달 받은 version xml 정보를 토대로 오래된 파일을 판별, 삭제하는 메소드
	 * @param versionInfo VersionFileRegistry
	 */
	@Override
	public void onVersionLoaded(VersionFileRegistry versionInfo) {

		pendingCount -= 1;
		if (pendingCount == 1) {
			oldVersion = versionInfo;
		} else {
			newVersion = versionInfo;

			HashMap<String, String> oldRTVerions = new HashMap<String, String>();	// 삭제 결정을 위한 old resource 버전 정보
			HashMap<String, String> newRTVerions = new HashMap<String, String>();	// 삭제 결정을 위한 new resource 버전 정보
			HashMap<String, String> rtVersionsLeft = new HashMap<String, String>();	// 파일 비교 후 남은 old resource 정보

			oldRTVerions.putAll(oldVersion.getResourceVersions());
			newRTVerions.putAll(newVersion.getResourceVersions());
			rtVersionsLeft.putAll(oldVersion.getResourceVersions());

			String installFilePath, packageName, key;
			Iterator<String> it;

			it = oldRTVerions.keySet().iterator();
			while (it.hasNext()) {
				key = it.next();
				if (newRTVerions.containsKey(key)) {	// 이전, 이후 모두 존재하는 resource 파일

					if (!oldRTVerions.get(key).equals(newRTVerions.get(key))) { // 버전이 다르면 삭제
						installFilePath = String.format("%s%s/%s/%s/%s", WMConst.basePath, "/wisemobile", appDir, "resource", key);
						WiseLog.logWarn(TAG, "version different delete = " + installFilePath);
						File remove = new File(installFilePath);
						if (remove.exists()) {
							remove.delete();
						}
					}
					newRTVerions.remove(key);
					rtVersionsLeft.remove(key);		// 비교가 끝난 파일은 아래 삭제 대상에서 제외
				}
			}

			Iterator<String> it_old = rtVersionsLeft.keySet().iterator();
			Iterator<String> it_new = newRTVerions.keySet().iterator();

			while (it_old.hasNext()) {
				key = it_old.next();

				installFilePath = String.format("%s%s/%s/%s/%s", WMConst.basePath, "/wisemobile", appDir, "resource", key);
				WiseLog.logWarn(TAG, "delete = " + installFilePath);
				File remove = new File(installFilePath);
				if(remove.exists()){
					remove.delete();
				}
			}

			while (it_new.hasNext()) {
				key = it_new.next();

				installFilePath = String.format("%s%s/%s/%s/%s", WMConst.basePath, "/wisemobile", appDir, "resource", key);
				WiseLog.logWarn(TAG, "delete = " + installFilePath);
				File remove = new File(installFilePath);
				if(remove.exists()){
					remove.delete();
				}
			}

			oldRTVerions = new HashMap<String, String>();	// 삭제 결정을 위한 old template 버전 정보
			newRTVerions = new HashMap<String, String>();	// 삭제 결정을 위한 new template 버전 정보
			rtVersionsLeft = new HashMap<String, String>();	// 파일 비교 후 남은 old template 정보

			oldRTVerions.putAll(oldVersion.getTemplateVersions());
			newRTVerions.putAll(newVersion.getTemplateVersions());
			rtVersionsLeft.putAll(oldVersion.getTemplateVersions());

			it = oldRTVerions.keySet().iterator();
			while (it.hasNext()) {
				key = it.next();
				if (newRTVerions.containsKey(key)) {	// 이전, 이후 모두 존재하는 template 파일

					if (!oldRTVerions.get(key).equals(newRTVerions.get(key))) { // 버전이 다르면 삭제
						installFilePath = String.format("%s%s/%s/%s", WMConst.basePath, "/wisemobile", appDir, key);
						WiseLog.logWarn(TAG, "version different delete = " + installFilePath);
						File remove = new File(installFilePath);
						if (remove.exists()) {
							remove.delete();
						}
					}
					newRTVerions.remove(key);
					rtVersionsLeft.remove(key);		// 비교가 끝난 파일은 아래 삭제 대상에서 제외
				}
			}

			it_old = rtVersionsLeft.keySet().iterator();
			it_new = newRTVerions.keySet().iterator();

			while (it_old.hasNext()) {
				key = it_old.next();

				installFilePath = String.format("%s%s/%s/%s", WMConst.basePath, "/wisemobile", appDir, key);
				WiseLog.logWarn(TAG, "delete = " + installFilePath);
				File remove = new File(installFilePath);
				if(remove.exists()){
					remove.delete();
				}
			}

			while (it_new.hasNext()) {
				key = it_new.next();

				installFilePath = String.format("%s%s/%s/%s", WMConst.basePath, "/wisemobile", appDir, key);
				WiseLog.logWarn(TAG, "delete = " + installFilePath);
				File remove = new File(installFilePath);
				if(remove.exists()){
					remove.delete();
				}
			}

			String newVersionXml = String.format("%s%s/%s", WMConst.basePath, "/wisemobile", "version.xml");
			WiseLog.logError(TAG, "newVersionXml222 = " + newVersionXml);

			String dir = String.format("%s%s/%s", WMConst.basePath, "/wisemobile", appDir);
			ResourceCleanupTask cleanupTask = new ResourceCleanupTask();
			cleanupTask.start(dir);
		}
	}

	/**
	 * 클래스의 작동을 위한 초기화 작업을 수행하는 메소드
	 * 전달받은 appDir이 비어있으면 삭제를 결정할 수 없으므로 return.
	 * 이전, 이후 version xml load task를 수행한다.
	 * @param appDir version xml과 비교해 삭제할 파일을 결정하기 위한 app directory 이름
	 */
	public void startComparison(String appDir) {

		if (CommonUtil2.isNullOrEmpty(appDir)) {
			return;
		}

		this.appDir = appDir;

		String oldVersionXml, newVersionXml;

		oldVersionXml = String.format("%s%s/%s/%s", WMConst.basePath, "/wisemobile", appDir, "version.xml");
		newVersionXml = String.format("%s%s/%s", WMConst.basePath, "/wisemobile", "version.xml");
		WiseLog.logError(TAG, "oldVersionXml = " + oldVersionXml);
		WiseLog.logError(TAG, "newVersionXml = " + newVersionXml);

		new VersionXmlLoadTask(this, "old", this.appDir).execute(oldVersionXml);		// app directory에 있는 이전 version xml
		new VersionXmlLoadTask(this, "new", this.appDir).execute(newVersionXml);		// wisemobile 디렉토리에 있는 새 version.xml

		pendingCount = 2;
	}
}
