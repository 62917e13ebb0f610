/*
 * Exposes a JavaScript bridge to a WebView that forwards each call, given as a method name and a
 * JSON array of arguments, to the first configured addon, plugin or extension class that answers
 * it through ClassManager reflection. The argument array becomes parallel type and value arrays,
 * and the targets are tried in order until one returns non-null. When PermissionUtil lists
 * permissions for the method, the host activity is asked for them. The calling thread then polls
 * isChecked until a ViewLifecycleListener has either run the dispatch or written a failure JSON
 * into the shared _retVal. It also holds the activity, web view, progress dialog and
 * resource-update state that ResUpdateCallback and its runnables read.
 */
package app.client.android.library.core.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;

import m.client.android.library.core.customview.MPWebView;
import mobile.client.android.library.core.managers.ResourceUpdater;
import app.client.android.library.core.utils.ClassManager;
import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.utils.PermissionUtil;
import app.client.android.library.core.view.AbstractActivity;
import app.client.android.library.core.view.ViewLifecycleListener;
import client.android.library.core.common.MorpheusConfig;
import external.library.bridge.web.shared.model.ErrorDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * function for exporting to JS
 *
 * */
public class AbstractInterface
{
    protected final String CLASS_TAG = "NAVITE_INTERFACE";
    
    protected AbstractActivity callerObject = null;     // host activity, also used to show/hide progressDialog
    protected MPWebView webView = null;
    
    /**
     * Shared configuration singleton; ResUpdateCallback changes its path settings after a finished
     * update.
     */
    protected MorpheusConfig commHandle = MorpheusConfig.getInstance();

    /**
     * new Handler() binds to the Looper of the constructing thread, so this object must be created
     * on a thread that has one.
     */
    protected Handler mHandler = new Handler();
    
    protected int gUpdatedResCount = 0;
    protected int gUpdatedpartitionCount = 0;
    protected int gUpdatedpartitionTotalCount = 0;
    
    protected ResourceUpdater.UpdateCallback ucallBack = null;
    
    /**
     * Receives update results when webView is null; the update runnables call onEvent and onChange
     * on it without checking for null, so it must be set whenever there is no web view.
     */
    protected CoreUtils.Callback extNativeCallBack = null;
    
    /**
     * App info JSON embedded in every resource-update report; it must be set before an update
     * reports back, because each report calls toString on it.
     */
    protected JSONObject returnAppInfo = null;
    /**
     * Read only by the login variants of the update scripts, which need it set as well.
     */
    protected JSONObject returnLoginInfo = null;
    
    /**
     * Assigned on the UI thread by showProgressDialog and cleared by either dismiss method.
     */
    protected ProgressDialog progressDialog = null;
    
    public static final int URL_LOADING_RETURN_STATUS_NONE = -1;
    public static final int URL_LOADING_RETURN_STATUS_FALSE = 0;
    public static final int URL_LOADING_RETURN_STATUS_TRUE = 1;

    /**
     * A null argument leaves the matching field null, because both setters ignore null.
     */
    public AbstractInterface(AbstractActivity handle, WebView view) {
    	setActivity(handle);
        setWebview(view);
    }

    /**
     * Null keeps the current activity; an Activity that is not an AbstractActivity throws
     * ClassCastException.
     */
    public void setActivity(Activity handle) {
        if(handle != null) { this.callerObject = (AbstractActivity)handle; }
    }

    /**
     * Null keeps the current view; a WebView that is not an MPWebView throws ClassCastException.
     */
    public void setWebview(WebView view) {
        if(view != null) { this.webView = (MPWebView)view; }
    }

    /**
     * Calls the named method without parameters.
     *
     * @param method - method name
     */
    @JavascriptInterface 
    public synchronized String wnCommonInterface(String method) throws Exception {
        // An empty JSON array means the target method is looked up with no parameters.
        return wnCommonInterface(method, "[]");
    }
    
    /**
     * Shared by all calls and both permission listeners; the permission paths return whatever was
     * last written here.
     */
    String _retVal;
    @JavascriptInterface 
    public synchronized String wnCommonInterface(String method, String params) throws Exception {
    	// A null callback adds no extra argument.
    	return wnCommonInterface(method, params, null);
    }
    
