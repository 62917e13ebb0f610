/*
 * Delivers a resource-update error code on the UI thread to the page or, without a web view, to
 * extNativeCallBack.onEvent.
 */
package app.client.android.library.core.control;

class UpdateFileRunnable implements Runnable {
	
	final ResUpdateCallback callback;
	final String code;
	final StringBuffer js;
	
	UpdateFileRunnable(ResUpdateCallback callback, String code, StringBuffer js) {
		this.callback = callback;
		this.code = code;
		this.js = js;
	}

	@Override
	public void run() {
		if(callback.owner.webView!= null) {
			// Login updates build their script here with both info objects; plain updates reuse
			// the script prepared by onError.
			callback.owner.webView.loadUrl(callback.isLogin
	        		? "javascript:CBLoginUpdateResourceFiles('" + code + "' , JSON.parse('" + 
	        		callback.owner.returnAppInfo.toString() + "'), JSON.parse('" +
	                callback.owner.returnLoginInfo.toString() + "'));" : js.toString());
		}else {
	    	callback.owner.extNativeCallBack.onEvent(code,
	    			callback.owner.returnAppInfo.toString());
	    }
	}	
}
