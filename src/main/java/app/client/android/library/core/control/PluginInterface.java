/*
 * Base class for bridge plugins: subclasses get the host activity and web view from
 * AbstractInterface, implement the creation and activity-result hooks, and send results back to
 * the page through onResultToWeb. The string constants are the status keys and values used in
 * those results.
 */
package app.client.android.library.core.control;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.util.HashMap;

import app.client.android.library.core.view.AbstractActivity;

public abstract class PluginInterface extends AbstractInterface {
	
	protected HashMap<String, String> mCallBackHashMap = new HashMap<String, String>();
	
	protected final String KEY_PROCESSING_STATUS = "status";
	protected final String KEY_PROCESSING_MESSAGE = "message";
	
	protected final String KEY_CALLBACK_STATUS = "result";
	protected final String KEY_CALLBACK_MESSAGE = "message";
	protected final String KEY_CALLBACK_RESULT = "result";
	
	protected final String CALLBACK_SUCCESS = "SUCCESS";
	protected final String CALLBACK_ERROR = "FAIL";
	
	protected final String PROCESSING_PROSSING = "PROCESSING";
	protected final String PROCESSING_FAIL = "FAIL";
	protected final String PROCESSING_SUCCESS = "SUCCESS";

	public PluginInterface(AbstractActivity handle, WebView view) {
		super(handle, view);
	}
	
	public abstract void onPluginCreate(Activity handle);
	
	public abstract void onPluginActivityResult(
			int requestCode, int resultCode, String activityProperties);
	
	/**
	 * Does nothing by default; subclasses override it when they need the raw Intent.
	 */
	public void onPluginActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	protected void onResultToWeb(String method, String result) {
		
		// Builds javascript:method(result): for method cbDone and result {"ok":1} it loads
		// javascript:cbDone({"ok":1}). result is inserted unchanged, so it must already be a valid
		// JavaScript expression.
		final StringBuffer script = new StringBuffer()
        		.append("javascript:").append(method).append("(")
                .append(result).append(")");

        // WebView calls must run on the UI thread, so the load is posted there.
        callerObject.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	webView.loadUrl(script.toString());
            }
        });
	}
}
