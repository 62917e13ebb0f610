package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

// Shared switches of the scan screens and the toast for a message code.
public final class Global {
    public static boolean debug = false;
    public static boolean useBroadcast = false;
    public static boolean checkRootProcess = false;
    public static boolean bShowToast = true;
    public static boolean bShowWarning = true;
    public static boolean bDualEngine = false;
    public static int bBackgroundScan = -1;
    public static int bShowAbout = -1;
    public static List mainBtmBanners = new ArrayList();

    public static void ToastMessage(Context context, int msgCode) {
        if (!bShowToast) {
            return;
        }
        // the message texts are hidden strings: the code is looked up as a string resource name
        int id = context.getResources().getIdentifier(ConstantDecoder.decode("") + msgCode,
                ConstantDecoder.decode(""), context.getPackageName());
        if (id != 0) {
            Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
        }
    }
}
