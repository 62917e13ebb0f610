/*
 * Main screen of the app: onCreate loads the layout, registers two broadcast receivers and wires
 * four buttons to listener objects that call back into this activity. The full and mini scan
 * buttons start ScanActivity or BackgroundScanActivity with a set of option extras, both under
 * SCAN_REQUEST_CODE, so onActivityResult picks out their results by that code. The restart button
 * wipes the app's data directory and relaunches the app, and the version button shows a dialog
 * with the local pattern and engine versions. onDestroy cancels both notification IDs and
 * unregisters the receivers registered in onCreate, so registration and unregistration must stay
 * paired.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.WellaVik.mVaccine.b2b2c.StringDecoder;
import com.WellaVik.mVaccine.scan.activity.BackgroundScanActivity;
import com.WellaVik.mVaccine.scan.activity.ScanActivity;
import com.WellaVik.mVaccine.b2b2c.receiver.ScanReceiver;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.StringDecryptor;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;

import java.io.File;

public final class MainActivity extends Activity {

    /**
     * NotificationManager.cancel only removes a notification posted under the same ID, so these
     * values and the IDs used when posting must agree.
     */
    private static final int SCAN_NOTIFICATION_ID = 12345;

    private static final int ALERT_NOTIFICATION_ID = 123456;

    /**
     * Passed to startActivityForResult by both scan methods; onActivityResult ignores results that
     * carry any other request code.
     */
    public static final int SCAN_REQUEST_CODE = 777;

    /**
     * Kept in fields so onDestroy can unregister the same receiver instances that onCreate
     * registered.
     */
    BroadcastReceiver scanReceiver;
    BroadcastReceiver codeReceiver;

    final void clearAppData() {
        // delete every entry of the app data directory except the excluded one
        File cache = getCacheDir();
        // The app data directory is taken as the parent of the cache directory, so the cache
        // directory itself is one of the entries removed. RestartListener calls this just before
        // restartApp.
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals(StringDecoder.decode(""))) {
                    deleteRecursive(new File(appDir, s));
                }
            }
        }
    }

    /**
     * Deletes depth first: a directory's children go before the directory, because File.delete
     * fails on a directory that is not empty. The first child that fails stops the walk and
     * returns false, leaving the remaining entries in place; clearAppData ignores the result.
     */
    private boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                if (!deleteRecursive(new File(fileOrDirectory, child))) {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Builds a fresh task from the package's launch intent with makeRestartActivityTask, which
     * clears the existing task, then ends the process with System.exit so static state is rebuilt
     * on relaunch. startActivity must be issued before the exit, or nothing is relaunched.
     */
    final void restartApp() {
        PackageManager pm = this.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(this.getPackageName());
        ComponentName cn = intent.getComponent();
        Intent restartIntent = Intent.makeRestartActivityTask(cn);
        startActivity(restartIntent);
        System.exit(0);
    }

    /**
     * Resolves a resource ID by type and name at runtime instead of through R constants;
     * getIdentifier returns 0 when this package has no such resource.
     */
    public int getResourceId(String resClassName, String varName) {
        return getResources().getIdentifier(varName, resClassName, this.getPackageName());
    }

    /**
     * Reads the local pattern version and dual engine date through CommonUtil, joins them with
     * label text into one message, and leaves the positive button to VersionDialogListener.
     */
    public void getVersion() {

        String pattern_ver = CommonUtil.getLocalPatternVersion(this);
        String engine_ver = CommonUtil.getDualEngineDate(this);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setPositiveButton(StringDecoder.decode(""), new VersionDialogListener(this));
        dialog.setMessage(StringDecryptor.decrypt("") + pattern_ver + StringDecoder.decode("") + engine_ver);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is logged with its result code, whatever the request code.
        VLog.log(null, StringDecryptor.decrypt("") + resultCode);
        if (requestCode == SCAN_REQUEST_CODE) {
            // Result codes 1200 and 1210 close this activity. 1000, 1010 and 1100 are accepted
            // with no action, 1230 acts only when Global.debug is set, and any other code, such as
            // the 1220 that ExitDialogListener sets, falls through.
            switch (resultCode) {
                case 1200:
                case 1210:
                    finish();
                    break;
                case 1000:
                    break;
                case 1010:
                    break;
                case 1100:
                    break;
                case 1230:
                    if (Global.debug) {
                        StringDecoder.decode("");
                        StringDecryptor.decrypt("");
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which look up the four
        // buttons inside it.
        setContentView(this.getResourceId(StringDecryptor.decrypt(""), StringDecoder.decode("")));

        // SMART MEDIC LISENCE KEY
        Constants.site_id = "";
        Constants.license_key = "";
        // Both debug flags are static and are set before any scan can be started; Global.debug
        // also gates the 1230 branch in onActivityResult.
        Constants.debug = true;
        Global.debug = true;

        final IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecryptor.decrypt(""));
        filter.addAction(StringDecoder.decode(""));
        filter.addAction(StringDecryptor.decrypt(""));
        filter.addAction(StringDecoder.decode(""));
        // Once a filter names a data scheme, an intent with one of these actions matches only if
        // its data URI uses that scheme.
        filter.addDataScheme(StringDecryptor.decrypt(""));
        scanReceiver = new ScanReceiver();
        this.registerReceiver(scanReceiver, filter);

        final IntentFilter codeFilter = new IntentFilter();
        // The action name starts with the package name, which ties it to this app.
        codeFilter.addAction(this.getPackageName() + StringDecoder.decode(""));
        codeReceiver = new CodeReceiver();
        this.registerReceiver(codeReceiver, codeFilter);

        ((Button) findViewById(this.getResourceId(StringDecryptor.decrypt(""), StringDecoder.decode("")))).setOnClickListener(new RestartListener(this));
        ((Button) findViewById(this.getResourceId(StringDecryptor.decrypt(""), StringDecoder.decode("")))).setOnClickListener(new FullScanListener(this));
        ((Button) findViewById(this.getResourceId(StringDecryptor.decrypt(""), StringDecoder.decode("")))).setOnClickListener(new MiniScanListener(this));
        ((Button) findViewById(this.getResourceId(StringDecryptor.decrypt(""), StringDecoder.decode("")))).setOnClickListener(new VersionButtonListener(this));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the scan and alert notifications by their fixed IDs, then shows a short toast.
        NotificationManager manager = (NotificationManager) this.getSystemService(StringDecoder.decode(""));
        manager.cancel(SCAN_NOTIFICATION_ID);
        manager.cancel(ALERT_NOTIFICATION_ID);
        Toast.makeText(this, StringDecryptor.decrypt(""), Toast.LENGTH_SHORT).show();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so each receiver must be unregistered exactly once for its registration in
        // onCreate.
        unregisterReceiver(scanReceiver);
        unregisterReceiver(codeReceiver);

        finish();
    }

    /**
     * Starts ScanActivity in the foreground with a fixed set of boolean and string option extras,
     * and the result comes back to onActivityResult under SCAN_REQUEST_CODE. Each key is paired
     * with the value on the same line, and a key put twice keeps its last value.
     */
    public void scan_full() {
        Intent intent = new Intent(MainActivity.this, ScanActivity.class);

        intent.putExtra(StringDecryptor.decrypt(""), true);
        intent.putExtra(StringDecoder.decode(""), true);
        intent.putExtra(StringDecryptor.decrypt(""), true);
        intent.putExtra(StringDecoder.decode(""), true);
        intent.putExtra(StringDecryptor.decrypt(""), false);
        intent.putExtra(StringDecoder.decode(""), true);
        intent.putExtra(StringDecryptor.decrypt(""), true);
        intent.putExtra(StringDecoder.decode(""), true);
        intent.putExtra(StringDecryptor.decrypt(""), true);
        intent.putExtra(StringDecoder.decode(""), true);
        intent.putExtra(StringDecryptor.decrypt(""), true);
        intent.putExtra(StringDecoder.decode(""), false);
        intent.putExtra(StringDecryptor.decrypt(""), true);
        intent.putExtra(StringDecoder.decode(""), false);
        intent.putExtra(StringDecryptor.decrypt(""), false);
        intent.putExtra(StringDecoder.decode(""), StringDecryptor.decrypt(""));
        intent.putExtra(StringDecoder.decode(""), true);
        intent.putExtra(StringDecryptor.decrypt(""), StringDecoder.decode(""));
        intent.putExtra(StringDecryptor.decrypt(""), true);

        this.startActivityForResult(intent, SCAN_REQUEST_CODE);
    }

    /**
     * Follows the same flow as scan_full but starts BackgroundScanActivity with a larger option
     * set. Results from both scan types arrive under the same request code, so onActivityResult
     * can tell them apart only by their result codes.
     */
    public void scan_mini() {
        Intent intent = new Intent(this, BackgroundScanActivity.class);

        intent.putExtra(StringDecoder.decode(""), true);
        intent.putExtra(StringDecryptor.decrypt(""), true);
        intent.putExtra(StringDecoder.decode(""), false);
        intent.putExtra(StringDecryptor.decrypt(""), false);
        intent.putExtra(StringDecoder.decode(""), true);
        intent.putExtra(StringDecryptor.decrypt(""), false);
        intent.putExtra(StringDecoder.decode(""), false);
        intent.putExtra(StringDecryptor.decrypt(""), true);
        intent.putExtra(StringDecoder.decode(""), true);
        intent.putExtra(StringDecryptor.decrypt(""), true);
        intent.putExtra(StringDecoder.decode(""), true);
        intent.putExtra(StringDecryptor.decrypt(""), true);
        intent.putExtra(StringDecoder.decode(""), true);
        intent.putExtra(StringDecryptor.decrypt(""), true);
        intent.putExtra(StringDecoder.decode(""), false);
        intent.putExtra(StringDecryptor.decrypt(""), true);
        intent.putExtra(StringDecoder.decode(""), false);
        intent.putExtra(StringDecryptor.decrypt(""), true);
        intent.putExtra(StringDecoder.decode(""), true);
        intent.putExtra(StringDecryptor.decrypt(""), true);
        intent.putExtra(StringDecoder.decode(""), true);
        intent.putExtra(StringDecryptor.decrypt(""), false);
        intent.putExtra(StringDecoder.decode(""), false);
        intent.putExtra(StringDecryptor.decrypt(""), true);
        intent.putExtra(StringDecoder.decode(""), true);
        intent.putExtra(StringDecryptor.decrypt(""), true);
        intent.putExtra(StringDecoder.decode(""), false);
        intent.putExtra(StringDecryptor.decrypt(""), StringDecoder.decode(""));
        intent.putExtra(StringDecryptor.decrypt(""), true);
        intent.putExtra(StringDecoder.decode(""), false);
        intent.putExtra(StringDecryptor.decrypt(""), StringDecoder.decode(""));
        intent.putExtra(StringDecryptor.decrypt(""), false);

        this.startActivityForResult(intent, SCAN_REQUEST_CODE);
    }

}
