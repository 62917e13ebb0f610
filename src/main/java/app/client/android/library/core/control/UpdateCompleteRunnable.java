/*
 * Reports the end of a resource update on the UI thread. The report goes to the page's
 * CBUpdateResourceFiles or CBLoginUpdateResourceFiles function, or to extNativeCallBack.onEvent
 * when there is no web view.
 */
package app.client.android.library.core.control;

class UpdateCompleteRunnable implements Runnable {
	
	final ResUpdateCallback callback;
	
	UpdateCompleteRunnable(ResUpdateCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		// With caching enabled the status is SUCCESS_AND_REFRESH and the flag is cleared
		// afterwards. So only the first completion after the flag is set reports a refresh, and
		// later ones report SUCCESS.
		if(callback.owner.commHandle.cacheEnabled) {
        	if(callback.owner.webView!=null) {
        		callback.owner.webView.loadUrl(callback.isLogin
	        		? "javascript:CBLoginUpdateResourceFiles('SUCCESS_AND_REFRESH' , JSON.parse('"
	                + callback.owner.returnAppInfo.toString() + "'), JSON.parse('" +
	                callback.owner.returnLoginInfo.toString() + "'));" :
	                "javascript:CBUpdateResourceFiles('SUCCESS_AND_REFRESH' , JSON.parse('"
	                		+ callback.owner.returnAppInfo.toString() + "'));");
        	}else {
        		// The native callback receives only the app info, even for login updates.
        		callback.owner.extNativeCallBack.onEvent("SUCCESS_AND_REFRESH",
        				callback.owner.returnAppInfo.toString());
        	}
            callback.owner.commHandle.cacheEnabled = false;
        } else {
        	if(callback.owner.webView != null) {
        		callback.owner.webView.loadUrl(callback.isLogin
        				? "javascript:CBLoginUpdateResourceFiles('SUCCESS' , JSON.parse('"
                        + callback.owner.returnAppInfo.toString()
                        + "'), JSON.parse('"
                        + callback.owner.returnLoginInfo.toString() + "'));"
                        : "javascript:CBUpdateResourceFiles('SUCCESS' , JSON.parse('"
                        + callback.owner.returnAppInfo.toString() + "'));");

        	}else {
        		callback.owner.extNativeCallBack.onEvent("SUCCESS",
        				callback.owner.returnAppInfo.toString());
	    	}
        }
		
	}	
}
