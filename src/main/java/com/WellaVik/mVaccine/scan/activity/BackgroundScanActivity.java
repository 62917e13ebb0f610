/*
 * Runs a rooting check, engine updates and a malware scan from an Android activity, then reports
 * the outcome through dialogs, notifications, an activity result and a broadcast. onCreate copies
 * intent extras into fields and into process-wide flags in Global and CommonUtil, and initialises
 * the SmartMedic engine and the shared DBManager. It then shows an about screen with banners,
 * jumps straight to the result path, or starts a BackgroundScanRunThread. runRootCheck and
 * checkRootingSafely sleep or poll and never touch views; like startScanning, they post MSG_ codes
 * to uiHandler, and handleMessage switches on those codes. Every field those methods read must
 * already be set by onCreate, and the static dbManager and currentToast are shared by every
 * instance in the process.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.WellaVik.mVaccine.scan.Config;
import com.WellaVik.mVaccine.b2b2c.util.BannerDownloadListener;
import com.WellaVik.mVaccine.b2b2c.util.BannerDownloadAsyncTask;
import com.WellaVik.mVaccine.b2b2c.util.BannerItem;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.DeviceIdStore;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.MainBannerAsyncTask;
import com.WellaVik.mVaccine.b2b2c.util.MalwareReportThread;
import com.WellaVik.mVaccine.b2b2c.util.NotificationBuilder;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.SmartMedicUpdater;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;
import com.solrelia.smartmedic.core.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import lib.text.crypt.decode.StringDecoder;

/**
 * Activity that coordinates one scan session and also listens for banner download events for the
 * about screen. Its result codes are 1000 for a normal finish, 1100 for a failed start, or
 * whatever ResultLogActivity returns.
 */
public final class BackgroundScanActivity extends Activity implements BannerDownloadListener {

    static String TAG = "";

    // 검사 시작 딜레이
    public static long delayCount = 10;
    /**
     * onCreate turns these into a toast duration: with background scanning off it is delayCount *
     * delayUnitMs = 10 * 1000 = 10000 ms, and with background scanning on it is delayUnitMs * 2 =
     * 2000 ms.
     */
    public static long delayUnitMs = 1000;

    // NotificationBuilder id
    private static final int SCAN_NOTIFICATION_ID = 123456;
    /**
     * The two notification slots replace each other: showNotification posts RESULT_NOTIFICATION_ID
     * and cancels SCAN_NOTIFICATION_ID, showResultNotification does the opposite, and
     * MSG_DEMO_FINISH cancels both.
     */
    private static final int RESULT_NOTIFICATION_ID = 12345;

    static ReentrantLock lock = new ReentrantLock();

    // ScanMode
    private boolean dualEngine = false;    // 정밀검사 여부

    /**
     * 인지 된 UI Handler 의 메시지 오브젝트를 정의 한다.
     */
    private static final int MSG_TERM = 0;
    /**
     * handleMessage matches these codes by value, so each must stay distinct. Several of them are
     * also passed as the argument to Global.ToastMessage, so renumbering one also changes what
     * that call receives.
     */
    private static final int MSG_STOP = 1;
    private static final int MSG_STOP_FAIL = 3;
    private static final int MSG_FLAG = 4;
    private static final int MSG_FINISH2 = 5;
    private static final int MSG_START_DIALOG = 6;
    private static final int MSG_SHOW_UPDATE_CHECK_TOAST = 9;
    private static final int MSG_PROGRESS_DIALOG_SHOW = 10;
    private static final int MSG_PROGRESS_DIALOG_CLOSE = 11;
    private static final int MSG_SHOW_START_TOAST = 12;
    private static final int MSG_SHOW_TOAST_TEXT = 13;
    private static final int MSG_DEMO_FINISH = 20;
    private static final int MSG_SHOW_MODULE_UPDATE_NOT_OK = 14;
    private static final int MSG_SHOW_DEFINITION_UPDATE_OK = 15;
    private static final int MSG_SHOW_RETRY_DIALOG_R = 92;
    /**
     * Posted by startScanning when the engine trace or file check reports an abnormal result; the
     * scan is then not started.
     */
    private static final int MSG_SHOW_DEFINITION_UPDATE_FAIL = 200;
    private static final int MSG_SHOW_CONFIRM_DIALOG = 93;
    private static final int MSG_SHOW_EXIT_DIALOG = 94;
    private static final int MSG_SHOW_EXIT_DIALOG2 = 95;
    private static final int MSG_SHOW_EXIT_DIALOG3 = 96;
    private static final int MSG_FINISH_ACTIVITY = 97;
    private static final int MSG_SHOW_ERROR_DIALOG = 98;
    private static final int MSG_START_FAIL = 99;
    // 백신 엔진 업데이트 가능 여부
    boolean needsUpdate = false;

    // resultTag
    private String resultTag;
    /**
     * When this extra contains a particular key, onCreate stores resultTag in the DB list and goes
     * straight to the result path without scanning.
     */
    private String resultTagValue;

    boolean autoStart;
    private boolean persistentNotification;
    private boolean hideResultLog;

    Map scanResultMap;
    /**
     * Refreshed from dbManager by MSG_FINISH_ACTIVITY and by onCreate's non-scan branch;
     * showResultNotification walks it to fill in package details.
     */
    ArrayList resultList;
    /**
     * Static, so one toast is tracked for the whole process: showToast does nothing while this is
     * non-null, and cancelToast clears it so the next showToast can create a new one.
     */
    public static Toast currentToast;
    private boolean useRootingAppPrefix;
    private boolean runInForeground;
    private boolean rootScanEnabled;

    private boolean showAbout = false;

    private boolean notifyEnabled = false;

    private boolean finishDelayed = false;
    private boolean notifyOn = true;

    private boolean realtimeScan;
    private boolean updateCheck;
    private boolean rootCheckEnabled;
    boolean virusScanEnabled;
    boolean networkCheck;
    private boolean showToastEnabled = true;
    private boolean showWarningEnabled = true;
    boolean isFullScan;
    /**
     * Copied into SmartMedicJni.checkSUFile just before checkRooting runs.
     */
    private int checkSuFileMode;
    private boolean checkSystemFiles;
    boolean scanInBackground;


    /**
     * Passed to scanner.setPath by both runRootCheck and startScanning, each of which builds its
     * own scanner.
     */
    private String scanTarget;
    private boolean shouldRestart;
    String resultFile;
    /**
     * checkRootingSafely reads this to decide whether to show and then close the progress spinner
     * around updates.
     */
    boolean rootScanRunning = false;
    /**
     * runRootCheck polls this every 300 ms and returns only once it is true. When runRootCheck
     * posts the root or warning dialog it leaves the flag false, so some other code must set it
     * before the calling thread can continue.
     */
    boolean scanComplete = false;

    // uiHandler에서 처리할 진행 검색어
    String currentPath;
    /**
     * scanProgress and progressMax together set the progress bar width in progressMaxTerm, and
     * currentPath is shortened for display in MSG_TERM and MSG_STOP.
     */
    int scanProgress;
    int progressMax;
    int threatCount;

    // 화면 처리에 필요한 리소스
    private AlertDialog startDialog;
    private AlertDialog resultDialog;
    AlertDialog stopDialog;
    /**
     * Shared by MSG_PROGRESS_DIALOG_SHOW and the spinner branch of MSG_SHOW_START_TOAST; each show
     * replaces the reference, so MSG_PROGRESS_DIALOG_CLOSE and onDestroy can only dismiss the most
     * recent one.
     */
    private ProgressDialog progressDialog;

    private TextView pathView;
    private TextView progressTextView;
    private TextView threatCountView;
    private ImageView progressImage;
    private ImageButton retryButton;
    private TextView updateView;
    private TextView statusView;
    private TextView nameView;
    NotificationManager notificationManager;

    // 스캔에 사용되는 각종 핸들
    boolean scanner_running = false;
    /**
     * When true, checkRootingSafely downloads the engine, unless the call is a repeat check;
     * needsUpdate above plays the same part for updateEngine.
     */
    boolean needsDownload = false;
    SmartMedicUpdater updater;
    SmartMedicScannerImpl scanner;
    /**
     * Defaults come from string resources in onCreate, and matching intent extras can override
     * them. They are the messages of the error, warning and root dialogs built in handleMessage.
     */
    public String errorMessage = "";
    public String warningMessage = "";
    public String rootMessage = "";
    public String dialogTitle = "";
    /**
     * Static, so it is created once per process and reused by later instances; onCreate clears its
     * list on each start and onDestroy closes its database.
     */
    static DBManager dbManager;
    private boolean bgScanEnabled = false;
    private boolean smartMedicEnabled = true;
    public boolean forceRootCheck = false;
    private boolean showErrorDialog = false;
    private boolean showWarningDialog = false;
    private boolean showRootDialog = false;
    private boolean showStartToast = true;
    private boolean aboutEnabled = false;
    private boolean aboutShown = false;
    /**
     * Once sendResultBroadcast or onActivityResult has set a result, startScanning does not
     * overwrite it with 1000.
     */
    public boolean resultSet = false;

