/*
 * Connects JSON requests from a WebView page to native popups: confirm dialogs with up to three
 * buttons, toasts, date and time pickers, and normal, single-choice and multi-choice lists. Most
 * entry points parse their argument with org.json, post the dialog work to the UI thread through
 * callerObject, and return a small JSON status (PROCESSING or FAIL) without waiting for the user.
 * The user's choice goes back to the page by loading a javascript: URL that calls a page function
 * with the result. Public static flags, one per popup kind, are raised when a popup is requested
 * and cleared when it closes or fails to build. AlertDialogs are tracked in DialogRegistry while
 * open, and the API level decides between AlertDialog.Builder dialogs and DialogCompat dialogs
 * shown as fragments.
 */
package app.client.library.addon.popup;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;
import android.webkit.WebView;
import android.widget.Toast;

import app.client.android.library.core.control.AbstractInterface;
import mobile.client.android.library.core.managers.ActivityStack;
import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.view.AbstractActivity;
import app.client.android.library.core.view.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its shared state in static fields, which every instance uses: the duplicate-request flags,
 * TIMEPICKER_MODE, and the dialogs held in DialogRegistry. callerObject and webView are not
 * declared here; the constructor hands them to AbstractInterface.
 */
public class WNInterfacePopup extends AbstractInterface {

    /**  DatePicker mode 설정값 */
    public static int TIMEPICKER_MODE;

    /**
     * Together with the two label strings below, written to the warning log by the first
     * constructor call in the process and never again.
     */
    String versionText = "version  \t\t[ 2.1.4.28]";
    String releaseDateText = "release_date \t[ 2020.07.21 ]";
    String nameText = "name\t\t\t[ Addon Popup ]";


    /**
     * Static one-shot switch: once the first instance has logged the three label lines it becomes
     * true, and later instances skip the logging.
     */
    private static boolean infoLogged = false;
    /**
     * Raised by both confirm paths after they post their dialog work. Lowered by every confirm
     * button and by both cancel handlers. The confirm methods do not test it before building
     * another dialog.
     */
    public static boolean confirmPopupDuplicateEventCheck = false;
    /**
     * Guards wnSingleChoiceListPopup: while true, a new request only shows a short toast and
     * returns. It is cleared by any button of the single-choice dialog, by an empty list, or by an
     * exception while building the dialog.
     */
    public static boolean singleChoiceListPopupDuplicateEventCheck = false;
    /**
     * Guards wnMultiChoiceListPopup: while true, further requests return silently. It is cleared
     * by any multi-choice button, by an empty list, or by a failure while building the dialog.
     */
    public static boolean multiChoiceListPopupDuplicateEventCheck = false;
    /**
     * Guards wnNormalListPopup in the same way. It is cleared by tapping a row, by the cancel
     * button, by an empty list, or by a failure while building the dialog.
     */
    public static boolean normalListPopupDuplicateEventCheck = false;

    /**
     * Passes the hosting activity and WebView to AbstractInterface, which supplies the
     * callerObject and webView fields. Every popup uses them to reach the UI thread and to send
     * results back to the page.
     */
    public WNInterfacePopup(final AbstractActivity callerObject, WebView webView) {
        super(callerObject, webView);

        // infoLogged is static, so this block runs only for the first instance created in the
        // process.
        if (infoLogged == false) {
            LogUtil.logWarn(versionText);
            LogUtil.logWarn(releaseDateText);
            LogUtil.logWarn(nameText);
            infoLogged = true;
        }
    }

    /**
     * Shared cancel handler attached to every confirm and list dialog builder here. It runs when a
     * dialog is cancelled, for example by back press on a confirm dialog built as cancelable.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface arg0) {
            // It clears only the confirm flag. The list popups rely on their own button handlers,
            // and every list dialog here is built non-cancelable.
            confirmPopupDuplicateEventCheck = false;
            arg0.dismiss();
            // The contains check makes the removal harmless for dialogs that were never
            // registered, such as the fragment-based ones.
            if(DialogRegistry.getDialogs().contains(arg0)) {
                DialogRegistry.getDialogs().remove(arg0);
            }
        }
    };

    /**
     * Entry point for a confirm popup. Both branches return the same PROCESSING status at once;
     * the page learns which button was pressed only through the javascript callback.
     */
    public String wn2PopupConfirm(String args) {
        String jsonTxt = args;
        Logger2.debug("NAVITE_INTERFACE", "Build.VERSION.SDK_INT:: "+Build.VERSION.SDK_INT);
        Logger2.debug("NAVITE_INTERFACE", "Build.VERSION.RELEASE:: "+Build.VERSION.RELEASE);
        // HONEYCOMB is API 11. Newer devices get the fragment-based DialogCompat version and older
        // ones a plain AlertDialog.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return wn2PopupConfirm_api11Over(jsonTxt);

        return wn2PopupConfirm_api10Under(jsonTxt);
    }

