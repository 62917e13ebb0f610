/*
 * Bridges a web page's script to native Android features: each method marked @JavascriptInterface
 * can be called from script in the hosting WebView. Results go back either as a returned string,
 * mostly JSON text, or by loading a "javascript:" URL that calls a named page function. Navigation
 * methods resolve relative URLs against the current web view's file path. They then either give a
 * RequestParams bundle to the configured controller to start a new screen, or rework
 * MainActivity's tab ViewFlipper on the UI thread. State shared between calls lives in the caller
 * activity, its web view, the commHandle flags, the config singleton and the static
 * lastDeviceInfo. Installing an APK from a URL runs in order: wn2AppsInstall queues the download
 * and registers downloadReceiver, which checks showDownloadStatus and then opens the installer.
 */
package m.client.android.library.core.bridge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

import client.android.library.core.common.CallUtils;
import client.android.library.core.common.ErrorMessages;
import client.android.library.core.common.MorpheusConfig;
import client.android.library.core.common.RequestParams;
import app.client.android.library.core.control.AbstractInterface;
import m.client.android.library.core.customview.MPWebView;
import mobile.client.android.library.core.managers.ActivityStack;
import mobile.client.android.library.core.managers.AssetExtractor;
import mobile.client.android.library.core.managers.WNInterfaceManager;
import m.client.android.library.core.managers.download.DownloadHelper;
import app.client.android.library.core.utils.AppManifest;
import app.client.android.library.core.utils.CommonUtils;
import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.DeviceUtils;
import app.client.android.library.core.utils.FileUriUtils;
import app.client.android.library.core.utils.FileUtils;
import app.client.android.library.core.utils.IOUtils;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.utils.NativeCrypt;
import app.client.android.library.core.utils.PathUtil;
import app.client.android.library.core.view.AbstractActivity;
import app.client.android.library.core.view.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class     InterfaceJavascript.java
 * @brief     핵심 로직을 구성하는 자바스크립트 인터페이스 클래스
 * @see       AbstractInterface
 */
public class InterfaceJavascript extends AbstractInterface {
    /**
     * Static, so every instance shares it; wn2InfoDevice replaces it with a new object on each
     * call and returns it, so it holds the latest device snapshot.
     */
    static JSONObject lastDeviceInfo;
    /**
     * Created anew by the URL variant of wn2AppsInstall, then read by downloadReceiver and
     * showDownloadStatus to query the same download; it stays null until that method has run once.
     */
    DownloadHelper downloadHelper;
    private boolean installing = false;

    HttpURLConnection connection = null;

    /**
     * Identifier returned by the last enqueue; the receiver and the status check filter their
     * queries by it, so a second install started before the first ends makes both look only at the
     * newer download.
     */
    long downloadId = 0L;

    /**
     * File name in the external directory used both as the download destination and by the
     * installer intent; a non-blank subId overwrites it and the value persists, so a blank subId
     * reuses the previous name or this default.
     */
    String apkFileName = "installApp.apk";



    /**
     * Gives anonymous Runnables access to the activity, since inside them a bare this refers to
     * the Runnable rather than to this interface.
     */
    public AbstractActivity getCallerObject() {
        return this.callerObject;
    }

    /**
     * 생성자
     *
     * @param activity 메인 액티비티
     * @param webview  웹뷰
     */
    public InterfaceJavascript(AbstractActivity activity, WebView webview) {
        super(activity, webview);
    }

