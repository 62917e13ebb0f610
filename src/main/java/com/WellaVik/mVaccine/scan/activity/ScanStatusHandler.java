/*
 * Updates a scan screen's UI from messages posted to it, reading and writing the fields of the
 * ScanActivity it was built with. A message whose obj is a Bundle carries a progress value for the
 * activity's progress dialog; every other message is dispatched on its what code. Cases 10, 12 and
 * 11 create and dismiss that progress dialog, and a Bundle update shows it the first time it
 * arrives. Case 0 may open a non-modal overlay and start a once-a-second countdown by posting what
 * 100, which reposts itself until it ends the activity. Several cases finish the activity with a
 * result code, either directly or through the button listeners of non-cancelable alert dialogs.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.util.ConstantDecoder;
import com.WellaVik.mVaccine.b2b2c.util.DebugPrinter;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.MalwareReportThread;
import com.solrelia.smartmedic.VLog;

import java.util.ArrayList;

/**
 * Keeps a strong reference to its activity and changes its views directly, so messages must be
 * handled on the thread that owns those views.
 */
final class ScanStatusHandler
        extends Handler
{

    ScanStatusHandler(ScanActivity scanactivity)
    {
        // The no-argument Handler constructor binds to the Looper of the calling thread, so this
        // handler must be created on a thread that has one, normally the main thread.
        super();
        activity = scanactivity;
    }

    /**
     * Handles a message in one of two ways: a non-null obj is taken as a progress Bundle and
     * nothing else is read, while a null obj sends control into the switch on message.what.
     */
    @Override
    public void handleMessage(Message message)
    {
        // The cast requires obj to be null or a Bundle; any other object type throws a
        // ClassCastException here.
        Bundle bundle = (Bundle)message.obj;
        // A bundle carries a progress update for the progress dialog
        if(bundle != null)
        {
            // The method returns after any Bundle, so a Bundle without the progress key is dropped
            // and its what code is never looked at.
            if(bundle.containsKey(DebugPrinter.decode("")))
            {
                int progress = bundle.getInt(ConstantDecoder.decode(""));
                // Skips the update while the activity is finishing or before case 10 or 12 has
                // created the dialog, so a progress Bundle that arrives too early is lost.
                if(!activity.isFinishing() && activity.progressDialog != null)
                {
                    // A dialog built by case 10 is not shown when it is created; the first
                    // progress update here is what makes it visible.
                    if(!activity.progressDialog.isShowing())
                        activity.progressDialog.show();
                    activity.progressDialog.setProgress(progress);
                }
            }
            return;
        }

        // Stays empty when appSourcePath is null, so the title then shows only its resource
        // prefix.
        String s = "";
        switch(message.what)
        {
        // Reads as the normal progress refresh: it re-enables the scan button unless the activity
        // asks to keep it disabled, rewrites the four text views, fills in saved version data and
        // may open the countdown overlay.
        case 0:
        {
            if(!activity.keepButtonDisabled)
            {
                activity.scanButton.setEnabled(true);
                activity.scanButton.setFocusable(true);
                activity.scanButton.setClickable(true);
                activity.scanButton.setSoundEffectsEnabled(true);
            }
            activity.progressMaxTerm();
            // For example, a 40-character path becomes characters 0 to 9, a separator string, then
            // characters 25 to 39; a path of 28 characters or fewer is shown whole.
            if(activity.appSourcePath != null)
            {
                // Long names are shortened to their first 10 and last 15 characters
                if(activity.appSourcePath.length() <= 28 || activity.appSourcePath.length() < 15)
                    s = activity.appSourcePath;
                else
                    s = new StringBuilder().insert(0, activity.appSourcePath.substring(0, 10))
                            .append(DebugPrinter.decode(""))
                            .append(activity.appSourcePath.substring(activity.appSourcePath.length() - 15))
                            .toString();
            }
            activity.titleText.setText(new StringBuilder()
                    .insert(0, activity.getString(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode(""))))
                    .append(s).toString());
            activity.subtitleText.setText(new StringBuilder()
                    .insert(0, activity.getString(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode(""))))
                    .append(activity.progressValue).toString());
            activity.statusText.setText(new StringBuilder()
                    .insert(0, activity.getString(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode(""))))
                    .append(activity.updater.getVersion()).toString());
            // With dualEngine set, the sub-engine info follows the main engine info and is wrapped
            // between two extra strings; otherwise only the main engine info follows the prefix.
            StringBuilder engineBuilder = new StringBuilder()
                    .insert(0, activity.getString(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode(""))));
            engineBuilder.append(activity.engineInfo);
            if(activity.dualEngine)
            {
                engineBuilder.append(ConstantDecoder.decode(""));
                engineBuilder.append(activity.subEngineInfo);
                engineBuilder.append(DebugPrinter.decode(""));
            }
            activity.messageText.setText(engineBuilder.toString());
            // Each saved value is filled only when the field is an empty string; a null field
            // stays null and a non-empty one is never overwritten.
            if(activity.savedVersion != null && activity.savedVersion.length() == 0)
                activity.savedVersion = activity.updater.getVersion();
            if(activity.savedDate != null && activity.savedDate.length() == 0)
                activity.savedDate = activity.updater.getDate();
            if(activity.dualEngine && activity.savedSubVersion != null && activity.savedSubVersion.length() == 0)
                activity.savedSubVersion = activity.updater.getSubVersion();
            // Whole seconds since scanStartTime, with the remainder dropped by the integer
            // division.
            int elapsedSeconds = (int)((System.currentTimeMillis() - activity.scanStartTime) / 1000L);
            // Integer percentage, so progressMax must be nonzero; for example 45 of 50 gives 90,
            // which fails the percent < 90 test below.
            int percent = activity.progressValue * 100 / activity.progressMax;
            // The overlay is considered only on a rescan, only once (logEnabled), only after more
            // than 3 seconds and only before 90 percent.
            if(activity.rescanFlag && !activity.logEnabled && elapsedSeconds > 3 && percent < 90)
            {
                if(activity.scanReady)
                {
                    activity.dialogField = new Dialog(activity);
                    activity.dialogField.setContentView(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode("")));
                    // FLAG_DIM_BEHIND off, FLAG_NOT_TOUCH_MODAL on
                    activity.dialogField.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    activity.dialogField.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                    // Setting logEnabled before showing the dialog makes the test above fail on
                    // every later case-0 message, so a second overlay is never built.
                    activity.logEnabled = true;
                    if(!activity.isFinishing())
                        activity.dialogField.show();
                    activity.detailText = (TextView)activity.dialogField.findViewById(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode("")));
                    // Starts the countdown: case 100 runs one second later and reposts itself
                    // while the overlay and its text view exist.
                    activity.handler.sendEmptyMessageDelayed(100, 1000L);
                    activity.closeButton = (Button)activity.dialogField.findViewById(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode("")));
                    activity.closeButton.setEnabled(true);
                    activity.closeButton.setFocusable(true);
                    activity.closeButton.setClickable(true);
                    activity.closeButton.setSoundEffectsEnabled(true);
                    // The close button gets a listener that holds this handler, giving it access
                    // to the same activity.
                    activity.closeButton.setOnClickListener(new ScanDialogOverlayClickListener(this));
                    return;
                }
                // When the scan is not ready, no overlay is built and pausedFlag makes every later
                // case-100 tick return at once.
                activity.pausedFlag = true;
            }
            return;
        }

        // Like case 0 but always re-enables the scan button and builds its text from decoded
        // prefixes rather than string resources; it never opens the overlay or touches the saved
        // version fields.
        case 1:
        {
            activity.scanButton.setEnabled(true);
            activity.scanButton.setFocusable(true);
            activity.scanButton.setClickable(true);
            activity.scanButton.setSoundEffectsEnabled(true);
            activity.progressMaxTerm();
            if(activity.appSourcePath != null)
            {
                if(activity.appSourcePath.length() <= 28 || activity.appSourcePath.length() < 15)
                    s = activity.appSourcePath;
                else
                    s = new StringBuilder().insert(0, activity.appSourcePath.substring(0, 10))
                            .append(ConstantDecoder.decode(""))
                            .append(activity.appSourcePath.substring(activity.appSourcePath.length() - 15))
                            .toString();
            }
            activity.titleText.setText(new StringBuilder()
                    .insert(0, DebugPrinter.decode("")).append(s).toString());
            activity.subtitleText.setText(new StringBuilder()
                    .insert(0, ConstantDecoder.decode("")).append(activity.progressValue).toString());
            StringBuilder engineBuilder;
            if(!activity.dualEngine)
            {
                engineBuilder = new StringBuilder().insert(0, DebugPrinter.decode(""));
                engineBuilder.append(activity.engineInfo);
            } else
            {
                engineBuilder = new StringBuilder().insert(0, ConstantDecoder.decode(""));
                engineBuilder.append(activity.engineInfo);
                engineBuilder.append(DebugPrinter.decode(""));
                engineBuilder.append(activity.subEngineInfo);
                engineBuilder.append(ConstantDecoder.decode(""));
            }
            activity.messageText.setText(engineBuilder.toString());
            activity.statusText.setText(new StringBuilder()
                    .insert(0, DebugPrinter.decode("")).append(activity.updater.getVersion()).toString());
            return;
        }

        // Recognised but ignored, the same as any unlisted code reaching the default branch.
        case 2:
            return;

        // Only setEnabled is called here, unlike cases 0 and 1, which also restore focusable,
        // clickable and sound effects.
        case 3:
            activity.scanButton.setEnabled(true);
            return;

        // A non-cancelable dialog: the back key does not close it, so its single button listener
        // is the only way out.
        case 4:
        {
            AlertDialog alertdialog = new AlertDialog.Builder(activity)
                    .setTitle(ConstantDecoder.decode(""))
                    .setMessage(DebugPrinter.decode(""))
                    .setCancelable(false)
                    .setPositiveButton(ConstantDecoder.decode(""), new DialogDismissFlagListener(this))
                    .create();
            // Showing a dialog on a finishing activity fails on Android, so the dialog is only
            // shown while the activity is still alive.
            if(!activity.isFinishing() && alertdialog != null)
                alertdialog.show();
            return;
        }

        // Shows toast 5 and then ends the screen with result code 1000.
        case 5:
            Global.ToastMessage(activity.getBaseContext(), 5);
            activity.setResult(1000);
            activity.finish();
            return;

        // Cases 9, 13, 14 and 15 each pass their own what code to Global.ToastMessage and leave
        // the activity as it is.
        case 9:
            Global.ToastMessage(activity.getBaseContext(), 9);
            return;

        // Replaces activity.progressDialog with a horizontal bar without showing it; the first
        // Bundle update shows it and fills in its value.
        case 10:
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            activity.progressDialog.setMessage(activity.getString(activity.getResourceId(DebugPrinter.decode(""), ConstantDecoder.decode(""))));
            return;

        // Dismisses whichever dialog activity.progressDialog refers to at the moment, whether a
        // bar from case 10 or a spinner from case 12.
        case 11:
            if(activity.progressDialog != null && !activity.isFinishing())
                activity.progressDialog.dismiss();
            return;

        // A spinner has no progress value, so unlike case 10 it is shown immediately; later Bundle
        // updates still call setProgress on it.
        case 12:
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            activity.progressDialog.setMessage(activity.getString(activity.getResourceId(DebugPrinter.decode(""), ConstantDecoder.decode(""))));
            if(!activity.isFinishing() && activity.progressDialog != null)
                activity.progressDialog.show();
            return;

        case 13:
            Global.ToastMessage(activity.getBaseContext(), 13);
            return;

        case 14:
            Global.ToastMessage(activity.getBaseContext(), 14);
            return;

        case 15:
            Global.ToastMessage(activity.getBaseContext(), 15);
            return;

        // Rebuilds the pending list from the database list, using the package manager, to decide
        // whether another scan pass is needed.
        case 16:
        {
            PackageManager packagemanager = activity.getApplicationContext().getPackageManager();
            activity.pendingItems = ScanActivity.dbManager.renewalVList(packagemanager, ScanActivity.dbManager.getVList());
            // One or more remaining items start a new scan and keep the activity open; a null or
            // empty list ends it with result code 1230.
            if(activity.pendingItems != null && activity.pendingItems.size() >= 1)
            {
                activity.startScan();
                return;
            }
            activity.setResult(1230);
            activity.finish();
            return;
        }

        // Cases 92 to 98 and 200 each show a non-cancelable alert with strings looked up by
        // resource id; they differ only in text and in the listener classes given to their
        // buttons.
        case 92:
        {
            String text = activity.getString(activity.getResourceId(DebugPrinter.decode(""), ConstantDecoder.decode("")));
            AlertDialog alertdialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(activity.getResourceId(DebugPrinter.decode(""), ConstantDecoder.decode(""))))
                    .setMessage(text)
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(activity.getResourceId(DebugPrinter.decode(""), ConstantDecoder.decode(""))), new ScanDialogResult1240Listener(this))
                    .create();
            if(!activity.isFinishing() && alertdialog != null)
                alertdialog.show();
            return;
        }

        case 93:
        {
            String text;
            // With showReport set, the message is rootingAppName, a separator string and a
            // resource string; otherwise it is the resource string alone.
            if(activity.showReport)
            {
                text = new StringBuilder().insert(0, activity.rootingAppName)
                        .append(DebugPrinter.decode(""))
                        .append(activity.getString(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode(""))))
                        .toString();
            } else
            {
                text = activity.getString(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode("")));
            }
            AlertDialog alertdialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode(""))))
                    .setMessage(text)
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode(""))), new ScanDialogFinishListener(this))
                    .create();
            if(!activity.isFinishing() && alertdialog != null)
                alertdialog.show();
            return;
        }

        case 94:
        {
            String text = activity.getString(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode("")));
            AlertDialog alertdialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode(""))))
                    .setMessage(text)
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode(""))), new ResultOkListener(this))
                    .create();
            if(!activity.isFinishing() && alertdialog != null)
                alertdialog.show();
            return;
        }

        case 95:
        {
            AlertDialog alertdialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode(""))))
                    .setMessage(activity.getString(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode(""))))
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode(""))), new ScanDialogResult1220Listener(this))
                    .create();
            if(!activity.isFinishing() && alertdialog != null)
                alertdialog.show();
            return;
        }

        // The only case here with two buttons, each given its own listener class.
        case 96:
        {
            AlertDialog alertdialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode(""))))
                    .setMessage(activity.getString(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode(""))))
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode(""))), new ScanDialogFinishResult1210Listener(this))
                    .setNegativeButton(activity.getString(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode(""))), new ScanDialogResult1210Listener(this))
                    .create();
            if(!activity.isFinishing() && alertdialog != null)
                alertdialog.show();
            return;
        }

        // When keepResult is set and extraPath is neither null nor empty, a MalwareReportThread is
        // started with its own refreshed copy of the list before the pending list is rebuilt.
        case 97:
        {
            if(activity.keepResult && activity.extraPath != null && !activity.extraPath.equalsIgnoreCase(""))
            {
                ArrayList list = ScanActivity.dbManager.renewalVList(activity.getPackageManager(), ScanActivity.dbManager.getVList());
                new MalwareReportThread(activity.getApplicationContext(), activity.extraPath, list).start();
            }
            PackageManager packagemanager = activity.getApplicationContext().getPackageManager();
            // The log line below calls size() on the rebuilt list before the null check that
            // follows it.
            activity.pendingItems = ScanActivity.dbManager.renewalVList(packagemanager, ScanActivity.dbManager.getVList());
            VLog.log(ScanActivity.logTag, new StringBuilder().insert(0, ConstantDecoder.decode(""))
                    .append(activity.pendingItems.size()).toString());
            // Same decision as case 16, except that an empty list finishes with result code 1000
            // instead of 1230.
            if(activity.pendingItems != null && activity.pendingItems.size() >= 1)
            {
                activity.startScan();
                return;
            }
            activity.setResult(1000);
            activity.finish();
            return;
        }

        case 98:
        {
            // Unlike the other dialogs, its positive button label comes from a decoded string
            // rather than a string resource.
            AlertDialog alertdialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(activity.getResourceId(DebugPrinter.decode(""), ConstantDecoder.decode(""))))
                    .setMessage(activity.getString(activity.getResourceId(DebugPrinter.decode(""), ConstantDecoder.decode(""))))
                    .setCancelable(false)
                    .setPositiveButton(DebugPrinter.decode(""), new FinishResultListener(this))
                    .create();
            if(!activity.isFinishing() && alertdialog != null)
                alertdialog.show();
            return;
        }

        // Ends the screen at once with result code 1100, with no dialog or toast.
        case 99:
            activity.setResult(1100);
            activity.finish();
            return;

        // Each tick raises statusCode before anything is checked, so ticks count even while
        // pausedFlag holds the countdown back.
        case 100:
        {
            // Countdown tick for the overlay dialog; finishes after three ticks
            int count = ++activity.statusCode;
            if(activity.pausedFlag)
                return;
            // Starting from 0, ticks 1, 2 and 3 display 2, 1 and 0, and tick 4 ends the activity
            // with result code 1000.
            if(count > 3)
            {
                activity.setResult(1000);
                activity.finish();
                return;
            }
            // A tick reposts itself only while both overlay references are set; if either is null
            // the countdown stops with no further message.
            if(activity.dialogField != null && activity.detailText != null)
            {
                // Shows the remaining count, 3 minus statusCode, in front of a resource string.
                activity.detailText.setText(3 - activity.statusCode
                        + activity.getResources().getString(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode(""))));
                activity.handler.sendEmptyMessageDelayed(100, 1000L);
            }
            return;
        }

        case 200:
        {
            String text = activity.getString(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode("")));
            AlertDialog alertdialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode(""))))
                    .setMessage(text)
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(activity.getResourceId(ConstantDecoder.decode(""), DebugPrinter.decode(""))), new ScanDialogResult1250Listener(this))
                    .create();
            if(!activity.isFinishing() && alertdialog != null)
                alertdialog.show();
            return;
        }

        default:
            return;
        }
    }

    /**
     * Set once by the constructor and shared by every case and by the listeners created with this
     * handler.
     */
    final ScanActivity activity;
}
