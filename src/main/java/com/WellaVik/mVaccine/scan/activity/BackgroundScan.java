/*
 * Shows a non-cancelable dialog that reports the outcome of a background scan, and passes the
 * user's choice back as an activity result and a broadcast. onCreate reads the message, flags and
 * result code from the launching intent. The intent's new-message flag picks the path: without it,
 * the dialog is a fixed two-button confirmation built from string resources; with it, the integer
 * result code picks the title and which listener class handles the button. Those listeners call
 * back into setResultAndBroadcasting, openResultLog and exitApp. A result from ResultLogActivity
 * is forwarded through onActivityResult.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import java.lang.reflect.Method;

import com.WellaVik.mVaccine.b2b2c.util.DeviceIdStore;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.solrelia.smartmedic.VLog;
import lib.core.app.text.DialogCompat;

/**
 * Every dialog label is looked up at runtime by resource name through getResourceId, so a renamed
 * or missing resource only fails when getString runs.
 */
public final class BackgroundScan extends Activity {

    private static final String TAG = BackgroundScan.class.getSimpleName();

    /**
     * Filled from the intent in onCreate and forwarded by openResultLog; the new-message branch
     * reads its own local message, which shadows this field.
     */
    String message;
    /**
     * Set only on the new-message path, where it picks both the dialog title and the buttons; it
     * stays 0 on the other path.
     */
    private int resultCode;
    /**
     * Both flags come from the intent in onCreate and are only passed on to ResultLogActivity.
     */
    private boolean closeOnDismiss = false;
    private boolean logEnabled = false;

    private static final int NOTIFICATION_ID = 12345;
    private static final int NOTIFICATION_ID_SECOND = 123456;
    /**
     * onActivityResult matches on this code to tell the result-log return apart from other
     * results.
     */
    public static final int REQUEST_CODE_RESULT_LOG = 777;

    NotificationManager notificationManager;
    