    /**
     * Builds and shows an AlertDialog on the UI thread and returns at once. The argument is a JSON
     * object with the keys title, message, buttons and waitUntilDone, where buttons is an array of
     * objects that each carry title and cbFuncName.
     */
    public String wn2PopupConfirm_api10Under(final String args) {
        final String json = args;

        // The returned status never reflects the outcome. Parsing happens later inside the posted
        // Runnable, so even malformed input yields PROCESSING here.
        JSONObject result = new JSONObject();

        callerObject.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // getString throws JSONException when a key is missing, so all four keys are
                    // required. The exception is logged in the catch below and no dialog appears.
                    JSONObject jo = new JSONObject(json);

                    String title = jo.getString("title");
                    String msg = jo.getString("message");
                    String buttons = jo.getString("buttons");
                    String waitUntilDone = jo.getString("waitUntilDone");

                    // Only the exact value Y blocks cancelling: Y gives false, while N, an empty
                    // string or any other value lets back press and an outside touch cancel the
                    // dialog.
                    boolean cancelableValue = !waitUntilDone.equals("Y");

                    Logger2.debug("NAVITE_INTERFACE", "buttons:: "+buttons);
                    // buttons is read as a string and parsed a second time, so the key may hold
                    // the array itself or a string that contains it.
                    final JSONArray buttonArray = new JSONArray(buttons);


                    int bsize = buttonArray.length();

                    // An empty button array means no dialog at all; the caller still receives
                    // PROCESSING.
                    if (bsize > 0) {
                        // Wraps callerObject in the theme context that PickerDialogs provides, the
                        // same call the list popups use.
                        AlertDialog.Builder ad = new AlertDialog.Builder(PickerDialogs.getThemeWrapper(callerObject));

                        // A missing title arrives as an empty string or as the marker __DEFAULT__;
                        // either one leaves the dialog without title text.
                        if(!TextUtils.isEmpty(title) && !"__DEFAULT__".equals(title))
                            ad.setTitle(title);

                        // An empty message leaves the body out; the buttons are still shown.
                        if(!TextUtils.isEmpty(msg))
                            ad.setMessage(msg);

                        // The array position decides the slot: element 0 is always the positive
                        // button, element 1 the neutral one and element 2 the negative one, and
                        // the number passed to the callback is that position. An array with more
                        // than three entries matches no case, so the dialog appears with no
                        // buttons.
                        switch (bsize) {
                            case 1: {
                                final JSONObject button1 = (JSONObject) buttonArray
                                        .get(0);
                                String btitle1 = button1.getString("title");
                                // An empty or __DEFAULT__ button title falls back to the app's
                                // mp_ok string resource.
                                ad.setPositiveButton(TextUtils.isEmpty(btitle1)
                                                || "__DEFAULT__".equals(btitle1) ?
                                                CoreUtils.getStringResource(callerObject,
                                                        "mp_ok") : btitle1,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                // The flag is cleared first, so it is already false
                                                // when the javascript callback runs.
                                                confirmPopupDuplicateEventCheck = false;
                                                dialog.dismiss();
                                                // Removes the closed dialog so the registry no
                                                // longer holds it.
                                                if(DialogRegistry.getDialogs().contains(dialog)) {
                                                    DialogRegistry.getDialogs().remove(dialog);
                                                }
                                                // onClick already runs on the UI thread, so
                                                // runOnUiThread runs this task immediately instead
                                                // of queueing it.
                                                callerObject.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // Builds javascript:eval(NAME)(0); with cbFuncName
                                                            // inserted unquoted as NAME. For cbFuncName onOk,
                                                            // the page evaluates onOk to a function and calls it
                                                            // with 0, the position of this button. A missing
                                                            // cbFuncName throws and is only logged.
                                                            webView.loadUrl("javascript:eval("
                                                                    + button1
                                                                    .getString("cbFuncName")
                                                                    + ")(0);");
                                                        } catch (Exception e) {
                                                            Logger2.printException(e);
                                                        }

                                                    }
                                                });
                                            }
                                        });
                                break;
                            }

                            // Two buttons: the second element becomes the neutral button and
                            // reports 1, and the first element, set below, becomes the positive
                            // button and reports 0.
                            case 2: {

                                final JSONObject button2 = (JSONObject) buttonArray
                                        .get(1);
                                String btitle2 = button2.getString("title");
                                // Same title fallback as the one-button case; the neutral slot
                                // also uses mp_ok when no title is given.
                                ad.setNeutralButton(TextUtils.isEmpty(btitle2)
                                                || "__DEFAULT__".equals(btitle2) ?
                                                CoreUtils.getStringResource(callerObject,
                                                        "mp_ok") : btitle2,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                confirmPopupDuplicateEventCheck = false;
                                                dialog.dismiss();
                                                if(DialogRegistry.getDialogs().contains(dialog)) {
                                                    DialogRegistry.getDialogs().remove(dialog);
                                                }
                                                callerObject.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // Reports 1, the array position of this button, so
                                                            // the page can tell it apart from the positive
                                                            // button.
                                                            webView.loadUrl("javascript:eval("
                                                                    + button2
                                                                    .getString("cbFuncName")
                                                                    + ")(1);");
                                                        } catch (Exception e) {
                                                            Logger2.printException(e);
                                                        }

                                                    }
                                                });
                                            }
                                        });

                                // button1 is read again from index 0 here. Each case block
                                // declares its own locals, so the names can repeat across cases.
                                final JSONObject button1 = (JSONObject) buttonArray
                                        .get(0);
                                String btitle3 = button1.getString("title");
                                ad.setPositiveButton(TextUtils.isEmpty(btitle3)
                                                || "__DEFAULT__".equals(btitle3) ?
                                                CoreUtils.getStringResource(callerObject,
                                                        "mp_ok") : btitle3,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                confirmPopupDuplicateEventCheck = false;
                                                dialog.dismiss();
                                                if(DialogRegistry.getDialogs().contains(dialog)) {
                                                    DialogRegistry.getDialogs().remove(dialog);
                                                }
                                                callerObject.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            webView.loadUrl("javascript:eval("
                                                                    + button1
                                                                    .getString("cbFuncName")
                                                                    + ")(0);");
                                                        } catch (Exception e) {
                                                            Logger2.printException(e);
                                                        }

                                                    }
                                                });
                                            }
                                        });
                                break;
                            }

                            // Three buttons: element 2 goes to the negative slot, element 1 to
                            // neutral and element 0 to positive, and each reports its own
                            // position.
                            case 3: {
                                final JSONObject button3 = (JSONObject) buttonArray
                                        .get(2);
                                String btitle4 = button3.getString("title");
                                // The negative slot also falls back to mp_ok, not to a cancel
                                // string, when its title is empty or __DEFAULT__.
                                ad.setNegativeButton(TextUtils.isEmpty(btitle4)
                                                || "__DEFAULT__".equals(btitle4) ?
                                                CoreUtils.getStringResource(callerObject,
                                                        "mp_ok") : btitle4,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                confirmPopupDuplicateEventCheck = false;
                                                dialog.dismiss();
                                                if(DialogRegistry.getDialogs().contains(dialog)) {
                                                    DialogRegistry.getDialogs().remove(dialog);
                                                }
                                                callerObject.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // With cbFuncName myPopupCb this loads
                                                            // javascript:eval(myPopupCb)(2);, passing 2 for the
                                                            // third array element.
                                                            webView.loadUrl("javascript:eval("
                                                                    + button3
                                                                    .getString("cbFuncName")
                                                                    + ")(2);");
                                                        } catch (Exception e) {
                                                            Logger2.printException(e);

                                                        }

                                                    }
                                                });
                                            }
                                        });

                                final JSONObject button2 = (JSONObject) buttonArray
                                        .get(1);
                                String btitle5 = button2.getString("title");
                                ad.setNeutralButton(TextUtils.isEmpty(btitle5)
                                                || "__DEFAULT__".equals(btitle5) ?
                                                CoreUtils.getStringResource(callerObject,
                                                        "mp_ok") : btitle5,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                confirmPopupDuplicateEventCheck = false;
                                                dialog.dismiss();
                                                if(DialogRegistry.getDialogs().contains(dialog)) {
                                                    DialogRegistry.getDialogs().remove(dialog);
                                                }
                                                callerObject.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            webView.loadUrl("javascript:eval("
                                                                    + button2
                                                                    .getString("cbFuncName")
                                                                    + ")(1);");
                                                        } catch (Exception e) {
                                                            Logger2.printException(e);
                                                        }

                                                    }
                                                });
                                            }
                                        });

                                // The positive slot again maps to element 0, so the first button
                                // always reports 0, however many buttons there are.
                                final JSONObject button1 = (JSONObject) buttonArray
                                        .get(0);
                                String btitle6 = button1.getString("title");
                                ad.setPositiveButton(TextUtils.isEmpty(btitle6)
                                                || "__DEFAULT__".equals(btitle6) ?
                                                CoreUtils.getStringResource(callerObject,
                                                        "mp_ok") : btitle6,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                confirmPopupDuplicateEventCheck = false;
                                                dialog.dismiss();
                                                if(DialogRegistry.getDialogs().contains(dialog)) {
                                                    DialogRegistry.getDialogs().remove(dialog);
                                                }
                                                callerObject.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            webView.loadUrl("javascript:eval("
                                                                    + button1
                                                                    .getString("cbFuncName")
                                                                    + ")(0);");
                                                        } catch (Exception e) {
                                                            Logger2.printException(e);
                                                        }

                                                    }
                                                });
                                            }
                                        });
                                break;
                            }

                        }

                        // A builder holds one cancel listener, so the call after setCancelable
                        // replaces this one with the shared cancelListener. That listener does the
                        // same cleanup.
                        ad.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                confirmPopupDuplicateEventCheck = false;
                                dialog.dismiss();
                                if(DialogRegistry.getDialogs().contains(dialog)) {
                                    DialogRegistry.getDialogs().remove(dialog);
                                }
                            }
                        });

                        // When cancelableValue is false, back press and an outside touch leave the
                        // dialog open and only a button closes it.
                        ad.setCancelable(cancelableValue);
                        ad.setOnCancelListener(cancelListener);
                        // Hides the soft keyboard before the dialog appears; hideKeybord comes
                        // from the superclass.
                        hideKeybord();
                        // show() builds and displays the dialog in one call and returns the
                        // AlertDialog. It is registered in DialogRegistry, and the button and
                        // cancel handlers remove it again when it closes.
                        AlertDialog adialog = ad.show();
                        DialogRegistry.getDialogs().add(adialog);

                    }
                } catch (Exception e) {
                    // Any parse or build failure ends here and is only logged, and no dialog is
                    // shown. Examples are a missing key or a button entry that is not an object
                    // (ClassCastException). The caller has already received PROCESSING.
                    Logger2.printException(e);
                }

            }
        });

        // Set on the calling thread after the Runnable is handed over. If this method itself runs
        // on the UI thread, runOnUiThread has already run the dialog code by this point.
        confirmPopupDuplicateEventCheck = true;
        try {
            result.put("status", "PROCESSING");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result is {"status":"PROCESSING"} whatever happens later on the UI thread.
        return result.toString();

    }

    /**
     * Same argument and result as the pre-API-11 version. It uses DialogCompat.Builder shown as a
     * fragment, and it sends callbacks to the WebView of the activity on top of ActivityStack
     * instead of to webView.
     */
    public String wn2PopupConfirm_api11Over(final String args) {
        final String json = args;

        JSONObject result = new JSONObject();
        callerObject.runOnUiThread(new Runnable() {

            // The NewApi lint warning is suppressed because the fragment APIs used here need API
            // 11, which wn2PopupConfirm checks before choosing this method.
            @SuppressLint("NewApi")
            @Override
            public void run() {
                try {
                    JSONObject jo = new JSONObject(json);

                    String title = jo.getString("title");
                    String msg = jo.getString("message");
                    String buttons = jo.getString("buttons");
                    String waitUntilDone = jo.getString("waitUntilDone");

                    boolean cancelableValue = !waitUntilDone.equals("Y");

                    Logger2.debug("NAVITE_INTERFACE", "buttons:: " + buttons);
                    final JSONArray buttonArray = new JSONArray(buttons);


                    int bsize = buttonArray.length();

                    if (bsize > 0) {
                        // The context is built from callerObject and the dialog theme id that
                        // PickerDialogs returns, not from the ready-made wrapper the older path
                        // uses.
                        DialogCompat.Builder ad = new DialogCompat.Builder(
                                new ContextThemeWrapper(callerObject, PickerDialogs.getDialogTheme(callerObject)));

                        if (!TextUtils.isEmpty(title) && !"__DEFAULT__".equals(title))
                            ad.setTitle(title);

                        if (!TextUtils.isEmpty(msg))
                            ad.setMessage(msg);

                        switch (bsize) {
                            case 1: {
                                final JSONObject button1 = (JSONObject) buttonArray
                                        .get(0);
                                String btitle1 = button1.getString("title");
                                ad.setPositiveButton(TextUtils.isEmpty(btitle1) || "__DEFAULT__".equals(btitle1) ?
                                                CoreUtils.getStringResource(callerObject,
                                                        "mp_ok") : btitle1,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                // Same cleanup as the pre-API-11 handler. The
                                                // fragment dialog was never added to DialogRegistry,
                                                // so the contains check finds nothing to remove.
                                                confirmPopupDuplicateEventCheck = false;
                                                dialog.dismiss();
                                                if (DialogRegistry.getDialogs().contains(dialog)) {
                                                    DialogRegistry.getDialogs().remove(dialog);
                                                }
                                                callerObject.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The target WebView is looked up at click time: the
                                                        // top activity of ActivityStack is cast to
                                                        // MainActivity, so the callback reaches whichever
                                                        // page is then in front. If the top activity is not
                                                        // a MainActivity, the cast throws and the failure is
                                                        // only logged.
                                                        try {
                                                            ((MainActivity) ActivityStack.getInstance().getTopActivity()).getWebView().loadUrl("javascript:eval("
                                                                    + button1
                                                                    .getString("cbFuncName")
                                                                    + ")(0);");
                                                        } catch (Exception e) {
                                                            Logger2.printException(e);
                                                        }

                                                    }
                                                });
                                            }
                                        });
                                break;
                            }

                            case 2: {

                                final JSONObject button2 = (JSONObject) buttonArray
                                        .get(1);
                                String btitle2 = button2.getString("title");
                                ad.setNeutralButton(TextUtils.isEmpty(btitle2)
                                                || "__DEFAULT__".equals(btitle2) ?
                                                CoreUtils.getStringResource(callerObject,
                                                        "mp_ok") : btitle2,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                confirmPopupDuplicateEventCheck = false;
                                                dialog.dismiss();
                                                if(DialogRegistry.getDialogs().contains(dialog)) {
                                                    DialogRegistry.getDialogs().remove(dialog);
                                                }
                                                callerObject.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            ((MainActivity) ActivityStack.getInstance().getTopActivity()).getWebView().loadUrl("javascript:eval("
                                                                    + button2
                                                                    .getString("cbFuncName")
                                                                    + ")(1);");
                                                        } catch (Exception e) {
                                                            Logger2.printException(e);
                                                        }

                                                    }
                                                });
                                            }
                                        });

                                final JSONObject button1 = (JSONObject) buttonArray
                                        .get(0);
                                String btitle3 = button1.getString("title");
                                ad.setPositiveButton(TextUtils.isEmpty(btitle3)
                                                || "__DEFAULT__".equals(btitle3) ?
                                                CoreUtils.getStringResource(callerObject,
                                                        "mp_ok") : btitle3,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                confirmPopupDuplicateEventCheck = false;
                                                dialog.dismiss();
                                                if(DialogRegistry.getDialogs().contains(dialog)) {
                                                    DialogRegistry.getDialogs().remove(dialog);
                                                }
                                                callerObject.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            ((MainActivity)ActivityStack.getInstance().getTopActivity()).getWebView().loadUrl("javascript:eval("
                                                                    + button1
                                                                    .getString("cbFuncName")
                                                                    + ")(0);");
                                                        } catch (Exception e) {
                                                            Logger2.printException(e);
                                                        }

                                                    }
                                                });
                                            }
                                        });
                                break;
                            }

                            case 3: {
                                final JSONObject button3 = (JSONObject) buttonArray
                                        .get(2);
                                String btitle4 = button3.getString("title");
                                ad.setNegativeButton(TextUtils.isEmpty(btitle4)
                                                || "__DEFAULT__".equals(btitle4) ?
                                                CoreUtils.getStringResource(callerObject,
                                                        "mp_ok") : btitle4,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                confirmPopupDuplicateEventCheck = false;
                                                dialog.dismiss();
                                                if(DialogRegistry.getDialogs().contains(dialog)) {
                                                    DialogRegistry.getDialogs().remove(dialog);
                                                }
                                                callerObject.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // As in the other slots, the number in the script is
                                                        // the button's position in the buttons array, here
                                                        // 2.
                                                        try {
                                                            ((MainActivity) ActivityStack.getInstance().getTopActivity()).getWebView().loadUrl("javascript:eval("
                                                                    + button3
                                                                    .getString("cbFuncName")
                                                                    + ")(2);");
                                                        } catch (Exception e) {
                                                            Logger2.printException(e);
                                                        }

                                                    }
                                                });
                                            }
                                        });

                                final JSONObject button2 = (JSONObject) buttonArray
                                        .get(1);
                                String btitle5 = button2.getString("title");
                                ad.setNeutralButton(TextUtils.isEmpty(btitle5)
                                                || "__DEFAULT__".equals(btitle5) ?
                                                CoreUtils.getStringResource(callerObject,
                                                        "mp_ok") : btitle5,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                confirmPopupDuplicateEventCheck = false;
                                                dialog.dismiss();
                                                if(DialogRegistry.getDialogs().contains(dialog)) {
                                                    DialogRegistry.getDialogs().remove(dialog);
                                                }
                                                callerObject.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            ((MainActivity) ActivityStack.getInstance().getTopActivity()).getWebView().loadUrl("javascript:eval("
                                                                    + button2
                                                                    .getString("cbFuncName")
                                                                    + ")(1);");
                                                        } catch (Exception e) {
                                                            Logger2.printException(e);
                                                        }

                                                    }
                                                });
                                            }
                                        });

                                final JSONObject button1 = (JSONObject) buttonArray
                                        .get(0);
                                String btitle6 = button1.getString("title");
                                ad.setPositiveButton(TextUtils.isEmpty(btitle6)
                                                || "__DEFAULT__".equals(btitle6) ?
                                                CoreUtils.getStringResource(callerObject,
                                                        "mp_ok") : btitle6,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                confirmPopupDuplicateEventCheck = false;
                                                dialog.dismiss();
                                                if(DialogRegistry.getDialogs().contains(dialog)) {
                                                    DialogRegistry.getDialogs().remove(dialog);
                                                }
                                                callerObject.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            ((MainActivity) ActivityStack.getInstance().getTopActivity()).getWebView().loadUrl("javascript:eval("
                                                                    + button1
                                                                    .getString("cbFuncName")
                                                                    + ")(0);");
                                                        } catch (Exception e) {
                                                            Logger2.printException(e);
                                                        }

                                                    }
                                                });
                                            }
                                        });
                                break;
                            }

                        }

                        ad.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                confirmPopupDuplicateEventCheck = false;
                                dialog.dismiss();
                                if(DialogRegistry.getDialogs().contains(dialog)) {
                                    DialogRegistry.getDialogs().remove(dialog);
                                }
                            }
                        });

                        ad.setCancelable(cancelableValue);
                        ad.setOnCancelListener(cancelListener);
                        hideKeybord();
                        // Display the dialog
                        FragmentManager fragmentManager = callerObject.getFragmentManager();
                        // Any earlier fragment tagged dialog is removed and that removal committed
                        // before the new popup is shown under the same tag. An older popup under
                        // that tag is therefore taken down when a new confirm request arrives.
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        Fragment prev = fragmentManager.findFragmentByTag("dialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.commit();
                        // Fragment dialogs are not added to DialogRegistry; the handlers' contains
                        // checks turn their removal calls into no-ops.
                        ad.show(fragmentManager,"dialog");
                    }
                } catch (Exception e) {
                    Logger2.printException(e);
                }

            }
        });

        confirmPopupDuplicateEventCheck = true;
        try {
            result.put("status", "PROCESSING");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result.toString();

    }

    /**
     * Forwards the argument unchanged to wn2PopupRequestDatePicker and returns that method's
     * status string.
     */
    public String wn2PopupDate(String args) {
        return wn2PopupRequestDatePicker(args);
    }

    /** return JSONObject String */
    public String wn2PopupDatePicker(final String args) {

        // Unlike wn2PopupRequestDatePicker, this builds and shows a plain DatePickerDialog
        // directly on the calling thread. The chosen date is written to the log and is not sent to
        // the page.
        JSONObject result = new JSONObject();

        try {
            // The six keys callback, dateType, initDate, minDate, maxDate and interval must all be
            // present, or getString throws and the method returns FAIL. Only lang is optional.
            final JSONObject jo = new JSONObject(args);
            final String callback = jo.getString("callback");
            final String dateType = jo.getString("dateType");
            final String initDateStr = jo.getString("initDate");
            final String minDateStr = jo.getString("minDate");

            final String maxDateStr = jo.getString("maxDate");
            final String interval = jo.getString("interval");
            final String lang = jo.has("lang") ? jo.getString("lang") : "";

            // PROCESSING is stored before interval is parsed. If parsing then throws, the catch
            // overwrites status with FAIL, because put replaces an existing key.
            result.put("status", "PROCESSING");
            // interval must be a base-10 integer string: 5 parses, while an empty string or 5m
            // throws NumberFormatException and produces FAIL.
            final int intervalNum = Integer.parseInt(interval);

            DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {

                    // DatePicker months are zero-based, hence the +1: a March selection arrives as
                    // month 2 and is logged as 3.
                    LogUtil.logError(year + "  " + (month + 1) + "  " + day);
                }
            };

            // Themed with the same dialog theme id that the API-11 confirm dialog uses.
            DatePickerDialog dpd = new DatePickerDialog(callerObject,
                    PickerDialogs.getDialogTheme(callerObject), onDateSetListener, 2013, 10, 22);

            dpd.show();

        } catch (Exception e) {
            // A missing key or a bad interval lands here. The error field carries the fixed text
            // failed. instead of the exception message.
            e.printStackTrace();
            try {
                result.put("status", "FAIL");
                result.put("error", "failed.");
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return result.toString();
        }
        return result.toString();
    }

    /**
     * wn2PopupInstance
     *
     * @param args [{"message":"메시","showTime":"LONG"}]
     */
    public void wn2PopupInstance(final String args) {
        // Expects message and showTime. A missing key throws JSONException, which is printed, and
        // no toast appears.
        try {
            final JSONObject strParam = new JSONObject(args);
            String message = strParam.getString("message");
            String showTime = strParam.getString("showTime");

            // 0 is the value of Toast.LENGTH_SHORT, so any showTime other than SHORT or LONG, such
            // as short in lower case, still shows a short toast.
            int toastTime = 0;

            // trim tolerates surrounding spaces (a padded LONG still matches), but the comparison
            // is case-sensitive.
            if (showTime.trim().equals("SHORT")) {
                toastTime = Toast.LENGTH_SHORT;
            } else if (showTime.trim().equals("LONG")) {
                toastTime = Toast.LENGTH_LONG;
            }

            // Shown directly from the calling thread; it is not posted through runOnUiThread.
            Toast.makeText(callerObject, message, toastTime).show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * wn2PopupList [{"mode" : "NORMAL", "list" : "[{title:'111',value:'1'}, {title:'222',value:'2'},{title:'333',value:'3'},{title:'444',value:'4'}]", "callback": "WNInterface.eval", "title" : "가나다라마바사", "selected" : "0", "cancelable" : "Y"}]
     * mode : ex) NORMAL, SINGLE, MULTI
     *
     */

    public synchronized String wn2PopupList(final String args) {
        // Picks one of three list popups by mode and returns at once. The result is PROCESSING, or
        // FAIL with the exception message when the request is rejected here. The user's choice
        // reaches the page later through javascript callbacks.
        JSONObject result = new JSONObject();
        try {
            // mode, title, list and cancelable are required for every mode; any missing one throws
            // JSONException and ends in FAIL.
            JSONObject jo = new JSONObject(args);
            String mode = jo.getString("mode");
            String title = jo.getString("title");
            String list = jo.getString("list");

            String cancelable = jo.getString("cancelable");

            result.put("status", "PROCESSING");


            // 아이템 리스트가 없으면 호출하지 않음.
            if (TextUtils.isEmpty(list) || "[]".equals(list)) {
                // Thrown so the catch reports FAIL with the error PopupList is empty. Only the
                // exact text [] counts here, so [ ] passes; it is stopped later, when the parsed
                // array turns out to be empty, and that stop only releases the flag.
                throw new Exception("PopupList is empty.");
            }

            // Mode names are compared exactly and are case-sensitive. An unknown mode such as
            // normal shows nothing and still returns PROCESSING.
            if (mode.equals("NORMAL")) {
                // NORMAL reports through the single name in callback. cancelButtonTitle is
                // optional, and an empty value selects the mp_cancel resource later.
                String callback = jo.getString("callback");
                String selected = jo.getString("selected");
                String cancelButtonTitle = jo.has("cancelButtonTitle") ? jo.getString("cancelButtonTitle") : "";
                wnNormalListPopup(title, list, callback, cancelable, selected, cancelButtonTitle);
            } else if (mode.equals("SINGLE")) {
                // SINGLE and MULTI take their callbacks from the cbFuncName of each entry in
                // buttons instead of from a callback key.
                String buttons = jo.getString("buttons");
                String selected = jo.getString("selected");
                wnSingleChoiceListPopup(title, list, buttons, cancelable, selected);
            } else if (mode.equals("MULTI")) {
                String buttons = jo.getString("buttons");
                // For MULTI, selected must be a JSON array of indexes such as [0,2]. The other
                // modes take a single index string.
                String selected = jo.getString("selected");
                wnMultiChoiceListPopup(title, list, buttons, cancelable, selected);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                result.put("status", "FAIL");
                // Unlike the date pickers, the error field here carries the exception's own
                // message, such as the empty-list text above.
                result.put("error", e.getMessage());
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return result.toString();
        }
        return result.toString();
    }

    /**
     * [{"dateType":"YMD", "callback": "WNInterface.eval", "initDate": "20121010", "minDate": "", "maxDate": "", "interval": "1", "mode": "spinner|calendar", "lang" : {lang}}]
     *
     * @param str
     *
     * dateType - (hour:minute) : ex) HM12, HM24
     *
     * (day:month:year) : ex YMD, DMY, YM, MMYYYY, YYYY, MM, DD
     *
     */
    public String wn2PopupRequestDatePicker(final String str) {

        // Checks the request on the calling thread, then posts the picker to the UI thread and
        // returns PROCESSING. A missing key or a non-numeric interval returns FAIL with the error
        // failed., and nothing is shown.
        JSONObject result = new JSONObject();
        try {
            JSONObject jo = new JSONObject(str);

            final String callback = jo.getString("callback");
            final String dateType = jo.getString("dateType");
            final String initDateStr = jo.getString("initDate");
            final String minDateStr = jo.getString("minDate");

            final String maxDateStr = jo.getString("maxDate");
            final String interval = jo.getString("interval");
            // mode is optional; optString yields an empty string when the key is absent.
            final String mode = jo.optString("mode");
            // Case-insensitive: spinner or SPINNER sets the static TIMEPICKER_MODE to 2, and
            // anything else, including calendar or no mode, sets 0. It is written on the calling
            // thread before the picker work is posted, so the most recent request decides the
            // value.
            if(!TextUtils.isEmpty(mode) && mode.toLowerCase().equals("spinner")) {
                TIMEPICKER_MODE = 2;
            } else {
                TIMEPICKER_MODE = 0;
            }
            // lang is optional and defaults to an empty string.
            final String lang = jo.has("lang")?jo.getString("lang"):"";

            result.put("status", "PROCESSING");
            // Parsed before the Runnable is posted, so a bad interval fails synchronously and no
            // picker appears.
            final int intervalNum = Integer.parseInt(interval);

            callerObject.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Maps the dateType text to the integer code that PickerDialogs takes: HM12 1,
                    // HM24 2, YMD 3, YM 4, MMYYYY 5, YYYY 6, MM 7, DD 8, DMY 9. Matching trims
                    // spaces but is case-sensitive, so an unknown value such as ymd leaves 0.
                    int dateTypeInt = 0;
                    if (dateType != null) {
                        if (dateType.trim().equals("HM12")) {
                            dateTypeInt = 1;
                        } else if (dateType.trim().equals("HM24")) {
                            dateTypeInt = 2;
                        } else if (dateType.trim().equals("YMD")) {
                            dateTypeInt = 3;
                        } else if (dateType.trim().equals("DMY")) {
                            dateTypeInt = 9;
                        } else if (dateType.trim().equals("YM")) {
                            dateTypeInt = 4;
                        } else if (dateType.trim().equals("MMYYYY")) {
                            dateTypeInt = 5;
                        } else if (dateType.trim().equals("YYYY")) {
                            dateTypeInt = 6;
                        } else if (dateType.trim().equals("MM")) {
                            dateTypeInt = 7;
                        } else if (dateType.trim().equals("DD")) {
                            dateTypeInt = 8;
                        }
                    }

                    hideKeybord();
                    // KITKAT is API 19. From there on the picker is shown as a fragment; below it
                    // the picker is an AlertDialog that is also registered in DialogRegistry.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        PickerDialogs.showPickerFragment(callerObject, callback, dateTypeInt, initDateStr, minDateStr, maxDateStr, webView, false, 0, intervalNum, lang);
                    } else {
                        AlertDialog pickerDialog = PickerDialogs.showPickerDialog(callerObject, callback, dateTypeInt, initDateStr, minDateStr, maxDateStr, webView,
                                false, 0, intervalNum, lang);
                        DialogRegistry.getDialogs().add(pickerDialog);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            try {
                result.put("status", "FAIL");
                result.put("error", "failed.");
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return result.toString();
        }
        return result.toString();
    }

    /**
     * Overload that always passes N for the cancelable argument.
     */
    public synchronized void wnMultiChoiceListPopup(final String title,
                                                    final String listInfo, final String buttonInfo,
                                                    final String selected) {
        wnMultiChoiceListPopup(title, listInfo, buttonInfo, "N", selected);
    }

    /**
     * Shows a multi-choice list whose buttons report every checked row. listInfo is a JSON array
     * of title and value objects, buttonInfo a JSON array of title and cbFuncName objects, and
     * selected a JSON array of row indexes to check at the start.
     */
    @SuppressLint("NewApi")
    public synchronized void wnMultiChoiceListPopup(final String title,
                                                    final String listInfo, final String buttonInfo, final String cancelaltable,
                                                    final String selected) {
        // A second request while one is pending is dropped silently. The check and the set below
        // happen under this object's lock, because the method is synchronized.
        if (multiChoiceListPopupDuplicateEventCheck) {
            return;
        }
        multiChoiceListPopupDuplicateEventCheck = true;

        // Everything after the flag is raised runs on the UI thread. Any failure there clears the
        // flag in the catch.
        callerObject.runOnUiThread(new Runnable() {
            @SuppressLint("NewApi")
            public void run() {
                try {
                    final JSONArray array = new JSONArray(listInfo);
                    // selected must parse as a JSON array; a plain number string such as 0 throws
                    // here and the popup is abandoned.
                    JSONArray selectedArrary = new JSONArray(selected);


                    int len = array.length();

                    if (len > 0) {
                        // Row labels come from each entry's title; an entry without a title throws
                        // and abandons the popup.
                        CharSequence items[] = new CharSequence[array.length()];


                        int len2 = array.length();
                        for (int i = 0; i < len2; i++) {
                            JSONObject obj = array.getJSONObject(i);

                            items[i] = obj.getString("title");

                        }
                        // Java initialises the array to all false, so only the indexes named in
                        // selected start checked.
                        boolean _checkedItems[] = new boolean[array.length()];

                        for (int i = 0; i < selectedArrary.length(); i++) {

                            Object intObject = selectedArrary.get(i);
                            // Only Integer entries count. For three rows and selected [1, 5, "2"],
                            // index 1 is checked, 5 is out of range and ignored, and the string
                            // "2" is skipped, giving false, true, false.
                            if (intObject instanceof Integer) {
                                int idx = Integer.parseInt(intObject.toString());
                                if (idx >= 0 && idx < array.length()) {
                                    _checkedItems[idx] = true;
                                }

                            }
                        }

                        // The button count is checked before anything is shown. Zero buttons or
                        // more than three throw, which clears the flag in the catch below.
                        int buttonCount = new JSONArray(buttonInfo).length();
                        if (buttonCount < 1 || buttonCount > 3)
                            throw new JSONException("Invalid button count.");

                        // API 11 and above get the fragment-based dialog, older releases a plain
                        // AlertDialog; both builders take the same arguments.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            show_DialogFragment_Android_11_Over(title, buttonInfo, cancelaltable, items, _checkedItems, array);
                        else
                            show_AlertDlg_Android_Under(title, buttonInfo, cancelaltable, items, _checkedItems, array);
                    } else {
                        // An empty list shows nothing, and the flag is released at once because no
                        // button will ever clear it.
                        multiChoiceListPopupDuplicateEventCheck = false;
                    }

                } catch (Exception e) {
                    // Without this reset, a failed build would leave the flag raised and silently
                    // drop every later multi-choice request.
                    multiChoiceListPopupDuplicateEventCheck = false;
                    Logger2.printException(e);
                }

            }
        });

    }

    /**
     * Builds the multi-choice dialog with DialogCompat and shows it as a fragment. array is the
     * parsed list, used later to turn checked positions back into title and value pairs.
     */
    private void show_DialogFragment_Android_11_Over(final String title,
                                                     final String buttonInfo, final String cancelaltable,
                                                     final CharSequence[] items, final boolean[] checkedFlags,
                                                     final JSONArray array) throws JSONException {

        final DialogCompat.Builder ad = new DialogCompat.Builder(PickerDialogs.getThemeWrapper(callerObject));

        // Only emptiness is checked here, so the marker __DEFAULT__ would appear as the literal
        // title text.
        if (!TextUtils.isEmpty(title))
            ad.setTitle(title);

        // The listener does nothing. The list keeps its own checked state, and the button handlers
        // read it back when one of them is pressed.
        ad.setMultiChoiceItems(items, checkedFlags, new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which,
                                boolean isChecked) {

            }
        });

        // Parsed again from buttonInfo. Each entry's cbFuncName names the page function that
        // receives the result.
        final JSONArray buttons = new JSONArray(buttonInfo);

        int buttonSize = buttons.length();

        if (buttonSize > 0) {

            // Same slot layout as the confirm popup: element 0 positive, element 1 neutral,
            // element 2 negative. The index passed on is the element's position.
            switch (buttonSize) {
                case 1: {
                    final JSONObject button1 = (JSONObject) buttons
                            .get(0);
                    String btitle1 = button1
                            .getString("title");
                    ad.setPositiveButton(TextUtils.isEmpty(btitle1)
                                    || "__DEFAULT__".equals(btitle1) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle1,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    multiChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }

                                    // getCheckedItemPositions returns a sparse map from row
                                    // position to checked state. It is read at press time, so it
                                    // includes the user's changes to the initial selection.
                                    SparseBooleanArray checkedItems = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
                                    // 0 picks the buttons entry whose cbFuncName receives the
                                    // result.
                                    callMultiChoiceCallback(array, buttons,
                                            checkedItems, 0);


                                }
                            });
                    break;
                }

                case 2: {

                    final JSONObject button2 = (JSONObject) buttons
                            .get(1);
                    String btitle2 = button2.getString("title");
                    // With two buttons, the neutral slot stands for element 1 and reports 1.
                    ad.setNeutralButton(TextUtils.isEmpty(btitle2)
                                    || "__DEFAULT__".equals(btitle2) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle2,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    multiChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }
                                    SparseBooleanArray checkedItems = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
                                    callMultiChoiceCallback(array, buttons,
                                            checkedItems, 1);


                                }
                            });

                    final JSONObject button1 = (JSONObject) buttons
                            .get(0);
                    String btitle3 = button1.getString("title");
                    ad.setPositiveButton(TextUtils.isEmpty(btitle3)
                                    || "__DEFAULT__".equals(btitle3) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle3,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    multiChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }
                                    SparseBooleanArray checkedItems = ((AlertDialog) dialog).getListView().getCheckedItemPositions();

                                    callMultiChoiceCallback(array, buttons,
                                            checkedItems, 0);


                                }
                            });
                    break;
                }

                case 3: {
                    final JSONObject button3 = (JSONObject) buttons
                            .get(2);
                    String btitle4 = button3.getString("title");
                    // Three-button layout: element 2 negative, element 1 neutral, element 0
                    // positive, each passing its own position to callMultiChoiceCallback.
                    ad.setNegativeButton(TextUtils.isEmpty(btitle4)
                                    || "__DEFAULT__".equals(btitle4) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle4,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    multiChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }
                                    SparseBooleanArray checkedItems = ((AlertDialog) dialog).getListView().getCheckedItemPositions();

                                    callMultiChoiceCallback(array, buttons,
                                            checkedItems, 2);


                                }
                            });

                    final JSONObject button2 = (JSONObject) buttons
                            .get(1);
                    String btitle5 = button2.getString("title");
                    ad.setNeutralButton(TextUtils.isEmpty(btitle5)
                                    || "__DEFAULT__".equals(btitle5) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle5,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    multiChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }

                                    SparseBooleanArray checkedItems = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
                                    callMultiChoiceCallback(array, buttons,
                                            checkedItems, 1);


                                }
                            });

                    final JSONObject button1 = (JSONObject) buttons
                            .get(0);
                    String btitle6 = button1.getString("title");
                    ad.setPositiveButton(TextUtils.isEmpty(btitle6)
                                    || "__DEFAULT__".equals(btitle6) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle6,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    multiChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }

                                    SparseBooleanArray checkedItems = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
                                    callMultiChoiceCallback(array, buttons,
                                            checkedItems, 0);


                                }
                            });
                    break;
                }

            }

        }
        boolean b = cancelaltable.equalsIgnoreCase("N");
        // Back press and an outside touch leave the dialog open, so one of the buttons must close
        // it; each button clears the multi-choice flag.
        ad.setCancelable(false);
        // cancelListener is attached as well; it clears only the confirm flag.
        ad.setOnCancelListener(cancelListener);
        hideKeybord();
        // Display the dialog
        FragmentManager fragmentManager = callerObject.getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Shown under the fragment tag dialog, the same tag that the confirm popup and the other
        // list popups use.
        ad.show(fragmentManager,
                "dialog");
    }

    /**
     * Pre-API-11 twin of the fragment builder, with the same rows, slots and callbacks, built with
     * AlertDialog.Builder and shown directly.
     */
    private void show_AlertDlg_Android_Under(final String title,
                                             final String buttonInfo, final String cancelaltable,
                                             final CharSequence[] items, final boolean[] checkedFlags,
                                             final JSONArray array) throws JSONException {
        AlertDialog.Builder ad = new AlertDialog.Builder(PickerDialogs.getThemeWrapper(callerObject));

        if (!TextUtils.isEmpty(title))
            ad.setTitle(title);

        ad.setMultiChoiceItems(items, checkedFlags, new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which,
                                boolean isChecked) {

            }
        });

        final JSONArray buttons = new JSONArray(buttonInfo);

        int buttonSize = buttons.length();

        if (buttonSize > 0) {

            switch (buttonSize) {
                case 1: {
                    final JSONObject button1 = (JSONObject) buttons
                            .get(0);
                    String btitle1 = button1
                            .getString("title");
                    ad.setPositiveButton(TextUtils.isEmpty(btitle1)
                                    || "__DEFAULT__".equals(btitle1) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle1,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Same order as the fragment version: clear the flag, dismiss,
                                    // unregister, then read the checks and report.
                                    multiChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }

                                    SparseBooleanArray checkedItems = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
                                    callMultiChoiceCallback(array, buttons,
                                            checkedItems, 0);


                                }
                            });
                    break;
                }

                case 2: {

                    final JSONObject button2 = (JSONObject) buttons
                            .get(1);
                    String btitle2 = button2.getString("title");
                    ad.setNeutralButton(TextUtils.isEmpty(btitle2)
                                    || "__DEFAULT__".equals(btitle2) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle2,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    multiChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }

                                    SparseBooleanArray checkedItems = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
                                    callMultiChoiceCallback(array, buttons,
                                            checkedItems, 1);


                                }
                            });

                    final JSONObject button1 = (JSONObject) buttons
                            .get(0);
                    String btitle3 = button1.getString("title");
                    ad.setPositiveButton(TextUtils.isEmpty(btitle3)
                                    || "__DEFAULT__".equals(btitle3) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle3,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    multiChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }
                                    SparseBooleanArray checkedItems = ((AlertDialog) dialog).getListView().getCheckedItemPositions();

                                    callMultiChoiceCallback(array, buttons,
                                            checkedItems, 0);


                                }
                            });
                    break;
                }

                case 3: {
                    final JSONObject button3 = (JSONObject) buttons
                            .get(2);
                    String btitle4 = button3.getString("title");
                    ad.setNegativeButton(TextUtils.isEmpty(btitle4)
                                    || "__DEFAULT__".equals(btitle4) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle4,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    multiChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }
                                    SparseBooleanArray checkedItems = ((AlertDialog) dialog).getListView().getCheckedItemPositions();

                                    callMultiChoiceCallback(array, buttons,
                                            checkedItems, 2);


                                }
                            });

                    final JSONObject button2 = (JSONObject) buttons
                            .get(1);
                    String btitle5 = button2.getString("title");
                    ad.setNeutralButton(TextUtils.isEmpty(btitle5)
                                    || "__DEFAULT__".equals(btitle5) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle5,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    multiChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }

                                    SparseBooleanArray checkedItems = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
                                    callMultiChoiceCallback(array, buttons,
                                            checkedItems, 1);


                                }
                            });

                    final JSONObject button1 = (JSONObject) buttons
                            .get(0);
                    String btitle6 = button1.getString("title");
                    ad.setPositiveButton(TextUtils.isEmpty(btitle6)
                                    || "__DEFAULT__".equals(btitle6) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle6,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    multiChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }

                                    SparseBooleanArray checkedItems = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
                                    callMultiChoiceCallback(array, buttons,
                                            checkedItems, 0);


                                }
                            });
                    break;
                }

            }

        }
        boolean b = cancelaltable.equalsIgnoreCase("N");
        ad.setCancelable(false);
        ad.setOnCancelListener(cancelListener);
        hideKeybord();
        // The shown dialog is registered in DialogRegistry, and each button handler removes it
        // again.
        AlertDialog adialog = ad.show();
        DialogRegistry.getDialogs().add(adialog);
    }

    /**
     * Turns the checked rows into a JSON payload and hands it to the page through
     * WNCBMultiChoicePopup, together with the page function named by the pressed button's
     * cbFuncName.
     */
    private void callMultiChoiceCallback(final JSONArray arr, JSONArray lastButtonArray,
                                         SparseBooleanArray checkedItems, int whichButton) {
        try {
            final StringBuffer url = new StringBuffer();
            JSONObject returnJson = new JSONObject();
            JSONArray selectedList = new JSONArray();

            int size = arr.length();

            for (int i = 0; i < size; i++) {

                // SparseBooleanArray.get returns false for positions never touched, so unchecked
                // rows and untouched rows are skipped alike.
                if (checkedItems.get(i)) {
                    String title = arr.getJSONObject(i).getString("title");
                    String value = arr.getJSONObject(i).getString("value");
                    JSONObject obj = new JSONObject();
                    obj.put("title", title);
                    obj.put("value", value);
                    // index records the row position, so the page can tell apart rows that share
                    // the same title or value.
                    obj.put("index", i);

                    selectedList.put(obj);
                }
            }

            // With nothing checked, selectedListInfo is an empty array and the callback still
            // runs.
            returnJson.put("selectedListInfo", selectedList);

            // whichButton is the array position given by the pressed button: 0 for the first, 1
            // for the second, 2 for the third.
            JSONObject button = (JSONObject) lastButtonArray
                    .get(whichButton);

            final String cbFuncName = button.getString("cbFuncName");
            // Example: rows A/1 and B/2, with only B checked and the first button holding
            // cbFuncName onPick, give WNCBMultiChoicePopup called with a quoted string holding
            // selectedListInfo [title B, value 2, index 1] and then the bare name onPick.
            // JSONObject.quote turns the payload into an escaped JavaScript string, while
            // cbFuncName goes in unquoted so the page passes the function itself.
            url.append("javascript:WNCBMultiChoicePopup(")
                    .append(JSONObject.quote(returnJson.toString()))
                    .append(", ")
                    .append(cbFuncName)
                    .append(")");

            // The callers are click handlers already on the UI thread, so this runs immediately.
            callerObject.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url.toString());
                }
            });

        } catch (Exception e) {
            Logger2.printException(e);
        }
    }

    /**
     * Overload with fixed defaults: cancelable N, row 0 selected at the start, and the default
     * cancel text.
     */
    public synchronized void wnNormalListPopup(final String title,
                                               final String listInfo, final String callback) {
        wnNormalListPopup(title, listInfo, callback, "N", "0", "");
    }

    /**
     * Shows a list where tapping a row reports it at once and a cancel button reports CANCEL, both
     * through WNCBNormalChoiceListPopup with the given callback name.
     */
    @SuppressLint("NewApi")
    public synchronized void wnNormalListPopup(final String title,
                                               final String listInfo, final String callback, final String cancelaltable,
                                               final String selected, final String cancelButtonTitle) {
        /*
         * [
         * {'title':'타이틀', 'value':''}
         * ]
         */
        if (normalListPopupDuplicateEventCheck) {
            // A request made while a normal list is pending returns silently.
            return;
        }
        normalListPopupDuplicateEventCheck = true;

        callerObject.runOnUiThread(new Runnable() {

            @SuppressLint("NewApi")
            @Override
            public void run() {

                try {
                    // listInfo is a JSON array of title and value objects. Only title is needed to
                    // build the rows; value is read when a row is chosen.
                    final JSONArray array = new JSONArray(listInfo);
                    int len = array.length();

                    if (len > 0) {
                        CharSequence items[] = new CharSequence[array.length()];


                        int len2 = array.length();
                        for (int i = 0; i < len2; i++) {
                            // The cast throws ClassCastException for an entry that is not an
                            // object, and the catch treats that like any other failure.
                            JSONObject obj = (JSONObject) array.get(i);

                            items[i] = obj.getString("title");
                        }

                        // selected is still a string here; it is parsed as an int inside the
                        // chosen builder, so a non-number also lands in the catch below and clears
                        // the flag.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            show_DialogFragment_Android_11_Over(title, callback, cancelaltable, selected, items, array, cancelButtonTitle);
                        else
                            show_AlertDlg_Android_Under(title, callback, cancelaltable, selected, items, array, cancelButtonTitle);


                    } else {
                        // An empty list releases the flag at once, since no dialog exists whose
                        // handlers could do it.
                        normalListPopupDuplicateEventCheck = false;
                    }

                } catch (Exception e) {
                    // Any failure, including a bad selected value, releases the flag so later list
                    // requests are not blocked.
                    normalListPopupDuplicateEventCheck = false;
                    Logger2.printException(e);
                }
            }
        });
    }

    /**
     * Fragment-based normal list: a single-choice list whose row taps close the dialog and report,
     * plus one negative cancel button.
     */
    private void show_DialogFragment_Android_11_Over(final String title, final String callback, final String cancelaltable, final String selected, final CharSequence[] items, final JSONArray array, final String cancelButtonTitle) {
        final DialogCompat.Builder ad = new DialogCompat.Builder(PickerDialogs.getThemeWrapper(callerObject));

        if (!TextUtils.isEmpty(title) && !"__DEFAULT__".equals(title))
            ad.setTitle(title);

        // selected must be a decimal int such as 0; setSingleChoiceItems treats -1 as no row
        // checked at the start.
        final int result = Integer.parseInt(selected);
        // Unlike the single-choice popup, tapping a row is the choice itself: the handler closes
        // the dialog and reports straight away.
        ad.setSingleChoiceItems(items, result,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        normalListPopupDuplicateEventCheck = false;
                        dialog.dismiss();
                        if(DialogRegistry.getDialogs().contains(dialog)) {
                            DialogRegistry.getDialogs().remove(dialog);
                        }
                        try {
                            final StringBuffer url = new StringBuffer();
                            // which is the tapped row, so it indexes directly into array.
                            String title = ((JSONObject) array
                                    .get(which)).getString("title");
                            String value = ((JSONObject) array
                                    .get(which)).getString("value");

                            final JSONObject returnJson = new JSONObject();
                            returnJson.put("status", "SUCCESS");
                            // selectedIdx is written as a number, while the CANCEL path writes
                            // empty strings in all three fields.
                            returnJson.put("selectedIdx", which);
                            returnJson.put("selectedTitle", title);
                            returnJson.put("selectedVal", value);
                            /**
                             * WNCBNormalChoiceListPopup('{"status":"SUCCESS", "selectedIdx":"0","selectedTitle":"타이틀","selectedVal":"값"}', callback_function)
                             */

                            url.append("javascript:WNCBNormalChoiceListPopup(")
                                    .append(JSONObject.quote(returnJson
                                            .toString())).append(", ")
                                    .append(callback).append(")");

                            // For rows 111/1, 222/2 and 333/3 and a tap on the third, the payload
                            // has status SUCCESS, selectedIdx 2, selectedTitle 333 and selectedVal
                            // 3. It is quoted and followed by the bare callback name.
                            callerObject
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            webView.loadUrl(url.toString());
                                        }
                                    });

                        } catch (Exception e) {
                            Logger2.printException(e);
                        }

                    }
                });
        // The cancel label is cancelButtonTitle when it is not empty, otherwise the app's
        // mp_cancel string.
        String temp = CoreUtils.getStringResource(callerObject, "mp_cancel");
        String cancelText = TextUtils.isEmpty(cancelButtonTitle)? temp : cancelButtonTitle;
        // A builder button closes the dialog by itself; this handler only resets the flag and
        // reports CANCEL.
        ad.setNegativeButton(cancelText,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        normalListPopupDuplicateEventCheck = false;
                        try {
                            final StringBuffer url = new StringBuffer();
                            final JSONObject returnJson = new JSONObject();
                            // A cancelled list still calls the page function, so the page tells
                            // CANCEL from a choice by status.
                            returnJson.put("status", "CANCEL");
                            returnJson.put("selectedIdx", "");
                            returnJson.put("selectedTitle", "");
                            returnJson.put("selectedVal", "");

                            url.append("javascript:WNCBNormalChoiceListPopup(")
                                    .append(JSONObject.quote(returnJson
                                            .toString())).append(", ")
                                    .append(callback).append(")");

                            callerObject
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            webView.loadUrl(url.toString());
                                        }
                                    });

                        } catch (Exception e) {
                            Logger2.printException(e);
                        }

                    }
                });

        boolean b = cancelaltable.equalsIgnoreCase("N");
        // Non-cancelable, so back press does not close the list; the page hears back through a row
        // tap or the cancel button.
        ad.setCancelable(false);
        ad.setOnCancelListener(cancelListener);
        hideKeybord();
        // Display the dialog
        FragmentManager fragmentManager = callerObject.getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Shown under the shared fragment tag dialog and not added to DialogRegistry.
        ad.show(fragmentManager,
                "dialog");
    }

    /**
     * Pre-API-11 variant with the same rows, callbacks and cancel handling, shown as an
     * AlertDialog that is registered while open.
     */
    private void show_AlertDlg_Android_Under(final String title, final String callback, final String cancelaltable, final String selected, final CharSequence[] items, final JSONArray array,final String cancelButtonTitle) {
        AlertDialog.Builder ad = new AlertDialog.Builder(PickerDialogs.getThemeWrapper(callerObject));

        if (!TextUtils.isEmpty(title) && !"__DEFAULT__".equals(title))
            ad.setTitle(title);


        // A non-numeric selected throws NumberFormatException here, before anything is shown.
        ad.setSingleChoiceItems(items, Integer.parseInt(selected),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        normalListPopupDuplicateEventCheck = false;
                        dialog.dismiss();
                        if(DialogRegistry.getDialogs().contains(dialog)) {
                            DialogRegistry.getDialogs().remove(dialog);
                        }
                        try {
                            final StringBuffer url = new StringBuffer();
                            String title = ((JSONObject) array
                                    .get(which)).getString("title");
                            String value = ((JSONObject) array
                                    .get(which)).getString("value");

                            final JSONObject returnJson = new JSONObject();
                            returnJson.put("status", "SUCCESS");
                            returnJson.put("selectedIdx", which);
                            returnJson.put("selectedTitle", title);
                            returnJson.put("selectedVal", value);
                            /**
                             * WNCBNormalChoiceListPopup('{"status":"SUCCESS", "selectedIdx":"0","selectedTitle":"타이틀","selectedVal":"값"}', callback_function)
                             */

                            url.append("javascript:WNCBNormalChoiceListPopup(")
                                    .append(JSONObject.quote(returnJson
                                            .toString())).append(", ")
                                    .append(callback).append(")");

                            callerObject
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            webView.loadUrl(url.toString());
                                        }
                                    });

                        } catch (Exception e) {
                            Logger2.printException(e);
                        }

                    }
                });
        String temp = CoreUtils.getStringResource(callerObject, "mp_cancel");
        String cancelText = TextUtils.isEmpty(cancelButtonTitle) ? temp : cancelButtonTitle;
        ad.setNegativeButton(cancelText,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        normalListPopupDuplicateEventCheck = false;
                        // Removes this AlertDialog from the registry; the builder's button takes
                        // care of dismissing it.
                        if(DialogRegistry.getDialogs().contains(dialog)) {
                            DialogRegistry.getDialogs().remove(dialog);
                        }
                        try {
                            final StringBuffer url = new StringBuffer();
                            final JSONObject returnJson = new JSONObject();
                            returnJson.put("status", "CANCEL");
                            returnJson.put("selectedIdx", "");
                            returnJson.put("selectedTitle", "");
                            returnJson.put("selectedVal", "");

                            url.append("javascript:WNCBNormalChoiceListPopup(")
                                    .append(JSONObject.quote(returnJson
                                            .toString())).append(", ")
                                    .append(callback).append(")");

                            callerObject
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            webView.loadUrl(url.toString());
                                        }
                                    });

                        } catch (Exception e) {
                            Logger2.printException(e);
                        }

                    }
                });

        boolean b = cancelaltable.equalsIgnoreCase("N");
        ad.setCancelable(false);
        ad.setOnCancelListener(cancelListener);
        hideKeybord();
        // Registered while open; a row tap or the cancel button takes it out of DialogRegistry
        // again.
        AlertDialog adialog = ad.show();
        DialogRegistry.getDialogs().add(adialog);

    }

    /**
     * [{"type":"YMD", "callBackFuncName": "WNInterface.eval", "initDate": "20121010", "lowdate": "", "maxdate": "", "focusType":"FOCUS", "lang" : {lang}}]
     *
     * @param str
     * type - (hour:minute) : ex) HM12, HM24
     *
     * (day:month:year) : ex YMD, DMY, YM, MMYYYY, YYYY, MM, DD
     *
     * focusType - ex) FOCUS, PRESS
     *
     */
    public void wnRequestDatePickerEx(final String str) {
        // The fields start empty, so if parsing stops early, the keys not yet read stay empty
        // strings and the picker is still shown with them.
        String callbackStr = "";
        String dateTypeStr = "";
        String initDateStr = "";
        String minDateStr = "";
        String maxDateStr = "";
        String focusTypeStr = "";
        String lang = "";

        // Keys are read in order and the first missing one throws. Without lowdate, for example,
        // callback, type and initDate are set, while lowdate, maxdate, focusType and lang stay
        // empty.
        try {
            JSONObject jo = new JSONObject(str);

            // This request uses callBackFuncName, type, lowdate and maxdate where
            // wn2PopupRequestDatePicker uses callback, dateType, minDate and maxDate.
            callbackStr = jo.getString("callBackFuncName");
            dateTypeStr = jo.getString("type");
            initDateStr = jo.getString("initDate");
            minDateStr = jo.getString("lowdate");
            maxDateStr = jo.getString("maxdate");
            focusTypeStr = jo.getString("focusType");
            lang = jo.has("lang") ? jo.getString("lang") : "";

        } catch (JSONException e) {
            // The parse error is only printed; execution goes on and a picker is still shown.
            e.printStackTrace();

        }

        // Final copies let the anonymous Runnable below capture the values.
        final String callback = callbackStr;
        final String dateType = dateTypeStr;
        final String initDate = initDateStr;
        final String minDate = minDateStr;
        final String focusType = focusTypeStr;
        final String maxDate = maxDateStr;
        final String language = lang;


        callerObject.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same dateType code table as wn2PopupRequestDatePicker; an unknown or empty type
                // gives 0.
                int target1 = 0;
                if (dateType != null) {
                    if (dateType.trim().equals("HM12")) {
                        target1 = 1;
                    } else if (dateType.trim().equals("HM24")) {
                        target1 = 2;
                    } else if (dateType.trim().equals("YMD")) {
                        target1 = 3;
                    } else if (dateType.trim().equals("DMY")) {
                        target1 = 9;
                    } else if (dateType.trim().equals("YM")) {
                        target1 = 4;
                    } else if (dateType.trim().equals("MMYYYY")) {
                        target1 = 5;
                    } else if (dateType.trim().equals("YYYY")) {
                        target1 = 6;
                    } else if (dateType.trim().equals("MM")) {
                        target1 = 7;
                    } else if (dateType.trim().equals("DD")) {
                        target1 = 8;
                    }

                }

                // focusType FOCUS maps to 1, PRESS to 2, and anything else, including an empty
                // value, to 0.
                int target2 = 0;

                if (focusType != null) {
                    if (focusType.trim().equals("FOCUS")) {
                        target2 = 1;
                    } else if (focusType.trim().equals("PRESS")) {
                        target2 = 2;
                    }

                }

                hideKeybord();
                // Always the fragment picker, on every API level. It passes true, the focus code
                // and interval 0 where wn2PopupRequestDatePicker passes false, 0 and its parsed
                // interval. Nothing is returned, so the caller learns the result only through the
                // callback.
                PickerDialogs.showPickerFragment(callerObject, callback, target1, initDate, minDate, maxDate, webView, true, target2, 0, language);
            }

        });
    }

    /**
     * Shows a toast message.
     *
     * @param msg message to the show
     * @param showtime show time
     */
    public void wnShowInstanceMessage(final String msg, final String showtime) {
        // Same SHORT/LONG mapping as wn2PopupInstance, but with plain arguments instead of JSON;
        // any other value gives 0, which is Toast.LENGTH_SHORT.
        int toastTime = 0;
        if (showtime.trim().equals("SHORT")) {
            toastTime = Toast.LENGTH_SHORT;
        } else if (showtime.trim().equals("LONG")) {
            toastTime = Toast.LENGTH_LONG;
        }

        Toast.makeText(callerObject, msg, toastTime).show();
    }

    /**
     * Overload that passes N as the cancelable argument.
     */
    public synchronized void wnSingleChoiceListPopup(final String title,
                                                     final String listInfo, final String buttonInfo,
                                                     final String selected) {
        wnSingleChoiceListPopup(title, listInfo, buttonInfo, "N", selected);
    }

    /**
     * Shows a radio-style list with one to three buttons. A button press reports the checked row
     * through WNCBSingleChoicePopup to that button's cbFuncName.
     */
    @SuppressLint("NewApi")
    public synchronized void wnSingleChoiceListPopup(final String title,
                                                     final String listInfo, final String buttonInfo, final String cancelaltable,
                                                     final String selected) {

        String titleLog = "title: "+title;
        String listInfoLog = "listInfo: "+listInfo;
        String buttonInfoLog = "buttonInfo: "+buttonInfo;
        String cancelLog = "_cancel: "+cancelaltable;
        String selectedLog = "selected: "+selected;

        // Unlike the other list popups, a duplicate request is rejected with a visible short toast
        // before returning.
        if(singleChoiceListPopupDuplicateEventCheck)
        {
            Toast.makeText(callerObject, "중복 발생!!", Toast.LENGTH_SHORT).show();
            return;
        }
        singleChoiceListPopupDuplicateEventCheck = true;


        callerObject.runOnUiThread(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {


                try {

                    final JSONArray array = new JSONArray(listInfo);

                    int len = array.length();

                    if (len > 0) {
                        CharSequence items[] = new CharSequence[array.length()];


                        int len2 = array.length();
                        for (int i = 0; i < len2; i++) {
                            JSONObject obj = (JSONObject) array.get(i);

                            items[i] = obj.getString("title");
                        }

                        // Checked like the multi-choice popup: fewer than one or more than three
                        // buttons throw, and the catch releases the flag.
                        int buttonCount = new JSONArray(buttonInfo).length();
                        if (buttonCount < 1 || buttonCount > 3)
                            throw new JSONException("Invalid button count.");

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            show_DialogFragment_Android_11_Over(title, buttonInfo, cancelaltable, selected, items, array);
                        else
                            show_AlertDlg_Android_Under(title, buttonInfo, cancelaltable, selected, items, array);


                    } else {
                        // An empty list shows nothing and releases the flag, since no button
                        // exists to do it.
                        singleChoiceListPopupDuplicateEventCheck = false;
                    }
                } catch (Exception e) {
                    singleChoiceListPopupDuplicateEventCheck = false;
                    Logger2.printException(e);
                }

            }
        });
    }



    /**
     * Fragment-based single-choice dialog: tapping a row only moves the check, and a button press
     * reads the checked row and reports it.
     */
    private void show_DialogFragment_Android_11_Over(final String title, final String buttonInfo, final String cancelaltable,final String selected,final CharSequence[] items, final JSONArray array) throws JSONException {
        final DialogCompat.Builder ad = new DialogCompat.Builder(PickerDialogs.getThemeWrapper(callerObject));

        if (!TextUtils.isEmpty(title) && !"__DEFAULT__".equals(title))
            ad.setTitle(title);

        // selected is parsed here for the console line and again below. A non-number throws
        // NumberFormatException, which reaches the catch in the posted Runnable and releases the
        // flag.
        System.out.println("Integer.parseInt(selected): "+Integer.parseInt(selected));

        // The row listener does nothing, so tapping a row does not close the dialog; the list
        // keeps the checked position until a button reads it.
        ad.setSingleChoiceItems(items, Integer.parseInt(selected),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });


        final JSONArray buttons = new JSONArray(buttonInfo);

        int buttonSize = buttons.length();

        if (buttonSize > 0) {

            switch (buttonSize) {
                case 1: {
                    final JSONObject button1 = (JSONObject) buttons
                            .get(0);
                    String btitle1 = button1
                            .getString("title");
                    ad.setPositiveButton(TextUtils.isEmpty(btitle1)
                                    || "__DEFAULT__".equals(btitle1) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle1,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Flag first, then dismissal, then unregistering, then the
                                    // callback: the same order in every button handler of this
                                    // popup.
                                    singleChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }
                                    // getCheckedItemPosition returns -1
                                    // (ListView.INVALID_POSITION) when no row is checked, for
                                    // instance when selected was -1 and the user tapped none.
                                    // callSingleChoiceCallback then sends nothing.
                                    int selectedIdx = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                    callSingleChoiceCallback(array, buttons,
                                            selectedIdx, 0);


                                }
                            });
                    break;
                }

                case 2: {

                    final JSONObject button2 = (JSONObject) buttons
                            .get(1);
                    String btitle2 = button2.getString("title");
                    ad.setNeutralButton(TextUtils.isEmpty(btitle2)
                                    || "__DEFAULT__".equals(btitle2) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle2,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    singleChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }
                                    int selectedIdx = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                    callSingleChoiceCallback(array, buttons,
                                            selectedIdx, 1);


                                }
                            });

                    final JSONObject button1 = (JSONObject) buttons
                            .get(0);
                    String btitle3 = button1.getString("title");
                    ad.setPositiveButton(TextUtils.isEmpty(btitle3)
                                    || "__DEFAULT__".equals(btitle3) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle3,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    singleChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }
                                    int selectedIdx = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                    callSingleChoiceCallback(array, buttons,
                                            selectedIdx, 0);


                                }
                            });
                    break;
                }

                case 3: {
                    final JSONObject button3 = (JSONObject) buttons
                            .get(2);
                    String btitle4 = button3.getString("title");
                    ad.setNegativeButton(TextUtils.isEmpty(btitle4)
                                    || "__DEFAULT__".equals(btitle4) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle4,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    singleChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }
                                    int selectedIdx = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                    callSingleChoiceCallback(array, buttons,
                                            selectedIdx, 2);


                                }
                            });

                    final JSONObject button2 = (JSONObject) buttons
                            .get(1);
                    String btitle5 = button2.getString("title");
                    ad.setNeutralButton(TextUtils.isEmpty(btitle5)
                                    || "__DEFAULT__".equals(btitle5) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle5,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    singleChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }
                                    int selectedIdx = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                    callSingleChoiceCallback(array, buttons,
                                            selectedIdx, 1);


                                }
                            });

                    final JSONObject button1 = (JSONObject) buttons
                            .get(0);
                    String btitle6 = button1.getString("title");
                    ad.setPositiveButton(TextUtils.isEmpty(btitle6)
                                    || "__DEFAULT__".equals(btitle6) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle6,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    singleChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }
                                    int selectedIdx = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                    callSingleChoiceCallback(array, buttons,
                                            selectedIdx, 0);


                                }
                            });
                    break;
                }

            }


        }
        boolean b = cancelaltable.equalsIgnoreCase("N");
        // Non-cancelable, so only a button press closes it. If no row is checked, that press
        // closes the popup without telling the page.
        ad.setCancelable(false);
        ad.setOnCancelListener(cancelListener);
        hideKeybord();
        // Display the dialog
        FragmentManager fragmentManager = callerObject.getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ad.show(fragmentManager,
                "dialog");
    }

    /**
     * Pre-API-11 twin of the fragment version, with identical rows, slots and callbacks, shown as
     * an AlertDialog that is registered while open.
     */
    private void show_AlertDlg_Android_Under(final String title, final String buttonInfo, final String cancelaltable,final String selected,final CharSequence[] items, final JSONArray array) throws JSONException {
        AlertDialog.Builder ad = new AlertDialog.Builder(PickerDialogs.getThemeWrapper(callerObject));

        if (!TextUtils.isEmpty(title) && !"__DEFAULT__".equals(title))
            ad.setTitle(title);

        // selected sets the row checked at the start; -1 starts with none checked.
        ad.setSingleChoiceItems(items, Integer.parseInt(selected),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        final JSONArray buttons = new JSONArray(buttonInfo);

        int buttonSize = buttons.length();

        if (buttonSize > 0) {

            switch (buttonSize) {
                case 1: {
                    final JSONObject button1 = (JSONObject) buttons
                            .get(0);
                    String btitle1 = button1
                            .getString("title");
                    ad.setPositiveButton(TextUtils.isEmpty(btitle1)
                                    || "__DEFAULT__".equals(btitle1) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle1,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    singleChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }
                                    // Position 0 here means the first buttons entry supplies
                                    // cbFuncName, whichever slot it sits in.
                                    int selectedIdx = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                    callSingleChoiceCallback(array, buttons,
                                            selectedIdx, 0);


                                }
                            });
                    break;
                }

                case 2: {

                    final JSONObject button2 = (JSONObject) buttons
                            .get(1);
                    String btitle2 = button2.getString("title");
                    ad.setNeutralButton(TextUtils.isEmpty(btitle2)
                                    || "__DEFAULT__".equals(btitle2) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle2,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    singleChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }
                                    int selectedIdx = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                    callSingleChoiceCallback(array, buttons,
                                            selectedIdx, 1);


                                }
                            });

                    final JSONObject button1 = (JSONObject) buttons
                            .get(0);
                    String btitle3 = button1.getString("title");
                    ad.setPositiveButton(TextUtils.isEmpty(btitle3)
                                    || "__DEFAULT__".equals(btitle3) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle3,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    singleChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }
                                    int selectedIdx = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                    callSingleChoiceCallback(array, buttons,
                                            selectedIdx, 0);


                                }
                            });
                    break;
                }

                case 3 : {
                    final JSONObject button3 = (JSONObject) buttons
                            .get(2);
                    String btitle4 = button3.getString("title");
                    ad.setNegativeButton(TextUtils.isEmpty(btitle4)
                                    || "__DEFAULT__".equals(btitle4) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle4,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    singleChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }
                                    int selectedIdx = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                    callSingleChoiceCallback(array, buttons,
                                            selectedIdx, 2);


                                }
                            });

                    final JSONObject button22 = (JSONObject) buttons
                            .get(1);
                    String btitle5 = button22.getString("title");
                    ad.setNeutralButton(TextUtils.isEmpty(btitle5)
                                    || "__DEFAULT__".equals(btitle5) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle5,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    singleChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }
                                    int selectedIdx = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                    callSingleChoiceCallback(array, buttons,
                                            selectedIdx, 1);


                                }
                            });

                    final JSONObject button11 = (JSONObject) buttons
                            .get(0);
                    String btitle6 = button11.getString("title");
                    ad.setPositiveButton(TextUtils.isEmpty(btitle6)
                                    || "__DEFAULT__".equals(btitle6) ?
                                    CoreUtils.getStringResource(callerObject,
                                            "mp_ok") : btitle6,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    singleChoiceListPopupDuplicateEventCheck = false;
                                    dialog.dismiss();
                                    if(DialogRegistry.getDialogs().contains(dialog)) {
                                        DialogRegistry.getDialogs().remove(dialog);
                                    }
                                    int selectedIdx = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                    callSingleChoiceCallback(array, buttons,
                                            selectedIdx, 0);


                                }
                            });
                    break;
                }

            }

        }
        boolean b = cancelaltable.equalsIgnoreCase("N");
        ad.setCancelable(false);
        ad.setOnCancelListener(cancelListener);
        hideKeybord();
        // Registered here; each button handler of this dialog removes it again.
        AlertDialog adialog = ad.show();
        DialogRegistry.getDialogs().add(adialog);

    }

    /**
     * Reports one chosen row to the page: it looks up the row's title and value, takes cbFuncName
     * from the pressed button's entry, and loads a WNCBSingleChoicePopup call.
     */
    private void callSingleChoiceCallback(final JSONArray arr,
                                          JSONArray lastButtonArray, int selectIndex, int whichButton) {
        // A negative selectIndex, such as -1 when nothing is checked, ends the call silently, and
        // the page receives no callback for that press.
        if (arr == null || selectIndex < 0) {
            return;
        }

        // A negative button index also returns without a callback.
        if (whichButton < 0) {
            return;
        }

        try {
            final StringBuffer url = new StringBuffer();
            // An index past the end of arr makes JSONArray.get throw; the exception is logged and
            // no callback is sent.
            String title = ((JSONObject) arr.get(selectIndex))
                    .getString("title");
            String value = ((JSONObject) arr.get(selectIndex))
                    .getString("value");
            JSONObject button = (JSONObject) lastButtonArray
                    .get(whichButton);

            final String cbFuncName = button.getString("cbFuncName");
            final JSONObject returnJson = new JSONObject();
            returnJson.put("selectedIdx", selectIndex);
            returnJson.put("selectedTitle", title);
            returnJson.put("selectedVal", value);

            // Example: row B/2 at index 1 is checked and the second button, with cbFuncName
            // onSingle, is pressed. This loads WNCBSingleChoicePopup with a quoted JSON string
            // holding selectedIdx 1, selectedTitle B and selectedVal 2, then the bare name
            // onSingle. No status field is included, unlike the normal list.
            url.append("javascript:WNCBSingleChoicePopup(")
                    .append(JSONObject.quote(returnJson.toString()))
                    .append(", ")
                    .append(cbFuncName)
                    .append(")");

            // The button handlers already run on the UI thread, so runOnUiThread performs the load
            // immediately.
            callerObject.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url.toString());
                }
            });
        } catch (Exception e) {
            Logger2.printException(e);
        }
    }
}
