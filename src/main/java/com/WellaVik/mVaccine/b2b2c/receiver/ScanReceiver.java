/*
 * Reacts to package broadcasts once a license key is present. For the first matching action it
 * strips the package name from the intent data and hands it to OnInstallService, which scans that
 * package. The other action branches act only while Global.debug is set and start no work. A
 * NoSuchFieldError or OutOfMemoryError is printed and the broadcast is dropped.
 */
package com.WellaVik.mVaccine.b2b2c.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import lib.common.app.dialog.DialogCompat;

import com.WellaVik.mVaccine.b2b2c.service.OnInstallService;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.DeviceIdStore;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;

public final class ScanReceiver extends BroadcastReceiver  {
    private static String LOG_TAG = "";
    Context mContext = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;

        try {
            // With an empty license key every action is ignored and no service starts.
            if (Constants.license_key.length() > 0) {    // License Check...
                if (DeviceIdStore.decode("").equals(intent.getAction())
                    || DialogCompat.decode("").equals(intent.getAction())) {
                    if (Global.debug) {
                        new StringBuilder().insert(0, DeviceIdStore.decode("")).append(intent.getDataString()).append(DialogCompat.decode("")).append(CommonUtil.isRunFromScanActivity).append(DeviceIdStore.decode("")).append(CommonUtil.isRunFromBackgroundScanActivity).toString();
                    }

                    // Package broadcasts carry data of the form package:<name>, so for
                    // package:com.example.app the first eight characters are cut and
                    // com.example.app remains.
                    String packageName = intent.getDataString().substring("package:".length());

                    final Intent msIntent = new Intent(context, OnInstallService.class);
                    msIntent.setAction(DialogCompat.decode(""));
                    // OnInstallService reads the package name and the debug flag back from these
                    // extras, so these keys must match the ones it looks up.
                    msIntent.putExtra(DeviceIdStore.decode(""), packageName);
                    msIntent.putExtra(DialogCompat.decode(""), Global.debug);

                    VLog.log(LOG_TAG, DeviceIdStore.decode(""));

                    // From Android O a background start must go through startForegroundService,
                    // and the service then has to call startForeground soon; OnInstallService does
                    // that under the same version check.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        context.startForegroundService(msIntent);
                    else
                        context.startService(msIntent);
                } else if (DialogCompat.decode("").equals(intent.getAction())) {
                    if (Global.debug) {
                        new StringBuilder().insert(0, DeviceIdStore.decode("")).append(intent.getDataString()).toString();
                    }
                } else if (DialogCompat.decode("").equals(intent.getAction())) {
                    if (Global.debug) {
                        new StringBuilder().insert(0, DeviceIdStore.decode("")).append(intent.getDataString()).toString();
                    }
                } else if (DialogCompat.decode("").equals(intent.getAction())) {
                    if (Global.debug) {
                        new StringBuilder().insert(0, DeviceIdStore.decode("")).append(intent.getDataString()).toString();
                    }
                }
            }
        } catch (NoSuchFieldError noSuchFieldError) {
            noSuchFieldError.printStackTrace();
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        }
    }

}
