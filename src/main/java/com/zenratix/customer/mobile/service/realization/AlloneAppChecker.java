/*
 * Reports whether one fixed package name appears among the installed packages, by scanning the
 * full list returned by PackageManager.
 */
package com.zenratix.customer.mobile.service.realization;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.nio.charset.Charset;
import java.util.List;

public class AlloneAppChecker {


    private static final String PCK_PACK = "nh.smart.allonebank";

    private static Charset charset = Charset.forName("UTF-8");
    private static String charsetName = charset.name();


    public static boolean isAllOneBankInstalled(Context context) {

        List<PackageInfo> packs = listInstalledPackages(context);
        // Returns on the first match; an empty list yields false.
        for (PackageInfo pieceOfInfo: packs) {
            if(pieceOfInfo.packageName.equals(PCK_PACK)) return true;
        }

        return false;
    }


    private static List<PackageInfo> listInstalledPackages(Context context) {

        context.getPackageManager();
        // On recent Android versions the list holds only packages visible to this app under the
        // manifest's package-visibility rules.
        return context.getPackageManager().getInstalledPackages(0); // Returns All package information about apps in the device.
    }


}
