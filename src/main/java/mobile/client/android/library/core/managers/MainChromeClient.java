/*
 * Handles the WebView's browser-side events for a MainActivity: it grants geolocation requests
 * without asking the user, turns JavaScript alert and confirm calls into native AlertDialogs,
 * answers certain prompt messages with file paths instead of showing a prompt, and hosts
 * fullscreen content such as video. onShowCustomView and onHideCustomView share the customView,
 * fullscreenContainer, customViewCallback and savedOrientation fields. Hiding has an effect only
 * after a view was shown, and only one custom view is shown at a time.
 */
package mobile.client.android.library.core.managers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.LinkedList;
import java.util.List;

import m.client.android.library.core.bridge.InterfaceJavascript;
import client.android.library.core.common.MorpheusConfig;
import app.client.android.library.core.utils.CommonUtils;
import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.utils.PathUtil;
import app.client.android.library.core.view.MainActivity;

public class MainChromeClient extends WebChromeClient {
    private View customView;
    private FullscreenContainer fullscreenContainer;
    private CustomViewCallback customViewCallback;
    private int savedOrientation;
    private MainChromeClient instance = null;
    private WebNativeCallBackClient pendingHandler = null;
    private InterfaceJavascript javascriptInterface = null;
    /**
     * Each alert dialog shown is kept here, and each confirm dialog in the list below; this class
     * only adds to them.
     */
    private LinkedList<AlertDialog> alertDialogs = new LinkedList<>();
    private LinkedList<AlertDialog> confirmDialogs = new LinkedList<>();

    public final MainActivity activity;

    public MainChromeClient(MainActivity activity, InterfaceJavascript javascriptInterface) {
        this.activity = activity;
        this.javascriptInterface = javascriptInterface;
    }

    /**
     * Grant location permission without showing a popup
     */
    @Override public void onGeolocationPermissionsShowPrompt( String origin, GeolocationPermissions.Callback callback ) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // Allows the origin with retain set to false, so the grant is not remembered and the next
        // request calls back again.
        callback.invoke(origin, true, false);
    }

    /**
     * Fullscreen custom view closed callback
     */
    @Override public void onHideCustomView() {
        // Nothing is shown, so there is nothing to remove or restore.
        if ((this.customView == null))
            return;
        FrameLayout decor = (FrameLayout)this.activity.getWindow().getDecorView();
        decor.removeView(this.fullscreenContainer);
        // Fields are cleared before the WebView is told the view is hidden, leaving the client
        // ready for the next onShowCustomView.
        this.fullscreenContainer = null;
        this.customView = null;
        this.customViewCallback.onCustomViewHidden();
        // Restores the orientation recorded when the custom view was shown.
        this.activity.setRequestedOrientation(this.savedOrientation);

    }

    /**
     * Returning true tells the WebView the alert is handled here, so its own dialog is not shown;
     * the page's script waits until result.confirm is called from the single button, since the
     * dialog cannot be dismissed with Back.
     */
    @Override public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        try {
            AlertDialog dialog = new AlertDialog.Builder(CommonUtils.getThemeWrapper(this.activity))
                    .setTitle( CoreUtils.getStringResource(this.activity, "mp_notice") )
                    .setMessage( message )
                    .setPositiveButton( CoreUtils.getStringResource(this.activity, ""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialog, int which ) {
                            result.confirm();
                        }
                    })
                    .setCancelable( false )
                    .show();
            alertDialogs.add( dialog );
        } catch (Exception ex) {
            // A dialog build or show error is only logged.
            Logger2.printException( ex );
        }

        return true;
    }

    /**
     * Positive maps to result.confirm and negative to result.cancel, which the page sees as
     * confirm() returning true or false.
     */
    @Override public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        try {
            AlertDialog dialog = new AlertDialog.Builder(CommonUtils.getThemeWrapper(this.activity))
                    .setTitle( CoreUtils.getStringResource(this.activity, "") )
                    .setMessage( message )
                    .setPositiveButton( CoreUtils.getStringResource(this.activity, "mp_yes" ), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialog, int which ) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton( CoreUtils.getStringResource(this.activity, ""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialog, int which ) {
                            result.cancel();
                        }
                    })
                    .setOnCancelListener( new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel( DialogInterface dialog ) {
                            // A cancel without a button press also resolves the page's confirm as
                            // false.
                            result.cancel();
                        }
                    })
                    .setCancelable( false )
                    .show();
            confirmDialogs.add( dialog );
        } catch (Exception ex) {
            Logger2.printException( ex );
        }
        return true;
    }

    @Override public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Matching messages are answered with a path and return true, so no prompt dialog appears
        // and the page's prompt() call receives that path.
        if (message.trim().equals("")) {
            Logger2.info("","--> mp["+"file://"+MorpheusConfig.getInstance().documentRoot+"");
            // Answers with the document root resolved through PathUtil.
            result.confirm(PathUtil.resolveResourcePath(MorpheusConfig.getInstance().documentRoot+""));
            return true;
        } else if (message.trim().equals("")) {
            // Answers with the locale file path from the JavaScript interface.
            String filePath = this.javascriptInterface.wnGetLocaleFilePath();
            if (MorpheusConfig.getInstance().isLocalServerDisabled()) {
                List listeners = MorpheusConfig.getInstance().getListeners();
                // Locking the shared listeners list keeps the contains check and the add together;
                // a path is added only after decryptEncFile succeeds, so a failed decryption is
                // tried again on a later prompt and an added path is not decrypted again.
                synchronized( listeners ) {
                    if (!listeners.contains(filePath) && MorpheusConfig.getInstance().decryptEncFile(filePath)) {
                        listeners.add(filePath);
                    }
                }
            }
            result.confirm(filePath);
            return true;
        } else {
            // Any other message gets the default prompt handling.
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    /**
     * Progress callback
     * @param view
     * @param newProgress
     */
    @Override public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // Only below Android 4.4: once loading passes 50 percent, a hidden root view is made
        // visible again.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (newProgress > 50 && view.getRootView().getVisibility() == View.GONE) {
                view.getRootView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Show the custom view (e.g. video) in fullscreen
     * @param view
     * @param callback
     */
    @Override public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second custom view while one is already shown is declined at once by reporting it
        // hidden.
        if (this.customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // Orientation is saved so onHideCustomView can restore it.
        this.savedOrientation = this.activity.getRequestedOrientation();
        FrameLayout decor = (FrameLayout)this.activity.getWindow().getDecorView();
        this.fullscreenContainer = new FullscreenContainer(this.activity);
        // Index -1 appends the view as the last child; the container is likewise appended last to
        // the decor view, so it draws above the activity's content.
        this.fullscreenContainer.addView(view, -1);
        decor.addView(this.fullscreenContainer, -1);
        this.customView = view;
        this.customViewCallback = callback;
        this.activity.setRequestedOrientation(this.savedOrientation);
    }

    /**
     * Black backdrop for fullscreen content; onTouchEvent returns true, so touches that reach it
     * are consumed instead of passing to views beneath.
     */
    class FullscreenContainer
            extends FrameLayout
    {
        public FullscreenContainer(Context paramContext)
        {
            super(paramContext);
            setBackgroundColor(paramContext.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent paramMotionEvent)
        {
            return true;
        }
    }
}