    /**
     * volatile so the waiting thread sees the true that a permission listener writes; it is
     * cleared before each permission request.
     */
    volatile boolean isChecked;
    @JavascriptInterface 
    public synchronized String wnCommonInterface(final String method, final String params,
    		final Object callback) throws Exception {
        if(method == null)   throw new Exception("parameter [method] is empty");
        if(params == null)  throw new Exception("parameter [param] is empty");

        // Malformed JSON throws JSONException out to the JavaScript caller.
        JSONArray jArray = new JSONArray(params);

        LogUtil.logVerbose(method + "\n" + jArray.toString(2));

        // A given callback becomes the last argument, so the target's signature must end with a
        // matching parameter.
        if(callback != null) jArray.put(callback);
        
        final Class<?>[] param = new Class<?>[jArray.length()];
        final Object[] value = new Object[jArray.length()];

        for(int i=0;i<jArray.length();++i) {
            Object obj = jArray.get(i);
            // Booleans and Integers map to primitive types, so targets must declare boolean and
            // int, not the wrappers. Everything else, including longs, doubles, nested objects and
            // JSON null, is passed as its String.valueOf text. For [true, 7, 2.5, "x"] the lookup
            // signature is (boolean, int, String, String) with values true, 7, "2.5", "x".
            if(obj instanceof Boolean)      { param[i] = Boolean.TYPE; value[i] = obj; }
            else if(obj instanceof Integer) { param[i] = Integer.TYPE; value[i] = obj; }
            else if(obj instanceof ErrorDetail)     { param[i] = ErrorDetail.class; value[i] = obj; }
            else if(obj instanceof CoreUtils.Callback)        { param[i] = CoreUtils.Callback.class; value[i] = obj; }
            else {
                param[i] = String.class;
                value[i] = String.valueOf(obj);
            }
            LogUtil.logVerbose("["+ String.format("%02d",i)  +"]["+ param[i].getName() +"]["+ value[i] +"]");
        }
        
        String[] allArrays = null;
        
        // Lookup order is addons, then plugins, then the extension name, which is appended
        // unconditionally.
        final ArrayList<String> targetList = new ArrayList<String>();
        if(MorpheusConfig.getInstance().addons != null) targetList.addAll(
        		Arrays.asList(MorpheusConfig.getInstance().addons));
        if(MorpheusConfig.getInstance().plugins != null) targetList.addAll(
        		Arrays.asList(MorpheusConfig.getInstance().plugins));
        
        targetList.add(MorpheusConfig.getInstance().extensionName);
        
        
   	 	// A second type/value pair, the activity and the web view, is handed to ClassManager with
   	 	// every invocation.
   	 	final Class<?>[] param2 = new Class<?>[] {AbstractActivity.class, WebView.class};
	    final Object[] value2 = new Object[] { this.callerObject, this.webView};
        
	    String[] permission;
	    
	    boolean operationPermissionRequired;
	    
        permission = PermissionUtil.getPermissionsFor(this.callerObject, method);
        
        // A null or empty permission list lets the method run at once on the calling thread.
        operationPermissionRequired = permission != null && permission.length > 0;
        
        Object tempReturn = null;
        if (!operationPermissionRequired){
        	
        	allArrays = targetList.toArray(new String[0]);
	        // The first non-null return wins. A target whose invocation throws is skipped, and a
	        // null return moves on to the next target.
	        for(String targetObject : allArrays) {
	            try {
	                tempReturn = ClassManager.getInstance().invokeMethod(
	                        targetObject, method, param, value, param2, value2);
	            } catch (Exception e) {
	                continue;
	            }

	            if(tempReturn != null) {
	                LogUtil.logVerbose(targetObject +"."+ method +" : "+ tempReturn.toString());
	                break;
	            }
	        }
	        
	        // When no target returns a value, the bridge gets an empty string; a non-String result
	        // such as Integer 3 becomes "3".
	        if(tempReturn == null) return "";
	        else _retVal = tempReturn instanceof String ? 
	        		(String) tempReturn : String.valueOf(tempReturn);
	        
	        return _retVal;
        } else {
        	
        	// Reset before the request so the wait below ends only when this request's listener
        	// finishes, not an earlier one.
        	isChecked = false;
        	
        	ViewLifecycleListener l = new ViewLifecycleListener() {
	   	    	
	   	    	// Runs the same target loop as the direct path and stores the result in _retVal.
	   	    	// isChecked is set in finally, so the waiting thread is released even when
	   	    	// dispatch throws.
	   	    	@Override
	   	    	public void onShow() {
	   	    		
	   	    		try {
	   	    			
	   		    		Object tempReturn = null;
	   		    		
	   		    		String[] targetObjects = targetList.toArray(new String[0]); 
	   	    	    	for(String targetObject : targetObjects) {
	   	    	            try {
	   	    	                tempReturn = ClassManager.getInstance().invokeMethod(
	   	    	                        targetObject, method, param, value, param2, value2);
	   	    	            } catch (Exception e) {
	   	    	                // try the next target
	   	    	            }
	   	    	            LogUtil.logDebug("" + tempReturn);
	   	    	            if(tempReturn != null) {
	   	    	                LogUtil.logVerbose(targetObject +"."+ method +" : "+ tempReturn.toString());
	   	    	                break;
	   	    	            }
	   	    	        }
	   	    	    	
	   	    	    	_retVal = tempReturn instanceof String ? 
	   	                		(String) tempReturn : String.valueOf(tempReturn);
	   	    	    	
	   	    		}catch(Exception e) {
	   	    			e.printStackTrace();
	   	    		}finally {
	   	    			isChecked = true;
	   	    		}
	   	    	}
	   	    	
	   	    	// Instead of calling any target, stores {"status":"FAIL","error":"Permission
	   	    	// Denied."} as the result.
	   	    	@Override
	   	    	public void onHide() {
	   	    		
	   	    		try {
	   	    			
	   	    			JSONObject errJob = new JSONObject();
	   	    			
	   	    			errJob.put("status", "FAIL");
	   	    			errJob.put("error",  "Permission Denied.");
	   	    			
	   	    			_retVal = errJob.toString();
	   	    			
	   	    		}catch(Exception e) {
	   	    			e.printStackTrace();
	   	    		}finally {
	   	    			isChecked = true;
	   	    		}
	   	    	}
	   	    };
        	
        	// Request code 999; the listener decides the result. The following loop polls every
        	// 200 ms while still holding this object's monitor, so other synchronized bridge calls
        	// wait until the request is answered.
        	this.callerObject.checkPermissionsFromInterface(permission, 999, l);
        	// wait until the permission request has been answered
        	while(!isChecked) Thread.sleep(200);
        	
        	return _retVal;
        }
    }
    
