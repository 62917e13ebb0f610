/*
 * Turns ResourceUpdater events into reports for the page, or for the owner's native callback when
 * there is no web view, using runnables posted to the activity's UI thread. isLogin picks the
 * CBLogin... script names and adds the login info. onUpdateFinished also records the new resource
 * version and related settings in app preferences and makes the shared configuration recompute its
 * paths.
 */
package app.client.android.library.core.control;

import mobile.client.android.library.core.managers.ResourceUpdater;
import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resource update callback that reports to the web view or to the native callback.
 */
class ResUpdateCallback extends ResourceUpdater.UpdateCallback {
    /**
     * Fixed at construction; chooses between the login and plain callback scripts.
     */
    final boolean isLogin;
    
    final AbstractInterface owner;
    
    ResUpdateCallback(AbstractInterface owner, final boolean bLogin){
    	this.owner = owner;
        this.isLogin = bLogin;
    }

    @Override
    public void onError(String code, Exception e) {
        StringBuffer js = new StringBuffer();
        // Only the plain script is built here, and UpdateFileRunnable builds the login form
        // itself. For code ERR the result is javascript:CBUpdateResourceFiles('ERR' ,
        // JSON.parse('<app info>')); owner.returnAppInfo must be non-null.
        js.append("javascript:CBUpdateResourceFiles('").append(code).append("' , JSON.parse('" )
                .append(owner.returnAppInfo.toString() + "'));");

        owner.callerObject.runOnUiThread(new UpdateFileRunnable(this, code, js));
    }

    @Override
    public void onProgress(int count, int totalCount, int partitionCount, int totalPartitionCount) {
        StringBuffer js = new StringBuffer();
        // For item 3 of 10 in partition 1 of 2, the plain script is
        // javascript:CBUpdateResourceFilesOnProgress(3, 10, 1, 2);
        js.append(isLogin ? "javascript:CBLoginUpdateResourceFilesOnProgress("
                : "javascript:CBUpdateResourceFilesOnProgress(")
                .append(count).append(", ")
                .append(totalCount).append(", ")
                .append(partitionCount).append(", ")
                .append(totalPartitionCount).append(");");

        owner.callerObject.runOnUiThread(new UpdateProgressRunnable(
        		this, js, count, totalCount, partitionCount, totalPartitionCount));
    }

    @Override
    public void onAllDone() {
    	owner.callerObject.runOnUiThread(new UpdateCompleteRunnable(this));
    }
    
    @Override
    public void onUpdateFinished(String version, String roleId) {
        boolean isSuccess = true;

        // Without a role, a single version string is stored. With a role, the list keeps one entry
        // per role_id: [{A,1},{B,1}] with role B and version 2 becomes [{A,1},{B,2}], and the
        // updated entry always moves to the end.
        if(roleId == null || roleId.length() < 1) {
            CoreUtils.putAppPref(
            		"CF_CURRENT_VERSION", version, owner.callerObject);
        } else {
        	String currentVersions = CoreUtils.getAppPref(
        			"CF_CURRENT_VERSION_LIST", owner.callerObject.getApplicationContext());
            try {
                JSONArray jArray = new JSONArray(currentVersions);

                JSONArray finalArray = new JSONArray();

                for(int i = 0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);

                    // An entry without role_id throws JSONException, which marks the whole update
                    // as failed.
                    if(!jObject.get("role_id").equals(roleId)) finalArray.put(jObject);
                }

                JSONObject jObject = new JSONObject();
                jObject.put("role_id", roleId);
                jObject.put("version", version);
                finalArray.put(jObject);

                CoreUtils.putAppPref("CF_CURRENT_VERSION_LIST",
                        finalArray.toString(), owner.callerObject);
            } catch (JSONException e) {
                e.printStackTrace();

                isSuccess = false;
            }
        }

        // The follow-up settings are written only when the version was recorded.
        if(isSuccess) {
        	CoreUtils.putAppPref("CF_LAST_UPDATE_DATE",
                    String.valueOf(System.currentTimeMillis()), owner.callerObject);

        	// Stays 0 when the package lookup fails, and that 0 is then stored.
        	int versionCode = 0;

            try {
                versionCode = owner.callerObject.getPackageManager().getPackageInfo(
                	owner.callerObject.getPackageName(), 0).versionCode;
            } catch (Exception ex0) {
                Logger2.error(owner.CLASS_TAG, "versionCode error.");
            }
            
            CoreUtils.putAppPref("CF_CURRENT_VERSIONCODE",
                    String.valueOf(versionCode), owner.callerObject);
            CoreUtils.putAppPref("CF_IS_FIRST_EXECUTING",
                    "N", owner.callerObject);

            // reset the resource path settings
            owner.commHandle.useAssets = false;
            owner.commHandle.documentRoot = null;
            // Runs after the two fields are cleared, so initPaths starts with useAssets false and
            // no document root.
            owner.commHandle.initPaths(owner.callerObject);
        }
    }
    
}
