/*
 * Acts as the WebView's client for a hybrid app page, turning WebView callbacks into work on the
 * hosting MainActivity, the shared MorpheusConfig singleton and, when isOldManifest is set, a
 * reflected extension object. Resource requests are answered from local files, assets, encrypted
 * bundles or a re-fetched remote page, chosen by config flags and SDK level. onPageStarted clears
 * strCurrentUrl and onPageFinished sets it, so together they detect repeated finish calls and
 * same-page hash links. After each finish, the shared moveMode picks how the page is shown, and,
 * with the local server disabled, a delayed message deletes listed resource files.
 */
package mobile.client.android.library.core.managers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import client.android.library.core.common.MorpheusConfig;
import m.client.android.library.core.customview.MPWebView;
import app.client.android.library.core.utils.CommonUtils;
import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.FileUriUtils;
import app.client.android.library.core.utils.FileUtils;
import app.client.android.library.core.utils.IOUtils;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.utils.PathUtil;
import app.client.android.library.core.view.MainActivity;

public class WebNativeCallBackClient extends WebViewClient {

    private final String logTag = "WNCallBackClient";
    private MainActivity mActivity = null;
    private MPWebView mWebView = null;
    private Object mExtensionObject = null;

    /**
     * When true, onPageFinished skips its moveMode switch for one finish; every finish resets it
     * to false.
     */
    private boolean mSuppressPageAction = false;
    private boolean mSslHandlingDisabled = false;

    /**
     * Cached singleton; moveMode is read and rewritten through it, so page-display state is shared
     * with other users of the config.
     */
    private MorpheusConfig mMorpehusConfig = MorpheusConfig.getInstance();

    private LinkedList<AlertDialog> mDialogs = new LinkedList<AlertDialog>();

    /* Timer Controller */
    Handler handler = new Handler();
    /**
     * URL of the last finished page, cleared at each page start, so a second finish for the same
     * URL with no start in between is recognised as a repeat.
     */
    protected String strCurrentUrl = null;

    /**
     * Milliseconds to wait before deleting resources when the RESOURCE_REMOVE_DELAY_TIME
     * preference is empty.
     */
    final int defaultDelayMs = 500;
    /**
     * Message code that removeHandler acts on; messages with any other code are ignored.
     */
    final int removeResourceWhat = 5600;


  /**
   * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
   * created this client. On arrival it re-checks that the local server is disabled, deletes each
   * non-empty listener path after stripping its file prefix, then empties the shared list while
   * holding its lock.
   */
  Handler removeHandler  = new Handler() {
      @Override
      public void handleMessage(Message msg) {
          LogUtil.logError("================ REMOVE RECEIVE ================");
        if(msg.what == removeResourceWhat && MorpheusConfig.getInstance().isLocalServerDisabled()){
          CopyOnWriteArrayList<String> localSet = MorpheusConfig.getInstance().getListeners();
          synchronized (localSet) {
            for(String listener:localSet){
              if(!TextUtils.isEmpty(listener)) {
                FileUtils.deleteFile(PathUtil.stripFilePrefix(listener));
              }
            }
            localSet.clear();
          }
        }
      }
  };


    public WebNativeCallBackClient(MPWebView view, MainActivity activity, Object extensionObject, boolean sslHandlingDisabled) {
        super();

        this.mWebView = view;
        mActivity = activity;
        this.mExtensionObject = extensionObject;
        this.mSslHandlingDisabled = sslHandlingDisabled;
    }

