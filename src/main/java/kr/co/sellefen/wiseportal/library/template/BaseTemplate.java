/*
 * Abstract activity base that forwards its lifecycle, input, menu, permission and intent callbacks
 * to one lazily created PortalView per instance. onCreate stores the application context and the
 * current activity in static fields, lets the window wake and unlock the screen, and hands the
 * PortalView this activity plus a page-load listener whose strings reach onMessageReceived. The
 * shared WiseSingleton carries data between templates: processData stores the filled message as
 * both send payload and data XML, and onStart and onStop add and remove the class name in its list
 * of showing activities.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wisemobile.common.TemplateActivity;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.listener.PageLoadListener;
import kr.co.sellefen.wiseportal.library.listener.PortalView;
import kr.co.sellefen.wiseportal.library.model.SiteInfo;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.M)
abstract public class BaseTemplate extends FragmentActivity implements View.OnClickListener, View.OnTouchListener
{
	private static final String logTag = BaseTemplate.class.getSimpleName();
	/**
	 * Created on first use by getBaseInstance2 and reused for every forwarded callback; stays null
	 * if the reflective creation fails.
	 */
	private PortalView baseInstance;
	public Intent launchIntent;
	private ProgressDialog progressDialog = null;
	private final int flags = 0;
	/**
	 * Static, so all template instances share them; currentActivity points at the activity that
	 * last ran onCreate and is cleared in onDestroy only by that same activity.
	 */
	protected static Context appContext = null;
	protected static Activity currentActivity = null;

	protected WiseSingleton wiseSingleton;

	abstract public void populateLayout();
	
	abstract public void initContentView();
	
	private View keyboardSpacer = null;
	/**
	 * Both listeners route back through the activity's own onClick and onTouch, which forward to
	 * the PortalView, so a subclass can hand them to views it builds.
	 */
	protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseTemplate.this.onClick(v);
		}
	};
	protected View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return BaseTemplate.this.onTouch(v, event);
		}
	};
	
	/**
	 * Passed to PortalView.init in onCreate; the error code is dropped and only the string reaches
	 * onMessageReceived.
	 */
	private final PageLoadListener callbackListener = new PageLoadListener() {
		@Override
		public void onPageLoaded(String s, int errorCode) {
			onMessageReceived(s);
		}
	};
	
	/**
	 * Lazily sets up the singleton and the PortalView; every call after a successful first one
	 * returns the same object, and if newInstance throws, the error is logged and null is
	 * returned.
	 */
	protected PortalView getBaseInstance2()
	{
		WiseLog.logDebug(logTag, "BaseTemplate getBaseInstance2()");
		if (wiseSingleton == null)
		{
			wiseSingleton = WiseSingleton.getInstance(getApplicationContext());
		}
		 
		if (baseInstance == null)
		{
			try
			{
				// Reflectively calls TemplateActivity's no-argument constructor and casts the
				// result to PortalView.
				baseInstance = (PortalView) TemplateActivity.class.newInstance();
			}
			catch (InstantiationException | IllegalAccessException e)
			{
				e.printStackTrace();
				WiseLog.logStackTrace(logTag, e);
			}
		}
		return baseInstance;
	}

	public String getSiteId() {
        return this.getBaseInstance2().getDefaultUrl();
	}

	protected SiteInfo getSiteInfoModel(String url) {
		WiseLog.logDebug(logTag, "BaseTemplate SiteInfoXMlModel");
		return this.getBaseInstance2().findSite(url);
	}
	
	protected void onMessageReceived(String msg) {
		// Calling template should override this method if it needs to do something.
	}
	
	// fills the value into the key fields ("^name^") of the template's message and keeps the
	// result as the data to send
	protected void processData(String key, String value) {
		// If key contains a caret, each ^...^ field is replaced by value, quoted so a $ or
		// backslash in value stays literal; e.g. key "id=^a^&n=^b^" with value "7" gives
		// "id=7&n=7". Otherwise, including a null or empty key, value itself is used.
		String data = CommonUtil2.isNotEmpty(key) && key.indexOf('^') >= 0
				? key.replaceAll("\\^[^^]*\\^", java.util.regex.Matcher.quoteReplacement(value)) : value;
		// Uses wiseSingleton directly, so getBaseInstance2 must have run first, as it does in
		// onCreate.
		wiseSingleton.setSendPayload(data);
		wiseSingleton.setDataXml(data);
	}

	public void sendMessage(String message) {
		this.getBaseInstance2().setCurrentUrl(message);
	}

	// The first argument is not used; the content view of the window is observed instead.
	protected void setKeyboardListener(final View view, final LinearLayout layout, final View... extraViews) {
		final View windowView = getWindow().getDecorView().findViewById(android.R.id.content);
		if (windowView == null) {
			WiseLog.logDebug(logTag, "setOnKeyboardListener() windowView is null");
			return;
		}

		// Runs on every layout pass of the content view; each call to setKeyboardListener adds
		// another listener.
		windowView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				windowView.getWindowVisibleDisplayFrame(r);
				// r will be populated with the coordinates of your view that area still visible.
				int extraHeight = 0;
				for (View v : extraViews) extraHeight += v.getHeight();
				// Keyboard height is the root height below the visible frame minus the heights of
				// extraViews, clamped at zero; e.g. root 2000, r.bottom 1200 and extras of 100
				// give 700.
				int heightDiff = windowView.getRootView().getHeight() - (r.bottom) - extraHeight;
				if(heightDiff < 0) heightDiff = 0;

				// Skips work when the height is unchanged; keyboardHeight starts at -1, so the
				// first pass always applies.
				if(keyboardHeight == heightDiff) return;
				keyboardHeight = heightDiff;
				// The spacer is appended to layout once and only resized afterward, so the layout
				// grows by the keyboard height and shrinks back to zero when the keyboard hides.
				if(keyboardSpacer == null) {
					keyboardSpacer = new View(BaseTemplate.this);
					keyboardSpacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightDiff));
					layout.addView(keyboardSpacer);
				}
				else
					keyboardSpacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightDiff));
			}
		});
	}

	int keyboardHeight = -1;
	/* The template can override this if needed.
	 */
	public void onReady() {

	}

	// ============================================================================================
	// This should be invoked in order to have all Activity's callback methods be routed to PortalView

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { this.getBaseInstance2().onActivityResult2(requestCode, resultCode, data); }

	@Override
	public void onClick(View v) { this.getBaseInstance2().onClick(v); }

	/* 
	 * Common behaviour to call the WiseLibrary to set up the appropriate template on the screen
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WiseLog.logDebug(logTag, "onCreate BaseTemplate");
		launchIntent = getIntent();
		// The static fields are replaced on every onCreate, so they track the newest template; the
		// window flags that follow let it show over the lock screen, turn the screen on and keep
		// it on, and init then gives the PortalView this activity and callbackListener.
		appContext = this.getApplicationContext();
		currentActivity = this;
		
   		// Bright up screen
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Populate the main portal view
		this.getBaseInstance2().init(this, callbackListener);
	}

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
            case 0:
            // Id 0 builds a spinner that cannot be cancelled and shows it at once; any other id
            // yields null.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("서버와 접속 중입니다...잠시만 기다려 주세요");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
            dialog = progressDialog;
            break;
            // Add additional cases if needed...
            default:
                dialog = null;
        }
        return dialog;
    }

	@Override
    protected void onDestroy()
    {
		this.getBaseInstance2().onDestroy();
		// Cleared only when it still points at this instance, so a newer template's reference
		// survives an older one's destruction.
		if (currentActivity == this) {
			currentActivity = null;
		}
    	super.onDestroy();
	}
    
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		return this.getBaseInstance2().onKeyDown(keyCode, event);
	}
	
	@Override
    public void onNewIntent(Intent intent) {
		WiseLog.logDebug(logTag, "BaseTemplate onNewIntent()");
        super.onNewIntent(intent);
		this.getBaseInstance2().handleNewIntent(intent);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return this.getBaseInstance2().onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause(){
		// The PortalView gets pause, and in onResume resume, before the framework's super call.
		this.getBaseInstance2().onPause();
		super.onPause();
	}

	/*
	 * Callback for handling permission requests 
	 * 
	 * @see android.app.Activity#onRequestPermissionsResult(int, java.lang.String[], int[])
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults)
	{
		WiseLog.logError(logTag, "requestCode " + requestCode);
		
		if (requestCode == 1 || requestCode == 2 || requestCode == 3 || requestCode == 4) {
			// Granted only if at least one result came back and every result is
			// PERMISSION_GRANTED; e.g. [GRANTED, DENIED] denies, and an empty array, as after an
			// interrupted request, denies too.
			boolean isGranted = grantResults.length > 0;
			
			if (grantResults.length == 0) {
				WiseLog.logError(logTag, "222333");
			}
			else
			{
				for (int i = 0; i < grantResults.length; i++) {
					WiseLog.logError(logTag, "permissions " + permissions[i]);
					isGranted &= (grantResults[i] == PackageManager.PERMISSION_GRANTED);
				}
			}
			
			// Each request code from 1 to 4 retries one PortalView action: reload, showMenu,
			// goBack, hideMenu; on denial a short toast is shown instead, and other codes are
			// ignored.
			if (isGranted) {
				if (requestCode == 1) {
					this.getBaseInstance2().reload();
				} else if (requestCode == 2) {
					this.getBaseInstance2().showMenu();
				} else if (requestCode == 3) {
					this.getBaseInstance2().goBack();
				} else if (requestCode == 4) {
					this.getBaseInstance2().hideMenu();
				}
			}
			else {
				Toast.makeText(getApplicationContext(), "권한이 없어서 요청하신 동작이 불가능합니다.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		this.getBaseInstance2().onResume();
		super.onResume();
	}

	@Override
	protected void onStart(){
        // Registers this class name with the singleton while the activity is started; onStop
        // removes it, so the list names templates between start and stop.
        WiseSingleton.getInstance(this).addShowingActivity(this.getClass().getName());
        WiseSingleton.getInstance(this).logShowingActivities();
		super.onStart();
	}
	
	@Override
	protected void onStop(){
		this.getBaseInstance2().onStop();
        WiseSingleton.getInstance(this).removeShowingActivity(this.getClass().getName());
        WiseSingleton.getInstance(this).logShowingActivities();
    	super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return this.getBaseInstance2().onTouch(v, event);
	}

	// ============================================================================================
	// Methods to simplify API interface
	public void addHeader(String s, String s1)
	{
		this.getBaseInstance2().addHeader(s, s1);
	}
}
