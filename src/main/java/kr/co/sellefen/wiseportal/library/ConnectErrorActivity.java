/*
 * Shows a modal error dialog whose message and close behaviour depend on the integer "type" extra
 * of the launching intent. onCreate builds the dialog from layout and view resources looked up by
 * name, picks one of four cases, wires the single action button and shows the dialog. The chosen
 * case decides how the activity closes: it may broadcast a finish request, clear shared state
 * through CommonUtil2 and stop two background services through stopWiseServices. Only the action
 * button closes the dialog; onDestroy dismisses it if it is still showing.
 */
package kr.co.sellefen.wiseportal.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;

@SuppressLint("NewApi")
public class ConnectErrorActivity extends Activity {
	private static final String TAG = ConnectErrorActivity.class.getSimpleName();
	
	AlertDialog alertDialog;
	WiseSingleton singleton;
	/**
	 * The dialog built in onCreate. Every click handler cancels it through this field and
	 * onDestroy dismisses it, so it is assigned before show() is called.
	 */
	private Dialog dialog;
	
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		// Applies the platform panel style on top of the resolved theme, so the activity itself
		// has no title bar or opaque window behind the dialog.
		theme.applyStyle(android.R.style.Theme_Panel, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Replaces the window attributes with fresh params that only set dim-behind, so the screen
		// under the dialog is darkened to 60%.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.6f;
        getWindow().setAttributes(lpWindow);
        final int android_version = Build.VERSION.SDK_INT;
        try {
            android.content.ContentResolver cr = android_version < 17 ? getContentResolver() : getContentResolver();
            // Reads the developer option that finishes activities as soon as they are left, only
            // to log it. A missing setting or any other error is caught and logged, and onCreate
            // goes on.
            int u_setting = Settings.System.getInt(cr, Settings.System.ALWAYS_FINISH_ACTIVITIES);
            WiseLog.logDebug(TAG,"============= Developer Setting : "+u_setting);
        } catch (Settings.SettingNotFoundException e0) {
            WiseLog.logError(TAG,"Android version low");
        } catch (Exception e0) {
            WiseLog.logError(TAG,"Developer Setting Error Message : "+e0.getMessage());
        }
		singleton = WiseSingleton.getInstance(this);
		// A missing extra yields 0, so a plain launch shows the communication-error case.
		int devType = getIntent().getIntExtra("type", 0);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService( Activity.LAYOUT_INFLATER_SERVICE );
		// Resources are resolved by name in this app's package at runtime, not through generated R
		// constants, so the host app must ship these exact names.
		View layout = inflater.inflate(WMPCommon.getResourceIdFromPackage(getApplicationContext().getPackageName(), "layout", "d_warning_activity"), (ViewGroup) findViewById(WMPCommon.getResourceIdFromPackage(getApplicationContext().getPackageName(), "id", "layout_root")));
	    	Dialog d = new Dialog(this);
        	d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    	d.setTitle("");
	    	// Not cancelable, so the back key and outside touches leave the dialog open and only
	    	// the action button closes it.
	    	d.setCancelable(false);
	    	TextView tv_title = (TextView) layout.findViewById(WMPCommon.getResourceIdFromPackage(getApplicationContext().getPackageName(), "id", "tv_popup_title"));
	    	WebView tv_text = (WebView) layout.findViewById(WMPCommon.getResourceIdFromPackage(getApplicationContext().getPackageName(), "id", "tv_body"));
	    	Button btn_action = (Button) layout.findViewById(WMPCommon.getResourceIdFromPackage(getApplicationContext().getPackageName(), "id", "btn_action"));
	    	Button btn_cancle = (Button) layout.findViewById(WMPCommon.getResourceIdFromPackage(getApplicationContext().getPackageName(), "id", "btn_cancle"));
	    	LinearLayout lib_bg_top = (LinearLayout) layout.findViewById(WMPCommon.getResourceIdFromPackage(getApplicationContext().getPackageName(), "id", "lib_bg_top"));
	    	btn_action.setTypeface(Typeface.MONOSPACE);
	    	btn_cancle.setTypeface(Typeface.MONOSPACE);
	    	tv_title.setTypeface(Typeface.MONOSPACE);
	    	// Placeholder title; every branch below sets its own.
	    	tv_title.setText(Html.fromHtml("<b>알림</b>"));
	    	if ( devType == 0 ) {
	    		tv_title.setText(Html.fromHtml("<b>통신 에러</b>"));
	    		// Both branches load the same message. API 15 and below passes the encoding as an
	    		// argument, newer releases put the charset into the MIME type with a null
	    		// encoding.
	    		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
	    			tv_text.loadData("<body style='word-break:break-all;text-align:center;'><font color=#212121>서버와의 통신이 원활하지 않습니다.<br>보이는ARS를 종료하고<br>음성ARS로 전환합니다.<br>이용에 불편을 드려 죄송합니다.</font><body>", "text/html", "utf-8");
	    		} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
	    			tv_text.loadData("<body style='word-break:break-all;text-align:center;'><font color=#212121>서버와의 통신이 원활하지 않습니다.<br>보이는ARS를 종료하고<br>음성ARS로 전환합니다.<br>이용에 불편을 드려 죄송합니다.", "text/html; charset=UTF-8", null);
	    		}
		    	btn_action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					// Whatever isTopActivity returns is turned into its string form and parsed, so
					// this is true only when that text is "true", ignoring case.
					if(Boolean.parseBoolean(String.valueOf(CommonUtil2.isTopActivity(ConnectErrorActivity.this, "*")))){
						// Asks any receiver registered for this action to finish its screen before
						// this activity closes.
						Intent closeIntent = new Intent("wisemobile.wiseMobile.ACTIVITY_FINISH");
						sendBroadcast(closeIntent);
					}
					CommonUtil2.clearState(ConnectErrorActivity.this);
					stopWiseServices();
					finish();
				}
			});
		    	// Only the action button is used in every case, so the second button is hidden.
		    	btn_cancle.setVisibility(View.GONE);
	    	} else if ( devType == 400 ) {
	    		tv_title.setText(Html.fromHtml("<b>알림</b>"));
	    		tv_text.loadDataWithBaseURL("file:///android_asset/", "<body style='word-break:break-all;text-align:center;'><font color=#212121>단축코드 기능을 이용하실 수 없습니다.<br>이용에 불편을 드려 죄송합니다.</font><body>", "text/html", "utf-8", null);
	    		btn_action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					finish();
				}
			});
	    		btn_action.setText("확인");
	    		btn_cancle.setVisibility(View.GONE);
	    	} else if ( devType == 1 ) {
	    		tv_title.setText(Html.fromHtml("<b>안내</b>"));
	    		tv_text.loadDataWithBaseURL("file:///android_asset/", "<body style='word-break:break-all;text-align:center;'><font color=#212121>예기치 않은 오류가 발생하였습니다.<br>보이는ARS를  종료하고<br>음성ARS로 전환됩니다.<br>이용에 불편을 드려 죄송합니다.</font><body>", "text/html", "utf-8", null);
	    		btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtil2.clearState(ConnectErrorActivity.this);
                        if(Boolean.parseBoolean(String.valueOf(CommonUtil2.isTopActivity(ConnectErrorActivity.this, "*")))){
                            Intent closeIntent = new Intent("wisemobile.wiseMobile.ACTIVITY_FINISH");
                            sendBroadcast(closeIntent);
                        }
                        dialog.cancel();
                        stopWiseServices();
                        finish();
                    }
                });
	    		btn_cancle.setVisibility(View.GONE);
	    	} else {
	    		tv_title.setText(Html.fromHtml("<b>안내</b>"));
	    		tv_text.loadDataWithBaseURL("file:///android_asset/", "<body style='word-break:break-all;text-align:center;'><font color=#212121>앱을 최신버전으로 업데이트 해주시기 바랍니다.\n이용에 불편을 드려 죄송합니다.</font><body>", "text/html", "utf-8", null);
	    		btn_action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					if(Boolean.parseBoolean(String.valueOf(CommonUtil2.isTopActivity(ConnectErrorActivity.this, "*")))){
						Intent closeIntent = new Intent("wisemobile.wiseMobile.ACTIVITY_FINISH");
						sendBroadcast(closeIntent);
					}
					stopWiseServices();
					finish();
				}
			});
	    		btn_cancle.setVisibility(View.GONE);
	    	}
			// Styling shared by all four cases: white text on the d_btn_action drawable, applied
			// through CommonUtil2.
			btn_action.setTextColor(Color.WHITE);
			{
				Drawable dw = getResources().getDrawable(WMPCommon.getResourceIdFromPackage(getApplicationContext().getPackageName(), "drawable", "d_btn_action"));
				CommonUtil2.setViewBackground(btn_action, dw);
			}
			{
				// Hides the view named "space" in the layout.
				View view = layout.findViewById(WMPCommon.getResourceIdFromPackage(getApplicationContext().getPackageName(), "id", "space"));
				view.setVisibility(View.GONE);
			}
			// The field is set before show() so the click handlers, which read the field, and
			// onDestroy can reach this dialog.
			d.setContentView(layout);
			dialog = d;
			dialog.setCancelable(false);
			dialog.show();
		
	 }

    /**
     * Stops each of the two services only when CommonUtil2 reports it running. Each service is
     * addressed by an action formed from the package name plus a suffix.
     */
    private void stopWiseServices() {
        if(Boolean.parseBoolean(String.valueOf(CommonUtil2.isWmServiceRunning(this)))) {
            Intent intent = new Intent(getPackageName() + ".WMSERVICE");
            // Restricting the intent to this package makes it explicit, which Android 5.0 and
            // later requires for service intents.
            intent.setPackage(getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            stopService(intent);
        }

        if(Boolean.parseBoolean(String.valueOf(CommonUtil2.isUpdateServiceRunning(this)))) {
            Intent intent = new Intent(getPackageName() + ".WMUPDATESERVICE");
            intent.setPackage(getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            stopService(intent);
        }
    }

	@Override
    protected void onStop() {
    	// alertDialog is checked for null first, so stopping with it unset is a no-op.
    	if(alertDialog != null) {
    		if(alertDialog.isShowing()) {
    			alertDialog.dismiss();
    		}
    	}
        super.onStop();
    }

	@Override
    protected void onDestroy() {
    	// Dismissing before super.onDestroy keeps the dialog window from outliving this activity's
    	// window.
    	if(dialog != null && dialog.isShowing()) {
    		dialog.dismiss();
    	}
        super.onDestroy();
    }
}
