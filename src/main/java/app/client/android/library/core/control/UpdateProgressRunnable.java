/*
 * Forwards update progress to the page script built by onProgress, or to
 * extNativeCallBack.onChange with the same four counts.
 */
package app.client.android.library.core.control;

import android.text.TextUtils;

class UpdateProgressRunnable implements Runnable {
	
	final ResUpdateCallback callback;
	final StringBuffer js;
	final int count;
	final int totalCount;
	final int partitionCount;
	final int totalPartitionCount;
	

	UpdateProgressRunnable(ResUpdateCallback callback, StringBuffer js, int count,
			int totalCount, int partitionCount, int totalPartitionCount) {
		this.callback = callback;
		this.js = js;
		this.count = count;
		this.totalCount = totalCount;
		this.partitionCount = partitionCount;
		this.totalPartitionCount  = totalPartitionCount;
	}

	@Override
	public void run() {
		String js = this.js.toString();
		
		// A script from onProgress is never empty, so the native route is taken when webView is
		// null; an empty script would also fall back to it.
		if(callback.owner.webView != null
        		&& !TextUtils.isEmpty(js)) {
			callback.owner.webView.loadUrl(js);
        }else {
        	callback.owner.extNativeCallBack.onChange(
        			count, totalCount, partitionCount, totalPartitionCount);
        }
		
	}	
}
