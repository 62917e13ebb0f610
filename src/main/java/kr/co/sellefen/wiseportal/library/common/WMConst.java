/*
 * Holds mutable static settings shared across the library: a debug flag, a preference key name,
 * the upload flag and the storage root. The storage root starts at the external storage directory
 * when the class loads, until ConfigData.setBasePath overwrites it. It also lists fixed su binary
 * and superuser app paths, and button name strings.
 */
package kr.co.sellefen.wiseportal.library.common;

import android.annotation.SuppressLint;
import android.os.Environment;

public class WMConst
{
    public static Boolean debugMode = false;
    
    public static String packageNameKey = "PACKAGE_NAME";

    // true while FileUploader sends a file over the upload socket
    public static boolean fileSending = false;

    @SuppressLint("SdCardPath")
    public static String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();


    public static final String[] rootCheckPaths = { "/system/bin/su",
            "/system/xbin/su",
            "/system/app/Superuser.apk",
            "/system/app/SuperUs.apk",
            "/data/data/com.noshufou.android.su" };

    public static final String[] buttonNames = { "bigbutton", "variable", "reverse", "posttable", "loanbutton1", "loanbutton2", "loanbutton3", "loanbutton4", "mybutton", "mybutton_flexible", "ibktable",
            "ibksearch", "shortkey.txt", "bigtitle", "checkunit", "flexible01", "flexible02", "infoboard", "mybutton_flexible01", "hiddenfooter" };


}
