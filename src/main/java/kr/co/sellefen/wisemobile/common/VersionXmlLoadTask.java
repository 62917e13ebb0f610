/*
 * Parses one version XML file on a background thread and hands the resulting registry to a
 * VersionCallback on the main thread. A failed parse removes data so it is fetched again: mode
 * "old" deletes the whole site folder, any other mode deletes only the file. The callback runs
 * only when parsing produced a registry, so no call reaches the listener on failure or an empty
 * path.
 */
package kr.co.sellefen.wisemobile.common;

import android.os.AsyncTask;

import java.io.File;

import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;

public class VersionXmlLoadTask extends AsyncTask<String, String, String> {
    private static final String TAG = ResourceCleanupTask.class.getSimpleName();
    
    private VersionCallback listener;
    private VersionFileRegistry versionModel;
    
    private String mode;
    private String siteCode;
    public VersionXmlLoadTask(VersionCallback listener, String mode, String siteCode) {
        this.listener = listener;
        this.mode = mode;
        this.siteCode = siteCode;
    }
    
    private boolean parseVersionFile(String filePath) {
        try {
            VersionXmlParser parser = new VersionXmlParser();
            parser.parseVersionFile(filePath);
            // Taken from the parser only after parseVersionFile returns, so a thrown error leaves
            // versionModel unset and onPostExecute skips the callback.
            versionModel = parser.getVersionModel();
            
        	WiseLog.logError(TAG, "filePath " + filePath);
            if (versionModel != null) {
                return true;
            }
            else {
                WiseLog.logError(TAG,"======== version xml Model null ====== filePath " + filePath );
                return false;
            }
        }
        catch (Exception e) {
        	WiseLog.logError(TAG,"Version xml 파싱 에러 - " + e.getMessage());

            WiseLog.logError(TAG,"Version xml 파싱 에러 - " + new File(filePath).exists());
        	// The site folder path has the form basePath + "/wisemobile/" + siteCode.
        	if(mode.equals("old")) {
        		String siteCodePath = String.format("%s%s/%s", WMConst.basePath, "/wisemobile",siteCode);
        		WiseLog.logError(TAG,"siteCodePath " + siteCodePath);
	            File siteCodeFolder = new File(siteCodePath);
	            if(siteCodeFolder.exists()) {
	            	WiseLog.logError(TAG,"Version 이미지 삭제 DeleteRecursive ");
	            	WMPCommon.deleteRecursively(siteCodeFolder);
	            }
        	}
        	else {
        		if (new File(filePath).exists()) {
    	            // 파일 存在
        			new File(filePath).delete();
    	           
    	        }
        	}
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // An empty path returns at once and nothing is parsed or called back.
        if (CommonUtil2.isNullOrEmpty(params[0])) {
            return null;
        }
        parseVersionFile(params[0]);
        // The result is always null; the parsed registry travels through the versionModel field
        // instead.
        return null;
    }
    
    @Override
    protected void onPostExecute(String result) {
        // AsyncTask runs this on the main thread after doInBackground finishes.
        if (listener != null && versionModel != null) {
            listener.onVersionLoaded(versionModel);
        }
    }

}