    /**
     * 미디어 화면(앨범, 사진/동영상 촬영, 녹음, 이미지 목록, 자르기)의 결과를 저장된 콜백으로 전달함
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Callback names and capture paths are read from the activity's parameters; the request
        // code decides which key is read.
        RequestParams params = callerObject.getParameters();
        String callback;
        String path = null;
        // For example, 61448 reads TakePhoto_Callback and the TakePhoto_URI path from the
        // parameters, while 61468 reads callback and path from the result intent's extras, so a
        // null intent leaves both null and the method returns early. Unlisted codes return without
        // calling any script.
        switch (requestCode) {
            case 61444: callback = (String) params.get("GetPhoto_Callback"); break;
            case 61445: callback = (String) params.get("GetMovie_Callback"); break;
            case 61454: callback = (String) params.get("GetVoice_Callback"); break;
            case 61466: callback = (String) params.get("GetMedia_Callback"); break;
            case 61446: callback = (String) params.get("PhotoList_Callback"); break;
            case 61448: callback = (String) params.get("TakePhoto_Callback"); path = (String) params.get("TakePhoto_URI"); break;
            case 61449: callback = (String) params.get("TakeMovie_Callback"); path = (String) params.get("TakeMovie_URI"); break;
            case 61450: callback = (String) params.get("TakeVoice_Callback"); path = data == null ? null : data.getStringExtra("TakeVoice_PATH"); break;
            case 61468: callback = data == null ? null : data.getStringExtra("callback"); path = data == null ? null : data.getStringExtra("path"); break;
            default: return;
        }
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            // Any result code other than RESULT_OK reports CANCEL with no path, whatever the
            // intent carries.
            if (resultCode != Activity.RESULT_OK) {
                result.put("status", "CANCEL");
            } else if (requestCode == 61446) {
                // Multi-file result: each string in the files array becomes an object whose source
                // keeps the raw string, while path and alias are its IOUtils conversions.
                JSONArray files = new JSONArray();
                for (String file : data.getStringArrayExtra("files")) {
                    files.put(new JSONObject().put("path", IOUtils.toPathString(file)).put("alias", IOUtils.toUriString(file)).put("source", file));
                }
                result.put("status", "SUCCESS").put("files", files);
            } else {
                // A URI on the result intent takes precedence over a path from the parameters or
                // extras, and is first turned into a file system path.
                if (data != null && data.getData() != null) {
                    path = CoreUtils.getRealPathFromUri(callerObject, data.getData());
                }
                result.put("status", "SUCCESS").put("path", IOUtils.toPathString(path)).put("alias", IOUtils.toUriString(path)).put("source", path);
            }
        } catch (JSONException e) {
            Logger2.printException(e);
        }
        // Delivers the result by calling callbackName(json) in the page, for example
        // javascript:onPhoto({"status":"CANCEL"}); JSON errors above are only logged, so a partly
        // filled object can still be sent.
        webView.loadUrl("javascript:" + callback + "(" + result + ")");
    }

    /**
     * 유튜브 또는 동영상 페이지일 때 현재 웹뷰를 하드웨어 레이어로 전환함
     *
     * @param url 페이지 주소
     */
    @SuppressLint("NewApi")
    @TargetApi(11)
    public void checkYouTube(final String url) {
        // The layer change touches views, so it is posted to the UI thread; the test is a plain
        // substring match, so a URL with either word anywhere, even in its query, switches to a
        // hardware layer.
        callerObject.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (url.contains("youtube") || url.contains("video")) {
                    ((MainActivity) getCallerObject()).obtainWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }
        });
    }

    @JavascriptInterface
    public void showHTML(String html) {
        // Only logs non-null markup under the HTML tag; nothing goes back to the page.
        if (html == null) return;
        else {
            Logger2.info("HTML", html);
            return;
        }
    }

    /**
     * 에셋에 포함된 apk 파일을 임시 폴더로 복사한 뒤 설치를 요청함
     *
     * @param fileName 설치 대상 앱 파일명
     */
    public void wn2AppInstallFromAsset(String fileName) {
        InputStream inputStream;
        OutputStream ouputStream;
        AssetManager am = callerObject.getAssets();
        try {
            // The asset is streamed into temp.apk under the config's temp directory, replacing any
            // earlier copy, and the installer is then pointed at that file through a URI from
            // FileUriUtils.
            inputStream = am.open(fileName);
            String strinstallApk = MorpheusConfig.getInstance()
                    .getTempDir( callerObject.getApplicationContext() )
                    + "/temp.apk";
            FileUtils.deleteFile(strinstallApk);
            ouputStream = new FileOutputStream(strinstallApk);
            // Copies in 1 KB chunks until read returns -1; the output is flushed and closed before
            // the intent is built, so the file is complete when the installer opens it.
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = inputStream.read(buffer)) != -1) {
                ouputStream.write(buffer, 0, length);
            }
            inputStream.close();
            ouputStream.flush();
            ouputStream.close();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(FileUriUtils.getFileUri(callerObject.getApplicationContext(), strinstallApk),
                    "application/vnd.android.package-archive");
            callerObject.startActivity(intent);
        } catch (Exception e) {
            // Any failure, from a missing asset to no activity accepting the intent, ends in a
            // generic toast; nothing is reported to the page.
            e.printStackTrace();
            Toast.makeText(callerObject.getApplicationContext(), "Error !", Toast.LENGTH_LONG)
                .show();
        }
    }

    /**
     * app delete (APP)
     *
     * @param appName 삭제 할 앱 이름
     */
    @JavascriptInterface
    public void wn2AppsDelete(final String appName) {
        // Builds a package: URI from the given package name and starts the system uninstall
        // screen; its result returns with request code 0.
        Uri delUri = Uri.fromParts("package", appName, null);

        if (delUri != null) {
            Intent delIntent = new Intent(Intent.ACTION_DELETE, delUri);
            callerObject.startActivityForResult(delIntent, 0);
        } else {
            callerObject.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getCallerObject(), "cann't find " + appName, Toast.LENGTH_SHORT)
                        .show();
                }
            });
            LogUtil.logIfDebugEnabled("cann't find " + appName);
        }
    }

    /**
     * 설치된 application 정보 리스트
     *
     * @return json 형식의 string 설치된 정보
     */
    @JavascriptInterface
    public String wn2AppsInfo() {
        PackageManager pkgManager;

        List<PackageInfo> installedApps;

        pkgManager = callerObject.getPackageManager();
        installedApps = pkgManager.getInstalledPackages(0);
        JSONObject json = new JSONObject();

        // Each kept package becomes a key whose value is the JSON text from the single-package
        // overload, so the value is a string, not a nested object, and the page must parse it
        // again, e.g. {"a.b":"{\"version\":\"1.0\",...}"}.
        for (PackageInfo info : installedApps) {
            ApplicationInfo app = info.applicationInfo;

            if (app == null) {
                continue;
            }

            int flags = app.flags;
            // 사용자가 설치한 application 일때
            if ((flags == ApplicationInfo.FLAG_SYSTEM) ||
                (flags == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) {
                continue;
            } else {
                try {
                    String pkgId = info.packageName;
                    json.put(pkgId, wn2AppsInfo(pkgId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json.toString();
    }

    /**
     * 설치된 application 중 특정 application에 대한 정보
     *
     * @param pkgid packageId 정보
     * @return json 형식의 string application 정보
     */
    @JavascriptInterface
    public String wn2AppsInfo(String pkgid) {
        // The text "null" in any letter case is treated like an empty id, and an empty id returns
        // the list of all kept packages instead of one entry.
        if (!TextUtils.isEmpty(pkgid)) {
            if (pkgid.toLowerCase()
                .equals("null")) {
                pkgid = "";
            }
        }

        if (TextUtils.isEmpty(pkgid)) {
            return wn2AppsInfo();
        }

        if (TextUtils.isEmpty(pkgid)) {
            pkgid = (String) CommonUtils.getBuildConfigField(callerObject, "APPLICATION_ID");
        }

        PackageManager pkgManager = callerObject.getPackageManager();
        JSONObject appInfo = new JSONObject();

        try {
            // Any lookup failure, including an unknown package, is caught below and reported as
            // installed false with empty version and name strings; on success the same label fills
            // both name and display_name.
            PackageInfo info = pkgManager.getPackageInfo(pkgid, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            appInfo.put("version", info.versionName);
            appInfo.put("name",
                pkgManager.getApplicationLabel(info.applicationInfo)
                    .toString());
            appInfo.put("display_name",
                pkgManager.getApplicationLabel(info.applicationInfo)
                    .toString());
            appInfo.put("installed", true);
        } catch (Exception e) {

            try {
                appInfo.put("version", "");
                appInfo.put("name", "");
                appInfo.put("display_name", "");
                appInfo.put("installed", false);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        try {
            LogUtil.logIfDebugEnabled(appInfo.toString(4));
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        return appInfo.toString();
    }

    /**
     * json 의 fullpath 로 지정된 apk 파일의 설치를 요청함(APP)
     */
    public void wn2AppsInstall(String path) {

        try {
            // The argument is JSON text, not a bare path, such as {"fullpath":"/sdcard/x.apk"}; a
            // missing key gives an empty string from optString, and text that does not parse is
            // only logged.
            JSONObject jsonObject = new JSONObject(path);
            final String downloadPath = jsonObject.optString("fullpath");
            LogUtil.logError(downloadPath);

            final Intent intent = new Intent(Intent.ACTION_VIEW);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setDataAndType(FileUriUtils.getFileUri(this.callerObject.getApplicationContext(), downloadPath), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The start is posted to the UI thread, because bridge methods are not called on
                // it.
                callerObject.runOnUiThread(new Runnable() {
                    public void run() {
                        callerObject.startActivityForResult(intent, 0);
                    }
                });

            } else {

                intent.setDataAndType(Uri.fromFile(new File(downloadPath)), "application/vnd.android.package-archive");
                callerObject.runOnUiThread(new Runnable() {
                  public void run() {
                      callerObject.startActivityForResult(intent, 0);
                  }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 지정한 URL의 apk 파일을 다운로드하고, 완료되면 설치를 요청함
     *
     * @param url   다운로드 URL
     * @param subId 저장할 apk 파일명
     */
    @JavascriptInterface
    public void wn2AppsInstall(final String url, String subId) {

        // A null URL reports FAIL to the page's CBAppDownload function at once; the success path
        // reports nothing directly and ends by opening the installer from downloadReceiver.
        if (url != null) {

            if (subId != null && subId.trim().length() > 0) {
                // Line separators are removed, so "app.apk\n" becomes "app.apk"; the progress text
                // just below still shows the raw subId.
                apkFileName = subId.replace(System.getProperty("line.separator"), "");
            }

            downloadHelper = new DownloadHelper(callerObject.getContentResolver(), callerObject.getPackageName());
            showProgressDialog(null, "Downloading '" + subId + "'", true, false);

            Uri uri = Uri.parse(url);
            DownloadHelper.DownloadRequest req = new DownloadHelper.DownloadRequest(uri);

            // The external directory is created if needed and an old file with the same name is
            // deleted first, so the new download does not meet a leftover file.
            File file = new File(MorpheusConfig.getInstance().getExternalDir());

            file.mkdirs();
            file = new File(MorpheusConfig.getInstance().getExternalDir(), apkFileName);

            if (file.getAbsoluteFile().exists()) {
                file.delete();
                LogUtil.logInfo(file.getName() + "  deleted");
            }

            Uri destUri = null;

            // Same URI choice as the single-argument install: a provider URI from API 24, a file
            // URI before.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                destUri = FileUriUtils.getFileUri(callerObject, file.getAbsolutePath());
            } else {
                destUri = Uri.fromFile(file);
            }

            req.setDestinationUri(destUri);
            // The id is saved before the receiver is registered, so when the completion broadcast
            // arrives the receiver queries this download.
            downloadId = downloadHelper.enqueue(req);
            IntentFilter iFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registered on every call; showDownloadStatus unregisters it once it sees the
            // download succeed.
            callerObject.registerReceiver(downloadReceiver, iFilter);

        } else {
            webView.loadUrl("javascript:CBAppDownload('FAIL')");
        }
    }


    /**
     * Handles each download-complete broadcast for the tracked id and, on success, opens the
     * package installer for the downloaded file.
     */
    private BroadcastReceiver downloadReceiver =
        new BroadcastReceiver() {
            // showDownloadStatus runs first and, on success, unregisters this receiver, so the
            // success branch below runs once for each registration.
            public void onReceive(Context context, Intent intent) {
                showDownloadStatus();

                DownloadHelper.DownloadQuery downloadQuery = new DownloadHelper.DownloadQuery();
                downloadQuery.setFilterById(downloadId);
                Cursor c = downloadHelper.query(downloadQuery);

                // The query is filtered to downloadId, so at most that one row is read; an empty
                // cursor does nothing.
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            progressClearDirect();
                            try {
                                // The download record is removed, then the installer intent is
                                // built from the same external directory and apkFileName that the
                                // request wrote to.
                                downloadHelper.remove(downloadId);

                                final Intent intent1 = new Intent(Intent.ACTION_VIEW);
                                File file = new File(MorpheusConfig.getInstance().getExternalDir(), apkFileName);

                                LogUtil.logError(file.getAbsolutePath());

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent1.setDataAndType(FileUriUtils.getFileUri(callerObject.getApplicationContext(), file.getAbsolutePath()), "application/vnd.android.package-archive");
                                    intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    callerObject.runOnUiThread(new Runnable() {
                                        public void run() {
                                            callerObject.startActivityForResult(intent1, 0);
                                        }
                                    });

                                } else {
                                    intent1.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                    callerObject.runOnUiThread(new Runnable() {
                                        public void run() {
                                            callerObject.startActivityForResult(intent1, 0);
                                        }
                                    });
                                }

                            } catch (FileNotFoundException e) {
                                // A FileNotFoundException from the helper is the one failure
                                // reported to the page, through CBAppDownload('FAIL'); a failed
                                // download is shown by the dialog in showDownloadStatus instead.
                                e.printStackTrace();
                                webView.loadUrl("javascript:CBAppDownload('FAIL')");
                            }
                            break;
                        case DownloadManager.STATUS_FAILED:
                            break;

                        default:
                            break;
                    }

                }
            }
        };

    /**
     * Queries the tracked download again and turns its status into feedback: toasts while paused,
     * pending or running, an error dialog on failure, and on success the progress is cleared and
     * the receiver unregistered.
     */
    private void showDownloadStatus() {
        DownloadHelper.DownloadQuery downloadQuery = new DownloadHelper.DownloadQuery();
        downloadQuery.setFilterById(downloadId);
        Cursor c = downloadHelper.query(downloadQuery);

        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));

            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    String msg = "";
                    // Pause reasons map to their constant names; an unknown reason leaves the text
                    // empty, giving the toast "PAUSED: ".
                    switch (reason) {
                        case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                            msg = "PAUSED_QUEUED_FOR_WIFI";
                            break;
                        case DownloadManager.PAUSED_UNKNOWN:
                            msg = "PAUSED_UNKNOWN";
                            break;
                        case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                            msg = "PAUSED_WAITING_FOR_NETWORK";
                            break;
                        case DownloadManager.PAUSED_WAITING_TO_RETRY:
                            msg = "PAUSED_WAITING_TO_RETRY";
                            break;
                        default:
                            break;
                    }
                    Toast.makeText(callerObject, "PAUSED: " + msg, Toast.LENGTH_LONG).show();
                    break;
                case DownloadManager.STATUS_PENDING:
                    Toast.makeText(callerObject, "PENDING", Toast.LENGTH_LONG).show();
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Toast.makeText(callerObject, "RUNNING", Toast.LENGTH_LONG).show();
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    progressClearDirect();
                    callerObject.unregisterReceiver(downloadReceiver);
                    break;
                case DownloadManager.STATUS_FAILED:

                    String error = "";

                    switch (reason) {
                        case DownloadManager.ERROR_CANNOT_RESUME:
                            error = "ERROR_CANNOT_RESUME";
                            break;
                        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                            error = "ERROR_DEVICE_NOT_FOUND";
                            break;
                        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                            error = "ERROR_FILE_ALREADY_EXISTS";
                            break;
                        case DownloadManager.ERROR_FILE_ERROR:
                            error = "ERROR_FILE_ERROR";
                            break;
                        case DownloadManager.ERROR_HTTP_DATA_ERROR:
                            error = "ERROR_HTTP_DATA_ERROR";
                            break;
                        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                            error = "ERROR_INSUFFICIENT_SPACE";
                            break;
                        case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                            error = "ERROR_TOO_MANY_REDIRECTS";
                            break;
                        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                            error = "ERROR_UNHANDLED_HTTP_CODE";
                            break;
                        case DownloadManager.ERROR_UNKNOWN:
                            error = "ERROR_UNKNOWN";
                            break;
                        default:
                            // Reasons with no named case are shown as their number, so a reason of
                            // 404 gives "ERROR [404]" in the dialog.
                            error = String.valueOf(reason);

                            break;
                    }
                    progressClear();
                    // The dialog uses a themed wrapper of the activity and its only button
                    // dismisses it; it neither retries nor notifies the page.
                    new AlertDialog.Builder(CommonUtils.getThemeWrapper(this.callerObject))
                        .setTitle("다운로드 오류")
                        .setMessage(ErrorMessages.ErrorMessageHolder.networkError + "다시 시도 하시기 바랍니다.\n" + "ERROR [" + error + "]")
                        .setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                        .show();
                    break;
            }
        }
    }

    /**
     * Opens an SMS screen for the given recipients and text; the result returns with request code
     * 0xF016.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void sendSmsIntent(String phoneNumber, String message) {
        Intent sendIntent;

        // At least KitKat
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(callerObject.getApplicationContext());

            // When the default SMS app's package name contains "talk", a plain-text share goes
            // straight to that app instead; it carries only the message, not the phone numbers,
            // and the method returns early.
            if ((defaultSmsPackageName != null) && defaultSmsPackageName.contains("talk")) {

                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                sendIntent.setPackage(defaultSmsPackageName);
                callerObject.startActivityForResult(sendIntent, 0xF016);
                return;

            } else {
                // The smsto: URI carries the recipients, such as "smsto:0101;0102;" as joined by
                // wnSendSms, and the text goes in the sms_body extra added below.
                sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
            }

        } else {
            sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        }

        sendIntent.putExtra("sms_body", message);
        callerObject.startActivityForResult(sendIntent, 0xF016);
    }

    /**
     * Looks through at most 10 recent tasks for one whose base intent's component is in
     * packageName and returns the first match, or null.
     */
    private ActivityManager.RecentTaskInfo findRecentTaskByPackage(Context context,
                                                                   String packageName) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int maxNumTasks = 10;
        int flags = 0; // retrieve no extra information about the tasks, just basic info is enough
        List<ActivityManager.RecentTaskInfo> recentTasks = null;
        ActivityManager.RecentTaskInfo result = null;

        try {
            recentTasks = am.getRecentTasks(maxNumTasks, flags);
            for (ActivityManager.RecentTaskInfo info : recentTasks) {

                final String pkg =
                        info.baseIntent.getComponent()
                                .getPackageName();

                if (pkg.equals(packageName)) {
                    result = info;
                    break;
                }
            }
        } catch (NullPointerException e) {
            // Nothing to do, just assume null
        }
        // A task whose base intent has no component throws a NullPointerException that ends the
        // search; since a match breaks out of the loop first, the result is then still null.
        return result;
    }

    /**
     * Removes one page from the activity stack by index or by id and returns the removal result,
     * with status NOT_FOUND when nothing is removed.
     */
    private JSONObject removePageFromStack(String id) {
        JSONObject ret = new JSONObject();
        if (id != null) {
            // 인덱스 번호로 먼저 제거 시도
            try {
                ret.put("status", "NOT_FOUND");
                // A numeric id is tried as an index first: "2" removes the activity at index 2,
                // and the result keeps removedIndex 2 even if no activity is there. Text such as
                // "detail" throws NumberFormatException and goes to the name lookup below, as does
                // any other exception in this block.
                int index = Integer.parseInt(id);
                ret.put("removedIndex", index);
                Activity activity = ActivityStack.getInstance().getActivity(index);
                if (activity != null) {
                    ret = CoreUtils.removePage(activity, index, "");
                }
            }
            // 아이디로 제거 시도
            catch (Exception e) {
                MainActivity mainActivity = (MainActivity) callerObject;
                // The name lookup starts from the top of the stack, index size - 1, matches the id
                // against the current web view's file path, and passes -1 as the index to
                // removePage.
                int top = ActivityStack.getInstance()
                        .size() - 1;
                Activity activity =
                        ActivityStack.getInstance()
                                .findActivity(id,
                                        mainActivity.getCurrentWebView()
                                                .getFilePath(), top);
                if (activity != null) {
                    ret = CoreUtils.removePage(activity, -1, id);
                }
            }
        } else {
            try {
                ret.put("status", "NOT_FOUND");
            } catch (Exception e1) {
            }
        }
        return ret;
    }


    // /////////////////////////////////////////////////////////////////////////
    // / 공통
    // /////////////////////////////////////////////////////////////////////////

    /**
     * 시스템에서 사용할 수 있는 메모리 정보 수집함
     *
     * @return json 형식의 string 정보
     */
    @JavascriptInterface
    public String wnMemoryInfo() {
        return CommonUtils.getMemoryInfo(callerObject);
    }

    /**
     * 로케일 정보를 변경함
     *
     * @param localeId 로케일 아이디
     * @return 변경된 로케일 정보
     */
    @JavascriptInterface
    public String wnSetLocale(String localeId) {
        return CommonUtils.loadLocale(callerObject, localeId);
    }

    /**
     * 로케일 정보를 변경함
     *
     * @param localeId 로케일 아이디
     * @return 변경된 로케일 정보
     */
    @JavascriptInterface
    public String wn2LocaleSet(String localeId) {
        // Makes the same loadLocale call as wnSetLocale, so both names behave alike.
        return CommonUtils.loadLocale(callerObject, localeId);
    }

    /**
     * 저장된 로케일 정보를 가져옴
     *
     * @return String 로케일 아이디
     */
    @JavascriptInterface
    public String wn2LocaleGet() {
        return CommonUtils.getSavedLocale(callerObject);
    }

    /**
     * 디바이스 정보를 가져옴
     *
     * @return json 형식의 string Device 정보
     */
    @JavascriptInterface
    public String wn2InfoDevice() {
        try {
            // The device info text is parsed once and reshaped into id, uuid, model, name and type
            // plus os, comm, display, network and support objects; missing string keys fall back
            // to the defaults given, such as UNKNOWN.
            JSONObject deviceInfo = new JSONObject(CommonUtils.getDeviceInfo(callerObject.getApplicationContext()));
            // The static snapshot is replaced before it is filled, so an exception midway returns
            // a partly filled object; if parsing fails before this line, the previous call's
            // snapshot is returned.
            lastDeviceInfo = new JSONObject();
            lastDeviceInfo.put("id", CommonUtils.getJsonString(deviceInfo, "DEVINFO_DEVICE_ID", "UNKNOWN"));
            lastDeviceInfo.put("uuid",
                CommonUtils.getJsonString(deviceInfo, "DEVINFO_UUID", "UNKNOWN"));
            lastDeviceInfo.put("model",
                CommonUtils.getJsonString(deviceInfo, "DEVINFO_MODEL", "UNKNOWN"));
            // Uses DEVINFO_MODEL again, so name always equals model.
            lastDeviceInfo.put("name",
                CommonUtils.getJsonString(deviceInfo, "DEVINFO_MODEL", "UNKNOWN"));
            lastDeviceInfo.put("type",
                DeviceUtils.getDeviceType(callerObject.getApplicationContext()));

            JSONObject devinfo_os = new JSONObject();
            devinfo_os.put("name", MorpheusConfig.getInstance().platformName);
            devinfo_os.put("version", String.valueOf(DeviceUtils.getSdkVersion()));
            lastDeviceInfo.put("os", devinfo_os);

            JSONObject devinfo_comm = new JSONObject();
            devinfo_comm.put("phone",
                CommonUtils.getJsonString(deviceInfo, "DEVINFO_PHONE_NUMBER", "01000000000"));
            devinfo_comm.put("brand",
                CommonUtils.getJsonString(deviceInfo, "DEVINFO_COMM_BRAND", "UNKNOWN"));
            devinfo_comm.put("mmcmnc",
                CommonUtils.getJsonString(deviceInfo, "DEVINFO_COMM_MCCMNC", "UNKNOWN"));
            lastDeviceInfo.put("comm", devinfo_comm);

            JSONObject devinfo_display = new JSONObject();
            // Display size uses get rather than a defaulting helper, so a missing key throws and
            // leaves display and every later section out of the result.
            devinfo_display.put("width", deviceInfo.get("DEVINFO_DISP_WIDTH"));
            devinfo_display.put("height", deviceInfo.get("DEVINFO_DISP_HEIGHT"));
            lastDeviceInfo.put("display", devinfo_display);

            JSONObject devinfo_status = new JSONObject();
            String connectionArea = "NONE";
            devinfo_status.put("connected", CoreUtils.isNetworkConnected());
            // Network kind -1 maps to NONE, 1 to LOCAL and any other value to WIDE; getNetworkKind
            // is called again for each test.
            if (CoreUtils.getNetworkKind() == -1) connectionArea = "NONE";
            else if (CoreUtils.getNetworkKind() == 1) connectionArea = "LOCAL";
            else
                connectionArea = "WIDE";

            devinfo_status.put("area", connectionArea);
            lastDeviceInfo.put("network", devinfo_status);

            JSONObject devinfo_support = new JSONObject();
            JSONObject supports =
                    deviceInfo.getJSONObject("DEVINFO_SUPPORT");
            // Support flags arrive as strings and go through Boolean.parseBoolean, so only "true"
            // in any case gives true; a missing key falls back to "FALSE".
            devinfo_support.put("telephone", Boolean.parseBoolean(CommonUtils.getJsonString(supports,
                    "TELEPHONE", "FALSE")));
            devinfo_support.put("camera_front", Boolean.parseBoolean(CommonUtils.getJsonString(supports,
                    "CAMERA_FRONT", "FALSE")));
            devinfo_support.put("camera_back", Boolean.parseBoolean(CommonUtils.getJsonString(supports,
                    "CAMERA_BACK", "FALSE")));
            lastDeviceInfo.put("support", devinfo_support);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lastDeviceInfo.toString();
    }

    /**
     * 전화 관련 디바이스 정보를 가져옴
     *
     * @return json 형식의 string Phone 정보
     */
    @JavascriptInterface
    public String wn2InfoPhone() {
        // Same sources and keys as wn2InfoDevice but only identity, comm and telephone support; it
        // does not touch the shared lastDeviceInfo, and an exception returns what was filled so
        // far.
        JSONObject phoneInfo = new JSONObject();
        try {
            JSONObject deviceInfo = new JSONObject(CommonUtils.getDeviceInfo(callerObject.getApplicationContext()));
            phoneInfo = new JSONObject();
            phoneInfo.put("id", CommonUtils.getJsonString(deviceInfo, "DEVINFO_DEVICE_ID", "UNKNOWN"));
            phoneInfo.put("uuid", CommonUtils.getJsonString(deviceInfo, "DEVINFO_UUID", "UNKNOWN"));
            phoneInfo.put("model", CommonUtils.getJsonString(deviceInfo, "DEVINFO_MODEL", "UNKNOWN"));
            phoneInfo.put("name", CommonUtils.getJsonString(deviceInfo, "DEVINFO_MODEL", "UNKNOWN"));
            phoneInfo.put("type", DeviceUtils.getDeviceType(callerObject.getApplicationContext()));

            JSONObject phone_comm = new JSONObject();
            phone_comm.put("phone",
                CommonUtils.getJsonString(deviceInfo, "DEVINFO_PHONE_NUMBER", "01000000000"));
            phone_comm.put("brand",
                CommonUtils.getJsonString(deviceInfo, "DEVINFO_COMM_BRAND", "UNKNOWN"));
            phone_comm.put("mmcmnc",
                CommonUtils.getJsonString(deviceInfo, "DEVINFO_COMM_MCCMNC", "UNKNOWN"));
            phoneInfo.put("comm", phone_comm);

            JSONObject phone_support = new JSONObject();
            phone_support.put("telephone", Boolean.parseBoolean(CommonUtils.getJsonString(
                    deviceInfo.getJSONObject("DEVINFO_SUPPORT"), "TELEPHONE", "FALSE")));
            phoneInfo.put("support", phone_support);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneInfo.toString();
    }

    /**
     * Morpheus 버전 정보 포함한 필요 정보를 가져옴
     *
     * @return json 형식의 string 정보
     */
    @JavascriptInterface
    public String wn2InfoApp() {

        JSONObject morpheus = new JSONObject();

        try {

            PackageInfo pInfo;

            // The manifest singleton's text is parsed again so its manifest member can be
            // embedded; library, resource and app follow, and an exception stops there, returning
            // only the sections already added.
            JSONObject manifest =
                    new JSONObject(AppManifest.getInstance()
                            .toString());

            morpheus.put("ui", DeviceUtils.getDeviceType(callerObject.getApplicationContext()));
            morpheus.put("manifest",
                manifest.get("manifest"));

            JSONObject lincense = new JSONObject();
            lincense.put("license_id", MorpheusConfig.getInstance().applicationId);
            lincense.put("release_date", MorpheusConfig.getInstance().releaseDate);
            lincense.put("release_version", MorpheusConfig.getInstance().releaseVersion);
            morpheus.put("library", lincense);

            JSONObject resource = new JSONObject();
            resource.put("default_version", MorpheusConfig.getInstance().resourceVersion);
            // The current and last-update values come from app preferences under CF_ keys, not
            // from the config singleton.
            resource.put("current_version", CoreUtils.getAppPref("CF_CURRENT_VERSION",callerObject.getApplicationContext()));
            resource.put("last_update_date", CoreUtils.getAppPref("CF_LAST_UPDATE_DATE",callerObject.getApplicationContext()));
            morpheus.put("resource", resource);

            JSONObject appinfo = new JSONObject();
            pInfo = callerObject.getPackageManager()
                .getPackageInfo(callerObject.getApplication()
                        .getPackageName(), 0);
            appinfo.put("version", pInfo.versionName);
            appinfo.put("name", MorpheusConfig.getInstance().appName);
            appinfo.put("id", callerObject.getApplication()
                .getPackageName());
            morpheus.put("app", appinfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return morpheus.toString();
    }

    /**
     * 웹뷰에서 이벤트 관련 추가 정보를 수집할 때 호출
     *
     * @return json 형식의 스트링
     */
    @JavascriptInterface
    public String wn2InfoEvent() {
        JSONObject event = new JSONObject();
        // The cast expects a MainActivity caller; the fields record the previous page, the last
        // action time, the device type twice as uiType and deviceType, platform, SDK level,
        // logging mode and the stack info.
        MainActivity pMain = (MainActivity) this.callerObject;

        try {
            event.put("prevPage",
                    PathUtil.normalizePath(ActivityStack.getInstance()
                            .getCurrentPage()));
            event.put("startTime", String.valueOf(pMain.getLastActionTime()));
            event.put("uiType", DeviceUtils.getDeviceType(this.callerObject.getApplicationContext()));
            event.put("deviceType", DeviceUtils.getDeviceType(this.callerObject.getApplicationContext()));
            event.put("os", MorpheusConfig.getInstance().platformName);
            event.put("osVer",
                String.valueOf(DeviceUtils.getSdkVersion()));
            event.put("log",
                MorpheusConfig.getInstance().loggingMode );
            event.put("stack",
                ActivityStack.getInstance()
                    .getStackInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return event.toString();
    }

    /**
     * 저장된 로케일 정보를 가져옴
     *
     * @return 로케일 아이디
     */
    @JavascriptInterface
    public String wnGetLocale() {
        return CommonUtils.getSavedLocale(callerObject);
    }


    @JavascriptInterface
    public String wnGetLocaleFilePath() {
        // Passes the saved locale id back through loadLocale and returns that result.
        return CommonUtils.loadLocale(callerObject, this.wnGetLocale());
    }

    /**
     * 리소스 위치 정보를 가져옴
     *
     * @param kind 리소스 로드 위치 : APP(apk에 탑재된 형태), DOC(서버로부터 다운로드 받은 형태)
     * @return 리소스 위치
     */
    @JavascriptInterface
    public String wnGetResourcePath(String kind) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", "FAIL");
            if (kind != null)
                if (kind.equals("DOC")) {
                    ret.put("status", "SUCCESS");
                    ret.put("mode", "DOC");
                    ret.put("path",
                        MorpheusConfig.getInstance().documentRoot);

                } else if (kind.equals("APP")) {
                    ret.put("status", "SUCCESS");
                    ret.put("mode", "APP");
                    ret.put("path", "file:///android_asset");
                } else {
                    ret.put("status", "ERROR");
                }
        } catch (Exception e) {
            /* nothing to do */
        }
        return ret.toString();
    }

    /**
     * SMS 발송
     *
     * @param to phoneNumbers
     * @param content 내용
     */
    @JavascriptInterface
    public void wnSendSms(String to, String content) {
        try {
            // to is JSON such as {"phoneNumbers":["0101","0102"]}; each number is followed by a
            // semicolon, giving "0101;0102;". A missing array or bad JSON is only logged and no
            // screen opens.
            JSONObject uriObject = new JSONObject(to);

            JSONArray phoneNumbers = uriObject.getJSONArray("phoneNumbers");

            StringBuffer strPhoneNumbers = new StringBuffer();

            for (int i = 0; i < phoneNumbers.length(); i++) {
                strPhoneNumbers.append(phoneNumbers.getString(i));
                strPhoneNumbers.append(";");
            }

            sendSmsIntent(strPhoneNumbers.toString(), content);
        } catch (JSONException e) {
            Logger2.printException(e);
        }
    }

    /**
     * 이메일 클라이언트 실행
     *
     * @param to      수신자 리스트
     * @param subject 제목
     * @param content 내용
     */
    @JavascriptInterface
    public void wnMailTo(String to, String subject, String content) {
        try {
            // to is JSON with optional to, cc and bcc arrays, and absent keys add no extra; the
            // message/rfc822 type and a chooser let the user pick a mail app, with request code
            // 0xF015.
            JSONObject uriObject = new JSONObject(to);

            Intent intent =
                    new Intent(Intent.ACTION_SEND);

            if (CommonUtils.hasJsonKey(uriObject, "to")) {
                intent.putExtra(Intent.EXTRA_EMAIL,
                    CoreUtils.toStringArray(uriObject.getJSONArray("to")));
            }

            if (CommonUtils.hasJsonKey(uriObject, "cc")) {
                intent.putExtra(Intent.EXTRA_CC,
                    CoreUtils.toStringArray(uriObject.getJSONArray("cc")));
            }

            if (CommonUtils.hasJsonKey(uriObject, "bcc")) {
                intent.putExtra(Intent.EXTRA_BCC,
                    CoreUtils.toStringArray(uriObject.getJSONArray("bcc")));
            }

            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.setType("message/rfc822");

            callerObject.startActivityForResult(Intent.createChooser(intent, "Choose Email Client"),
                0xF015);
        } catch (JSONException e) {
            Logger2.printException(e);
        }
    }

    /**
     * 라이브러리 버전 및 설정 정보를 가져옴
     *
     * @return json 형식의 string 정보
     */
    @JavascriptInterface
    public String wnMorpheusInfo() {
        JSONObject morpheusInfo = new JSONObject();

        try {
            // configJson is the shared config object itself, so writing current_version here
            // changes it for every later reader, including the log line below.
            JSONObject manifest = MorpheusConfig.getInstance().configJson;

            manifest.put("current_version", CoreUtils.getAppPref("CF_CURRENT_VERSION",callerObject));

            morpheusInfo.put("current_version_list",CoreUtils.getAppPref("CF_CURRENT_VERSION_LIST",callerObject));
            morpheusInfo.put("release_version", MorpheusConfig.getInstance().releaseVersion);
            morpheusInfo.put("release_date", MorpheusConfig.getInstance().releaseDate);
            morpheusInfo.put("manifest", manifest);
        } catch (JSONException e) {
            Logger2.printException(e);
        }

        Logger2.info("MorpheusInfo", "Morpheus_android_release_ver [ " +  MorpheusConfig.getInstance().releaseVersion + " ]");
        Logger2.info("MorpheusInfo", "Morpheus_android_release_date [ " +  MorpheusConfig.getInstance().releaseDate + " ]");
        Logger2.info("MorpheusInfo", "Morpheus_android_manifest [ " +  MorpheusConfig.getInstance().configJson.toString() + " ]");

        return morpheusInfo.toString();
    }

    /**
     * 런 타임 시 파라미터 리스트를 가져옴
     *
     * @return 파라미터 리스트
     */
    @JavascriptInterface
    public String wnListAllParameters() {
        return webView.listParameters();
    }

    /**
     * 등록된 변수 정보 목록을 가져옴
     *
     * @return 등록된 변수 정보 목록
     */
    @JavascriptInterface
    public String wnListAllVariables() {
        return CoreUtils.getStoredKeys();
    }

    /**
     * 등록된 변수를 모두 초기화함
     *
     * @return 처리 결과
     */
    @JavascriptInterface
    public String wnResetAllVariables() {
        return CoreUtils.resetVariables();
    }


    /**
     * 리소스 위치로부터 js 파일을 읽어 내용을 전달한다.
     *
     * @return js 파일 본문
     */
    @JavascriptInterface
    public String wnImportEncryptedJS(String resourcePath) {

        String fullPath = "";
        byte[] bReadData;

        Logger2.info("PATH_LOG", "wnImportEncryptedJS => " + resourcePath);

        // A path without ".js" anywhere in it returns an empty string without reading.
        if (resourcePath.contains(".js") == false) {
            return "";
        }

        if (resourcePath.startsWith("/")) {
            fullPath = resourcePath.replaceFirst("/", "");
        } else {
            fullPath =
                    ((MainActivity) callerObject).getCurrentWebView()
                            .getFilePath()
                            + resourcePath;
        }

        if ((MorpheusConfig.getInstance().inAppTarget == true)
                && (MorpheusConfig.getInstance().usingExtStorage == false)) {
            fullPath =
                    CommonUtils
                            .normalizePath(fullPath
                                    .replace(
                                            "file:///android_asset/",
                                            ""));
            Logger2.info("PATH_LOG_Y", fullPath);
            bReadData =
                    IOUtils.readAssetBytes(callerObject.getApplicationContext(),
                            fullPath);
        } else {
            fullPath = fullPath.replace("file://", "");
            bReadData = IOUtils.readFileBytes(fullPath);
        }

        if (bReadData == null) {
            return "";
        }

        // Bytes are decoded with the platform default charset; a failed read gives an empty
        // string.
        return new String(bReadData);
    }

    /**
     * 리소스 위치로부터 파일을 읽어 내용을 전달한다.
     *
     * @return String 파일 본문
     */
    @JavascriptInterface
    public String wnGetEncryptedFileString(String resourcePath) {

        String fullPath = "";
        byte[] bReadData;

        Logger2.info("PATH_LOG", "wnGetEncryptedFileString => " + resourcePath);

        // 1. 문서 위치 구하기
        if (resourcePath.startsWith("/")) {
            // Unlike wnImportEncryptedJS, a leading slash here is resolved against
            // commHandle.htmlUrl, there is no ".js" filter, and the asset branch depends on
            // inAppTarget alone.
            fullPath = commHandle.htmlUrl + resourcePath.replaceFirst("/", "");
        } else {
            fullPath = ((MainActivity) this.callerObject).getCurrentWebView().getFilePath() + resourcePath;
        }

        if (MorpheusConfig.getInstance().inAppTarget) {
            fullPath =
                    CommonUtils
                            .normalizePath(fullPath
                                    .replace(
                                            "file:///android_asset/",
                                            ""));
            bReadData =
                    IOUtils.readAssetBytes(this.callerObject.getApplicationContext(),
                            fullPath);
        } else {
            fullPath = fullPath.replace("file://", "");
            bReadData = IOUtils.readFileBytes(fullPath);
        }

        if (bReadData == null) {
            return "";
        }

        return new String(bReadData);
    }

    /**
     * 네이티브 화면을 실행함
     *
     * @param params json 형식의 string (className, param, actionType, animation, orientation)
     * @return json 형식의 string
     */
    @JavascriptInterface
    public String wn2PageActivity(String params) {
        // Status is set to SUCCESS first and changes to FAIL, with the exception message in error,
        // only when something throws; SUCCESS therefore means the request was handed on, not that
        // the screen opened.
        JSONObject ret = new JSONObject();
        try {

            ret.put("status", "SUCCESS");

            JSONObject paramObj = new JSONObject(params);
            // params is JSON text with className, param, actionType, animation and orientation;
            // absent keys become empty strings rather than errors.
            String clazz = paramObj.has("className") ? paramObj.getString("className") : "";
            String param = paramObj.has("param") ? paramObj.getString("param") : "";
            String actionType = paramObj.has("actionType") ? paramObj.getString("actionType") : "";
            String animation = paramObj.has("animation") ? paramObj.getString("animation") : "";
            String orientation = paramObj.has("orientation") ? paramObj.getString("orientation") : "";

            // The shared commHandle flag is set before the controller is called.
            commHandle.animationDisabled = true;

            RequestParams reqParams = new RequestParams();
            reqParams.put("PARAMETERS", param);
            reqParams.put("ORIENT_TYPE", orientation);

            // param is also parsed as request parameters: a TARGET_URL entry is copied as is,
            // otherwise sUrl is resolved against the current page path and stored as realUrl;
            // TARGET_URL wins when both exist.
            RequestParams urlObj = new RequestParams(param);
            if (urlObj.get("TARGET_URL") != null) {
                reqParams.put("TARGET_URL", (String) urlObj.get("TARGET_URL"));
            } else if (urlObj.get("sUrl") != null) {
                StringBuffer sb = new StringBuffer();
                sb.append(PathUtil.resolveUrl(((MainActivity) this.callerObject).getCurrentWebView()
                        .getFilePath(), (String) urlObj.get("sUrl")));
                reqParams.put("realUrl", sb.toString());

                Logger2.debug("NAVITE_INTERFACE", "sb.toString(): " + sb.toString());
            }

            // 65535 is the request code given to the controller for class-based starts; the HTML
            // page starts use 61442.
            MorpheusConfig.getInstance()
                .getController()
                    .startPageWithClass(65535, CoreUtils.getTransitionType(actionType),
                            this.callerObject, animation, reqParams, clazz);
            // 300 ms after the controller is asked to start the screen, the top of the activity
            // stack is refreshed.
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                public void run() {
                    ActivityStack.getInstance()
                            .refreshTop();
                }
            }, 300);

        } catch (Exception e) {

            e.printStackTrace();

            try {
                ret.put("status", "FAIL");
                ret.put("error", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

        return ret.toString();
    }

    /**
     * 페이지 스택 정보를 전달함
     *
     * @return json 형식의 string INFORMATION
     */
    @JavascriptInterface
    public String wn2InfoStack() {
        return ActivityStack.getInstance()
                .getStackInfo()
                .toString();
    }

    /**
     * 이전 페이지로 이동함
     *
     * @param goParams RequestInformation
     * @return json 형식의 string BackInformation
     */
    @JavascriptInterface
    public String wn2PageBack(String goParams) {
        JSONObject ret = new JSONObject();

        try {

            ret.put("status", "SUCCESS");

            JSONObject paramObj = new JSONObject(goParams);
            String param = paramObj.has("param") ? paramObj.getString("param") : "";
            String animation = paramObj.has("animation") ? paramObj.getString("animation") : "";

            LogUtil.logInfo("param [" + param + "] aniType [" + animation + "]");
            // goBack receives the raw param and animation strings; missing keys arrive as empty
            // strings.
            MorpheusConfig.getInstance()
                .getController()
                .goBack(this.callerObject, param, animation);

        } catch (Exception e) {
            e.printStackTrace();
            try {
                ret.put("status", "FAIL");
                ret.put("error", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return ret.toString();
    }

    /**
     * 새 액티비티에서 HTML 페이지를 여는 프로세스
     *
     * @param url json 형식의 string (url, param, actionType, animation, orientation)
     * @return json 형식의 string MoveInformation
     */
    @JavascriptInterface
    public synchronized String wn2PageHtml(String url) {
        // synchronized on this interface, so it cannot overlap wn2PageReplace, wnRequestMoveToWeb
        // or wnRequestMoveToWebOnActivity on the same instance.
        JSONObject ret = new JSONObject();

        try {

            ret.put("status", "SUCCESS");

            JSONObject paramObj = new JSONObject(url);

            String sUrl = paramObj.has("url") ? paramObj.getString("url") : "";
            String param = paramObj.has("param") ? paramObj.getString("param") : "";
            String actionType = paramObj.has("actionType") ? paramObj.getString("actionType") : "";
            String animation = paramObj.has("animation") ? paramObj.getString("animation") : "";
            String orientation = paramObj.has("orientation") ? paramObj.getString("orientation") : "";

            // The same shared animation flag as in wn2PageActivity is set before the URL is
            // resolved.
            commHandle.animationDisabled = true;

            StringBuffer sb = new StringBuffer();
            // url is resolved against the current page's file path, so "next.html" opens beside
            // the current page.
            sb.append(PathUtil.resolveUrl(((MainActivity) this.callerObject).getCurrentWebView()
                    .getFilePath(), sUrl));

            int trnstionAction = CoreUtils.getTransitionType(actionType);

            RequestParams reqParams = null;
            try {

                Logger2.info("NAVITE_INTERFACE",
                    "////////////////////////////////////////////////////////////////////////////////");
                Logger2.info("NAVITE_INTERFACE", "// Moving activity just now to here[" +
                        sb.toString() + "], Action type[" + actionType
                        + "], Parameter[" + param + "]");
                Logger2.info("NAVITE_INTERFACE",
                    "////////////////////////////////////////////////////////////////////////////////");

                String sbR = sb.toString();

                // With useAssets on, each occurrence of htmlUrl in the target is replaced by
                // assetHtmlUrl; any failure leaves the URL unchanged.
                if (MorpheusConfig.getInstance().useAssets == true) {
                    try {
                        sbR = sbR.replace(MorpheusConfig.getInstance().htmlUrl,
                            MorpheusConfig.getInstance().assetHtmlUrl);
                    } catch (Exception e) {
                        /*no execution*/
                    }
                }

                reqParams = new RequestParams();
                reqParams.put("PARAMETERS", param);
                reqParams.put("TARGET_URL", sbR);
                reqParams.put("ORIENT_TYPE", orientation);

            } catch (Exception e) {
                Logger2.printException(e);
            }

            // The request code 61442 and the transition type from actionType go to the controller
            // together with the prepared parameters.
            MorpheusConfig.getInstance()
                .getController()
                    .startPage(61442, trnstionAction, this.callerObject, animation,
                            reqParams);

        } catch (Exception e) {

            e.printStackTrace();

            try {
                ret.put("status", "FAIL");
                ret.put("error", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

        return ret.toString();
    }

    /**
     * 현재 웹뷰에서 리다이렉션 방식으로 페이지를 호출할 때 사용하는 커맨드
     *
     * @param goParams 표준 출력 규격
     * @return json 형식의 string ReplaceInformation
     */
    @JavascriptInterface
    public synchronized String wn2PageReplace(String goParams) {
        JSONObject ret = new JSONObject();

        try {

            ret.put("status", "SUCCESS");

            JSONObject paramObj = new JSONObject(goParams);
            // isReplacing defaults to "N"; "Y" navigates with location.href to the raw url, which
            // adds a history entry, while any other value uses location.replace with the resolved
            // path, which does not.
            final String url = paramObj.has("url") ? paramObj.getString("url") : "";
            final String isReplacing = paramObj.has("isReplacing") ? paramObj.getString("isReplacing") : "N";
            // The url is joined with the current file path and then mapped by resolveResourcePath;
            // the result may still carry a query string, which is split off on the UI thread.
            final String targetUrl = PathUtil.resolveResourcePath(PathUtil.resolveUrl(((MainActivity) this.callerObject).getCurrentWebView().getFilePath(), url));

            LogUtil.logIfDebugEnabled("url : " + url + ", isReplacing : " + isReplacing + ", targetUrl : " + targetUrl);

            this.callerObject.runOnUiThread(new Runnable() {

                public void run() {

                    String strUrl = targetUrl;
                    String param = "";
                    // The URL is split at the first "?": "b.html?x=1&y=2" gives strUrl "b.html"
                    // and param "x=1&y=2", while "b.html?" leaves param empty.
                    int idx = strUrl.indexOf("?");
                    if (idx > -1) {
                        strUrl = targetUrl.substring(0, idx);
                        if (targetUrl.length() > idx + 1) {
                            param = targetUrl.substring(idx + 1, targetUrl.length());
                        }
                    }
                    // moveMode is set to 3 before the script runs; the tab-opening methods set 2.
                    commHandle.moveMode = 3;
                    StringBuffer jsScript = new StringBuffer();
                    jsScript.append("javascript:if ('" + isReplacing + "' == 'Y'){")
                            .append("\tdocument.location.href = '" + url + "';}else{").append("\tdocument.location.replace('" + strUrl + "'); }");

                    // Old parameters are cleared and the query string set on the view before the
                    // script starts the navigation.
                    webView.clearParameters();
                    webView.setQueryString(param);
                    webView.loadUrl(jsScript.toString());

                    // Only non-"Y" calls, which replace the page in place, update stack
                    // bookkeeping and rename the view; with exactly two flipper children, so
                    // itemCount 1, the stack's current page is also set and refreshed.
                    if (!(isReplacing == null || isReplacing.equals("Y"))) {
                        MainActivity mainActivity = (MainActivity) callerObject;

                        ViewFlipper flipper = mainActivity.getTabFlipper();
                        ActivityStack.getInstance().setFlipper(flipper);

                        int itemCount = flipper.getChildCount() - 1;

                        if (itemCount == 1) {
                            ActivityStack.getInstance().setCurrentPage(callerObject, strUrl);
                            Logger2.info("NAVITE_INTERFACE", "wn2PageReplace");
                            ActivityStack.getInstance().refreshTop();


                        }
                        webView.setName(strUrl);
                    }
                }
            });

        } catch (Exception e) {

            e.printStackTrace();

            try {
                ret.put("status", "FAIL");
                ret.put("error", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

        return ret.toString();
    }

    /**
     * 탭 화면에서 이전 페이지로 이동함
     *
     * @param goParams RequestInformation
     * @return json 형식의 string BackInformation
     */
    @JavascriptInterface
    public String wn2PageTabBack(String goParams) {
        JSONObject ret = new JSONObject();

        try {

            ret.put("status", "SUCCESS");

            JSONObject paramObj = new JSONObject(goParams);
            final String param = paramObj.has("param") ? paramObj.getString("param") : "";
            final String animation = paramObj.has("animation") ? paramObj.getString("animation") : "";

            this.callerObject.runOnUiThread(new Runnable() {

                public void run() {

                    MainActivity mainActivity = (MainActivity) getCallerObject();

                    ViewFlipper flipper = mainActivity.getTabFlipper();
                    ActivityStack.getInstance().setFlipper(flipper);

                    // With three children itemCount is 2, so child 1, the one below the top,
                    // becomes current and is animated in with mode 2; with one child itemCount is
                    // 0 and the call falls back to wnActionHistoryBack.
                    int itemCount = flipper.getChildCount() - 1;

                    if (itemCount > 0) {

                        // The chosen view receives param as its query string before it becomes the
                        // activity's current web view.
                        MPWebView v = (MPWebView) flipper.getChildAt(itemCount - 1);
                        v.setQueryString(param);

                        ((MainActivity) getCallerObject()).setWebView(v);

                        CoreUtils.animatePageSwitch((MainActivity) getCallerObject(), flipper,
                            CoreUtils.getTransitionType(animation), v,
                            2);
                    } else {
                        wnActionHistoryBack(param, animation);
                    }
                }
            });

        } catch (Exception e) {

            e.printStackTrace();

            try {
                ret.put("status", "FAIL");
                ret.put("error", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

        return ret.toString();
    }

    /**
     * 앱에서 탭 화면을 로딩 할 때 호출
     *
     * @param goParams 누적하여 데이터 전달할 때 쓰일 URL등 요청정보 MoveInformation
     * @return json 형식의 string 표준 출력 규격
     */
    @JavascriptInterface
    public String wn2PageTabHtml(String goParams) {
        JSONObject ret = new JSONObject();

        try {

            ret.put("status", "SUCCESS");

            JSONObject paramObj = new JSONObject(goParams);

            final String url = paramObj.has("url") ? paramObj.getString("url") : "";
            final String param = paramObj.has("param") ? paramObj.getString("param") : "";
            final String animation = paramObj.has("animation") ? paramObj.getString("animation") : "";
            final String orientation = paramObj.has("orientation") ? paramObj.getString("orientation") : "";


            // All flipper work runs later on the UI thread; the returned SUCCESS only means the
            // JSON was parsed.
            this.callerObject.runOnUiThread(new Runnable() {

                public void run() {

                    final MainActivity mainActivity = (MainActivity) getCallerObject();

                    mainActivity.touchLastAction();
                    String sParams = param;

                    String strUrl = PathUtil.resolveUrl(((MainActivity) callerObject).getCurrentWebView().getFilePath(), url);

                    LogUtil.logIfDebugEnabled("ori : " + url);
                    LogUtil.logIfDebugEnabled("dest : " + strUrl);
                    LogUtil.logIfDebugEnabled("decodedParams : " + sParams);

                    ViewFlipper flipper = mainActivity.getTabFlipper();
                    ActivityStack.getInstance().setFlipper(flipper);
                    int itemCount = flipper.getChildCount();

                    // Every MPWebView child gets the new animation and orientation, not only a
                    // match; a child whose name equals the resolved URL moves to the end of the
                    // flipper, becomes current, is animated with mode 1 and shown, and no new view
                    // is made.
                    for (int i = 0; i < itemCount; i++) {
                        View item = flipper.getChildAt(i);
                        if (item instanceof MPWebView) {
                            MPWebView webPage = (MPWebView) item;

                            String name = webPage.getName();

                             webPage.setAnimationType(animation);
                             webPage.setOrientationType(orientation);

                            if (name != null && name.equals(strUrl)) {
                                webPage.setQueryString(sParams);
                                flipper.removeView(item);
                                flipper.addView(webPage);
                                ((MainActivity) callerObject).setWebView(webPage);

                                CoreUtils.animatePageSwitch(mainActivity, flipper, CoreUtils.getTransitionType(animation), webPage, 1);
                                flipper.showNext();
                                return;
                            }
                        }
                    }

                    ((MainActivity) callerObject).obtainWebView();

                    // Otherwise a new view named with the trimmed URL takes the activity's
                    // parameter map and the query string and fills the flipper.
                    final MPWebView nextView = new MPWebView(callerObject);
                    nextView.setName(strUrl.trim());

                    nextView.setAnimationType(animation);
                    nextView.setOrientationType(orientation);

                    nextView.setParamsHashMap(callerObject.getParamsHashMap());
                    LogUtil.logIfDebugEnabled("callerObject.getParamsHashMap() : " + callerObject.getParamsHashMap());

                    nextView.setQueryString(sParams);
                    nextView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP));

                    AccessibilityManager am = (AccessibilityManager) callerObject.getSystemService(Context.ACCESSIBILITY_SERVICE);

                    // The two branches differ only in order: with accessibility enabled the
                    // interface manager is attached before the view joins the flipper, otherwise
                    // after the view is added and made current.
                    if (am.isEnabled()) {
                        WNInterfaceManager wnInterfaceManager = new WNInterfaceManager("Native", mainActivity, nextView, false, false);
                        nextView.setWNInterfaceManager(wnInterfaceManager);
                        flipper.addView(nextView);
                        ((MainActivity) callerObject).setWebView(nextView);
                    } else {
                        flipper.addView(nextView);
                        ((MainActivity) callerObject).setWebView(nextView);

                        WNInterfaceManager wnInterfaceManager = new WNInterfaceManager("Native", mainActivity, nextView, false, false);
                        nextView.setWNInterfaceManager(wnInterfaceManager);
                    }

                    // moveMode 2 marks a tab move; then the child's user agent becomes the
                    // parent's plus a space and the configured suffix, e.g. "UA" and "app/1" give
                    // "UA app/1", whereas wnTabMoveToHtmlPage joins them with no space.
                    commHandle.moveMode = 2;

                    // 부모 웹뷰의 userAgent 에 설정된 userAgent 를 덧붙임
                    nextView.getSettings()
                            .setUserAgentString(webView
                                    .getSettings()
                                    .getUserAgentString()
                                    + " " + MorpheusConfig.getInstance().userAgent);
                    mainActivity.applyUserAgent(nextView.getSettings()
                            .getUserAgentString());

                    // Absolute URLs load directly, with "?" and the parameters added only when the
                    // parameters are non-empty; relative ones load through the view's
                    // WNInterfaceManager, which both branches above attach first.
                    if (!CoreUtils.isRelativeUrl(strUrl)) {

                        try {
                            Logger2.info("NAVITE_INTERFACE", "-- MoveToTab Will Load Remote Page [" + strUrl + "?" + sParams + "]");

                            if (sParams != null && !sParams.equals("")) {
                                nextView.setFilePath(strUrl);
                                nextView.loadUrl(strUrl + "?" + sParams);
                            } else {
                                nextView.setFilePath(strUrl);
                                nextView.loadUrl(strUrl);
                            }
                        } catch (Exception e) {
                            Logger2.printException(e);
                        }
                    } else {
                        nextView.setFilePath(strUrl);
                        nextView.getWNInterfaceManager().loadPage(strUrl);
                    }
                }

            });

        } catch (Exception e) {

            e.printStackTrace();

            try {
                ret.put("status", "FAIL");
                ret.put("error", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

        return ret.toString();
    }

    /**
     * 이전 페이지로 이동함
     *
     * @param goParams 누적하여 데이터 전달할 때 쓰일 요청정보
     * @param aniType  화면 애니메이션 종류
     */
    @JavascriptInterface
    public void wnActionHistoryBack(String goParams, String aniType) {

        // A plain hand-off to the controller's goBack; wn2PageTabBack and wnTabBackPage fall back
        // to it when no page lies beneath the top of the flipper.
        LogUtil.logInfo("param [" + goParams + "] aniType [" + aniType + "]");
        MorpheusConfig.getInstance()
            .getController()
            .goBack(this.callerObject, goParams, aniType);
    }

    /**
     * 스택 내 페이지 정보를 가져옴
     *
     * @param id 스택 인덱스 또는 페이지 아이디 (빈 값이면 현재 페이지)
     * @return json 형식의 string 페이지 정보
     */
    @JavascriptInterface
    public String wnGetPageInPStack(String id) {
        // null returns "{}"; "" returns the status of all pages; "1" looks up index 1; any other
        // text, or an index lookup that throws, is treated as a page name relative to the current
        // file path.
        JSONObject ret = new JSONObject();
        if (id != null) {
            if (id.length() == 0) {
                ret = CoreUtils.getAllPagesStatus();
            } else {
                try {
                    int index = Integer.parseInt(id);
                    ret = CoreUtils.getSelectedPageStatus(ActivityStack.getInstance().getActivity(index));
                } catch (Exception e) {
                    MainActivity mainActivity = (MainActivity) callerObject;
                    ret = CoreUtils.getSelectedPageStatus(ActivityStack.getInstance()
                            .findActivityByName(id, mainActivity.getCurrentWebView().getFilePath()));
                }
            }
        }
        return ret.toString();
    }


    /**
     * 한번에 여러개의 페이지를 제거
     *
     * @param ids 스택 아이디
     * @return json 형식의 string 제거된 스택 정보
     */
    @JavascriptInterface
    public String wnRemovePageInPStackArray(String ids) {
        JSONArray ret = null;
        if (ids != null) {
            try {
                // ids is a JSON array of index strings such as ["3","1","5"]; they are sorted to
                // 1, 3, 5 and removed as 5, 3, 1, so if a removal shifts later entries down, the
                // indices still waiting are lower and unaffected. Results follow that descending
                // order, and bad JSON gives "[]".
                JSONArray idArray = new JSONArray(ids);
                int size = idArray.length();
                Integer[] indices = new Integer[size];
                for (int i = 0; i < size; i++) {
                    indices[i] = Integer.parseInt(idArray.getString(i));
                }
                Arrays.sort(indices);
                ret = new JSONArray();
                for (int i = size - 1; i >= 0; i--)
                    ret.put(removePageFromStack("" + indices[i]));
            } catch (JSONException e) {
                ret = new JSONArray();
            }
        } else {
            ret = new JSONArray();
        }
        return ret.toString();
    }

    /**
     * 페이지 ID 또는 인덱스로 해당 페이지를 스택에서 제거함
     *
     * @param id 스택 아이디
     * @return json 형식의 string 제거된 스택 정보
     */
    @JavascriptInterface
    public String wnRemovePageInPStack(String id) {
        JSONObject ret = null;
        // A null id gives "{}" rather than a NOT_FOUND status.
        if (id != null) ret = removePageFromStack(id);
        else ret = new JSONObject();
        return ret.toString();
    }

    /**
     * 지정한 URI로 이동함
     *
     * @param location 위치 값
     */
    @JavascriptInterface
    public void wnConnetToMap(String location) {
        Intent intent =
                new Intent(
                        Intent.ACTION_VIEW);
        // location is parsed as any URI and opened for viewing, such as a geo: URI; request code
        // 0xF014.
        intent.setData(Uri.parse(location));
        callerObject.startActivityForResult(intent, 0xF014);
    }

    /**
     * 앱 마켓의 앱 상세 화면 또는 검색 화면으로 이동함
     *
     * @param appId 앱 패키지 아이디 (빈 값이면 검색 화면)
     */
    @JavascriptInterface
    public void wnConnetToAppStore(String appId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String prefix = appId.isEmpty() ? "market://search?q=" : "market://details?id=";
        intent.setData(Uri.parse(prefix + appId));
        callerObject.startActivityForResult(intent, 0xF012);
    }

    /**
     * http cookie 사용여부 설정
     *
     * @param tf true/false
     */
    @JavascriptInterface
    public void wnUsingHttpCookie(boolean tf) {
        // Only stores the flag in the config singleton's shouldRefresh field.
        MorpheusConfig.getInstance().shouldRefresh = tf;
    }



    /**
     * 다른 앱을 실행함
     *
     * @param to  패키지 명 또는 호출할 스키마
     * @param url 전달할 파라미터
     */
    @JavascriptInterface
    @SuppressLint("NewApi")
    public boolean wnExcuteOtherApp(String to, String url) {

        Logger2.info("wnExcuteOtherApp", "wnExcuteOtherApp");

        String packagename = to;

        boolean success = true;

        // Tries in order: relaunch an existing recent task for the package with its base intent,
        // else start the package's launch intent, else treat to as a URI.
        ActivityManager.RecentTaskInfo foundTask = findRecentTaskByPackage(callerObject, packagename);

        try {
            if (foundTask != null) {
                Logger2.info("wnExcuteOtherApp", "wnExcuteOtherApp getRecentTaskInfo:: "
                    + foundTask.baseIntent.getAction() + " param:: " + url);

                // A non-empty url is passed as the "param" extra in the first two cases.
                if (!"".equals(url)) foundTask.baseIntent.putExtra("param", url);
                callerObject.startActivity(foundTask.baseIntent);

            } else {
                Intent i =
                        callerObject.getPackageManager()
                                .getLaunchIntentForPackage(packagename);

                if (i == null) {
                    // A missing launch intent is turned into an exception so the URI fallback
                    // below handles it.
                    throw new PackageManager.NameNotFoundException(packagename);
                }

                Logger2.info("wnExcuteOtherApp", "wnExcuteOtherApp getLaunchIntentForPackage:: "
                    + i.getAction() + " param:: " + url);

                if (!"".equals(url)) i.putExtra("param", url);

                callerObject.startActivityForResult(i, 0xF013);
            }

        } catch (Exception exe) {
            try {
                Uri uri = Uri.parse(!TextUtils.isEmpty(url) ? packagename + "?" + url : packagename);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                callerObject.startActivityForResult(i, 0xF013);
            } catch (Exception e1) {
                e1.printStackTrace();
                success = false;
            }
        }

        return success;
    }



    /**
     * 전화 다이얼 화면을 실행함
     *
     * @param domain 전화번호
     */
    @JavascriptInterface
    public void wnDirectTel(String domain) {
        // Opens the dialer with the number filled in and does not place the call, unlike
        // wnCallPhone.
        callerObject.startActivityForResult(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + domain)), 0xF011);
    }

    /**
     * 전화를 검
     *
     * @param number 전화번호
     */
    @JavascriptInterface
    public void wnCallPhone(String number) {
        CallUtils.callPhone(number);
    }

    /**
     * 프로그램을 종료함
     */
    @JavascriptInterface
    public void wnExitProgram() {
        CoreUtils.exitApp(callerObject);
    }


    /**
     * 브라우저에서 실행된 자바스크립트가 네이티브 OS에 접근하는 인터페이스를 확장함
     *
     * @param jsName 자바스크립트 이름
     * @param params RequestInformation
     * @return string
     */
    @JavascriptInterface
    public String wnExtendWNInterface(final String jsName, final String params) {
        // Dispatches by reflection to the class named in commHandle.extensionClassName, which
        // needs a static getInstance(), a setNecessaryObjects(MainActivity, WebView) and a public
        // method named jsName taking only Strings.
        String retString = "";
        try {
            JSONObject paramObj = new JSONObject(params);
            JSONArray arr = paramObj.getJSONArray("parameters");
            // The arity comes from the parameters array: {"parameters":["a","b"]} looks up
            // jsName(String, String) and calls it with "a" and "b". The target must return a
            // String; any failure is logged and "" returned.
            int length = arr.length();

            Class<?> newClass = Class.forName(commHandle.extensionClassName);
            Method getInstance = newClass.getMethod("getInstance");
            Object instance = getInstance.invoke(null);
            Method setObjects = newClass.getMethod("setNecessaryObjects", MainActivity.class, WebView.class);
            // The activity and web view are pushed into the singleton on every call, before the
            // target method runs.
            setObjects.invoke(instance, (MainActivity) callerObject, webView);

            Class<String>[] strClasses = new Class[length];
            for (int i = 0; i < length; ++i) {
                strClasses[i] = String.class;
            }

            Method method = newClass.getMethod(jsName, strClasses);
            Object[] jsParams = new Object[length];
            for (int i = 0; i < length; ++i) {
                String curParam = new String(arr.getString(i));
                jsParams[i] = curParam;
            }
            retString = (String) method.invoke(instance, jsParams);
        } catch (Exception e) {
            Logger2.printException(e);
        }

        return retString;
    }

    /**
     * 페이지 이동
     *
     * @param file          이동 대상 URL
     * @param isReplacement 트랜잭션 대체 여부
     */
    @JavascriptInterface
    public synchronized void wnRequestMoveToWeb(String file, String isReplacement) {
        // Same flow as wn2PageReplace, except the history-keeping value is "true" rather than "Y"
        // and both branches of the script use the resolved path.
        final String url = file;
        final String isReplacing = isReplacement;
        final String targetUrl = PathUtil.resolveResourcePath(PathUtil.resolveUrl(((MainActivity) this.callerObject).getCurrentWebView().getFilePath(), url));

        LogUtil.logIfDebugEnabled("file : " + url + ", isReplacing : " + isReplacing + ", targetUrl : " + targetUrl);

        this.callerObject.runOnUiThread(new Runnable() {
            public void run() {
                String strUrl = targetUrl;
                String param = "";
                int idx = strUrl.indexOf("?");
                if (idx > -1) {
                    strUrl = targetUrl.substring(0, idx);
                    if (targetUrl.length() > idx + 1) {
                        param = targetUrl.substring(idx + 1, targetUrl.length());
                    }
                }

                commHandle.moveMode = 3;
                StringBuffer jsScript = new StringBuffer();

                jsScript.append("javascript:if ('" + isReplacing + "' == 'true'){").append("\tdocument.location.href = '" + strUrl + "';}else{").append("\tdocument.location.replace('" + strUrl + "'); }");

                webView.clearParameters();
                webView.setQueryString(param);
                webView.loadUrl(jsScript.toString());

                if (!(isReplacing == null || isReplacing.equals("true"))) {
                    MainActivity mainActivity = (MainActivity) callerObject;

                    ViewFlipper flipper = mainActivity.getTabFlipper();
                    ActivityStack.getInstance().setFlipper(flipper);

                    int itemCount = flipper.getChildCount() - 1;
                    if (itemCount == 1) {
                        ActivityStack.getInstance().setCurrentPage(callerObject, strUrl);
                        Logger2.info("NaviStack Info", "wnRequestMoveToWeb");
                        ActivityStack.getInstance().refreshTop();
                    }

                    webView.setName(strUrl);
                }
            }
        });
    }

    /**
     * 새 액티비티에서 웹 페이지를 엶
     *
     * @param url 이동 대상 URL
     */
    @JavascriptInterface
    public synchronized void wnRequestMoveToWebOnActivity(String url, String param, String actionType, String animation, String orientation) {
        // Sets the same shared animation flag as wn2PageHtml before the target is resolved.
        commHandle.animationDisabled = true;

        StringBuffer sb = new StringBuffer();
        sb.append(PathUtil.resolveUrl(((MainActivity) this.callerObject).getCurrentWebView().getFilePath(), url));

        int trnstionAction = CoreUtils.getTransitionType(actionType);
        RequestParams reqParams = null;
        try {

            Logger2.info("NAVITE_INTERFACE",
                "////////////////////////////////////////////////////////////////////////////////");
            Logger2.info("NAVITE_INTERFACE", "// Moving activity just now to here[" +
                    sb.toString() + "], Action type[" + actionType
                    + "], Parameter[" + param + "]");
            Logger2.info("NAVITE_INTERFACE",
                "////////////////////////////////////////////////////////////////////////////////");
            reqParams = new RequestParams();
            // param is URL-decoded here, so "a%3D1" becomes "a=1"; wn2PageHtml passes its param
            // unchanged, and unlike it no asset URL swap is made.
            reqParams.put("PARAMETERS", URLDecoder.decode(param));
            reqParams.put("TARGET_URL", sb.toString());

            reqParams.put("ORIENT_TYPE", orientation);

        } catch (Exception e) {
            Logger2.printException(e);
        }

        MorpheusConfig.getInstance()
            .getController()
                .startPage(61442, trnstionAction, this.callerObject, animation,
                        reqParams);
    }

    /**
     * 네이티브 화면을 실행함
     */
    @JavascriptInterface
    public void wnRequestMoveToNativeActivity(String clazz, String param, String actionType, String animation, String orientation) {
        // Same steps as wn2PageActivity, but with separate arguments instead of one JSON string
        // and no result returned.
        commHandle.animationDisabled = true;

        RequestParams reqParams = new RequestParams();
        reqParams.put("PARAMETERS", param);
        reqParams.put("ORIENT_TYPE", orientation);

        RequestParams urlObj = new RequestParams(param);
        if (urlObj.get("TARGET_URL") != null) {
            reqParams.put("TARGET_URL", (String) urlObj.get("TARGET_URL"));
        } else if (urlObj.get("sUrl") != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(PathUtil.resolveUrl(((MainActivity) this.callerObject).getCurrentWebView()
                    .getFilePath(), (String) urlObj.get("sUrl")));
            reqParams.put("realUrl", sb.toString());

            Logger2.debug("NAVITE_INTERFACE", "sb.toString(): " + sb.toString());
        }

        MorpheusConfig.getInstance()
            .getController()
                .startPageWithClass(65535, CoreUtils.getTransitionType(actionType),
                        this.callerObject, animation, reqParams, clazz);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                ActivityStack.getInstance()
                        .refreshTop();
            }
        }, 300);
    }

    @JavascriptInterface
    public void wnLog(String mode, String message, String level) {
        // The level matches case-insensitively by letter or word, so "w" and "Warn" both log a
        // warning; any unmatched level logs as verbose.
        String l = level.toUpperCase();

        if (l.equals("E") || l.equals("ERROR")) {
            Logger2.error(mode, message);
        } else if (l.equals("W") || l.equals("WARN")) {
            Logger2.warn(mode, message);
        } else if (l.equals("I") || l.equals("INFO")) {
            Logger2.info(mode, message);
        } else if (l.equals("D") || l.equals("DEBUG")) {
            Logger2.debug(mode, message);
        } else if (l.equals("V") || l.equals("VERBOSE")) {
            Logger2.verbose(mode, message);
        } else {
            Logger2.verbose(mode, message);
        }
    }

    /**
     * 시스템에 설정된 환경 변수를 설정 값으로 재설정
     *
     * @param key    변수의 키 값
     * @param newVal 변경할 변수의 값
     */
    @JavascriptInterface
    public void wnSetVariable(String key, String newVal) {
        // Stored in the config singleton's preferences, apart from the user storage used by
        // wnSetVariableToStorage and wnGetVariableFromStorage.
        MorpheusConfig.getInstance().putPreference(key, newVal);
    }

    /**
     * 런 타임 파라미터를 설정함
     *
     * @param key    파라미터 변수의 키 값
     * @param newVal 변경할 파라미터 변수의 값
     */
    @JavascriptInterface
    public void wnSetParameter(String key, String newVal) {
        webView.setParameter(key, newVal);
    }

    /**
     * 런 타임 파라미터를 추가함
     *
     * @param key 파라미터 변수의 키 값
     * @param val 파라미터 변수의 값
     */
    @JavascriptInterface
    public void wnPutParameter(String key, String val) {
        webView.putParameter(key, val);
    }

    /**
     * 저장소에 저장된 값을 삭제함
     *
     * @param key 변수의 키 값
     */
    @JavascriptInterface
    public void wn2DataRemoveStorage(String key) {
        CoreUtils.removeUserPref(key, callerObject);
    }

    /**
     * 모든 파라미터 삭제
     */
    @JavascriptInterface
    public void wnRemoveAllParameter() {
        webView.clearParameters();
    }

    @JavascriptInterface
    public void wnRemoveParameter(String key) {
        // Removed from both the web view and the activity's parameter map; the map matters because
        // new tab views copy it when they are created.
        webView.removeParameter(key);
        callerObject.removeParamsHashMap(key);
    }

    /**
     * 시스템에 설정된 환경 변수를 삭제함
     *
     * @param key 변수의 키 값
     */
    @JavascriptInterface
    public void wn2DataRemoveGlobal(String key) {
        MorpheusConfig.getInstance().removePreference(key);
    }

    /**
     * 런 타임 시 등록된 파라미터를 가져옴
     *
     * @param key 변수의 키 값
     * @return 변수의 값
     */
    @JavascriptInterface
    public String wnGetParameter(String key) {
        return webView.getParameter(key);
    }

    /**
     * 디바이스 정보를 가져옴
     *
     * @return json 형식의 string 디바이스 정보
     */
    @JavascriptInterface
    public String wnGetDeviceInfoByJson() {
        return CommonUtils.getDeviceInfo(callerObject);
    }

    /**
     * 화면 높이
     */
    @JavascriptInterface
    public String wnGetDisplayHeight() {
        return String.valueOf(callerObject.nLCD_H);
    }

    /**
     * 화면 너비
     */
    @JavascriptInterface
    public String wnGetDisplayWidth() {
        return String.valueOf(callerObject.nLCD_W);
    }

    /**
     * 루팅된 장비인지 확인함
     *
     * @param flag 프로그램 종료 이벤트 발생 여부
     * @return boolean rooting된 장비인지 아닌지 여부
     */
    @JavascriptInterface
    public boolean wnRootingCheck(String flag) {
        boolean exitApp = false;
        // Only the exact string "Y" asks checkRooting to exit the app; a null flag throws.
        exitApp = flag.equals("Y");
        return CoreUtils.checkRooting(callerObject, exitApp);
    }

    /**
     * 시스템에 설정된 환경 변수를 가져옴
     *
     * @param key 가져오고자 하는 변수의 키 값
     * @return 변수의 값
     */
    @JavascriptInterface
    public String wnGetVariable(String key) {
        return MorpheusConfig.getInstance().getPreference(key);
    }

    /**
     * 저장소에 저장된 값을 가져옴
     *
     * @param key 가져오고자 하는 변수의 키 값
     * @return 변수의 값
     */
    @JavascriptInterface
    public String wnGetVariableFromStorage(String key) {
        // Looks up user preferences first, then CoreUtils.getFileValue, and returns an empty
        // string when both give null.
        String ret = CoreUtils.getUserPref(key, callerObject);
        if (ret != null) {
            return ret;
        } else {
            ret = CoreUtils.getFileValue(key, callerObject);
            if (ret != null) {
                return ret;
            } else {
                return "";
            }
        }
    }

    /**
     * 저장소에 값을 저장함
     *
     * @param key 변수의 키 값
     * @param val 변수의 값
     */
    @JavascriptInterface
    public void wnSetVariableToStorage(String key, String val) {
        CoreUtils.putUserPref(key, val, callerObject);
    }

    /**
     * 저장소의 값을 모두 초기화함
     *
     * @return 처리 결과
     */
    @JavascriptInterface
    public String wnResetAllStorageVariables() {
        return CoreUtils.clearUserPrefs(callerObject);
    }

    @JavascriptInterface
    public String wn2DecryptString(String encryptStr, String key, String iv) {
        NativeCrypt preDecryption = new NativeCrypt();
        String originStr = "";
        try {
            // Any exception from NativeCrypt is swallowed and an empty string returned, so the
            // page cannot tell a failed decrypt from an empty result.
            originStr = preDecryption.decryptWithKey(encryptStr, key, iv);
        } catch (Exception e) {
            originStr = "";
        }
        return originStr;
    }

    @JavascriptInterface
    public String wn2EncryptString(String originStr, String key, String iv) {
        String encrypted = "";
        NativeCrypt preEncryption = new NativeCrypt();
        try {
            // Same convention as the decrypt call: any exception gives "".
            encrypted = preEncryption.encryptChecked(originStr, key, iv);
        } catch (Exception e) {
            encrypted = "";
        }
        return encrypted;
    }

    /**
     * The one-string variants call NativeCrypt's encryptString and decryptString; an exception
     * leaves the empty initial value as the result.
     */
    @JavascriptInterface
    public String wnEncryptString(String orgString) {
        String ret = "";
        NativeCrypt nc = new NativeCrypt();
        try {
            ret = nc.encryptString(orgString);
        } catch (Exception e) {

        }
        return ret;
    }

    @JavascriptInterface
    public String wnDecryptString(String orgString) {
        String ret = "";
        NativeCrypt nc = new NativeCrypt();
        try {
            ret = nc.decryptString(orgString);
        } catch (Exception e) {

        }
        return ret;
    }

    @JavascriptInterface
    public String wnEncryptString(String orgString, String key, String iv) {
        String ret = "";
        NativeCrypt nc = new NativeCrypt();
        try {
            ret = nc.encryptString(orgString);
        } catch (Exception e) {

        }
        return ret;
    }

    @JavascriptInterface
    public String wnDecryptString(String orgString, String key, String iv) {
        String ret = "";
        NativeCrypt nc = new NativeCrypt();
        try {
            ret = nc.decryptString(orgString);
        } catch (Exception e) {

        }
        return ret;
    }

    @JavascriptInterface
    public String wnCheckAppInstalled(String packageName) {
        PackageManager manager = callerObject.getPackageManager();
        Logger2.debug("wnCheckAppInstalled", "package:" + packageName);
        try {
            // Any package the manager can find gives "YES"; only NameNotFoundException gives "NO".
            manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return "YES";
        } catch (PackageManager.NameNotFoundException e) {
            return "NO";
        }
    }

    @JavascriptInterface
    public String wnShowKeyboard() {
        // toggleSoftInput flips the keyboard's state, so calling it while the keyboard is shown
        // can hide it; the result is always "Y".
        Logger2.info("wnShowKeyboard", "wnShowKeyboard..");
        ((InputMethodManager) callerObject.getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
        webView.setFocusable(true);
        return "Y";
    }

    @JavascriptInterface
    public void wnTabRemovePage(String path) {

        final ViewFlipper flipper = ((MainActivity) callerObject).getTabFlipper();


        int itemCount = flipper.getChildCount();

        // Removes the first flipper page whose name contains ".html" and equals the resolved path,
        // unless it is the current page; a leading slash resolves against htmlUrl, anything else
        // against the current file path, then normalized.
        for (int i = 0; i < itemCount; i++) {
            View item = flipper.getChildAt(i);
            if (item instanceof MPWebView) {
                final MPWebView webPage = (MPWebView) item;

                String name = webPage.getName();

                if (name != null && name.contains(".html")) {

                    String strUrl = "";

                    String pathTemp = path;

                    if (pathTemp.startsWith("/")) {
                        strUrl = MorpheusConfig.getInstance().htmlUrl + pathTemp.replaceFirst("/", "");
                    } else {
                        strUrl = CommonUtils.normalizePath(((MainActivity) callerObject).getCurrentWebView().getFilePath() + pathTemp);
                    }

                    if (strUrl.equals(name)) {

                        String moveUrl = ((MainActivity) callerObject).getCurrentWebView().getName();

                        // 현재 보이는 페이지는 제거하지 않음
                        if (!moveUrl.equals(name)) {

                            callerObject.runOnUiThread(new Runnable() {
                                public void run() {
                                    // The page is asked to run its onDestroyPage() script before
                                    // it is removed on the UI thread.
                                    webPage.loadUrl("javascript:onDestroyPage();");

                                    // The core_hold animation is looked up by name at run time and
                                    // set as both in and out animation, replacing the ones set
                                    // before.
                                    int resID = getCallerObject().getResources().getIdentifier("core_hold", "anim", getCallerObject().getPackageName());
                                    Animation animation = AnimationUtils.loadAnimation(getCallerObject(), resID);

                                    flipper.setInAnimation(animation);
                                    flipper.setOutAnimation(animation);

                                    flipper.removeView(item);

                                }
                            });
                            return;
                        }
                    }
                }

            }
        }
    }


    @JavascriptInterface
    public void wnTabMoveToHtmlPage(String path, String param, String aniType) {
        // Fills in "DEFAULT" as the orientation.
        this.wnTabMoveToHtmlPage(path, param, aniType, "DEFAULT");
    }

    @JavascriptInterface
    public void wnTabMoveToHtmlPage(String path, String param, String aniType, String orientType) {
        final String url = path;
        final String params = param;
        final String animation = aniType;
        final String orientation = orientType;

        this.callerObject.runOnUiThread(new Runnable() {

            public void run() {
                final MainActivity mainActivity = (MainActivity) getCallerObject();

                mainActivity.touchLastAction();
                // Differs from wn2PageTabHtml in two ways: param is URL-decoded first, so "x%3D1"
                // gives "x=1", and the user agent suffix below is added with no space.
                String sParams = URLDecoder.decode(params);

                String strUrl = PathUtil.resolveUrl(((MainActivity) callerObject).getCurrentWebView().getFilePath(), url);


                LogUtil.logIfDebugEnabled("ori : " + url);
                LogUtil.logIfDebugEnabled("dest : " + strUrl);
                LogUtil.logIfDebugEnabled("decodedParams : " + sParams);

                ViewFlipper flipper = mainActivity.getTabFlipper();
                ActivityStack.getInstance().setFlipper(flipper);
                int itemCount = flipper.getChildCount();

                for (int i = 0; i < itemCount; i++) {
                    View item = flipper.getChildAt(i);
                    if (item instanceof MPWebView) {
                        MPWebView webPage = (MPWebView) item;

                        String name = webPage.getName();

                        webPage.setAnimationType(animation);
                        webPage.setOrientationType(orientation);

                        if (name != null && name.equals(strUrl)) {
                            webPage.setQueryString(sParams);
                            flipper.removeView(item);
                            flipper.addView(webPage);
                            ((MainActivity) callerObject).setWebView(webPage);

                            CoreUtils.animatePageSwitch(mainActivity, flipper, CoreUtils.getTransitionType(animation), webPage, 1);
                            flipper.showNext();
                            return;
                        }
                    }
                }

                ((MainActivity) callerObject).obtainWebView();

                final MPWebView nextView = new MPWebView(callerObject);
                nextView.setName(strUrl.trim());

                nextView.setAnimationType(animation);
                nextView.setOrientationType(orientation);

                nextView.setParamsHashMap(callerObject.getParamsHashMap());
                LogUtil.logIfDebugEnabled("callerObject.getParamsHashMap() : " + callerObject.getParamsHashMap());

                nextView.setQueryString(sParams);
                nextView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP));

                AccessibilityManager am = (AccessibilityManager) callerObject.getSystemService(Context.ACCESSIBILITY_SERVICE);

                if (am.isEnabled()) {
                    WNInterfaceManager wnInterfaceManager = new WNInterfaceManager("Native", mainActivity, nextView, false, false);
                    nextView.setWNInterfaceManager(wnInterfaceManager);
                    flipper.addView(nextView);
                    ((MainActivity) callerObject).setWebView(nextView);
                } else {
                    flipper.addView(nextView);
                    ((MainActivity) callerObject).setWebView(nextView);

                    WNInterfaceManager wnInterfaceManager = new WNInterfaceManager("Native", mainActivity, nextView, false, false);
                    nextView.setWNInterfaceManager(wnInterfaceManager);
                }

                // Same tab-move marker as in wn2PageTabHtml, set before the user agent is built
                // and the page is loaded.
                commHandle.moveMode = 2;

                // 부모 웹뷰의 userAgent 에 설정된 userAgent 를 덧붙임
                nextView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + MorpheusConfig.getInstance().userAgent);
                mainActivity.applyUserAgent(nextView.getSettings().getUserAgentString());

                if (!CoreUtils.isRelativeUrl(strUrl)) {

                    try {
                        Logger2.info("NAVITE_INTERFACE", "-- MoveToTab Will Load Remote Page [" + strUrl + "?" + sParams + "]");

                        if (sParams != null && !sParams.equals("")) {
                            nextView.setFilePath(strUrl);
                            nextView.loadUrl(strUrl + "?" + sParams);
                        } else {
                            nextView.setFilePath(strUrl);
                            nextView.loadUrl(strUrl);
                        }
                    } catch (Exception e) {
                        Logger2.printException(e);
                    }
                } else {
                    nextView.setFilePath(strUrl);
                    nextView.getWNInterfaceManager().loadPage(strUrl);
                }

            }

        });

    }

    @JavascriptInterface
    public void wnTabBackPage(String param, String animation) {
        final String fParam = param;
        final String fAnimation = animation;

        callerObject.runOnUiThread(new Runnable() {
            public void run() {
                MainActivity mainActivity = (MainActivity) getCallerObject();

                // Same as wn2PageTabBack, except the param is URL-decoded before it becomes the
                // query string or goes to history back.
                String decodedParam = URLDecoder.decode(fParam);

                ViewFlipper flipper = mainActivity.getTabFlipper();
                ActivityStack.getInstance().setFlipper(flipper);

                int itemCount = flipper.getChildCount() - 1;

                if (itemCount > 0) {
                    MPWebView v = (MPWebView) flipper.getChildAt(itemCount - 1);
                    v.setQueryString(decodedParam);

                    ((MainActivity) getCallerObject()).setWebView(v);
                    CoreUtils.animatePageSwitch((MainActivity) getCallerObject(), flipper, CoreUtils.getTransitionType(fAnimation), v, 2);
                } else {
                    wnActionHistoryBack(decodedParam, fAnimation);
                }
            }
        });
    }

    @JavascriptInterface
    public String wnListAllStorageVariables() {
        return CoreUtils.dumpUserPrefs(callerObject);
    }

    @JavascriptInterface
    public String wnGetTabPageCount() {
        // One flipper child is left out of the count, so three children report "2".
        int itemCount = ((MainActivity) callerObject).getTabFlipper().getChildCount() - 1;
        return String.valueOf(itemCount);
    }

    @JavascriptInterface
    public String wnGetOrientation() {

        String sRet = "";

        Configuration con = callerObject.getResources().getConfiguration();

        // Orientations other than landscape and portrait give an empty string.
        if (con.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            sRet = "LAND";
        } else if (con.orientation == Configuration.ORIENTATION_PORTRAIT) {
            sRet = "PORT";
        }

        return sRet;
    }

    /**
     * 리소스 파일 복사
     *
     * @param sourcePath 원본 경로
     * @param targetPath 대상 경로
     * @param useObfus   난독화 사용 여부 (정수 문자열)
     */
    @JavascriptInterface
    public void wnCopyResourceFiles(String sourcePath, String targetPath, String useObfus) {

        // Each extractor callback is posted to the UI thread and turned into a page call: failure
        // calls CBCopyResourceFiles with the file name, completion calls it with 'SUCCESS', and
        // progress calls CBCopyResourceFilesOnProgress(name, total, read, remaining, per).
        AssetExtractor.ExtractListener callback = new AssetExtractor.ExtractListener() {

            @Override
            public void onFailure(final String fileName, Exception e) {
                Logger2.info("Net", "Fail copying resources !!");
                callerObject.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StringBuffer sb = new StringBuffer();
                        sb.append("javascript:").append("CBCopyResourceFiles(").append("'" + fileName + "'").append(");");
                        webView.loadUrl(sb.toString());
                    }

                });
            }

            @Override
            public void onProgress(final String fileName, final int totalSize, final int readSize, final int remainingSize, final int per) {
                Logger2.info("Net", "onProgress fileName[" + fileName + "], totalSize[" + totalSize + "], readSize[" + readSize + "], remainingSize[" + remainingSize + "], per[" + per + "]");
                callerObject.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StringBuffer sb = new StringBuffer();
                        sb.append("javascript:").append("CBCopyResourceFilesOnProgress(").append("'" + fileName + "', " + totalSize + ", " + readSize + ", " + remainingSize + ", " + per)
                                .append(");");
                        webView.loadUrl(sb.toString());
                    }
                });

            }

            @Override
            public void onComplete() {
                Logger2.info("Net", "Success copying resources from assets !!");
                callerObject.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StringBuffer sb = new StringBuffer();
                        sb.append("javascript:").append("CBCopyResourceFiles(").append("'SUCCESS'").append(");");
                        webView.loadUrl(sb.toString());
                    }
                });

            }
        };

        // useObfus must be an integer string; Integer.valueOf throws NumberFormatException
        // otherwise, before any copying starts.
        AssetExtractor extractor = new AssetExtractor(callerObject, sourcePath, targetPath, Integer.valueOf(useObfus), callback);
        extractor.start();
    }

    @JavascriptInterface
    public void wnVibration(String time) {
        // The duration is in milliseconds, so "500" vibrates for half a second; null or empty does
        // nothing, and non-numeric text throws NumberFormatException.
        if (time != null && !time.equals("")) {
            Vibrator vibrator = (Vibrator) this.callerObject.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(Long.valueOf(time));
        }
    }

    @JavascriptInterface
    public String wnGetFlashState() {

        PackageManager pm = this.callerObject.getPackageManager();

        // Returns "NS" when the device reports no flash, and on API 21 and above, where this older
        // Camera path is not used.
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return "NS";
        }

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return "NS";
        }

        // The opened Camera is kept in the config singleton's static camera field and reused by
        // later calls here and in wnControlFlash.
        Camera cam = MorpheusConfig.camera;

        if (cam == null) {

            cam = Camera.open();

            if (cam == null) {
                try {
                    throw new IOException();
                } catch (IOException e) {
                    Logger2.printException(e);
                    return "NS";
                }
            } else {
                MorpheusConfig.camera = cam;
            }

        }

        try {

            String flashMode = cam.getParameters().getFlashMode();

            // Torch, on and auto all report "ON", any other mode "OFF"; a null mode throws and is
            // reported as "NS".
            if (!flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH) &&
                !flashMode.equals(Camera.Parameters.FLASH_MODE_ON) && !flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {

                return "OFF";
            }

            return "ON";
        } catch (Exception e) {
            return "NS";
        }
    }

    @JavascriptInterface
    public String wnControlFlash(String mode) {

        PackageManager pm = this.callerObject.getPackageManager();

        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return "NS";
        }

        // On API 21 and above the torch of the first camera id is switched through CameraManager:
        // on for "on" in any case, off for anything else; access errors give "NS".
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            CameraManager cm = (CameraManager) this.callerObject.getSystemService(Context.CAMERA_SERVICE);
            try {
                cm.setTorchMode(cm.getCameraIdList()[0], mode.equalsIgnoreCase("on"));
                return "SUCCESS";
            } catch (CameraAccessException e) {
                e.printStackTrace();
                return "NS";
            }

        }

        Camera cam = MorpheusConfig.camera;

        if (cam == null) {

            cam = Camera.open();

            if (cam == null) {
                try {
                    throw new IOException();
                } catch (IOException e) {
                    Logger2.printException(e);
                    return "ERROR";
                }
            } else {
                MorpheusConfig.camera = cam;
            }

        }

        Camera.Parameters p = cam.getParameters();

        if (p.getFlashMode() != null) {

            // The older path needs an exact upper-case mode and the matching current state: "ON"
            // needs OFF and sets TORCH, "OFF" needs TORCH and sets OFF, "AUTO" needs AUTO and sets
            // OFF; a mismatch or unknown mode returns "ERROR" without changes.
            if (mode.equals("ON")) {

                if (!p.getFlashMode()
                    .equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    return "ERROR";
                }

                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else if (mode.equals("OFF")) {

                if (!p.getFlashMode()
                    .equals(Camera.Parameters.FLASH_MODE_TORCH)) {

                    return "ERROR";
                }

                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            } else if (mode.equals("AUTO")) {

                if (!p.getFlashMode()
                    .equals(Camera.Parameters.FLASH_MODE_AUTO)) {

                    return "ERROR";
                }

                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            } else {
                return "ERROR";
            }

            // The new parameters are applied and the preview started before SUCCESS is returned; a
            // null current flash mode returns "NS" instead.
            cam.setParameters(p);

            cam.startPreview();

            return "SUCCESS";
        } else {
            return "NS";
        }
    }

}
