/*
 * Hosts web content for template 28 and carries out the JSON commands it sends. populateLayout
 * creates the helper, binds the page-load, enabled-state and command listeners to the web URL, and
 * registers the created web view with the base instance. commandListener keeps the latest command
 * and runs a native action chosen by its type, and onReady later posts that command's sendData
 * back. Activity results, key presses and destroy are passed on to the helper.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wisemobile.common.FileUploader;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.listener.EnabledListener;
import kr.co.sellefen.wiseportal.library.listener.PageLoadListener;
import kr.co.sellefen.wiseportal.library.listener.PortalController;
import kr.co.sellefen.wiseportal.library.listener.SiteListener;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class Template28 extends BaseTemplate {
	
	private static final String logTag = Template28.class.getSimpleName();
	
	/* Web Content */
	private PortalController contentHelper;
	
	/* Pending message */
	private JSONObject lastMessage = null;
	
	PageLoadListener resultListener = new PageLoadListener() {
		@Override
		public void onPageLoaded(String pageName, int result) {
			getBaseInstance2().postMessage(pageName);
		}
	};
	
	SiteListener commandListener = new SiteListener() {
		@Override
		public void onResponse(JSONObject object) {
			if(object == null)
				return;
			
			// Stored before dispatch, so even a command that later throws is the one onReady
			// replays; it is never cleared, so each onReady posts it again.
			lastMessage = object;
			
			try{
				// Each branch reads keys with getString, which throws JSONException for a missing
				// key; the catch below logs it and the action is skipped.
				if(object.getString("type").equals("button")){
					// Button
					sendButtonRequest(object);
				}else if(object.getString("type").equals("popup")){
					// Popup
					CommonUtil2.showAlertDialog(Template28.this, object.getString("popuptitletext"), object.getString("popopmsgtext"), object.getString("popupbtntext"));
				}else if(object.getString("type").equals("toast")){
					// Toast
					CommonUtil2.showToast(getApplicationContext(), object.getString("toast"));
				}else if(object.getString("type").equals("exit")){
					
					// Both exit values take the same action; any other value does nothing.
					if(object.getString("data").equals("smart_ars_close")){
						// SMART ARS 
						CommonUtil2.endCallAndStopService(appContext);
					}else if(object.getString("data").equals("call_end")){
						// CALL END
						CommonUtil2.endCallAndStopService(appContext);
					}
				}else if(object.getString("type").equals("dialkeypad")){
					// show dial keypad
					if(object.getString("data").equals("on")){
						CommonUtil2.showInCallScreen2(appContext);
					}
				}else if(object.getString("type").equals("softkeypad")){
					// hide soft keypad
					if(object.getString("data").equals("off")){
						CommonUtil2.toggleKeyboard(appContext);
					}
				}else if(object.getString("type").equals("speakerphone")){
					// speakerphone on/off
					if(object.getString("data").equals("on")){
						// Any value other than on turns the speakerphone off.
						CommonUtil2.setSpeakerPhoneOn2(appContext, true);
					}else{
						CommonUtil2.setSpeakerPhoneOn2(appContext, false);
					}
				}
			
			}catch(Exception e){
				WiseLog.logStackTrace(logTag, e);
			}
		}

		@Override
		public void onError() {

		}
		
		@Override
		public void onSiteSelected(int id, String backandKey, String enterkey,
				String dtmfkey, String pData, boolean isClearDTMF) {
			getBaseInstance2().selectSite(id, backandKey, enterkey, dtmfkey, pData, isClearDTMF);
		}
	};
	
    /**
     * Mirrors the helper's enabled state onto the base instance.
     */
    EnabledListener stateListener = new EnabledListener() {		
		@Override
		public void onEnabledChanged(boolean isEnabled) {
			getBaseInstance2().setEnabled(isEnabled);
		}
    };
	
	@Override
	public void populateLayout() {
		LinearLayout drawLayout = (LinearLayout) getBaseInstance2().getContentLayout().findViewById(1);
		
		try {
			contentHelper = (PortalController) FileUploader.class.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// Listeners are bound before the web view is created.
		contentHelper.bindListeners(resultListener, stateListener, commandListener ,getBaseInstance2().getWebUrl());
		
		WebView targetView = contentHelper.createWebView(this, 
	                                                     drawLayout,
	                                                     getBaseInstance2().getSiteKey(),
	                                                     getBaseInstance2().getTemplateData(),
	                                                     getBaseInstance2().getParsedData(),
	                                                     clickListener,
	                                                     touchListener,
	                                                     getBaseInstance2().isDataAvailable());
		getBaseInstance2().setWebView(targetView);
		// Hides the loading view right after the web view is created, not when the page finishes
		// loading.
		getBaseInstance2().getLoadingView().setVisibility(View.GONE);
	}
	
	@Override
	public void onReady() {
		try{
			// getString throws if sendData is absent, which is caught below; an empty value posts
			// nothing.
			if(lastMessage != null && !TextUtils.isEmpty(lastMessage.getString("sendData"))){
				getBaseInstance2().postMessage(lastMessage.getString("sendData"));
			}
			
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void initContentView() {
		getBaseInstance2().setContentLayout(new DefalutTemplateLayout(this));
		setContentView(getBaseInstance2().getContentLayout());
		getBaseInstance2().setTemplateName("28");
		// Resizes the layout when the soft keyboard opens, so the web view shrinks instead of
		// being covered.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public void sendButtonRequest(JSONObject obj){
		try {
			// Passes 100 as the site id with the command's action, submit, dataXml and code
			// fields; cleardtmf becomes true only for the text true in any letter case.
			commandListener.onSiteSelected(100, obj.getString("action"), obj.getString("submit"), obj.getString("dataXml"), obj.getString("code"), Boolean.valueOf(obj.getString("cleardtmf")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Lifecycle methods relayed to the content helper
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		contentHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		contentHelper.release();
	}
	
	// Relay Key Event
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The helper's return value alone decides whether the key is consumed; the Activity's
		// default handling is not called here.
		return contentHelper.onKeyDown(keyCode, event);
	}
}