    /**
     * Loads a local resource from a file, from the assets or from the HTML folder.
     * @param view : webView
     * @param url: resource url
     * @param request : request
     * @return the response, or null if the resource could not be opened
     */
    @SuppressLint("NewApi")
    private WebResourceResponse loadLocalResource(WebView view, String url, WebResourceRequest request){
        String fileNameOnly = url.replace("file:///","");
        WebResourceResponse response = null;
        boolean isFileExist = FileUriUtils.fileExists(fileNameOnly);
        if(isFileExist){
            try {
                // A failure to open leaves response null, and a null result from
                // shouldInterceptRequest lets the WebView load the URL itself.
                response =new WebResourceResponse(CommonUtils.getMimeTypeByExtension(fileNameOnly), "UTF8", new FileInputStream(fileNameOnly));
            }catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            if(MorpheusConfig.getInstance().htmlUrl.contains("android_asset")){//file:///android_asset/, getAssets()를 이용한다.

                try {
                    response = new WebResourceResponse(CommonUtils.getMimeTypeByExtension(fileNameOnly), "UTF8", view.getContext().getAssets().open(fileNameOnly));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {

                LogUtil.logInfo(MorpheusConfig.getInstance().htmlUrl.replace("file:///", "") + url.replace("file:///res/", ""));
                try {
                    response = new WebResourceResponse(CommonUtils.getMimeTypeByExtension(fileNameOnly), "UTF8", new FileInputStream(MorpheusConfig.getInstance().htmlUrl.replace("file:///", "") + url.replace("file:///res/", "")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
      return response;
    }

    private WebResourceResponse loadRemoteHtml(String strUrl){
        StringBuffer readData = new StringBuffer();
        BufferedReader bufReader = null;
        WebResourceResponse webResponse = null;
        byte[] body = null;
        try {
            URL url = new URL(strUrl);
            URLConnection conn = url.openConnection();
            String contentType = conn.getContentType();
            if (contentType != null && !contentType.startsWith("text/html")) {
                body = IOUtils.readAllBytes(conn.getInputStream());
            } else {
                bufReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = bufReader.readLine()) != null) {
                    readData.append(line).append('\n');
                    // Only a line that is exactly <head> matches, so a head tag with attributes or
                    // leading spaces gets no inserted meta tag.
                    if(line.equals("<head>")){
                        readData.append("<meta http-equiv=\"Content-Security-Policy\" content=\"upgrade-insecure-requests\">");
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(bufReader != null) {
                    bufReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The MIME type comes from the URL's file extension, not the server's Content-Type, so a
        // URL such as /page with no extension yields a null type.
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(strUrl));
        Map<String, String> map = new HashMap<>();
        map.put("Access-Control-Allow-Origin", "http://127.0.0.1:" + MorpheusConfig.getInstance().loadCount);
        map.put("Access-Control-Allow-Headers", "X-Requested-With");
        map.put("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");
        map.put("Access-Control-Allow-Credentials", "true");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // If the fetch fails, body stays null and readData is empty, so an empty 200 response
            // is returned; below Lollipop the method returns null.
            webResponse = new WebResourceResponse(type, "utf-8", 200, "OK", map, new ByteArrayInputStream(body != null ? body : readData.toString().getBytes()));
        }

        return webResponse;
    }

    /**
     * Posts to the UI thread because WebView.loadUrl must be called there; it runs the page's own
     * onInitPage JavaScript function.
     */
    private void callOnInitPage(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StringBuffer url = new StringBuffer();
                url.append("javascript: onInitPage();");
                mWebView.loadUrl(url.toString());
            }
        });
    }

    private void handlePageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger2.debug(logTag, "// onPageStarted: Page Name[" + view.getTitle() + "], URL[" + url + "]");
        // Cleared so the duplicate-finish check in onPageFinished accepts the next finish for this
        // load even when the URL is unchanged.
        strCurrentUrl = null;
        // On pre-KitKat devices the root view is hidden for a first display (moveMode 0);
        // onPageFinished makes it visible again.
        if (mActivity instanceof MainActivity
                && mMorpehusConfig.moveMode == 0
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view.getRootView().setVisibility(View.GONE);
        }

        // Old manifests route the start event to the extension object by reflection; otherwise the
        // activity handles it.
        if (MorpheusConfig.getInstance().isOldManifest) {
            try {
                // call the extension object's onExtendPageStarted by reflection.
                Method m = mExtensionObject.getClass().getMethod("onExtendPageStarted", WebView.class, String.class, Bitmap.class);
                m.invoke(mExtensionObject, view, url, favicon);
            } catch (Exception e) {
                Logger2.printException(e);
            }
        } else {
            mActivity.handlePageStarted(view, url, favicon);
        }
    }

    /**
     * Maps the activity's ORIENT_TYPE parameter through CoreUtils.getOrientationMode; any code
     * other than 1 to 5 leaves the orientation unspecified. onInitPage is called only after the
     * orientation has been requested.
     */
    private void applyOrientation() {
        String orientation = (String) mActivity.getParameters().get("ORIENT_TYPE");
        switch (CoreUtils.getOrientationMode(orientation)) {
            case 1:
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2:
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 3:
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case 4:
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case 5:
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            default:
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        callOnInitPage();
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        Logger2.debug(logTag, "// WebViewClient onFormResubmission dontResend[" + dontResend + "], resend[" + resend + "]");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mActivity instanceof MainActivity) {
            // Undoes the pre-KitKat hiding done in handlePageStarted.
            if (view.getRootView().getVisibility() == View.GONE) {
                view.getRootView().setVisibility(View.VISIBLE);
            }
        }

        ActivityStack.getInstance().hideProgress();
        CoreUtils.dismissLoadingDelayed(mActivity);
        super.onPageFinished(view, url);

        // Resource Listener : Delete Resource
        if(MorpheusConfig.getInstance().isLocalServerDisabled()) {
          Message msg = new Message();
          msg.what = removeResourceWhat ;
          String configDelayTime =CoreUtils.getAppPref("RESOURCE_REMOVE_DELAY_TIME", mActivity);
          if(TextUtils.isEmpty(configDelayTime)) {
            removeHandler.sendMessageDelayed(msg, defaultDelayMs);
          }else{
            // The preference must hold a whole number of milliseconds, for example 1000 for a
            // one-second delay.
            long delayTim = Long.parseLong(configDelayTime);
            removeHandler.sendMessageDelayed(msg, delayTim);
          }
        }
        // From KitKat on, a finish whose URL equals the last finished one returns here and skips
        // all display work below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (strCurrentUrl != null && strCurrentUrl.equals(url)) {
                Logger2.debug(logTag, "// onPageFinished multiple call : URL[" + url + "]");
                return;
            }
        }
	   /*** set YouTube Video ID Parsing  ****/
        if(MorpheusConfig.getInstance().isUseYoutube()){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hands the page's full html markup to the native checkYouTube bridge method.
                    view.loadUrl("javascript:Native.checkYouTube('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                }
            });
        }
	     /*** End of setting YouTube Video ID Parsing  ****/
        // A hash link on the page that is already shown: treat the page as displayed
        if (strCurrentUrl != null && url.contains("#")) {
            try {
                String[] urlArray = url.split("#");
                if (urlArray[0].equals(strCurrentUrl)) {
                    mMorpehusConfig.moveMode = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger2.debug(logTag, "// onPageFinished : Page Name[" + view.getTitle() + "], URL[" + url + "]");
        // Flushes cookies set during this load to persistent storage.
        CookieSyncManager.getInstance().sync();
        if (mMorpehusConfig.showIndicator) {
            ActivityStack.getInstance().hideProgress();
        }

        if (!mSuppressPageAction) {

            // moveMode values other than 0 to 3 leave the page as is.
            switch (mMorpehusConfig.moveMode) {
                // First display: set orientation, run onInitPage, and end the loading state.
                case 0:
                    applyOrientation();
                    ActivityStack.getInstance().completeLoading();
                    break;

                // Attaches the WebView to the tab flipper and animates to it only if it is not
                // attached yet, so repeated finishes don't add it twice.
                case 1:
                    if (mWebView.getParent() == null) {
                        mActivity.getTabFlipper().addView(mWebView);
                        CoreUtils.animatePageSwitch(mActivity, mActivity.getTabFlipper(), mActivity.getAnimationType(), mWebView, 0);
                        mActivity.getTabFlipper().showNext();
                    }
                    break;

                case 2:
                    // Set to 1 before animating so later finishes of this page take the case 1
                    // path and do not animate again.
                    mMorpehusConfig.moveMode = 1;
                    CoreUtils.animatePageSwitch(mActivity, mActivity.getTabFlipper(), mWebView.getAnimationType(), mWebView, 0);
                    mActivity.getTabFlipper().showNext();
                    break;
                // Runs onInitPage without touching orientation.
                case 3:
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StringBuffer url = new StringBuffer();
                            url.append("javascript: onInitPage();");
                            mWebView.loadUrl(url.toString());
                        }
                    });
                    ActivityStack.getInstance().completeLoading();
                    break;


            }

        }

        mSuppressPageAction = false;

        // off cache
        MorpheusConfig.getInstance().enableCache = false;
        CommonUtils.clearCache(mActivity.getApplicationContext());

        // The page-finished hook runs after all display work so the extension or activity sees the
        // updated moveMode.
        if (MorpheusConfig.getInstance().isOldManifest) {
            try {
                // call the extension object's onExtendPageFinished by reflection.
                Method m = mExtensionObject.getClass().getMethod("onExtendPageFinished", WebView.class, String.class);
                m.invoke(mExtensionObject, view, url);
            } catch (Exception e) {
                Logger2.printException(e);
            }
        } else {
            mActivity.handlePageFinished(view, url);
        }
        // Recorded last so the duplicate check earlier in this method compares against the
        // previous finish, not this one.
        strCurrentUrl = url;
    }

    @Override
    public void onPageStarted(WebView webview, String strUrl, Bitmap favicon) {
        String resultUrl = null;
        // Local File Load
        if (!TextUtils.isEmpty(strUrl) && !strUrl.startsWith("http://") && !strUrl.startsWith("https://")) {
            resultUrl = MorpheusConfig.getInstance().htmlUrl.replace("file:///", "") + strUrl.replace("file:///res/", "");
        } else {
            resultUrl = strUrl;
        }
        handlePageStarted(webview, resultUrl, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mActivity.handleReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // The auth request is only logged here.
        Logger2.debug(logTag, "// WebViewClient onReceivedHttpAuthRequest");
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Only a stored value of true (any case, as parsed by Boolean.parseBoolean) hands the
        // error to the activity; an empty or other value takes the default WebViewClient handling,
        // which cancels the load.
        String isSSL = CoreUtils.getAppPref("KEY_IS_SSL_EXCEPTION", mActivity);
        boolean bSslFlag = false;
        if (!TextUtils.isEmpty(isSSL)) {
            try {
                bSslFlag = Boolean.parseBoolean(isSSL);
            }catch (Exception e) {
                bSslFlag = false;
            }
        }
        if (bSslFlag) {
            mActivity.handleSslError(view, handler, error);
        } else {
            Logger2.error(logTag, "onReceivedSslError");
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String fullUrl = request.getUrl().toString();
            LogUtil.logInfo(fullUrl);
            // Resource file load
            String url;
            // Boolean.valueOf yields false for a missing preference, so the CORS re-fetch is off
            // unless the preference is set to true.
            boolean isIgnoreCros = Boolean.valueOf(CoreUtils.getAppPref("KEY_IGNORE_CROS",view.getContext()));
            if(isIgnoreCros) {
              LogUtil.logInfo("IGNORE_CROS ENABLE");
              if(!TextUtils.isEmpty(fullUrl)
                      && !fullUrl.trim().contains("127.0.0.1")
                      && fullUrl.trim().startsWith("http")) {
                return loadRemoteHtml(fullUrl);
              }
            }

            // With the local server enabled, every request not re-fetched above goes to the
            // default handling.
            if (!MorpheusConfig.getInstance().isLocalServerDisabled()) {
                return super.shouldInterceptRequest(view, request);
            }else {
                url = PathUtil.resolveResourcePath(fullUrl);
            }
            if(fullUrl.startsWith("file:///res")){ //File Load for File sub Folder
                return loadLocalResource(view,fullUrl,request);

            }else if(fullUrl.startsWith("file:///")
                    && Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q
                    && FileUtils.isExternalStoragePath( fullUrl.replace("file:///", ""))){
               // File Load External Storage
               try {
                   // From Android Q on, files in external storage are copied to a temp file and
                   // served from there; if the copy fails, fullUrl keeps the original path and
                   // loadLocalResource tries that.
                   fullUrl = "file:///"+FileUtils.copyToTempFile(view.getContext(),fullUrl.replace("file:///", ""),true);
               }catch (IOException e) {
                   e.printStackTrace();
               }
               return loadLocalResource(view,fullUrl,request);
            }

            try {
                // A null result or any exception from readEncFile falls through to the default
                // handling.
                byte[] ba = MorpheusConfig.getInstance().readEncFile(url);
                if(ba != null) {
                    return new WebResourceResponse(CommonUtils.getMimeTypeByExtension(url), "UTF8",
                            new ByteArrayInputStream(ba));
                }
            } catch (Exception e) {
            }
            return super.shouldInterceptRequest(view, request);
        }
        // Below Lollipop this overload returns null and the String-based overload below does the
        // work.
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            boolean isIgnoreCros = Boolean.valueOf(CoreUtils.getAppPref("KEY_IGNORE_CROS",view.getContext()));
            if(isIgnoreCros) {
                LogUtil.logInfo("IGNORE_CROS ENABLE");
                if(!TextUtils.isEmpty(url) && url.trim().startsWith("http")) {
                    return loadRemoteHtml(url);
                }
            }

            if (!MorpheusConfig.getInstance().isLocalServerDisabled()) {
                return super.shouldInterceptRequest(view, url);
            }

            try {
                String strFile = PathUtil.resolveResourcePath(url);
                byte[] ba = MorpheusConfig.getInstance().readEncFile(strFile);
                if(ba != null) {
                    return new WebResourceResponse(CommonUtils.getMimeTypeByExtension(strFile), "UTF8",
                            new ByteArrayInputStream(ba));
                }
            } catch (Exception e) {
            }
            if(url.startsWith("file:///res")){ //File Devleper add Res
                return loadLocalResource(view,url,null);
            }
            return super.shouldInterceptRequest(view, url);
        }
        return null;
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        Logger2.debug(logTag, "// WebViewClient shouldOverrideKeyEvent");
        // Old manifests let the extension decide first; a null result or a failed reflective call
        // falls back to the activity.
        if (MorpheusConfig.getInstance().isOldManifest) {
            Object ret = null;
            try {
                // call the extension object's extendShouldOverrideKeyEvent by reflection.
                Method m = mExtensionObject.getClass().getMethod("extendShouldOverrideKeyEvent", WebView.class, KeyEvent.class);
                ret = m.invoke(mExtensionObject, view, event);

                Logger2.debug(logTag, "shouldOverrideKeyEvent " + (((ret == null) ? null : ret.getClass().getName())) + " : " + ret);
            } catch (Exception e) {
                Logger2.printException(e);
            }
            // A non-null result must be a Boolean, since it is cast here outside the try.
            return ret != null ? (Boolean) ret : mActivity.shouldOverrideKeyEvent(view, event);
        } else {
            return mActivity.shouldOverrideKeyEvent(view, event);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.logInfo(url);

        // The extension returns an Integer: 0 lets the WebView load the URL, 1 marks it handled;
        // any other value, a null, a non-Integer or a failed call falls through to the activity.
        if (MorpheusConfig.getInstance().isOldManifest) {
            try {
                // call the extension object's extendShouldOverrideUrlLoading by reflection.
                Method m = mExtensionObject.getClass().getMethod("extendShouldOverrideUrlLoading", WebView.class, String.class);
                Object ret = m.invoke(mExtensionObject, view, url);

                Logger2.debug(logTag, "shouldOverrideUrlLoading " + (((ret == null) ? null : ret.getClass().getName())) + " : " + ret);

                int result = (Integer) ret;
                if (result == 0) {
                    return false;
                } else if (result == 1) {
                    return true;
                }
            } catch (Exception e) {
                Logger2.printException(e);
            }
        }
        return mActivity.overrideUrlLoading(view, url);
    }

}