    /**
     * Same dispatch as wnCommonInterface, but the result is only stored in _retVal.
     *
     * @param method - method name
     * @param params - JSON array of parameters
     * @param callback - extra parameter appended to the list, may be null
     */
    public void asyncCommonInterface(final String method, final String params,
    		final Object callback) throws Exception {
        if(method == null)   throw new Exception("parameter [method] is empty");
        if(params == null)  throw new Exception("parameter [param] is empty");

        // Unlike wnCommonInterface, it logs the raw parameter string before parsing and is neither
        // synchronized nor exported to JavaScript.
        LogUtil.logVerbose(method + ":" + params);

        JSONArray jArray = new JSONArray(params);

        if(callback != null) jArray.put(callback);
        
        final Class<?>[] param = new Class<?>[jArray.length()];
        final Object[] value = new Object[jArray.length()];

        for(int i=0;i<jArray.length();++i) {
            Object obj = jArray.get(i);
            if(obj instanceof Boolean)      { param[i] = Boolean.TYPE; value[i] = obj; }
            else if(obj instanceof Integer) { param[i] = Integer.TYPE; value[i] = obj; }
            else if(obj instanceof ErrorDetail)     { param[i] = ErrorDetail.class; value[i] = obj; }
            else if(obj instanceof CoreUtils.Callback)        { param[i] = CoreUtils.Callback.class; value[i] = obj; }
            else {
                param[i] = String.class;
                value[i] = String.valueOf(obj);
            }
            LogUtil.logVerbose("["+ String.format("%02d",i)  +"]["+ param[i].getName() +"]["+ value[i] +"]");
        }
        
        final ArrayList<String> targetList = new ArrayList<String>();
        if(MorpheusConfig.getInstance().addons != null) targetList.addAll(
        		Arrays.asList(MorpheusConfig.getInstance().addons));
        if(MorpheusConfig.getInstance().plugins != null) targetList.addAll(
        		Arrays.asList(MorpheusConfig.getInstance().plugins));
        
        targetList.add(MorpheusConfig.getInstance().extensionName);
        
   	 	final Class<?>[] param2 = new Class<?>[] {AbstractActivity.class, WebView.class};
	    final Object[] value2 = new Object[] { this.callerObject, this.webView};
        
	    String[] permission = PermissionUtil.getPermissionsFor(this.callerObject, method);
        
        // No permission is needed, so it dispatches right away; when nothing answers, _retVal
        // becomes the text "null" from String.valueOf.
        if (permission == null || permission.length <= 0) {
        	Object tempReturn = null;
	        for(String targetObject : targetList.toArray(new String[0])) {
	            try {
	                tempReturn = ClassManager.getInstance().invokeMethod(
	                        targetObject, method, param, value, param2, value2);
	            } catch (Exception e) {
	                continue;
	            }

	            if(tempReturn != null) {
	                LogUtil.logVerbose(targetObject +"."+ method +" : "+ tempReturn.toString());
	                break;
	            }
	        }
	        
	        _retVal = tempReturn instanceof String ? 
	        		(String) tempReturn : String.valueOf(tempReturn);
	        return;
        }
        
        // Same permission flow as wnCommonInterface: this method returns only after a listener
        // sets isChecked, leaving the outcome in _retVal for the caller to read.
        isChecked = false;
        
        this.callerObject.checkPermissionsFromInterface(permission, 999, new ViewLifecycleListener() {
        	
        	@Override
        	public void onShow() {
        		try {
        			Object tempReturn = null;
        			
        			for(String targetObject : targetList.toArray(new String[0])) {
        				try {
        					tempReturn = ClassManager.getInstance().invokeMethod(
        							targetObject, method, param, value, param2, value2);
        				} catch (Exception e) {
        					// try the next target
        				}
        				if(tempReturn != null) {
        					LogUtil.logVerbose(targetObject +"."+ method +" : "+ tempReturn.toString());
        					break;
        				}
        			}
        			
        			_retVal = tempReturn instanceof String ? 
        					(String) tempReturn : String.valueOf(tempReturn);
        		}catch(Exception e) {
        			e.printStackTrace();
        		}finally {
        			isChecked = true;
        		}
        	}
        	
        	@Override
        	public void onHide() {
        		try {
        			JSONObject errJob = new JSONObject();
        			
        			errJob.put("status", "FAIL");
        			errJob.put("error",  "Permission Denied.");
        			
        			_retVal = errJob.toString();
        		}catch(Exception e) {
        			e.printStackTrace();
        		}finally {
        			isChecked = true;
        		}
        	}
        });
        
        // wait until the permission request has been answered
        while(!isChecked) Thread.sleep(200);
    }
    
