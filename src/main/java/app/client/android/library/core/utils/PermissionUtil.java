/*
 * Maps feature names to the Android runtime permissions they need, requests the missing ones for
 * an activity, and checks grant results. getPermissionsFor matches case-insensitive substrings of
 * the feature name against an ordered chain of rules, and the first match wins. Some rules can be
 * suppressed by app preferences, and some vary with the SDK level. requestPermissions takes such a
 * list and asks only for permissions not yet granted; if none are missing, it calls the listener's
 * onShow directly. allGranted checks the result array returned by that request.
 */
package app.client.android.library.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.client.android.library.core.view.AbstractActivity;
import app.client.android.library.core.view.ViewLifecycleListener;

public class PermissionUtil {

    public static boolean requestPermissions(AbstractActivity activity, String[] permissions, int requestCode, ViewLifecycleListener viewInterface) {
        List<String> permissionsToCheck = new ArrayList<>();
        for (String p : permissions) {
            // Only permissions not yet granted are kept, so a fully granted list skips the system
            // dialog.
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                permissionsToCheck.add(p);
            }
        }
        if (permissionsToCheck.size() > 0) {
            // The outcome arrives later through the activity's permission result callback with
            // this requestCode; onShow is called right away only when nothing needs asking.
            ActivityCompat.requestPermissions(activity, permissionsToCheck.toArray(new String[permissionsToCheck.size()]), requestCode);
        } else
            viewInterface.onShow();
        // Returns true whether or not a request was made.
        return true;
    }

    public static String[] getPermissionsFor(Context context, String permissionName) {
        // Branches are tested in order, so a name fitting several rules takes the earliest. For
        // example "WNMEDIARECORD" hits the MEDIA with RECORD rule before the plain MEDIA rule. Any
        // name containing "FILE" or "DB" that reaches that point takes the storage rule.
        String _name = permissionName.toUpperCase();
        String[] permissions = null;
        if (_name.contains("3RD") && (_name.contains("SPEECH") || _name.contains("STT"))) {
            permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        } else if (_name.contains("MEDIA") && (_name.contains("RECORD") || _name.contains("AUDIO"))) {
            permissions = new String[]
                    {
                            android.Manifest.permission.RECORD_AUDIO,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
        } else if (_name.contains("MEDIA") && (_name.contains("CAMERA") || _name.contains("PHOTO") || _name.contains("MOVIE"))) {
            permissions = new String[]
                    {
                            android.Manifest.permission.CAMERA,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
        } else if (_name.contains("MEDIA") || _name.contains("INSTALL")) {
            // Plain MEDIA and INSTALL names get storage read and write only.
            permissions = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else if (_name.contains("WN2INFOPHONE") || _name.contains("WN2INFODEVICE")) {
            if (context != null) {
                String disablePhone = CoreUtils.getAppPref("KEY_IGNORE_PERMISSION_DEVICE", context);
                // The preference suppresses only names containing WN2INFODEVICE; WN2INFOPHONE
                // names still get phone permissions. Without a context the preference is not
                // checked.
                if (!TextUtils.isEmpty(disablePhone) && Boolean.parseBoolean(disablePhone) && _name.contains("WN2INFODEVICE")) return null;
            }

            // READ_PHONE_NUMBERS is added on API 30 (R) and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS};
            else
                permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        } else if (_name.contains("DB") || _name.contains("ZIP") || _name.contains("FILE")) {
            if (context != null) {
                String disableZipping = CoreUtils.getAppPref("KEY_IGNORE_PERMISSION_ZIP", context);
                // Only ZIP names are suppressed by this preference; DB and FILE names still get
                // storage permissions.
                if (!TextUtils.isEmpty(disableZipping) && Boolean.parseBoolean(disableZipping) && _name.contains("ZIP")) return null;
            }

            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else if (_name.contains("QR") || _name.contains("WNCONTROLFLASH")) {
            permissions = new String[]{Manifest.permission.CAMERA};
        } else if (_name.contains("LOCATION")) {
            permissions = new String[]
                    {
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                    };
        } else if (_name.contains("3RD") && _name.contains("PKI.RAON")) {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else if (_name.contains("3RD") && (_name.contains("XECUREPASS") || _name.contains("HANCOM"))) {
            // USE_BIOMETRIC exists from API 28 (P), so it is added only there; below that only the
            // fingerprint permission is requested with the others.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String[] tmpArray = {Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.USE_FINGERPRINT, "android.permission.USE_BIOMETRIC"};
                permissions = tmpArray;
            } else {
                String[] tmpArray = {Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.USE_FINGERPRINT};
                permissions = tmpArray;
            }
        } else if (_name.contains("3RD") && _name.contains("FINGERPRINT.BASIC")) {
            // The basic fingerprint rule comes before the general fingerprint rule, so such names
            // do not also ask for READ_PHONE_STATE.
            LogUtil.logError(_name);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String[] tmpArray = {"android.permission.USE_BIOMETRIC", Manifest.permission.USE_FINGERPRINT};
                permissions = tmpArray;
            } else {
                permissions = new String[]{Manifest.permission.USE_FINGERPRINT};
            }
        } else if (_name.contains("3RD") && (_name.contains("FINGERPRINT"))) {
            LogUtil.logError(_name);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String[] tmpArray = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.USE_BIOMETRIC, Manifest.permission.USE_FINGERPRINT};
                permissions = tmpArray;
            } else {
                String[] tmpArray = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.USE_FINGERPRINT};
                permissions = tmpArray;
            }
        }

        // Null when no rule matches or a preference suppresses the matching rule.
        return permissions;
    }

    public static boolean allGranted(int[] grantResults) {
        // An empty result, as when the request is interrupted, counts as not granted.
        if (grantResults.length < 1) return false;

        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) return false;
        }

        return true;
    }

}
