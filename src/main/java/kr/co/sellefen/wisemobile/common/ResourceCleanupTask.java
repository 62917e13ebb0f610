package kr.co.sellefen.wisemobile.common;

import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;

import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;

/**
 * (async) version xml에 근거하여 resource 파일을 삭제하는 클래스.
 */
public class ResourceCleanupTask extends AsyncTask<String, String, String> {
	private boolean inResourceDir = false;			// 디렉토리에서 현재 item이 resource 디렉토리 내에 위치한지, template 위치한지 구분
	private int fileCount = 0;						// 현재 디렉토리에 안에 있는 아이템 수
	String versionXmlPath = "";						// version xml path.

	private VersionFileRegistry versionInfo;			// version xml 파일 정보
	private ArrayList<String>
			unusedResources = new ArrayList<String>(),		// 삭제될 resource 리스트
			unusedTemplates = new ArrayList<String>(),		// 삭제될 template(app 디렉토리 안에서 resource 디렉토리 제외 파일) 리스트
			serverResources = new ArrayList<String>(),		// version xml에 등록된 resource 리스트
			serverTemplates = new ArrayList<String>();		// version xml에 등록된 template 리스트
	private static final String TAG = ResourceCleanupTask.class.getSimpleName();

	/**
	 * unusedResource에서 아이템을 삭제한다.
	 * @param item 삭제할 아이템 이름
	 * @param resDelete true: 삭제될 resource 파일 리스트, false : 삭제될 template 파일 리스트
	 */
	private void removeFromList(String item, boolean resDelete) {
		ArrayList<String> list;
		int index;
		if(resDelete){
			if (!unusedResources.contains(item)) {
				return;
			}
			list = unusedResources;
		}else{
			if (!unusedTemplates.contains(item)) {
				return;
			}
			list = unusedTemplates;
		}
		index = list.indexOf(item);
		list.remove(index);
	}


	/**
	 * version xml 파일을 파싱해 version 정보를 저장한다.
	 */
	private boolean parseVersionXml() {
		try {
			VersionXmlParser versionParser = new VersionXmlParser();
			versionXmlPath = String.format("%s%s/%s", WMConst.basePath, "/wisemobile", "version.xml");
			versionParser.parseVersionFile(versionXmlPath);

			versionInfo = versionParser.getVersionModel();
			if (versionInfo == null) {
				WiseLog.logError(TAG, "======== version xml Model null ======");
				return false;
			}
		} catch (Exception e) {
			WiseLog.logError(TAG, "Version xml 파싱 에러 - " + e.getMessage());
			WiseLog.logError(TAG, "Version xml 파싱 에러 - " + new File(versionXmlPath).exists());
			if(new File(versionXmlPath).exists()){
				new File(versionXmlPath).delete();
			}
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Async 내부의 파일 스캔 작업, 파싱, 삭제를 수행하는 메소드
	 * 받은 디렉토리 안에서 resource 디렉토리 안의 파일, template 파일을 스캔하고, 근거 리스트에 저장한다.
	 * version xml을 파싱해 등록된 파일들을 삭제 리스트에서 제외한다.
	 * 삭제할 리스트에 남은 파일들을 지운다.
	 * @param params 0: app directory(resource, 삭제될 template를 가지고 있는 디렉토리)
	 * @return 삭제 후 version xml을 이동할 디렉토리 (첫 parameter와 같다.)
	 */
	@Override
	protected String doInBackground(String... params) {
		if(WMPCommon.isEmpty(params[0])){
			return null;
		}
		String resourceRoot = params[0];
		scanFiles(resourceRoot, resourceRoot);


		WiseLog.logDebug(TAG, "resouce cnt = " + fileCount);
		if(!parseVersionXml()){
			return params[0];
		}

		serverResources.addAll(versionInfo.getResourceDeletes());
		serverTemplates.addAll(versionInfo.getTemplateDeletes());


		int serverResCnt = serverResources.size();
		int serverTempCnt = serverTemplates.size();

		WiseLog.logDebug(TAG, "serverResCnt = " + serverResCnt + " || serverTempCnt = " + serverTempCnt);
		for (int i = 0; i < serverResCnt; i++) {
			removeFromList(serverResources.get(i), true);
		}
		for (int i = 0; i < serverTempCnt; i++) {
			removeFromList(serverTemplates.get(i), false);
		}

		int resDeleteCnt = unusedResources.size();
		int tempDeleteCnt = unusedTemplates.size();

		WiseLog.logDebug(TAG, "resDeleteCnt = " + resDeleteCnt + " || tempDeleteCnt = " + tempDeleteCnt);

		String installFilePath;
		File remove;
		for (int i = 0; i < resDeleteCnt; i++) {
			installFilePath = String.format("%s/%s/%s", resourceRoot, "resource", unusedResources.get(i));
			WiseLog.logDebug(TAG, "---- del resource = " + installFilePath);
			remove = new File(installFilePath);
				remove.delete();
		}
		for (int i = 0; i < tempDeleteCnt; i++) {
			installFilePath = String.format("%s/%s", resourceRoot, unusedTemplates.get(i));
			WiseLog.logDebug(TAG, "---- del template = " + installFilePath);
			remove = new File(installFilePath);
			remove.delete();
		}

		return params[0];	// appDir
	}

	/**
	 * Async 방식을 실행하기 위한 메소드.
	 * @param param [0] : app directory
     */
	public void start(String param){

	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        // honeycomb
    		this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
	    } else {
	        // pre-honeycomb
    		this.execute(param);
	    }
	}

	/**
	 * 디렉토리를 recursive하게 파일을 스캔한다.
	 * app directory 안에서 resource 디렉토리 별도 고려
	 * @param path 탐색할 디렉토리
	 * @param rootDir version xml이 있는 root 디렉토리
	 */
	public void scanFiles(String path, String rootDir) {
		if(path == null || path.isEmpty()){
			return;
		}

		File file = new File(path);
		if(!file.isDirectory()){
			fileCount = 1;
			return;
		}

		file = new File(path);
		File[] files = file.listFiles();
		fileCount += files.length;
		for(File f : files){
			if(f.isDirectory() && f.getName().equals("resource")){
				fileCount--;	// directory를 탐색하므로 추가된 fileCount는 제외
				inResourceDir = true;
				scanFiles(f.getAbsolutePath(), rootDir);
            } else if (f.isFile()){
            	if (f.getParent().equals(rootDir)) {
            		inResourceDir = false;
				} else {
					inResourceDir = true;
				}

				if(inResourceDir)
					unusedResources.add(f.getName());
				else
					unusedTemplates.add(f.getName());
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(String appDir) {
		if(appDir == null){	// app directory가 비어있으면 null이 넘어오므로 return
			return;
		}

		String oldVersionXml;

		oldVersionXml = String.format("%s%s/%s", WMConst.basePath, "/wisemobile", "version.xml");
		File newVersion = new File(appDir, new File(oldVersionXml).getName());
		WiseLog.logDebug(TAG, "======= file name = " + newVersion.getPath() + " // " + newVersion.exists());
		File oldVersion = new File(oldVersionXml);
		if(oldVersion.exists()){
			boolean ret = oldVersion.renameTo(newVersion);
			WiseLog.logDebug(TAG, "=== Move version xml = " + ret + " // " + newVersion.getName() );
		}
	}
}