    /**
     * hide the soft keyboard
     *
     * */
    public void hideKeybord() {
    	
        // Needs both callerObject and webView set; the web view's window token selects the window
        // whose keyboard is hidden.
        final InputMethodManager imm = (InputMethodManager)
        		this.callerObject.getSystemService(Context.INPUT_METHOD_SERVICE) ;
        imm.hideSoftInputFromWindow(webView.getWindowToken(),0);
    }

    public void showProgressDialog(final String title, final String message,
                                   final boolean isInderteminate, final boolean isCancelable) {
        // Posted to the UI thread, so progressDialog may still be unassigned when this method
        // returns.
        callerObject.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = ProgressDialog.show(
                		callerObject, title, message, isInderteminate, isCancelable);
            }
        });
    }

    /**
     * clear progressDialog
     *
     * */
    protected void progressClear(){
        
        // Callable from any thread, because the dismissal itself runs on the UI thread. If dismiss
        // throws, the error is logged and the field stays set.
        this.callerObject.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null){
                    try {
                        progressDialog.dismiss();
                        progressDialog = null;
                    } catch(Exception e) {
                        Logger2.printException(e);
                    }
                }
            }
        });
    }
    
    /**
     * Dismisses on the calling thread without posting to the UI thread.
     */
    protected void progressClearDirect() {
        if (progressDialog != null) {
            try {
            	Logger2.info("progress", "call progressClearDirect");
                progressDialog.dismiss();
                progressDialog = null;
            } catch(Exception e) {
                Logger2.printException(e);
            }
        }
    }
    
    /**
     * @param code - value stored under "status"
     * @return JSON string of the status object
     */
    public String setResultString(String code) {
        // For code "SUCCESS" it returns {"status":"SUCCESS"}; a null code gives {} because
        // JSONObject.put with a null value removes the key.
        JSONObject json = new JSONObject();

        try {
            json.put("status", code);
        } catch (JSONException e) {
            Logger2.printException(e);
        }

        return json.toString();
    }
    
    /**
     * bLogin selects the CBLogin... JavaScript callbacks, which also receive the login info.
     */
    protected ResourceUpdater.UpdateCallback createResUpdateCallback(boolean bLogin) {
    	return new ResUpdateCallback(this, bLogin);
    }
    
    
}