    /**
     * On API 16 and later it reports RESULT_CANCELED and uses finishAffinity, which finishes this
     * activity and the ones below it in the task with the same affinity. Older releases
     * reflectively call a method that takes an Activity; any failure there moves the task back,
     * finishes, and kills the process.
     */
    final void exitApp() {
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            
            setResult(RESULT_CANCELED);
            finishAffinity();
        } else {
            try {
                Class classes =
                        Class.forName(DialogCompat.decode(""));
                String      name      = DeviceIdStore.decode("");
                Method       method    = classes.getMethod(name, Activity.class);
                // The class object is passed as the receiver, which reflection ignores for a
                // static method; an instance method would throw here and take the catch path.
                method.invoke(classes, this);
            } catch (Exception exception) {
                exception.printStackTrace();
                boolean flag = true;
                moveTaskToBack(flag);
                finish();
                // killProcess ends the whole app process, including any work in other activities
                // or threads.
                android.os.Process.killProcess
                        (android.os.Process.myPid());
            }
        }
    }
    
    /**
     * The second extra is always false here; the activity is started for a result so that
     * onActivityResult can forward its outcome.
     */
    final void openResultLog() {
        
        Intent intent = new Intent(this, ResultLogActivity.class);
        intent.putExtra(DeviceIdStore.decode(""), message);
        intent.putExtra(DialogCompat.decode(""), false);
        intent.putExtra(DeviceIdStore.decode(""), closeOnDismiss);
        intent.putExtra(DialogCompat.decode(""), logEnabled);
        startActivityForResult(intent, REQUEST_CODE_RESULT_LOG);
    }

    
    /**
     * getIdentifier returns 0 when no resource of that name and type exists in this package, and
     * getString(0) then throws Resources.NotFoundException.
     */
    public int getResourceId(String resourceType, String resourceName) {
        return getResources().getIdentifier(resourceName, resourceType, getPackageName());
    }

    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_RESULT_LOG) {
            // The code that ResultLogActivity returned is both set as this activity's result and
            // broadcast, and then this activity closes.
            setResultAndBroadcasting(resultCode);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Passing zero for both animations suppresses the open transition; onPause does the same
        // for the close transition.
        overridePendingTransition(0, 0);

        Intent intent = getIntent();
        this.message = intent.getStringExtra(DeviceIdStore.decode(""));
        this.closeOnDismiss = intent.getBooleanExtra(DialogCompat.decode(""), false);
        this.logEnabled = intent.getBooleanExtra(DeviceIdStore.decode(""), false);

        // False keeps the two-button confirmation; true switches to the result-code dialog below.
        final boolean useNewMessage = intent.getBooleanExtra(DialogCompat.decode(""), false);
        VLog.log(TAG, new StringBuilder()
                .insert(0, DeviceIdStore.decode(""))
                .append(useNewMessage)
                .toString());

        AlertDialog.Builder builder;

        if (!useNewMessage) {
            builder = new AlertDialog.Builder(this).setTitle(getString(getResourceId(DialogCompat.decode(""), DeviceIdStore.decode(""))))
                    .setMessage(getString(getResourceId(DialogCompat.decode(""), DeviceIdStore.decode(""))))
                    .setCancelable(false)
                    .setPositiveButton(getString(getResourceId(DialogCompat.decode(""), DeviceIdStore.decode(""))), new BackgroundScanDialogListener(this))
                    .setNegativeButton(getString(getResourceId(DialogCompat.decode(""), DeviceIdStore.decode(""))), new BackgroundScanCancelListener(this));
        }
        else {
            String message = intent.getStringExtra(DialogCompat.decode(""));
            // A missing extra yields 0, which matches none of the codes below, so the dialog then
            // has a title and message but no button.
            resultCode = intent.getIntExtra(DeviceIdStore.decode(""), 0);

            int resid;
            // Only 1250 gets a separate title resource; every other code shares one.
            if (resultCode == 1250) {
                resid = getResourceId(DialogCompat.decode(""), DeviceIdStore.decode(""));
            } else resid = getResourceId(DialogCompat.decode(""), DeviceIdStore.decode(""));

            String title = getString(resid);

            builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);

            String buttonMessage;
            DialogInterface.OnClickListener listener;

            // Each code maps to one listener: 1200 opens the result log, 1210 offers retry or
            // broadcast, 1220 reports the result, 1240 exits the scan, and 1250 exits.
            if (resultCode == 1200) {
                resid = getResourceId(DialogCompat.decode(""), DeviceIdStore.decode(""));
                buttonMessage = getString(resid);

                listener = new ResultLogListener(this);
                builder.setPositiveButton(buttonMessage, listener);
            }
            else if (resultCode == 1210) {
                resid = getResourceId(DialogCompat.decode(""), DeviceIdStore.decode(""));
                // title is reused to hold the positive button label; the dialog title was already
                // set above and does not change.
                title = getString(resid);

                resid = getResourceId(DialogCompat.decode(""), DeviceIdStore.decode(""));
                buttonMessage = getString(resid);

                builder.setPositiveButton(title, new RetryListener(this))
                        .setNegativeButton(buttonMessage, new BackgroundScanBroadcastListener(this));
            }
            else if (resultCode == 1220) {
                resid = getResourceId(DialogCompat.decode(""), DeviceIdStore.decode(""));
                buttonMessage = getString(resid);

                listener = new BackgroundScanResultDialogListener(this);
                builder.setPositiveButton(buttonMessage, listener);
            }
            else if (resultCode == 1240) {
                resid = getResourceId(DialogCompat.decode(""), DeviceIdStore.decode(""));
                buttonMessage = getString(resid);

                listener = new ScanExitListener(this);
                builder.setPositiveButton(buttonMessage, listener);
            }
            else if (resultCode == 1250) {
                resid = getResourceId(DialogCompat.decode(""), DeviceIdStore.decode(""));
                buttonMessage = getString(resid);

                listener = new ExitListener(this);
                builder.setPositiveButton(buttonMessage, listener);
            }
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    /**
     * Listeners call this before finish(), so the result is in place before the activity closes;
     * the same code also goes to NotificationHelper.broadcastResult.
     */
    void setResultAndBroadcasting(int code) {
        setResult(code);
        NotificationHelper.broadcastResult(this, code);
    }
}