    // 수신 Intent 추가 정의
    private int scanModeValue = 1;
    private String rootingAppPackage = "";
    boolean extraFlag = false;
    String extraPackage = "";
    int scanLevel = 1;
    String extraValue = "";
    /**
     * Copied into SmartMedicJni.rooting_DelayExit together with checkSuFileMode before
     * checkRooting.
     */
    private int rootingDelayExit = 0;
    /**
     * Gates the abnormal engine trace and file checks in startScanning, which also run only on
     * KitKat or later.
     */
    private boolean isBackgroundMode = false;
    /**
     * If the extra is present, onCreate hands it to updater.setUpdatePath.
     */
    private String savedScanPath = "";

    private BannerDownloadListener bannerListener;
    /**
     * Filled from the binary name that checkRooting reports; when useRootingAppPrefix is set, the
     * confirm dialog puts it in front of its message.
     */
    String rootingAppName = "";

    /**
     * Every UI change made on behalf of the scan and root-check code goes through this handler to
     * handleMessage.
     */
    final BackgroundScanWeakHandler uiHandler = new BackgroundScanWeakHandler(this);

    /**
     * Starts the actual scan with a fresh scanner. It returns early, without scanning, if the
     * background-mode engine checks fail, and it can finish the activity while still starting the
     * scan.
     */
    final void startScanning() {
        scanner = new SmartMedicScannerImpl(this);

        // KITKAT 이상이고 플래그가 켜진 경우 비정상 엔진 흔적 체크
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isBackgroundMode) {
            // The trace check runs first and the file check only if the trace is clean; either
            // positive result shows the update-failure dialog and stops here.
            boolean solreliaTrace = ManagerController.hasAbnormalEngineTrace(this);

            if (solreliaTrace) {
                VLog.d(TAG, Config.get(""));
                uiHandler.sendEmptyMessage(MSG_SHOW_DEFINITION_UPDATE_FAIL);
                return;
            }else{
                solreliaTrace = ManagerController.hasAbnormalEngineFile(this);
                if(solreliaTrace) {
                    VLog.d(TAG, StringDecoder.decode(""));
                    uiHandler.sendEmptyMessage(MSG_SHOW_DEFINITION_UPDATE_FAIL);
                    return;
                }
            }
        }

        // The listener and path must be set before any start call below.
        scanner.setScanListener(new BackgroundScanListener(this));
        scanner.setPath(scanTarget);

        // A run with neither a full scan nor a background scan has nothing to start, so
        // MSG_FINISH2 shows a toast, sets result 1000 and finishes.
        if (!isFullScan && !scanInBackground) {
            uiHandler.sendEmptyMessage(MSG_FINISH2);
        }

        // In background mode the activity closes right away. finish() only requests the close, so
        // execution continues and still starts the scans below.
        if (Global.bBackgroundScan == 1) {
            if (!resultSet)
                setResult(1000);
            finish();

        }

        if (isFullScan) {

            // With isFullScan true but dualEngine false, the quick scan runs, not the full scan;
            // only the dual-engine case uses scanModeValue.
            if (dualEngine) {
                scanner.setScanMode(scanModeValue);
                scanner.startFullScan();

            } else {
                scanner.startQuickScan();
            }

        }

