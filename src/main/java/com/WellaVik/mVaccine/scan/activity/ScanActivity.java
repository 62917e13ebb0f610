/*
 * Runs a device check and virus scan screen. onCreate reads the intent extras into flag fields,
 * loads the SmartMedic engine and the shared DBManager, and then does one of two things: it starts
 * a ScanRunThread, or it records a cached package path and posts message 97. startScan blocks with
 * sleep loops and sends its outcomes as numeric codes to the handler built in the constructor. It
 * covers the device check, an optional rooting check, and then a single or dual-engine scan.
 * finishScanActions runs engine and database updates while holding CommonUtil.checkRootLock.
 * ResultLogActivity's result code is passed back to this activity's caller.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import base.crypto.app.strings.AlertDialogBuilder;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.ProgressWheel;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.SmartMedicUpdater;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;
import com.solrelia.smartmedic.core.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public final class ScanActivity extends Activity {
	
	/**
	 * Read only in finishScanActions. When both this and checkBeforeScan are true, the updates are
	 * bracketed by messages 10 and 11 and the later status-code checks are skipped; nothing in
	 * this class sets it.
	 */
	boolean wasRunning = false;
	
	/**
	 * When true, finishScanActions calls updater.updateEngine and then posts message 11.
	 */
	boolean needNetworkUpdate = false;
	/**
	 * When true, finishScanActions calls updater.updateDatabase and then posts message 11.
	 */
	boolean needUpdateDb = false;
	
	boolean scanReady;
	
	// Check flags
	private boolean checkBeforeScan;
	boolean checkAppList;
	boolean checkUpdateOnScan;
	private boolean scanRooting;
	private int checkSuFile;
	boolean forceScan;
	boolean stopAfterScan;
	private boolean forceRescan;
	
	// etc. flags
	boolean autoStart;
	
	private boolean showScanPopup;
	
	// Status flags
	boolean scanPending = false;
	/**
	 * Set together with stopRequested by showConfirmDialog when the exit dialog opens.
	 */
	boolean scanDone = false;
	boolean retryFlag = false;
	/**
	 * The one-second wait loop in startScan blocks until this is true. startScan sets it only when
	 * no rooting result needs handling. On the rooting-mode and malware paths it has to be set
	 * from outside the method.
	 */
	boolean scanFinished = false;
	/**
	 * Read by the deep dual-scan wait loop, which calls updateScanStatus only while this is false.
	 */
	boolean stopRequested = false;
	
	// Process Status
	private boolean rootingFound = false;
	private boolean rootingMode = false;
	private boolean malwareFound = false;
	
	private boolean silentMode;
	boolean showReport;
	private boolean silentStart;
	
	private boolean showToast = true;
	private boolean showWarning = true;

	boolean resultFlag;
	
	/**
	 * May come from the intent, but onCreate clears it when its engine-readiness test passes. It
	 * chooses between startSingleScan and startDualScan in startScan.
	 */
	boolean dualEngine = false;
	boolean deepScanFlag;
	String logExtra = "";

	int scanMode = 1;
	/**
	 * Passed to scanner.setScanLevel just before a dual scan starts; the intent default is 1.
	 */
	private int scanLevel = 1;
	/**
	 * Copied into SmartMedicJni.rooting_DelayExit before every rooting check.
	 */
	private int rootingDelay;
	/**
	 * Enables the KitKat-and-later device-manager check at the start of startScan.
	 */
	private boolean rootCheckEnabled;

	static ReentrantLock scanLock = new ReentrantLock();
	
	SmartMedicUpdater updater;
	SmartMedicScannerImpl scanner;
	
	/**
	 * Static, so a single DBManager is shared by every instance in the process. onCreate creates
	 * it lazily, and onDestroy closes its database.
	 */
	static DBManager dbManager;
	
	Button scanButton;
	ProgressDialog progressDialog;
	AlertDialog exitDialog;

	private AlertDialog warningDialog;
	private AlertDialog infoDialog;
	
	private String cachedPath;
	private String packageName;
	
	/**
	 * progressMaxTerm divides progressValue by this field to get the wheel fraction.
	 */
	int progressMax;
	int progressValue;
	
	TextView titleText, subtitleText, statusText, messageText;
	
	Map extraData;
	
	boolean rescanFlag = false;
	boolean pausedFlag = false;
	int statusCode = 0;
	
	Handler handler;
	
	private String savedPath = "";

	long scanStartTime;
	
	Dialog dialogField = null;
	TextView detailText = null;
	Button closeButton = null;
	int retryCount;
	
	private boolean scanRequested;
	String scanSource;

	ArrayList pendingItems;
	
	boolean hideButton;
	boolean keepResult;
	
	String lastLog;
	boolean isRootDevice;	
	String lastTarget;
	
	String keyName = "";
	String tempPath = "";
	private String pathFilter;
	String extraPath = "";
	int progressNum;
	String extraInfo = "";
	
	boolean logEnabled = false;
	
	private boolean autoClose = true;
	
	ProgressWheel progressWheel;
	
	/**
	 * Static tag used for every VLog.log call in this class.
	 */
	static String logTag = "";
	/**
	 * Request code for ResultLogActivity; onActivityResult matches on it to forward the result and
	 * finish.
	 */
	public static final int RESULT_LOG_REQUEST = 0x309;
	
	/**
	 * The handler is created here, before onCreate runs, so that threads started during onCreate
	 * can post to it right away.
	 */
	public ScanActivity() {
		handler = new ScanStatusHandler(this);
	}

	/**
	 * Sets scanDone and stopRequested before anything else, which stops the deep-scan loop from
	 * pushing status updates. A scanner that is still pending is paused while the user decides.
	 * The dialog cannot be cancelled, so the user must pick DialogCompat (positive) or
	 * ScanRetryListener (negative).
	 */
	final void showConfirmDialog() {
		scanDone = true;
		stopRequested = true;
		
		if (Global.debug) AlertDialogBuilder.decode("");
		
		if(scanner != null) {
			if (scanPending) {
				if (Global.debug) new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(scanner).toString();
				if (Global.debug) new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(scanPending).toString();
				scanner.pauseScan();
			}
		}
		
		exitDialog = new AlertDialog.Builder(this)
		.setTitle(getString(getResourceId(AlertDialogBuilder.decode(""),AlertDialogBuilder.decode(""))))
		.setMessage(
				getString(getResourceId(AlertDialogBuilder.decode(""), AlertDialogBuilder.decode(""))))
		.setCancelable(false)
		.setPositiveButton(getString(getResourceId(AlertDialogBuilder.decode(""), AlertDialogBuilder.decode(""))), new DialogCompat(this))
		.setNegativeButton(getString(getResourceId(AlertDialogBuilder.decode(""), AlertDialogBuilder.decode(""))), new ScanRetryListener(this)).create();
		// Shows the dialog only while the activity is not finishing, so no window is attached to
		// an activity that is going away.
		if(!ScanActivity.this.isFinishing()) {
			if(exitDialog != null) {
				exitDialog.show();
			}
		}
	}
	
	String rootingAppName = "";
	String appSourcePath;
	boolean keepButtonDisabled;
	String savedVersion, savedDate, savedSubVersion, engineInfo, subEngineInfo;
	
	// Start a scan with the given parameters
	final void startScan() {
		// Create a Scanner instance with reference to the current activity
		scanner = new SmartMedicScannerImpl(this);
		
		// On Android 4.4 and later, when rootCheckEnabled is set, an active or enabled device
		// manager sends message 200. The method then returns before a listener or path filter has
		// been set on the new scanner.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && rootCheckEnabled) { // KitKat (Android 4.4) Root체크 예외처리
			if(ManagerController.isManagerActive(this) || ManagerController.isManagerEnabled(this)){
				VLog.log(logTag, AlertDialogBuilder.decode(""));
				handler.sendEmptyMessage(200);
				return;
			}
		}

		// Set the listener for scan events
		scanner.setScanListener(new ScanEventListener(this));
		
		// Set an optional path filter
		scanner.setPathFilter(pathFilter);
		
		VLog.log(logTag, AlertDialogBuilder.decode(""));
		
		// A failed device check sends message 92 and ends the method, so neither the rooting check
		// nor the scan runs.
		boolean rootOk = Util.checkDevice(getApplicationContext(), true);
		
		if (rootOk) { // 루트체크 통과 
			// onCreate turns on rootingMode whenever scanRooting is set and the other three flags
			// are clear. In practice this branch therefore runs exactly when scanRooting is true.
			if (scanRooting && (rootingFound || rootingMode || malwareFound)) {
				if(showScanPopup) {
					handler.sendEmptyMessage(15);
				}
				String[] pName = new String[2];

				// The su-file mode and the exit delay from the intent go into SmartMedicJni's
				// static fields before checkRooting is called.
				SmartMedicJni.checkSUFile = this.checkSuFile;
				SmartMedicJni.rooting_DelayExit = rootingDelay;
				
				// pName is an out-parameter that checkRooting fills; only its first element is
				// read afterwards.
				String ret = scanner.checkRooting(this.silentMode, pName);
				// When Global.checkRootProcess is false, one specific result code is rewritten to
				// another before it is interpreted.
				if(!Global.checkRootProcess) {
					if(AlertDialogBuilder.decode("").equals(ret)) {
						ret = AlertDialogBuilder.decode("");
					}	
				}
				
				// For one result code, the package name in pName[0] is turned into a display name
				// with CommonUtil.findRootingAppName. If that lookup returns null, ret is
				// replaced. A null or empty package name leaves rootingAppName set to "".
				if(AlertDialogBuilder.decode("").equals(ret)) {					
					rootingAppName = pName[0];
					
					if (Global.debug) new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(pName[0])
							.toString();
					if(rootingAppName != null && !rootingAppName.equals(""))  {
						rootingAppName = CommonUtil.findRootingAppName(this, rootingAppName);
							if(rootingAppName == null) {
								ret = AlertDialogBuilder.decode("");
							}
					} else {
						rootingAppName = "";
					}
				}

				// ret must be a decimal string, otherwise Integer.parseInt throws. Codes are
				// handled in this order: "3" sends 94 and returns; "4" sends 93 and returns; any
				// other positive code sends 98 if rootingFound is set (and returns), else 96 for
				// rootingMode or 95 for malwareFound. Zero or a negative code sets scanFinished.
				if (Integer.parseInt(ret) > 0) {
					if (Integer.parseInt(ret) == 3) {
						handler.sendEmptyMessage(94);
						return;
					}

					if (Integer.parseInt(ret) == 4) {
						handler.sendEmptyMessage(93);
						return;
					}
					if (rootingFound) {
						handler.sendEmptyMessage(98);
						return;
					}

					if (rootingMode) {
						handler.sendEmptyMessage(96);
					} else if (malwareFound) {
						handler.sendEmptyMessage(95);
					}
				} else {
					scanFinished = true;
				}
			} else {
				scanFinished = true;
			}
		} else {
			handler.sendEmptyMessage(92);
			return;
		}
		// Polls every second until scanFinished is true. Any exception thrown during the sleep is
		// swallowed, including an interrupt, so the wait cannot be broken by interrupting the
		// thread.
		while (true) {
			if (scanFinished) {
				break;
			} else {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
		}
		
		VLog.log(logTag, AlertDialogBuilder.decode(""));
		
		// The scan-start message 5 goes out only when neither forceScan nor stopAfterScan is set.
		if(!forceScan && !stopAfterScan) {
			handler.sendEmptyMessage(5);
		}
		
		// Records the wall-clock start time just before any scan is started.
		scanStartTime = System.currentTimeMillis();
		
		if (Global.debug) AlertDialogBuilder.decode("");
		if (Global.debug) new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(scanStartTime).toString();
		
		// This method starts a scan only when forceScan is set. Without it, control goes straight
		// to the final wait.
		if (forceScan) {
			if(!dualEngine) {
				scanner.startSingleScan();
			}
			else {
				int tempScanMode = scanLevel;
				scanner.setScanLevel(tempScanMode);
				
				if(deepScanFlag) {
					// 추가분석 정밀 scan 요청
					scanner.startDualScan();
					
					// 검사 결과 얻을때까지 대기
		            while (true) {
		                // The loop ends only when the scanner is no longer scanning and
		                // stopRequested is false. It checks every 500 ms.
		                if ( (scanner.isScanning() || stopRequested) == false) {
		                    break;
		                }

		                try {
		                	// 검사 진행 중 대기
		                    Thread.sleep(500);
		                } catch (InterruptedException e) {
		                    e.printStackTrace();
		                }
		                
		              	// 검사 진행 중
		                if (scanner.isScanning()) {
		                    // Status is refreshed only while a scan is running and no stop has
		                    // been requested through showConfirmDialog.
		                    if ( !stopRequested ) {
		                    	scanner.updateScanStatus();
		                    }
		                }
		            }
		            System.currentTimeMillis();
				}
				else {
					scanner.startDualScan();
				}	
			}
		}
		
		// 검색이 끝날때까지 대기
		for(;;){
			// Every path that reaches this point waits here in 500 ms steps until the scanner
			// reports that it is not scanning.
			if(scanner.isScanning() == false)break;
			try{
				Thread.sleep(500);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
		
		// When stopAfterScan is set, the scanner is stopped explicitly once the wait has ended.
		if (stopAfterScan) {
			scanner.stopScan();
		}
	}
	
	/**
	 * Looks up the title, subtitle and status strings by resource name at runtime, so they come
	 * from the current locale's resources. Only onCreate calls it.
	 */
	private void applyLabels() {
		titleText.setText(getString(getResourceId(AlertDialogBuilder.decode(""),AlertDialogBuilder.decode(""))));
		subtitleText.setText(getString(getResourceId(AlertDialogBuilder.decode(""),
				AlertDialogBuilder.decode(""))));
		statusText.setText(getString(getResourceId(AlertDialogBuilder.decode(""),
				AlertDialogBuilder.decode(""))));
	}
	
	/**
	 * The stream is read from the classpath relative to class c, with a prefix placed in front of
	 * path, and wrapped directly in a BitmapDrawable.
	 */
	public static Drawable loadDrawable(Class c, String path) {
		InputStream is = c.getResourceAsStream(new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(path).toString());
		return new BitmapDrawable(is);
	}
	
	/**
	 * Passes refresh, scanSource and resultFlag to ResultLogActivity. It starts that activity for
	 * a result with RESULT_LOG_REQUEST, so this activity closes when that one returns.
	 */
	final void openResultLog(boolean refresh) {
		if (Global.debug) AlertDialogBuilder.decode("");

		Intent resultIntent = new Intent(this, ResultLogActivity.class);
		resultIntent.putExtra(AlertDialogBuilder.decode(""), refresh);
		resultIntent.putExtra(AlertDialogBuilder.decode(""), this.scanSource);
		resultIntent.putExtra(AlertDialogBuilder.decode(""), resultFlag);
		startActivityForResult(resultIntent, RESULT_LOG_REQUEST);
	}
	
	/**
	 * The whole body runs while holding CommonUtil.checkRootLock. The updater is given this
	 * handler before any update starts so that it can post progress to the same place.
	 */
	final void finishScanActions() {
		CommonUtil.checkRootLock.lock();
		
		VLog.log(logTag, AlertDialogBuilder.decode(""));
		if (checkBeforeScan && wasRunning) {
			handler.sendEmptyMessage(10);
		}
		
		updater.setHandler(handler);
		
		// A dual-engine update is bracketed by messages 10 and 11.
		if(dualEngine){
			handler.sendEmptyMessage(10);
			updater.updateDualEngine();    			
			handler.sendEmptyMessage(11);						
		}
		
		if (needNetworkUpdate) {
			// Each update catches NetworkNotAvailableException on its own. If the engine update
			// fails, the database update still runs, and message 11 is still sent.
			try {
				updater.updateEngine();	
			} catch (NetworkNotAvailableException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(11);
		}

		if( needUpdateDb ){
			try {
				updater.updateDatabase();
			} catch (NetworkNotAvailableException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(11);
		}
		
		if (checkBeforeScan && wasRunning) {
			handler.sendEmptyMessage(11);
		}
		
		try {
			// These checks run only when wasRunning is false and checkBeforeScan is true. A status
			// code from Util.getStatusCode that differs from the expected value sends 13 when
			// checkAppList is set and 9 when checkUpdateOnScan is set. Both messages can go out.
			if (!wasRunning) {
				if (checkBeforeScan) {
					if (checkAppList) {
						if (!Util.getStatusCode().equals(AlertDialogBuilder.decode(""))) {
							handler.sendEmptyMessage(13);
						}
					}
				}
				
				if (checkBeforeScan) {
					if (checkUpdateOnScan) {
						if (!Util.getStatusCode().equals(AlertDialogBuilder.decode(""))) {
							handler.sendEmptyMessage(9);
						}	
					}
				}
					
			}
		} catch (Exception e) {
	        e.printStackTrace();
	    }
			
		CommonUtil.checkRootLock.unlock();
		VLog.log(logTag, AlertDialogBuilder.decode(""));
	}
	
	/**
	 * Has an effect only in debug builds, where it shows the screen width and height in pixels as
	 * a short toast.
	 */
	void DeviceInfo(){
		DisplayMetrics displaymetrics = getBaseContext().getResources().getDisplayMetrics();
		int screenWidth = displaymetrics.widthPixels;
		int screenWHeight = displaymetrics.heightPixels;
		
		if (Global.debug) {
			AlertDialogBuilder.decode("");
			new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(screenWidth).append(AlertDialogBuilder.decode("")).append(screenWHeight).toString();
		}
		
		if(Global.debug)Toast.makeText(getBaseContext(), new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(screenWidth).append(AlertDialogBuilder.decode("")).append(screenWHeight).toString(), Toast.LENGTH_SHORT).show();
	
	}
	
	/**
	 * The argument order is the reverse of Resources.getIdentifier: the type comes first, then the
	 * name. Lookups use this app's package, and a missing resource gives 0.
	 */
	public int getResourceId(String parType, String parName) {
		return getResources().getIdentifier(parName, parType, getPackageName());
	}	
	
	/**
	 * Changes the given map in place and returns that same map. The package name stored under one
	 * key is resolved to the APK's sourceDir, and the APK's size in bytes and its label are added.
	 * On any exception, such as an unknown package, the stack trace is printed and the map is
	 * returned holding only the entries written so far.
	 */
	Map loadBaseInfo(Map pV) {
		String pkgName = (String) pV.get(AlertDialogBuilder.decode(""));
		
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(pkgName, 0x00);
			ApplicationInfo appInfo = pInfo.applicationInfo;
			
			pkgName = appInfo.sourceDir;
			
			pV.put(AlertDialogBuilder.decode(""), appInfo.sourceDir);
			String apkSize = String.valueOf(new FileInputStream(pkgName).getChannel().size());
			pV.put(AlertDialogBuilder.decode(""), apkSize);
			
			String apkName = appInfo.loadLabel(getPackageManager()).toString();
			pV.put(AlertDialogBuilder.decode(""), apkName);
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return pV;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (Global.debug) new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(resultCode).toString();
		if (Global.debug) new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(requestCode).toString();
		
		// Only results from ResultLogActivity are handled: their result code becomes this
		// activity's result and the activity finishes.
		if (requestCode == RESULT_LOG_REQUEST) {
			setResult(resultCode);
			finish();
		}
	}
	
	/**
	 * super is not called, so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
		if (Global.debug) AlertDialogBuilder.decode("");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reloads the portrait or landscape layout. Any other orientation value keeps the current
		// layout.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(getResourceId(AlertDialogBuilder.decode(""), AlertDialogBuilder.decode("")));
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(getResourceId(AlertDialogBuilder.decode(""), AlertDialogBuilder.decode("")));
		}
		
		if (Global.debug) new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(hideButton).toString();
		
		// The old view references belong to the replaced hierarchy, so every view is looked up
		// again.
		titleText = (TextView) findViewById(getResourceId(AlertDialogBuilder.decode(""),
				AlertDialogBuilder.decode("")));
		subtitleText = (TextView) findViewById(getResourceId(AlertDialogBuilder.decode(""),
				AlertDialogBuilder.decode("")));

		statusText = (TextView) findViewById(getResourceId(AlertDialogBuilder.decode(""),
				AlertDialogBuilder.decode("")));
		messageText = (TextView) findViewById(getResourceId(AlertDialogBuilder.decode(""),
				AlertDialogBuilder.decode("")));
		
		scanButton = (Button) findViewById(getResourceId(AlertDialogBuilder.decode(""), AlertDialogBuilder.decode("")));
		scanButton.setEnabled(false);
		scanButton.setFocusable(false);
		scanButton.setClickable(false);
		scanButton.setSoundEffectsEnabled(false);
		// After a configuration change the button gets ScanActivityRetryListener, whereas onCreate
		// installs ScanActivityStartListener. The button is disabled here again either way.
		scanButton.setOnClickListener(new ScanActivityRetryListener(this));
		
		if(hideButton) {
			scanButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The orientation is read from the system-wide Resources.getSystem configuration rather
		// than from this activity's own resources.
		if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(getResourceId(AlertDialogBuilder.decode(""), AlertDialogBuilder.decode("")));
		} else if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(getResourceId(AlertDialogBuilder.decode(""), AlertDialogBuilder.decode("")));
		}

		if (dbManager == null) {
			dbManager = DBManager.getInstance(this.getApplicationContext(), AlertDialogBuilder.decode(""), null, 1);
		}
		
		// Clears the V list in the database every time the activity is created.
		dbManager.deleteVList();
		
		CommonUtil.isRunFgOrBg = true;
		
		Intent intent = getIntent();
		
		this.autoClose = intent.getBooleanExtra(AlertDialogBuilder.decode(""), true);
		// autoClose is copied into SmartMedic's static field before SmartMedic.init runs.
		SmartMedic.autoClose = this.autoClose;
		
		// A failure in init is only logged. The SmartMedicJni.loaded check below decides whether
		// the activity can go on.
		try {
			SmartMedic.init(ScanActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// SO 비정상 로드
		if(SmartMedicJni.loaded == false) {
			// Without the native library, the activity finishes at once with result code 1000.
			setResult(1000);
			finish();
			return;
		}
		
		if(Global.debug){
			DeviceInfo();
		}
		
		// The updater has to exist before the saved path from the intent is passed to it further
		// down.
		updater = new SmartMedicUpdaterImpl(this);
		
		// The button starts disabled, not clickable and not focusable.
		scanButton = (Button) findViewById(getResourceId(AlertDialogBuilder.decode(""), AlertDialogBuilder.decode("")));
		scanButton.setEnabled(false);
		scanButton.setFocusable(false);
		scanButton.setClickable(false);
		scanButton.setSoundEffectsEnabled(false);
		scanButton.setOnClickListener(new ScanActivityStartListener(this));
				
		titleText = (TextView) findViewById(getResourceId(AlertDialogBuilder.decode(""), AlertDialogBuilder.decode("")));
		subtitleText = (TextView) findViewById(getResourceId(AlertDialogBuilder.decode(""), AlertDialogBuilder.decode("")));
		statusText = (TextView) findViewById(getResourceId(AlertDialogBuilder.decode(""), AlertDialogBuilder.decode("")));
		messageText = (TextView) findViewById(getResourceId(AlertDialogBuilder.decode(""), AlertDialogBuilder.decode("")));
		
		// Each flag takes its intent extra, or the default shown when the extra is absent.
		this.silentStart = intent.getBooleanExtra(AlertDialogBuilder.decode(""), false);
		this.checkBeforeScan = intent.getBooleanExtra(AlertDialogBuilder.decode(""), true);
		this.checkAppList = intent.getBooleanExtra(AlertDialogBuilder.decode(""), true);
		this.checkUpdateOnScan = intent.getBooleanExtra(AlertDialogBuilder.decode(""), true);
		this.scanRooting = intent.getBooleanExtra(AlertDialogBuilder.decode(""), true);
		this.checkSuFile = intent.getIntExtra(AlertDialogBuilder.decode(""), 0);
		
        this.forceScan = intent.getBooleanExtra(AlertDialogBuilder.decode(""), false);
		this.stopAfterScan = intent.getBooleanExtra(AlertDialogBuilder.decode(""), false);
		this.forceRescan = intent.getBooleanExtra(AlertDialogBuilder.decode(""), false);
		this.autoStart = intent.getBooleanExtra(AlertDialogBuilder.decode(""), true);
		
		this.showScanPopup = intent.getBooleanExtra(AlertDialogBuilder.decode(""), false);
		
		this.rootingFound = intent.getBooleanExtra(AlertDialogBuilder.decode(""), false);
		this.rootingMode = intent.getBooleanExtra(AlertDialogBuilder.decode(""), false);
		this.malwareFound = intent.getBooleanExtra(AlertDialogBuilder.decode(""), false);
		
		this.scanSource = intent.getStringExtra(AlertDialogBuilder.decode(""));
		this.resultFlag = intent.getBooleanExtra(AlertDialogBuilder.decode(""), true);
		
		this.silentMode = intent.getBooleanExtra(AlertDialogBuilder.decode(""), true);
		
		this.showReport = intent.getBooleanExtra(AlertDialogBuilder.decode(""), true);

		this.showToast = intent.getBooleanExtra(AlertDialogBuilder.decode(""), true);
		this.showWarning = intent.getBooleanExtra(AlertDialogBuilder.decode(""), true);

		this.dualEngine = intent.getBooleanExtra(AlertDialogBuilder.decode(""), false);
		
		rescanFlag = intent.getBooleanExtra(AlertDialogBuilder.decode(""), false);
		
		scanReady = intent.getBooleanExtra(AlertDialogBuilder.decode(""), true);
		
		keepResult = intent.getBooleanExtra(AlertDialogBuilder.decode(""), false);

		lastTarget = intent.getStringExtra(AlertDialogBuilder.decode(""));
		
		isRootDevice = intent.getBooleanExtra(AlertDialogBuilder.decode(""), false);
		
		extraInfo = intent.getStringExtra(AlertDialogBuilder.decode(""));
		
		deepScanFlag = intent.getBooleanExtra(AlertDialogBuilder.decode(""), true); 	
		
		logExtra = intent.getStringExtra(AlertDialogBuilder.decode(""));
		
		scanMode = intent.getIntExtra(AlertDialogBuilder.decode(""), 1);
		
		scanLevel = intent.getIntExtra(AlertDialogBuilder.decode(""), 1);
		
		
		rootingDelay = intent.getIntExtra(AlertDialogBuilder.decode(""), 0);
		
		rootCheckEnabled = intent.getBooleanExtra(AlertDialogBuilder.decode(""), false);
		
		/*
		 * Paths
		 */
		savedPath = intent.getStringExtra(AlertDialogBuilder.decode(""));
		// A null path leaves the updater's own path unchanged.
		if ( savedPath != null ) {
			updater.setPath(savedPath);
		}
		
		Context context = ScanActivity.this.getApplicationContext();

		// If the primary engine is not ready, the test is whether the secondary engine is ready.
		// If the primary engine is ready, the test is whether a file exists under the library
		// directory. When the test is true, dualEngine and checkUpdateOnScan are both cleared.
		if (!SmartMedic.isPrimaryEngineReady(this.getApplicationContext())
				? SmartMedic.isSecondaryEngineReady(getApplicationContext())
				: new File(new StringBuilder().insert(0, CommonUtil.getLibraryDir(context)).append(AlertDialogBuilder.decode("")).toString()).exists()) {
			this.dualEngine = false;
			
			checkUpdateOnScan = false;
			
			VLog.log(logTag, AlertDialogBuilder.decode(""));
		}
		
		// For a dual-engine rescan with deepScanFlag set, rescanFlag is cleared and deepScanFlag
		// stays true.
		if(dualEngine) {
			if(this.rescanFlag) {
				if(deepScanFlag) {
					deepScanFlag = true;
					rescanFlag = false;
				}
			}
		}
		// Global.bDualEngine is only ever set to true here, never reset.
		if(this.dualEngine == true){
			Global.bDualEngine = true;
		}

		hideButton = intent.getBooleanExtra(AlertDialogBuilder.decode(""), false);
		
		Global.bShowToast = this.showToast;
		Global.bShowWarning = this.showWarning;
		

		
		VLog.log(logTag, new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(this.checkBeforeScan).toString());
		VLog.log(logTag, new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(this.checkAppList).toString());
		VLog.log(logTag, new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(this.checkUpdateOnScan).toString());
		VLog.log(logTag, new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(this.scanRooting).toString());
		VLog.log(logTag, new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(this.checkSuFile).toString());
		VLog.log(logTag, new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(this.forceScan).toString());
		VLog.log(logTag, new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(this.stopAfterScan).toString());
		VLog.log(logTag, new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(this.forceRescan).toString());
		VLog.log(logTag, new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(this.autoStart).toString());
		VLog.log(logTag, new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(this.showScanPopup).toString());
		VLog.log(logTag, new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(this.resultFlag).toString());
		VLog.log(logTag, new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(this.silentMode).toString());
		VLog.log(logTag, new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(this.showReport).toString());
		VLog.log(logTag, new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(this.showToast).toString());
		VLog.log(logTag, new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(this.showWarning).toString());		
		VLog.log(logTag, new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(this.keepResult).toString());	
		VLog.log(logTag, new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(this.lastTarget).toString());
		VLog.log(logTag, new StringBuilder().insert(0, AlertDialogBuilder.decode("")).append(this.autoClose).toString());
		
		// A null scanSource becomes "" so that later code can use it as a string.
		if ((this.scanSource == null) || (this.scanSource.equals(""))) {
			this.scanSource = "";
		}	
			
		if(hideButton) {
			scanButton.setVisibility(View.GONE);
		}
		
        // Makes sure that scanRooting by itself is enough to enter the rooting branch of
        // startScan.
        if ( this.scanRooting && !this.rootingFound && !this.rootingMode && !this.malwareFound ){
        	this.rootingMode = true;
        }

		// Apply language-specific labels
		
		applyLabels();
		
		// Apply a scan path filter
		this.pathFilter = this.forceRescan ? "" : "";
		
		this.packageName = intent.getStringExtra(AlertDialogBuilder.decode(""));
		this.cachedPath = intent.getStringExtra(AlertDialogBuilder.decode(""));
		
		// With no cached path, a full scan runs in a new ScanRunThread. If CommonUtil shows that a
		// scan activity is already running, a toast appears and the activity finishes with result
		// code 1000.
		if (this.cachedPath == null || "".equals(this.cachedPath)) {
			progressWheel = (ProgressWheel) findViewById(getResourceId(AlertDialogBuilder.decode(""),
					AlertDialogBuilder.decode("")));
			progressWheel.setText(AlertDialogBuilder.decode(""));
			
			if (CommonUtil.isRunFromScanActivity || CommonUtil.isRunFromBackgroundScanActivity) {
				Toast.makeText(
						this,
						this.getString(getResourceId(AlertDialogBuilder.decode(""),
								AlertDialogBuilder.decode(""))), Toast.LENGTH_SHORT).show();
				setResult(1000);
				finish();
				return;
			}

			// Start with the scan after the scanActivity is shown
			new ScanRunThread(this).start();
		} else {
			// With a cached path, the package is added to the V list only if it is not already
			// there. Message 97 is then posted and no scan thread is started.
			if(!dbManager.checkVList(packageName)) {
				dbManager.insertVList("", packageName, this.cachedPath, AlertDialogBuilder.decode(""));
			}
			handler.sendEmptyMessage(97);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Open dialogs are dismissed so that no window outlives the activity, and the shared
		// database is closed.
		if(exitDialog != null) {
			exitDialog.dismiss();
		}
		
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		
		if(dialogField != null) {
			dialogField.dismiss();
		}
		if(dbManager != null) {
			dbManager.closeDatabase();
		}
			
		super.onDestroy();
		
		
	}

	@Override
	protected void onPause() {
		if (Global.debug) AlertDialogBuilder.decode("");
		
		super.onPause();
		
		// Zero animation resources turn off the transition animation when the activity pauses.
		overridePendingTransition(0, 0);
	}
	
	@Override
	protected void onRestart() {
		if (Global.debug) AlertDialogBuilder.decode("");
     	
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		if (Global.debug) AlertDialogBuilder.decode("");
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		if (Global.debug) AlertDialogBuilder.decode("");
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		if (Global.debug) AlertDialogBuilder.decode("");
		super.onStop();
	}
	
	/**
	 * Turns progressValue/progressMax into an angle and a percentage for the wheel. For example,
	 * 25/100 gives 90 degrees and "25". Because the division is done in float, a progressMax of 0
	 * does not throw: 0/0 gives NaN, which casts to a percentage of 0.
	 */
	public void progressMaxTerm(){
		progressWheel = (ProgressWheel) findViewById(getResourceId(AlertDialogBuilder.decode(""),AlertDialogBuilder.decode("")));
		float fProgress = 360 * ((float)progressValue / (float)progressMax);
		int nProgress = (int) ((float)progressValue / (float)progressMax * 100);
		if (Global.debug) {
			String currStr = new StringBuilder().append(nProgress).append(AlertDialogBuilder.decode("")).toString();
			String valStr = new StringBuilder().append((float)progressValue).append(AlertDialogBuilder.decode("")).toString();
			String maxStr = new StringBuilder().append((float)progressMax).append(AlertDialogBuilder.decode("")).toString();
		}
		progressWheel.setProgress(fProgress);
		progressWheel.setText(new StringBuilder().append(nProgress).append(AlertDialogBuilder.decode("")).toString());
 	}
}