        // Independent of isFullScan, so when both flags are set both a foreground start and
        // startBackground are called on the same scanner.
        if (scanInBackground) {
            scanner.startBackground();
        }
    }

    /**
     * Opens ResultLogActivity for resultFile under request code 777; onActivityResult then
     * forwards that activity's result code and finishes this one.
     */
    final void openResultLog() {
        // 결과로그(ResultLogActivity)
        Intent i = new Intent(this, ResultLogActivity.class);
        i.putExtra(StringDecoder.decode(""), resultFile);
        i.putExtra(Config.get(""), false);
        startActivityForResult(i, REQUEST_CODE_RESULT_LOG);
    }

    public static final int REQUEST_CODE_RESULT_LOG = 777;

    /**
     * Posts the notification that reopens this activity with the current settings, so tapping it
     * restores the same flags. Nothing is posted when notifyOn is false.
     */
    private void showNotification() {
        final String title = getString(getResourceId(StringDecoder.decode(""), Config.get("")));
        final String contentText = getString(getResourceId(StringDecoder.decode(""), Config.get("")));
        final String tickerText = getString(getResourceId(StringDecoder.decode(""), Config.get("")));

        // BackgroundScanActivity(Result)
        Intent i = new Intent(this, BackgroundScanActivity.class);
        i.putExtra(StringDecoder.decode(""), updateCheck);
        i.putExtra(Config.get(""), virusScanEnabled);
        i.putExtra(StringDecoder.decode(""), networkCheck);
        i.putExtra(Config.get(""), rootCheckEnabled);
        i.putExtra(StringDecoder.decode(""), shouldRestart);
        i.putExtra(Config.get(""), isFullScan);
        i.putExtra(StringDecoder.decode(""), scanInBackground);
        i.putExtra(Config.get(""), autoStart);
        i.putExtra(StringDecoder.decode(""), persistentNotification);
        i.putExtra(Config.get(""), hideResultLog);
        i.putExtra(StringDecoder.decode(""), showRootDialog);
        i.putExtra(Config.get(""), showWarningDialog);
        i.putExtra(StringDecoder.decode(""), notifyOn);
        i.putExtra(Config.get(""), bgScanEnabled);
        i.putExtra(StringDecoder.decode(""), dualEngine);
        i.putExtra(Config.get(""), showStartToast);
        i.putExtra(StringDecoder.decode(""), smartMedicEnabled);
        i.putExtra(Config.get(""), aboutEnabled);
        i.putExtra(StringDecoder.decode(""), true);
        // SINGLE_TOP with CLEAR_TOP reuses an instance already at the top instead of stacking a
        // new one, and NEW_TASK is needed because the launch comes from a notification.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent matching this one before creating
        // a new one, so the notification always carries the latest extras.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (notifyOn) {
            // 사용자에게 Result Noti 표시 하기 위한 Notification Icon
            String largeIcon = Config.get("");
            int buildVersion = Build.VERSION.SDK_INT;
            // API 21 (Lollipop) and later use a different drawable name for the large icon.
            if (buildVersion >= 21) {
                largeIcon = StringDecoder.decode("");
            }
            VLog.d(TAG, Config.get("") + buildVersion);
            final Notification notification = NotificationBuilder.build(getApplicationContext(), pendingIntent, contentText, title, tickerText, getResourceId(StringDecoder.decode(""), largeIcon), notifyEnabled, persistentNotification);
            notificationManager = (NotificationManager) getSystemService(Config.get(""));
            // Posting the result slot and cancelling the scan slot leaves only this notification
            // visible.
            notificationManager.notify(RESULT_NOTIFICATION_ID, notification);
            notificationManager.cancel(SCAN_NOTIFICATION_ID);
        }

        // With finishDelayed set, both notifications are removed 2000 ms later by MSG_DEMO_FINISH.
        if (finishDelayed) {
            uiHandler.sendEmptyMessageDelayed(MSG_DEMO_FINISH, 2000);
        }
    }

    /**
     * Picks the banner index at which onSetBannerImage starts: the one after the last index stored
     * in DeviceIdStore, wrapping to 0 after the end. With 5 banners (adjusted = 4): lastIndex 2
     * gives target 3, 4 < 3 is false, so it returns 3; lastIndex 4 gives target 5, 4 < 5, so it
     * returns 0. When lastIndex is at least -1, the result lies between 0 and size - 1.
     */
    private int clampIndex(int index) {
        int adjusted = index - 1;
        int maxIndex = DeviceIdStore.getLastIndex(getApplicationContext());
        int target = maxIndex + 1;
        if (adjusted < target) {
            adjusted = 0;
        } else {
            adjusted = target;
        }
        return adjusted;
    }

    // 이미지 로드 시도
    public static Drawable loadDrawable(Class resClass, String resource) {
        InputStream bitmapStream = resClass.getResourceAsStream(Config.get("") + resource);
        BitmapDrawable bitmap = new BitmapDrawable(bitmapStream);
        try {
            bitmapStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    // 리소스 id 얻기
    public int getResourceId(String typeString, String name) {
        return getResources().getIdentifier(name, typeString, getPackageName());
    }

    /**
     * Shows a custom toast view centred on screen, but only when no toast is being tracked in
     * currentToast. The toast's length is always Toast.LENGTH_LONG, whatever duration is passed.
     */
    private void showToast(int layoutRes, int duration) {
        if (Global.debug) {
            // 디버그용 문자열만 만들고 출력하지 않는다
            String debugText = StringDecoder.decode("") + duration;
        }

        try {
            if (currentToast == null) {

                currentToast = new Toast(getApplicationContext());
                LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
                View v = layoutInflater.inflate(layoutRes, null);
                currentToast.setView(v);
                currentToast.setGravity(Gravity.CENTER, 0, 0);
                currentToast.setDuration(Toast.LENGTH_LONG);
                currentToast.show();

            }

        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    /**
     * Hands a dialog that could not be shown here, because the activity was finishing, to the
     * BackgroundScan screen. The screen code says which one: 1200 for the confirm, exit and error
     * messages, 1210 for the warning, 1220 for the root message, 1240 for the retry and 1250 for
     * the update failure.
     */
    private void launchScreen(int screen, String msg) {

        Intent i = new Intent(this, BackgroundScan.class);
        i.putExtra(Config.get(""), true);
        i.putExtra(StringDecoder.decode(""), resultFile);
        i.putExtra(Config.get(""), false);
        i.putExtra(StringDecoder.decode(""), notifyEnabled);
        i.putExtra(Config.get(""), finishDelayed);
        i.putExtra(StringDecoder.decode(""), screen);
        i.putExtra(Config.get(""), msg);
        // Only screen 1200 clears the activities above the target.
        if (screen == 1200) {
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        NotificationHelper.launchScanScreen(this, i);
    }

    /**
     * Handles every MSG_ code on the handler's thread. Each alert case first checks whether the
     * activity is finishing, and if it is, it forwards the same message to launchScreen instead of
     * showing a dialog.
     */
    void handleMessage(Message msg) {

        String filename = "";

        switch (msg.what) {

            // Redraws the progress bar, path and threat count. A path longer than 28 characters
            // becomes its first 10 characters, a separator and its last 15: for a 40-character
            // path that is characters 0-9 followed by characters 25-39.
            case MSG_TERM:
                progressMaxTerm();

                // pathView
                if (currentPath != null) {
                    filename = currentPath;
                    int pathLen = filename.length();
                    if (pathLen > 28) { // 앞 10자 + 구분자 + 뒤 15자
                        filename = filename.substring(0, 10) + StringDecoder.decode("") + filename.substring(filename.length() - 15);
                    }
                }
                pathView.setText(Config.get("") + filename);
                progressTextView.setText(StringDecoder.decode("") + scanProgress);
                threatCountView.setText(Config.get("") + threatCount);
                break;

            // Same update as MSG_TERM except that the threat count is left unchanged.
            case MSG_STOP:
                progressMaxTerm();

                // pathView
                if (currentPath != null) {
                    filename = currentPath;
                    int pathLen = filename.length();
                    if (pathLen > 28) { // 앞 10자 + 구분자 + 뒤 15자
                        filename = filename.substring(0, 10) + StringDecoder.decode("") + filename.substring(filename.length() - 15);
                    }
                }
                pathView.setText(Config.get("") + filename);
                progressTextView.setText(StringDecoder.decode("") + scanProgress);
                break;

            case MSG_STOP_FAIL:
                // error Retry
                retryButton.setEnabled(true);
                break;

            // 파라미터(Flag) 에러인경우 종료
            case MSG_FLAG:

                AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(Config.get(""))
                        .setMessage(StringDecoder.decode("")).setCancelable(false)
                        .setPositiveButton(Config.get(""), new BackgroundScanFlagListener(this)).create();

                // Showing a dialog on a finishing activity can fail with a window token error, so
                // every dialog here is guarded by isFinishing().
                if (!isFinishing() && alertDialog != null) {
                    alertDialog.show();
                }

                break;

            // Also reached from startScanning when there is nothing to scan; cancelToast runs
            // before finish so the start toast does not outlive the activity.
            case MSG_FINISH2:
                Global.ToastMessage(getApplicationContext(), MSG_FINISH2);
                setResult(1000);
                cancelToast();
                finish();
                break;

            case MSG_START_DIALOG:
                showScanStartDialog();

                break;

            case MSG_SHOW_UPDATE_CHECK_TOAST:
                Global.ToastMessage(getApplicationContext(), MSG_SHOW_UPDATE_CHECK_TOAST);
                break;

            // Each show creates a new spinner and replaces progressDialog, so a second SHOW before
            // a CLOSE leaves the earlier spinner with no reference to dismiss it.
            case MSG_PROGRESS_DIALOG_SHOW:
                // 백신 확인 다이얼로그
                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(StringDecoder.decode(""));

                if (!isFinishing() && progressDialog != null) {
                    progressDialog.show();
                }
                break;

            // Also closes the start dialog, which has no buttons and is dismissed only here.
            case MSG_PROGRESS_DIALOG_CLOSE:
                // 백신 확인 다이얼로그 종료
                if (progressDialog != null && !isFinishing()) {
                    progressDialog.dismiss();
                }

                if (startDialog != null && !isFinishing()) {
                    startDialog.dismiss();
                }

                break;

            // When the start toast is turned off, a spinner is shown instead, using the same
            // progressDialog field.
            case MSG_SHOW_START_TOAST:

                if (showStartToast) {

                    Global.ToastMessage(getApplicationContext(), MSG_SHOW_START_TOAST);

                } else {

                    progressDialog = new ProgressDialog(this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(Config.get(""));

                    if (!isFinishing() && progressDialog != null) {
                        progressDialog.show();
                    }
                }
                break;

            case MSG_SHOW_TOAST_TEXT:
                Global.ToastMessage(getApplicationContext(), MSG_SHOW_TOAST_TEXT);
                break;

            case MSG_SHOW_MODULE_UPDATE_NOT_OK:
                Global.ToastMessage(getApplicationContext(), MSG_SHOW_MODULE_UPDATE_NOT_OK);
                break;

            case MSG_SHOW_DEFINITION_UPDATE_OK:
                Global.ToastMessage(getApplicationContext(), MSG_SHOW_DEFINITION_UPDATE_OK);
                break;

            // Reached 2000 ms after showNotification when finishDelayed is set; it clears both
            // notification slots.
            case MSG_DEMO_FINISH:
                Object object = getSystemService(StringDecoder.decode(""));
                notificationManager = (NotificationManager) object;
                if (notificationManager != null) {
                    notificationManager.cancel(RESULT_NOTIFICATION_ID);
                    notificationManager.cancel(SCAN_NOTIFICATION_ID);
                }
                break;

            // Tells the user the engine checks in startScanning failed;
            // BackgroundScanUpdateFailListener handles the button.
            case MSG_SHOW_DEFINITION_UPDATE_FAIL:
                String solreliaFailMessage = getString(getResourceId(StringDecoder.decode(""), Config.get("")));
                String failDialogTitle = getString(getResourceId(StringDecoder.decode(""), Config.get("")));
                AlertDialog ad = new AlertDialog.Builder(this).setTitle(failDialogTitle).setMessage(solreliaFailMessage).setCancelable(false).setPositiveButton(getString(getResourceId(StringDecoder.decode(""), Config.get(""))), new BackgroundScanUpdateFailListener(this)).create();

                if (!isFinishing() && ad != null) {
                    cancelToast();
                    ad.show();
                } else if (isFinishing()) {
                    launchScreen(1250, solreliaFailMessage);
                }
                break;

            // Posted by runRootCheck when there is no network, unless the call is a repeat check.
            case MSG_SHOW_RETRY_DIALOG_R:
                String smartMedicErrorMsg = getString(getResourceId(Config.get(""), StringDecoder.decode("")));
                AlertDialog adr = new AlertDialog.Builder(this).setTitle(dialogTitle).setMessage(smartMedicErrorMsg).setCancelable(false).setPositiveButton(getString(getResourceId(Config.get(""), StringDecoder.decode(""))), new BackgroundScanRetryListener(this)).create();
                if (!isFinishing() && adr != null) {
                    cancelToast();
                    adr.show();
                } else if (isFinishing()) {
                    launchScreen(1240, smartMedicErrorMsg);
                }
                break;

            // Shown for root check result 4; with useRootingAppPrefix the detected app name comes
            // before the message.
            case MSG_SHOW_CONFIRM_DIALOG:
                String resultMessage;
                if (useRootingAppPrefix)
                    resultMessage = rootingAppName + Config.get("") + getString(getResourceId(StringDecoder.decode(""), Config.get("")));
                else
                    resultMessage = getString(getResourceId(StringDecoder.decode(""), Config.get("")));

                AlertDialog alertDialog4 = new AlertDialog.Builder(this)
                        .setTitle(dialogTitle).setMessage(resultMessage).setCancelable(false)
                        .setPositiveButton(getString(getResourceId(StringDecoder.decode(""), Config.get(""))), new BackgroundScanConfirmListener(this)).create();

                if (!isFinishing() && alertDialog4 != null) {
                    cancelToast();
                    alertDialog4.show();
                } else if (isFinishing()) {
                    launchScreen(1200, resultMessage);
                }
                break;
            // Shown for root check result 3.
            case MSG_SHOW_EXIT_DIALOG:
                String dialogMessage = getString(getResourceId(StringDecoder.decode(""), Config.get("")));
                AlertDialog alertDialog2 = new AlertDialog.Builder(this)
                        .setTitle(dialogTitle).setMessage(dialogMessage).setCancelable(false)
                        .setPositiveButton(getString(getResourceId(StringDecoder.decode(""), Config.get(""))), new BackgroundScanExitListener(this)).create();
                if (!isFinishing() && alertDialog2 != null) {
                    cancelToast();
                    alertDialog2.show();
                } else if (isFinishing()) {
                    launchScreen(1200, dialogMessage);
                }
                break;
            // Posted by runRootCheck when showWarningDialog is set and showRootDialog is not, yet
            // it shows rootMessage with ExitDialogListener.
            case MSG_SHOW_EXIT_DIALOG2:
                AlertDialog alertDialog6 = new AlertDialog.Builder(this)
                        .setTitle(dialogTitle).setMessage(rootMessage).setCancelable(false)
                        .setPositiveButton(getString(getResourceId(StringDecoder.decode(""), Config.get(""))), new ExitDialogListener(this)).create();
                if (!isFinishing() && alertDialog6 != null) {
                    cancelToast();
                    alertDialog6.show();
                } else if (isFinishing()) {
                    launchScreen(1220, rootMessage);
                }
                break;
            // Posted by runRootCheck when showRootDialog is set and shows warningMessage with a
            // stop button and a cancel button.
            case MSG_SHOW_EXIT_DIALOG3:
                AlertDialog alertDialog5 = new AlertDialog.Builder(this)
                        .setTitle(dialogTitle).setMessage(warningMessage).setCancelable(false)
                        .setPositiveButton(getString(getResourceId(StringDecoder.decode(""), Config.get(""))), new BackgroundScanStopListener(this))
                        .setNegativeButton(getString(getResourceId(StringDecoder.decode(""), Config.get(""))), new BackgroundScanCancelDialogListener(this)).create();
                if (!isFinishing() && alertDialog5 != null) {
                    cancelToast();
                    alertDialog5.show();
                } else if (isFinishing()) {
                    launchScreen(1210, warningMessage);
                }
                break;
            // Shown for any other positive root check result when showErrorDialog is set; onCreate
            // sets that flag whenever forceRootCheck is on.
            case MSG_SHOW_ERROR_DIALOG:
                AlertDialog alertDialog1 = new AlertDialog.Builder(this)
                        .setTitle(dialogTitle).setMessage(errorMessage).setCancelable(false)
                        .setPositiveButton(getString(getResourceId(StringDecoder.decode(""), Config.get(""))), new BackgroundScanErrorListener(this)).create();
                if (!isFinishing() && alertDialog1 != null) {
                    cancelToast();
                    alertDialog1.show();
                } else if (isFinishing()) {
                    launchScreen(1200, errorMessage);
                }
                break;
            case MSG_START_FAIL:
                setResult(1100);
                finish();
                break;

            // Runs the result path. It first reports the rooting app package from the intent when
            // root scanning is on, then refreshes the DB list and shows the result dialog if it
            // holds at least one entry, or else finishes with 1000 and sends the result broadcast.
            case MSG_FINISH_ACTIVITY:
                // 루팅 앱 패키지가 있으면 결과 Report
                if (rootScanEnabled && rootingAppPackage != null && !rootingAppPackage.equalsIgnoreCase("")) {
                    final ArrayList resultMap = dbManager.renewalVList(getPackageManager(), dbManager.getVList());
                    new MalwareReportThread(getApplicationContext(), rootingAppPackage, resultMap).start();
                }

                cancelToast();

                resultList = dbManager.renewalVList(getApplicationContext().getPackageManager(), dbManager.getVList());

                if (resultList != null && resultList.size() >= 1) {
                    showScanResultDialog();

                } else {
                    setResult(1000);
                    sendResultBroadcast(1000);
                    finish();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Updates or downloads the engine while holding CommonUtil.checkRootLock, so that concurrent
     * callers of this method take turns. A repeat check (isRunningPreviousRootingCheck) skips the
     * spinner, the dual-engine update, the download and the status toasts, but still runs
     * updateEngine when needsUpdate is set.
     */
    private void checkRootingSafely(boolean isRunningPreviousRootingCheck) {
        CommonUtil.checkRootLock.lock();

        VLog.d(TAG, Config.get("") + isRunningPreviousRootingCheck);
        if (updateCheck && rootScanRunning && !isRunningPreviousRootingCheck) {
            // The one-second sleep blocks the calling thread, so this must not run on the main
            // thread, or the spinner just posted could not be drawn.
            uiHandler.sendEmptyMessage(MSG_PROGRESS_DIALOG_SHOW);

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (needsUpdate) {
            try {
                // A network failure is only logged; the spinner is still closed below so it does
                // not stay on screen.
                updater.updateEngine();
            } catch (NetworkNotAvailableException e) {
                e.printStackTrace();
            }
            uiHandler.sendEmptyMessage(MSG_PROGRESS_DIALOG_CLOSE);
        }

        if (dualEngine) {
            if (!isRunningPreviousRootingCheck) {
                if (virusScanEnabled) {
                    updater.updateDualEngine();
                }
            }
        }


        if (needsDownload && !isRunningPreviousRootingCheck) {
            try {
                updater.downloadEngine();
            } catch (NetworkNotAvailableException e) {
                e.printStackTrace();
            }
            uiHandler.sendEmptyMessage(MSG_PROGRESS_DIALOG_CLOSE);
        }

        if (updateCheck && rootScanRunning && !isRunningPreviousRootingCheck) {
            uiHandler.sendEmptyMessage(MSG_PROGRESS_DIALOG_CLOSE);
        }

        try {
            // Status code checks run only when no root scan is running. Any exception from
            // getStatusCode is swallowed so that the unlock below is still reached.
            if (!rootScanRunning && updateCheck && virusScanEnabled
                    && !isRunningPreviousRootingCheck) {
                if (!Util.getStatusCode().equals(StringDecoder.decode("")))
                    uiHandler.sendEmptyMessage(MSG_SHOW_TOAST_TEXT);
            }

            if (!rootScanRunning && updateCheck && networkCheck
                    && !isRunningPreviousRootingCheck) {
                if (!Util.getStatusCode().equals(Config.get(""))) {
                    uiHandler.sendEmptyMessage(MSG_SHOW_UPDATE_CHECK_TOAST);
                }
            }
        } catch (Exception e) {
        }

        CommonUtil.checkRootLock.unlock();
        VLog.d(TAG, StringDecoder.decode("") + isRunningPreviousRootingCheck);
    }

    /**
     * Cancels the tracked toast and clears the static reference so that showToast can create a new
     * one later.
     */
    private void cancelToast() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }

    /**
     * Records the result for the caller, and in background mode with Global.useBroadcast also
     * broadcasts it. It sends one explicit broadcast to each receiver declared in this app's own
     * package for the action, or falls back to one implicit broadcast on a package-derived action
     * when there are none.
     */
    void sendResultBroadcast(int result) {
        setResult(result);
        resultSet = true;
        if (Global.bBackgroundScan == 1 && Global.useBroadcast) {
            boolean bfind = false;
            Intent broadCast = new Intent();
            String broadcastName = StringDecoder.decode("");
            broadCast.setAction(broadcastName);
            broadCast.putExtra(Config.get(""), result);

            List<ResolveInfo> apps = getPackageManager().queryBroadcastReceivers(broadCast, 0);
            int size = apps.size();
            for (int i = 0; i < size; i++) {
                ResolveInfo app = apps.get(i);
                if (getPackageName().equalsIgnoreCase(app.activityInfo.applicationInfo.packageName)) {
                    VLog.d(TAG, StringDecoder.decode("") + getPackageName() + Config.get("") + broadcastName);
                    VLog.d(TAG, StringDecoder.decode("") + app.activityInfo.applicationInfo.packageName + Config.get("") + app.activityInfo.name);
                    // Naming the component makes the broadcast explicit, which manifest-declared
                    // receivers still get on Android 8.0 and later, where most implicit broadcasts
                    // to them are not delivered.
                    Intent newi = new Intent(broadCast);
                    newi.setComponent(new ComponentName(app.activityInfo.applicationInfo.packageName, app.activityInfo.name));
                    sendBroadcast(newi);
                    bfind = true;
                }
            }
            if (!bfind) {
                Intent broadCast1 = new Intent();
                broadCast1.setAction(getPackageName() + StringDecoder.decode(""));
                broadCast1.putExtra(Config.get(""), result);
                VLog.d(TAG, StringDecoder.decode("") + broadCast1.getAction());
                sendBroadcast(broadCast1);
            }
        }
    }

    /**
     * Called with the scanner's running state; showScanStopDialog reads it before cancelling.
     */
    void setScanning(boolean running) {
        scanner_running = running;
    }

    /**
     * Runs the network check and the rooting check, then blocks until scanComplete is set. It
     * returns true only when scanning may continue. With isRunningPreviousRootingCheck set, no
     * dialogs are posted and any positive result returns false at once, so the caller gets the
     * outcome silently.
     */
    boolean runRootCheck(boolean isRunningPreviousRootingCheck) {
        // Without network it posts the retry dialog (first run only) and returns false before any
        // rooting work.
        if (!Util.checkNetworkState(getApplicationContext(), true)) {
            if (!isRunningPreviousRootingCheck) {
                uiHandler.sendEmptyMessage(MSG_SHOW_RETRY_DIALOG_R);
            }
            return false;
        } else {
            if (isRunningPreviousRootingCheck) {
                VLog.d(TAG, Config.get(""));
            }
        }

        VLog.d(TAG, StringDecoder.decode(""));

        // A new scanner replaces any earlier one; startScanning replaces it again later.
        scanner = new SmartMedicScannerImpl(this);
        scanner.setPath(scanTarget);

        if (rootCheckEnabled) {
            // If no dialog flag is set, no rooting check runs and scanning proceeds at once;
            // onCreate normally prevents this by setting showRootDialog.
            if ((showErrorDialog || showRootDialog) || showWarningDialog) {
                VLog.d(TAG, Config.get(""));
                // These static JNI settings must be written before checkRooting reads them.
                SmartMedicJni.checkSUFile = checkSuFileMode;
                SmartMedicJni.rooting_DelayExit = rootingDelayExit;

                // Set Rooting Scan
                String[] detectedBin = new String[2];
                String result = scanner.checkRooting(checkSystemFiles, detectedBin);

                VLog.d(TAG, StringDecoder.decode(""));

                // With Global.checkRootProcess off, one particular result code is replaced by
                // another before it is evaluated.
                if (!Global.checkRootProcess && Config.get("").equals(result)) {
                    result = StringDecoder.decode("");
                }

                if (Config.get("").equals(result)) {
                    rootingAppName = detectedBin[0];
                    if (Global.debug) {
                        // 디버그용 문자열만 만들고 출력하지 않는다
                        String debugText = StringDecoder.decode("") + detectedBin[0];
                    }
                    // A missing name becomes an empty string; otherwise
                    // CommonUtil.findRootingAppName resolves it, and a null lookup changes the
                    // result code.
                    if (rootingAppName == null || rootingAppName == "") {
                        rootingAppName = "";
                    } else {
                        rootingAppName = CommonUtil.findRootingAppName(this, rootingAppName);
                        if (rootingAppName == null) {
                            result = Config.get("");
                        }
                    }
                }

                VLog.d(TAG, StringDecoder.decode(""));

                // The result must be an integer string, since Integer.parseInt throws
                // NumberFormatException otherwise. Zero or a negative value means scanning may go
                // on; 3 posts the exit dialog, 4 the confirm dialog, and any other positive value
                // the error dialog or the root or warning dialog.
                if (Integer.parseInt(result) > 0) {
                    if (Integer.parseInt(result) == 3) {
                        if (!isRunningPreviousRootingCheck) {
                            uiHandler.sendEmptyMessage(MSG_SHOW_EXIT_DIALOG);
                        }
                        return false;
                    } else if (Integer.parseInt(result) == 4) {
                        if (!isRunningPreviousRootingCheck) {
                            uiHandler.sendEmptyMessage(MSG_SHOW_CONFIRM_DIALOG);
                        }
                        return false;
                    } else {
                        if (showErrorDialog) {
                            if (!isRunningPreviousRootingCheck) {
                                uiHandler.sendEmptyMessage(MSG_SHOW_ERROR_DIALOG);
                            }
                            return false;
                        } else {
                            // 다이얼로그를 띄운 뒤 사용자 응답(scanComplete)을 기다린다
                            if (showRootDialog) {
                                if (isRunningPreviousRootingCheck) {
                                    return false;
                                }
                                uiHandler.sendEmptyMessage(MSG_SHOW_EXIT_DIALOG3);
                            } else if (showWarningDialog) {
                                if (isRunningPreviousRootingCheck) {
                                    return false;
                                }
                                uiHandler.sendEmptyMessage(MSG_SHOW_EXIT_DIALOG2);
                            }
                        }
                    }
                } else {
                    scanComplete = true;
                }
            } else { // if user does not want any dialogs do not check rooting.
                scanComplete = true;
            }
        } else {
            scanComplete = true;
        }

        VLog.d(TAG, Config.get(""));
        // Polls every 300 ms; interruptions are ignored, so only scanComplete ends the wait.
        while (!scanComplete) {
            try {
                Thread.sleep(300);
            } catch (Exception e) {
            }
        }
        VLog.d(TAG, StringDecoder.decode(""));
        return true;
    }

    /**
     * Posts the result notification that opens ResultLogActivity with the current settings. Before
     * that it fills each resultList entry in place with package details through loadBaseInfo.
     */
    private void showResultNotification() {
        String title = getString(getResourceId(Config.get(""), StringDecoder.decode("")));
        String text = getString(getResourceId(Config.get(""), StringDecoder.decode("")));
        String ticker = getString(getResourceId(Config.get(""), StringDecoder.decode("")));

        // ResultLogActivity
        Intent intent = new Intent(this, ResultLogActivity.class);
        if (resultList != null) {
            for (int i = 0; i < resultList.size(); i++) {
                loadBaseInfo((Map) resultList.get(i));
            }
        }

        intent.putExtra(Config.get(""), resultFile);
        intent.putExtra(StringDecoder.decode(""), false);
        intent.putExtra(Config.get(""), updateCheck);
        intent.putExtra(StringDecoder.decode(""), virusScanEnabled);
        intent.putExtra(Config.get(""), networkCheck);
        intent.putExtra(StringDecoder.decode(""), rootCheckEnabled);
        intent.putExtra(Config.get(""), shouldRestart);
        intent.putExtra(StringDecoder.decode(""), isFullScan);
        intent.putExtra(Config.get(""), scanInBackground);
        intent.putExtra(StringDecoder.decode(""), autoStart);
        intent.putExtra(Config.get(""), persistentNotification);
        intent.putExtra(StringDecoder.decode(""), hideResultLog);
        intent.putExtra(Config.get(""), showRootDialog);
        intent.putExtra(StringDecoder.decode(""), showWarningDialog);
        intent.putExtra(Config.get(""), notifyOn);
        intent.putExtra(StringDecoder.decode(""), notifyEnabled);
        intent.putExtra(Config.get(""), finishDelayed);
        intent.putExtra(StringDecoder.decode(""), dualEngine);
        intent.putExtra(Config.get(""), bgScanEnabled);
        intent.putExtra(StringDecoder.decode(""), notifyOn);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 is also used by showNotification, but the intents point at different
        // activities, so the two pending intents do not replace each other.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // 사용자에게 Result Noti 표시 하기 위한 Notification Icon
        String largeIcon = Config.get("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            largeIcon = StringDecoder.decode("");
        }

        final Notification notification = NotificationBuilder.build(getApplicationContext(),
                pendingIntent,
                text,
                title,
                ticker,
                getResourceId(Config.get(""), largeIcon),
                notifyEnabled,
                persistentNotification);

        Object systemService = getSystemService(StringDecoder.decode(""));
        notificationManager = (NotificationManager) systemService;
        // The reverse of showNotification: the scan slot now carries the result, and the result
        // slot is cleared.
        notificationManager.cancel(RESULT_NOTIFICATION_ID);
        notificationManager.notify(SCAN_NOTIFICATION_ID, notification);
    }

    /**
     * Adds the APK path, its size in bytes as a decimal string and the app label to the given map,
     * using the package name stored in it, and returns the same map. Any failure is only logged:
     * an unknown package adds nothing, and a failure to open the file leaves only the path added.
     */
    Map loadBaseInfo(Map anInputMap) {
        String pkgName = (String) anInputMap.get(Config.get(""));

        PackageInfo pkgInfo;

        try {

            pkgInfo = getPackageManager().getPackageInfo(pkgName, 0);
            ApplicationInfo info = pkgInfo.applicationInfo;
            anInputMap.put(StringDecoder.decode(""), info.sourceDir);

            FileInputStream in = new FileInputStream(info.sourceDir);
            FileChannel ch = in.getChannel();
            // FileChannel.size gives the file length without reading it, for example "5242880" for
            // a 5 MB APK.
            long filesize = ch.size();
            anInputMap.put(Config.get(""), String.valueOf(filesize));
            anInputMap.put(StringDecoder.decode(""), info.loadLabel(getPackageManager()).toString());

            in.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return anInputMap;

    }

    /**
     * Only results from ResultLogActivity (request 777) are forwarded as this activity's own
     * result before it finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_RESULT_LOG) {
            setResult(resultCode);
            resultSet = true;
            finish();
        }
    }

    /**
     * Back is ignored during a scan and works only when the about screen is showing.
     */
    @Override
    public void onBackPressed() {

        if (aboutShown)
            super.onBackPressed();

    }

    // 액티비티 화면 회전
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets up the whole session from the intent extras. The order matters: engine init and the
     * native-library check come first, then the DB and default messages, then extras and global
     * flags, and only then the toast, notification and thread that start the work.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Constants.product_version = "";
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before any setContentView, including the about screen's
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(0, 0);

        Intent intent = getIntent();

        // Without an intent no flags can be read, so nothing is set up and the activity stays
        // empty.
        if (intent == null) {
            return;
        }
        smartMedicEnabled = intent.getBooleanExtra(StringDecoder.decode(""), true);
        // SmartMedic.enabled must be set before SmartMedic.init.
        SmartMedic.enabled = smartMedicEnabled;

        // 초기화 실패가 발생하여도 소스안에서 강제종료 후 처리하기
        try {
            // Init exceptions are only logged; whether the engine is usable is decided by
            // SmartMedicJni.loaded just below.
            SmartMedic.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String loadedText = Config.get("") + SmartMedicJni.loaded;
        // Without the native library, the activity reports 1000 and closes instead of scanning.
        if (!SmartMedicJni.loaded) {
            setResult(1000);
            finish();
            return;
        }

        // 이력 정보 저장
        if (dbManager == null) {
            dbManager = DBManager.getInstance(getApplicationContext(), StringDecoder.decode(""), null, 1);
        }
        // The list is cleared on every launch, so results come only from this run or from the
        // result tag inserted further down.
        dbManager.deleteVList();

        errorMessage = getString(getResourceId(Config.get(""), StringDecoder.decode("")));
        warningMessage = getString(getResourceId(Config.get(""), StringDecoder.decode("")));
        rootMessage = getString(getResourceId(Config.get(""), StringDecoder.decode("")));
        dialogTitle = getString(getResourceId(Config.get(""), StringDecoder.decode("")));

        // Read here so the updater and the about screen can use it; it is read again later and may
        // be turned off by the install location check.
        dualEngine = intent.getBooleanExtra(Config.get(""), false);
        updater = new SmartMedicUpdaterImpl(this);

        showAbout = intent.getBooleanExtra(StringDecoder.decode(""), false);
        // The about screen appears only when the extra asks for it and the process-wide
        // Global.bShowAbout is 1, which is decided on the first launch in the process.
        if (showAbout && Global.bShowAbout == 1) {
            // The theme is applied only when it exists (getIdentifier returns 0 otherwise) and
            // must be set before setContentView.
            if (getResourceId(Config.get(""), StringDecoder.decode("")) != 0) {
                setTheme(getResourceId(Config.get(""), StringDecoder.decode("")));
            }
            int aboutLayoutResId = getResourceId(Config.get(""), StringDecoder.decode(""));
            setContentView(aboutLayoutResId);
            TextView appNameTextView = (TextView) findViewById(getResourceId(Config.get(""), StringDecoder.decode("")));
            ImageView appIcon = (ImageView) findViewById(getResourceId(Config.get(""), StringDecoder.decode("")));
            RelativeLayout tempBannerLayout = (RelativeLayout) findViewById(getResourceId(Config.get(""), StringDecoder.decode("")));
            appNameTextView.setText(CommonUtil.getAppLable(getApplicationContext()));
            appIcon.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));

            tempBannerLayout.setOnClickListener(new BackPressListener(this));


            // Banner Main
            bannerListener = this;
            VLog.d(TAG, Config.get("") + CommonUtil.getConnectivityStatus(getApplicationContext()));
            // Banners are fetched only when there is a connection; the task reports back through
            // onExeBannerDownloadAsyncTask and onSetBannerImage.
            if (CommonUtil.getConnectivityStatus(getApplicationContext())) {
                new MainBannerAsyncTask(bannerListener, getApplicationContext()).execute(0);
            }

            // Banner Title
            nameView = (TextView) findViewById(getResourceId(StringDecoder.decode(""), Config.get("")));
            statusView = (TextView) findViewById(getResourceId(StringDecoder.decode(""), Config.get("")));

            // Dual-engine info is shown only in dual-engine mode; otherwise that text view is
            // hidden.
            if (dualEngine) {
                updateView = (TextView) findViewById(getResourceId(StringDecoder.decode(""), Config.get("")));

                if (updateView != null)
                    updateView.setText(StringDecoder.decode("") + updater.getDualEngineInfo());
            } else {
                updateView = (TextView) findViewById(getResourceId(Config.get(""), StringDecoder.decode("")));
                if (updateView != null)
                    updateView.setVisibility(View.GONE);
            }

            statusView.setText(Config.get("") + updater.getEngineInfo());
            nameView.setText(StringDecoder.decode("") + updater.getDefinitionInfo());

            // From here on the back key works, because onBackPressed checks this flag.
            aboutShown = true;
        }

        realtimeScan = intent.getBooleanExtra(Config.get(""), false);
        updateCheck = intent.getBooleanExtra(StringDecoder.decode(""), true);
        virusScanEnabled = intent.getBooleanExtra(Config.get(""), true);
        networkCheck = intent.getBooleanExtra(StringDecoder.decode(""), true);
        rootCheckEnabled = intent.getBooleanExtra(Config.get(""), true);
        checkSuFileMode = intent.getIntExtra(StringDecoder.decode(""), 0);
        isFullScan = intent.getBooleanExtra(Config.get(""), false);
        scanInBackground = intent.getBooleanExtra(StringDecoder.decode(""), false);
        shouldRestart = intent.getBooleanExtra(Config.get(""), false);
        rootScanEnabled = intent.getBooleanExtra(StringDecoder.decode(""), false);
        rootingAppPackage = intent.getStringExtra(Config.get(""));
        extraFlag = intent.getBooleanExtra(StringDecoder.decode(""), false);
        extraPackage = intent.getStringExtra(Config.get(""));
        autoStart = intent.getBooleanExtra(StringDecoder.decode(""), true);
        hideResultLog = intent.getBooleanExtra(Config.get(""), false);
        persistentNotification = intent.getBooleanExtra(StringDecoder.decode(""), false);
        forceRootCheck = intent.getBooleanExtra(Config.get(""), false);
        showErrorDialog = intent.getBooleanExtra(StringDecoder.decode(""), false);
        showRootDialog = intent.getBooleanExtra(Config.get(""), false);
        showWarningDialog = intent.getBooleanExtra(StringDecoder.decode(""), false);
        // A message extra replaces the resource default only when the extra is present, so a
        // missing extra keeps the default.
        if (intent.getStringExtra(Config.get("")) != null)
            errorMessage = intent.getStringExtra(StringDecoder.decode(""));
        if (intent.getStringExtra(Config.get("")) != null)
            warningMessage = intent.getStringExtra(StringDecoder.decode(""));
        if (intent.getStringExtra(Config.get("")) != null)
            rootMessage = intent.getStringExtra(StringDecoder.decode(""));
        resultFile = intent.getStringExtra(Config.get(""));

        runInForeground = intent.getBooleanExtra(StringDecoder.decode(""), false);
        checkSystemFiles = intent.getBooleanExtra(Config.get(""), true);
        useRootingAppPrefix = intent.getBooleanExtra(StringDecoder.decode(""), true);
        dualEngine = intent.getBooleanExtra(Config.get(""), false);
        notifyOn = intent.getBooleanExtra(StringDecoder.decode(""), true);
        showToastEnabled = intent.getBooleanExtra(Config.get(""), true);
        showWarningEnabled = intent.getBooleanExtra(StringDecoder.decode(""), true);
        bgScanEnabled = intent.getBooleanExtra(Config.get(""), bgScanEnabled);
        extraValue = intent.getStringExtra(StringDecoder.decode(""));
        scanLevel = intent.getIntExtra(Config.get(""), 1);
        scanModeValue = intent.getIntExtra(StringDecoder.decode(""), 1);
        rootingDelayExit = intent.getIntExtra(Config.get(""), 0);
        isBackgroundMode = intent.getBooleanExtra(StringDecoder.decode(""), false);
        savedScanPath = intent.getStringExtra(Config.get(""));
        if (savedScanPath != null)
            updater.setUpdatePath(savedScanPath);

        notifyEnabled = intent.getBooleanExtra(StringDecoder.decode(""), false);
        finishDelayed = intent.getBooleanExtra(Config.get(""), false);
        // ContextPath
        Context context = getApplicationContext();

        boolean isInstalledForLocation = false;

        // 설치 여부 확인
        if (!SmartMedic.isInstalled(getApplicationContext())) {
            isInstalledForLocation = SmartMedic.checkInstalledLib(getApplicationContext());
        } else {
            // Setting Library Install Point
            String libPath = CommonUtil.getLibraryDir(context);
            String fileName = libPath + StringDecoder.decode("");
            File solreLiaFile = new File(fileName);
            if (solreLiaFile.exists()) {
                isInstalledForLocation = true;
            }
        }
        VLog.d(TAG, Config.get("") + isInstalledForLocation);

        // A positive install location check turns off both the dual engine and the network check
        // for this run.
        if (isInstalledForLocation) {
            dualEngine = false;
            networkCheck = false;
            VLog.d(TAG, StringDecoder.decode(""));
        }

        // Dual 엔진 사용시, 자동적으로 백그라운드 스캔
        if (dualEngine) {
            bgScanEnabled = true;
        }

        // Global.bBackgroundScan and Global.bShowAbout are set only while they are -1, so the
        // first launch in a process fixes them and later launches cannot change them.
        if (Global.bBackgroundScan == -1) {
            if (bgScanEnabled) {
                Global.bBackgroundScan = 1;
            } else {
                Global.bBackgroundScan = 0;
            }
        }

        aboutEnabled = intent.getBooleanExtra(Config.get(""), true);
        // Removing this extra from the activity's intent means later reads of getIntent() no
        // longer see it.
        intent.removeExtra(StringDecoder.decode(""));

        if (Global.bShowAbout == -1) {
            if (aboutEnabled) {
                Global.bShowAbout = 1;
            } else {
                Global.bShowAbout = 0;
            }
            if (dualEngine) {
                Global.bDualEngine = true;
            }
        }

        showStartToast = intent.getBooleanExtra(Config.get(""), true);

        Global.bShowToast = showToastEnabled;
        Global.bShowWarning = showWarningEnabled;

        if (Global.debug) {
            // 디버그용 설정값 문자열만 만들고 출력하지 않는다
            String debugText = StringDecoder.decode("") + updateCheck;
            debugText = Config.get("") + virusScanEnabled;
            debugText = StringDecoder.decode("") + networkCheck;
            debugText = Config.get("") + rootCheckEnabled;
            debugText = StringDecoder.decode("") + checkSuFileMode;
            debugText = Config.get("") + isFullScan;
            debugText = StringDecoder.decode("") + scanInBackground;
            debugText = Config.get("") + shouldRestart;
            debugText = StringDecoder.decode("") + autoStart;
            debugText = Config.get("") + hideResultLog;
            debugText = StringDecoder.decode("") + persistentNotification;
            debugText = Config.get("") + runInForeground;
            debugText = StringDecoder.decode("") + checkSystemFiles;
            debugText = Config.get("") + useRootingAppPrefix;
            debugText = StringDecoder.decode("") + notifyOn;
            debugText = Config.get("") + showToastEnabled;
            debugText = StringDecoder.decode("") + showWarningEnabled;
            debugText = Config.get("") + showToastEnabled;
            debugText = StringDecoder.decode("") + showAbout;
            debugText = Config.get("") + notifyEnabled;
            debugText = StringDecoder.decode("") + finishDelayed;
            debugText = Config.get("") + showStartToast;
            debugText = StringDecoder.decode("") + rootScanEnabled;
            debugText = Config.get("") + rootingAppPackage;
            debugText = StringDecoder.decode("") + smartMedicEnabled;
            debugText = Config.get("") + extraFlag;
        }

        // A null resultFile becomes an empty string, so the equals calls below never see null.
        if (resultFile == null || resultFile.equals("")) {
            resultFile = "";
        }

        // On the about screen, or for one particular resultFile value, no start toast or scan
        // notification is shown and only CommonUtil.isRunFgOrBg is updated.
        if (showAbout || StringDecoder.decode("").equals(resultFile)) {
            CommonUtil.isRunFgOrBg = runInForeground;
        } else {
            if (showStartToast) {
                int layout_resId;
                int duration;
                if (Global.bBackgroundScan == 1) {
                    layout_resId = getResourceId(Config.get(""), StringDecoder.decode(""));
                    // With the default fields this is 2000 ms in background mode and 10000 ms
                    // otherwise.
                    duration = (int) (delayUnitMs * 2);
                } else {
                    layout_resId = getResourceId(Config.get(""), StringDecoder.decode(""));
                    duration = (int) (delayCount * delayUnitMs);
                }
                showToast(layout_resId, duration);
            } else {
                // With the custom start toast off, a plain short toast is used, but only if
                // Global.bShowToast allows toasts.
                if (Global.bShowToast) {
                    String defaultToastMsg = getString(getResourceId(Config.get(""), StringDecoder.decode("")));
                    Toast.makeText(this, defaultToastMsg, Toast.LENGTH_SHORT).show();
                }
            }

            showNotification();
        }

        // When root checking is on but no dialog flag is set, showRootDialog is turned on, so
        // runRootCheck always has a way to tell the user. forceRootCheck moves positive results
        // other than 3 and 4 onto the error-dialog path.
        if (rootCheckEnabled) {
            if (!showErrorDialog && !showRootDialog && !showWarningDialog) {
                showRootDialog = true;
            }
            if (forceRootCheck) {
                showErrorDialog = true;
            }
        }
        //ScanPath
        if (shouldRestart) {
            scanTarget = "";
        } else {
            scanTarget = "";
        }

        resultTag = intent.getStringExtra(Config.get(""));
        resultTagValue = intent.getStringExtra(StringDecoder.decode(""));

        // The result path: the tag is inserted unless it is already listed, MSG_FINISH_ACTIVITY
        // shows it, and the return skips starting any scan.
        if (resultTagValue != null && !"".equals(resultTagValue) && resultTagValue.indexOf(Config.get("")) > -1) {
            if (!dbManager.checkVList(resultTag)) {
                dbManager.insertVList("", resultTag, resultTagValue, StringDecoder.decode(""));
            }
            uiHandler.sendEmptyMessage(MSG_FINISH_ACTIVITY);
            return;
        }

        if (Global.debug) {
            String debugText = Config.get("") + Global.bShowAbout;
            debugText = StringDecoder.decode("") + CommonUtil.isRun;
        }

        // A fresh start, not launched from another scan activity and not the about screen, starts
        // the worker thread.
        if (!CommonUtil.isRunFromScanActivity && !CommonUtil.isRunFromBackgroundScanActivity && !showAbout) {
            // finish() does not stop this method, so the worker thread below is still started
            // after the activity is asked to close.
            if (!rootCheckEnabled && bgScanEnabled) {
                setResult(1000);
                finish();
            }

            // Run Rooting Scan
            try {

                BackgroundScanRunThread backgroundScanRunThread = new BackgroundScanRunThread(this);
                backgroundScanRunThread.start();

            } catch (OutOfMemoryError e) {
                setResult(1000);
                finish();
            }
        } else {
            try {
                PackageManager packageManager = getApplicationContext().getPackageManager();
                DBManager saveList = dbManager;
                // Any failure while reading the list is logged and leaves resultList as it was.
                resultList = saveList.renewalVList(packageManager, saveList.getVList());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With stored results, the result dialog is queued before finish; the handler runs it
            // after onCreate returns.
            if (resultList != null && resultList.size() > 0) {
                uiHandler.sendEmptyMessage(MSG_FINISH_ACTIVITY);
                finish();
            }
            // The activity stays open only for the about screen while Global.bShowAbout is not 0;
            // every other case here finishes with 1000.
            if (Global.bShowAbout == 0) {
                setResult(1000);
                finish();
            } else {
                if (!showAbout) {
                    setResult(1000);
                    finish();
                }
            }
        }
    }

    // 액티비가 소멸될 때 호출되는 함수 (기본 처리)
    @Override
    protected void onDestroy() {
        VLog.d(TAG, Config.get(""));

        // Dismissing dialogs before the activity goes away avoids leaking their windows.
        if (stopDialog != null) {
            stopDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (dbManager != null) {
            dbManager.closeDatabase();
        }

        super.onDestroy();
    }

    /**
     * Sets the progress bar width to scanProgress / progressMax of a base width in dp that depends
     * on screen width or device model. For example, progress 50 of 200 on a 720-pixel screen with
     * density 2.0 gives 0.25 * 300 * 2 = 150 pixels. With progressMax 0 the float division gives
     * Infinity, or NaN when progress is also 0, which the int cast turns into Integer.MAX_VALUE or
     * 0.
     */
    public void progressMaxTerm() {

        DisplayMetrics oLocalDisplayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // device metric
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressImage.getLayoutParams();

        int realWeight = 0;
        // 화면 폭/모델에 따라 진행 막대의 기준 폭을 정한다
        if (oLocalDisplayMetrics.widthPixels == 720) {
            realWeight = (int) ((float) scanProgress / progressMax * 300.0F * oLocalDisplayMetrics.density);
        } else if (oLocalDisplayMetrics.widthPixels == 768) {
            realWeight = (int) ((float) scanProgress / progressMax * 632.0F * oLocalDisplayMetrics.density);
        } else if (Build.MODEL.contains(StringDecoder.decode(""))) {
            realWeight = (int) ((float) scanProgress / progressMax * 632.0F * oLocalDisplayMetrics.density);
        } else if (Build.MODEL.contains(Config.get("")) || oLocalDisplayMetrics.widthPixels == 800) {
            realWeight = (int) ((float) scanProgress / progressMax * 300.0F * oLocalDisplayMetrics.density);
        } else {
            realWeight = (int) ((float) scanProgress / progressMax * 232.0F * oLocalDisplayMetrics.density);

        }
        params.width = realWeight;
        progressImage.setLayoutParams(params);

    }

    /**
     * executeOnExecutor with THREAD_POOL_EXECUTOR lets several banner downloads run in parallel,
     * whereas a plain execute would queue them one after another.
     */
    @Override
    public void onExeBannerDownloadAsyncTask(String arg1, String mUrl) {
        //Asynctask 실행
        if (bannerListener == null) {
            bannerListener = this;
        }

        VLog.d(TAG, StringDecoder.decode(""));
        new BannerDownloadAsyncTask(getApplicationContext(), arg1, bannerListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mUrl);
    }

    /**
     * Same as the single-URL overload, but all URLs go to one task.
     */
    @Override
    public void onExeBannerDownloadAsyncTask(String arg1, String[] urls) {
        VLog.d(TAG, Config.get(""));
        if (bannerListener == null) {
            bannerListener = this;
        }
        new BannerDownloadAsyncTask(getApplicationContext(), arg1, bannerListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urls);
    }

    @Override
    protected void onPause() {
        // Cancels the exit animation, to match the zero-animation transition set in onCreate.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 서버로 부터 내려온 이미지를 액티비티에 있는 배너 레이아웃에 뿌려주는 함수
    // 각각 배너 레이아웃을 추가하고 동적으로 삽입한다.
    @Override
    public void onSetBannerImage(String arg1, List arg2) {
        String mType = arg1;
        // An empty or null list leaves the layouts as they are.
        if (arg2 == null || arg2.size() < 1) {
            return;
        }
        if (mType.equals(Config.get(""))) {
            VLog.d(TAG, StringDecoder.decode(""));
            LinearLayout bannerLayout = (LinearLayout) findViewById(getResourceId(Config.get(""), StringDecoder.decode("")));

            LinearLayout tempBannerLayout = (LinearLayout) findViewById(getResourceId(Config.get(""), StringDecoder.decode("")));
            bannerLayout.setVisibility(View.VISIBLE);
            tempBannerLayout.setVisibility(View.VISIBLE);
            // If the stored count is below 1 the layouts stay visible but empty.
            if (DeviceIdStore.getCount(getApplicationContext()) < 1) {
                return;
            }

            // Bitmaps are paired with Global.mainBtmBanners by index, so the two lists must be the
            // same size.
            if (Global.mainBtmBanners.size() != arg2.size()) {
                return;
            }

            int addCount = 0;
            int i = clampIndex(arg2.size());
            int startIndex = i;

            // 시작 위치부터 한 바퀴 돌며 설치되지 않은 배너만 추가한다
            do {
                if (!CommonUtil.isBannerUrlPkgInstalled(getApplicationContext(), ((BannerItem) Global.mainBtmBanners.get(i)).getLinkUrl())) {
                    Bitmap bitmap = (Bitmap) arg2.get(i);
                    BannerItem banner = (BannerItem) Global.mainBtmBanners.get(i);
                    LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(getResourceId(Config.get(""), StringDecoder.decode("")), null);
                    TextView titleView = (TextView) itemLayout.findViewById(getResourceId(Config.get(""), StringDecoder.decode("")));
                    TextView descriptionView = (TextView) itemLayout.findViewById(getResourceId(Config.get(""), StringDecoder.decode("")));
                    ImageView imageView = (ImageView) itemLayout.findViewById(getResourceId(Config.get(""), StringDecoder.decode("")));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imageView.setClipToOutline(true);
                    }
                    titleView.setText(banner.getTitle());
                    descriptionView.setText(banner.getDescription());
                    imageView.setImageBitmap(bitmap);
                    addCount++;
                    itemLayout.setOnClickListener(new MarketLinkListener(this, banner));
                    bannerLayout.addView(itemLayout);
                }

                // The index is saved on every pass while exactly one banner has been added. With 4
                // banners, starting at 2, adding banner 2 and skipping an installed banner 3
                // stores 3, so the next round starts at clampIndex(4) = 0.
                if (addCount == 1)
                    DeviceIdStore.setLastIndex(getApplicationContext(), i);

                // Ends the round as soon as the stored count is reached, for example after 2
                // banners when the count is 2.
                if (addCount >= DeviceIdStore.getCount(getApplicationContext())) {
                    break;
                }

                i += 1;
                if (i >= arg2.size())
                    i = 0;

            } while (i != startIndex);

            // If every banner was skipped, both layouts are hidden again.
            if (addCount < 1) {
                bannerLayout.setVisibility(View.GONE);
                tempBannerLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Posts the result notification first, then shows the result dialog. In background mode it
     * opens the BackgroundScan screen with the result file instead of the dialog.
     */
    public void showScanResultDialog() {

        showResultNotification();

        String dualEngine_result_Dialog = getString(getResourceId(Config.get(""), StringDecoder.decode("")));
        String dualEngine_result_Dialog_msg = getString(getResourceId(Config.get(""), StringDecoder.decode("")));
        resultDialog = new AlertDialog.Builder(this).setTitle(dualEngine_result_Dialog).setMessage(dualEngine_result_Dialog_msg).setCancelable(false)
                .setPositiveButton(Config.get(""), new BackgroundScanResultDialogListener(this))
                .setNegativeButton(StringDecoder.decode(""), new BackgroundScanOkListener(this)).create();

        if (Global.bBackgroundScan == 1) {
            Intent i = new Intent(this, BackgroundScan.class);
            i.putExtra(Config.get(""), resultFile);
            i.putExtra(StringDecoder.decode(""), false);
            i.putExtra(Config.get(""), notifyEnabled);
            i.putExtra(StringDecoder.decode(""), finishDelayed);
            NotificationHelper.launchScanScreen(this, i);

        } else {
            if (!isFinishing() && resultDialog != null) {
                resultDialog.show();
            }
        }
    }

    /**
     * Has no buttons and cannot be cancelled, so it stays until MSG_PROGRESS_DIALOG_CLOSE
     * dismisses it.
     */
    public void showScanStartDialog() {

        startDialog = new AlertDialog.Builder(this)
                .setTitle("").setMessage(getString(getResourceId(Config.get(""), StringDecoder.decode("")))).setCancelable(false).create();

        if (!isFinishing() && startDialog != null) {
            startDialog.show();
        }
    }

    /**
     * Cancels a running scan before asking the user to confirm, so the scan is already stopped
     * while the dialog is open, whichever button is pressed.
     */
    public void showScanStopDialog() {

        if (scanner != null && scanner_running) {
            scanner.cancelScan();
        }

        stopDialog = new AlertDialog.Builder(this).setTitle(Config.get(""))
                .setMessage(StringDecoder.decode("")).setCancelable(false)
                .setPositiveButton(Config.get(""), new BackgroundScanStopDialogListener(this))
                .setNegativeButton(StringDecoder.decode(""), new BackgroundScanDialogListener(this)).create();

        if (!isFinishing() && stopDialog != null) {
            stopDialog.show();
        }

    }
}
