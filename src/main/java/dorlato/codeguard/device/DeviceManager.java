/*
 * Detects signs that the device is rooted or emulated, whether a debugger is attached, and whether
 * the app's package carries an expected signing certificate. Each root check is a static predicate
 * that probes one indicator (a file path, a shell command, build tags or an installed package). On
 * a hit it records a label in the shared static matchedPath and returns true. checkRoot always
 * tries launching su first, then runs the selected predicates in a fixed order and stops at the
 * first hit. isRooted and getRootReason are fixed-selection wrappers over the same predicates.
 */
package dorlato.codeguard.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;

import dorlato.codeguard.util.BtwLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class DeviceManager {

    /**
     * Label of the last positive indicator, written by each predicate on a hit and never cleared,
     * so after a negative result it still holds an earlier hit's label.
     */
    public static String matchedPath = "";

    /**
     * Plain existence test on a fixed path; any exception while checking counts as not found.
     */
    static boolean checkSuperuserApk() {
        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                matchedPath = "/system/app/Superuser.apk";
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Runs which su through ExecShell: null (process failed to start) and an empty list both mean
     * no su on the path, any output line means found; the recorded label is fixed, not the printed
     * path.
     */
    static boolean checkSuBinary() {

        ExecShell executer = new ExecShell();
        ArrayList<String> output = executer.runCommand(ExecShell.SHELL_CMD.check_su_binary);
        if (null != output && !output.isEmpty()) {
            matchedPath = "/system/xbin/which su";
            return true;
        }

        return false;
    }

    /**
     * Substring test on Build.TAGS, e.g. "release-keys" gives false and "test-keys" gives true;
     * null tags give false.
     */
    static boolean checkTestKeys() {
        String buildTags = android.os.Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            matchedPath = "test-keys";
            return true;
        }
        return false;
    }

    /**
     * A successful exec of "su" counts as rooted; the process is destroyed at once without reading
     * output or waiting, so only the ability to start it matters. If exec throws, five fixed
     * package names are checked instead, and checkPackageInstalled records the matching one.
     */
    public static boolean checkSuExec(Context context) {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process process = runtime.exec("su");
            process.destroy();
            matchedPath = "run su";
            return true;
        } catch (Exception e) {

            if (checkPackageInstalled(context, "s.spapafree.freebank"))
                return true;
            if (checkPackageInstalled(context, "eu.chainfire.supersu"))
                return true;
            if (checkPackageInstalled(context, "com.stump"))
                return true;
            if (checkPackageInstalled(context, "com.geohot.towelroot"))
                return true;
            if (checkPackageInstalled(context, "spapa.spapasu.freesu"))
                return true;

            return false;
        }
    }

    /**
     * getPackageManager is called outside the try, so a null context throws rather than returning
     * false; inside, any exception from the lookup (normally NameNotFoundException for an absent
     * package) means not installed.
     */
    public static boolean checkPackageInstalled(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(pkgName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return false;
        }
        matchedPath = pkgName;
        return true;
    }

    static boolean checkUserSuApk() {
        try {
            File file = new File("/system/app/userSU.apk");
            if (file.exists()) {
                matchedPath = "/system/app/userSU.apk";
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Unlike checkPackageInstalled this guards a null context; getPackageInfo throws for an absent
     * package, which maps to false.
     */
    static boolean checkLagfixPackage(Context context) {
        if (context != null) {
            try {
                context.getPackageManager().getPackageInfo("com.tegrak.lagfix", PackageManager.GET_ACTIVITIES);
                matchedPath = "com.tegrak.lagfix";
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Each digit 0 to 4 found anywhere in osCheckerList enables one predicate; they still run in
     * fixed order, so "40" runs the 0 check before the 4 check, and other characters are ignored.
     * Null runs all five, while a list with none of those digits runs only the su exec step.
     */
    public static boolean checkRoot(Context context, String osCheckerList) {
        if (BtwLog.DEBUG)
            BtwLog.d("osCheckList: " + osCheckerList);

        if (checkSuExec(context)) {
            return true;
        }

        if (osCheckerList != null) {

            // indexOf is a substring search, so "10" enables both check 0 and check 1.
            if (osCheckerList.indexOf("0") != -1) {
                if (checkSuperuserApk()) return true;
                // Logged only when the enabled check ran and found nothing.
                if (BtwLog.DEBUG) BtwLog.d("osCheck 0 ok");
            }
            if (osCheckerList.indexOf("1") != -1) {
                if (checkSuBinary()) return true;
                if (BtwLog.DEBUG) BtwLog.d("osCheck 1 ok");
            }
            if (osCheckerList.indexOf("2") != -1) {
                if (checkTestKeys()) return true;
                if (BtwLog.DEBUG) BtwLog.d("osCheck 2 ok");
            }
            if (osCheckerList.indexOf("3") != -1) {
                if (checkLagfixPackage(context)) return true;
                if (BtwLog.DEBUG) BtwLog.d("osCheck 3 ok");
            }

            if (osCheckerList.indexOf("4") != -1) {
                if (checkUserSuApk()) return true;
                if (BtwLog.DEBUG) BtwLog.d("osCheck 4 ok");
            }

        } else {

            if (checkSuperuserApk()) return true;
            if (checkSuBinary()) return true;
            if (checkTestKeys()) return true;
            if (checkLagfixPackage(context)) return true;
            if (checkUserSuApk()) return true;
        }

        return false;
    }

    public static boolean isRooted(Context context) {

        // "0234" leaves out check 1, so the which su command is skipped, though checkRoot still
        // tries launching su.
        return DeviceManager.checkRoot(context, "0234");

    }

    /**
     * Same order as the null-list branch of checkRoot but without the su exec and package
     * fallback; returns a fixed label for the first hit or "0" when none matches, and sets
     * matchedPath as a side effect.
     */
    public static String getRootReason(Context context) {

        if (checkSuperuserApk()) return "Superuser.apk";
        if (checkSuBinary()) return "which su";
        if (checkTestKeys()) return "test-keys";
        if (checkLagfixPackage(context)) return "com.tegrak.lagfix";
        if (checkUserSuApk()) return "userSU.apk";

        return "0";
    }

    static class ExecShell {
        private static String ownerName = ExecShell.class.getName();

        public enum SHELL_CMD {
            check_su_binary(new String[]{"/system/xbin/which", "su"});

            String[] command;

            SHELL_CMD(String[] command) {
                this.command = command;
            }
        }

        /**
         * Returns null only if the process cannot be started, otherwise the stdout lines, possibly
         * empty; reading blocks until the child closes stdout, and stderr is never read.
         */
        public ArrayList<String> runCommand(SHELL_CMD cmd) {

            ArrayList<String> response = new ArrayList<String>();

            BufferedReader in = null;
            BufferedWriter out = null;
            Process process;
            try {

                process = Runtime.getRuntime().exec(cmd.command);
            } catch (Exception e) {

                return null;
            }

            // The stdin writer is only opened so that it can be closed in the finally block;
            // nothing is written to it.
            out = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));

            try {

                String line;
                // readLine returns null at end of stream; a read error ends the loop and keeps the
                // lines gathered so far.
                while ((line = in.readLine()) != null) {
                    if (BtwLog.DEBUG)
                        BtwLog.d("--> Line received: " + line);
                    response.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                    out.close();
                } catch (IOException e) {
                }
            }

            // No waitFor, so the exit status is never consulted.
            process.destroy();
            // Unlike the per-line log above, this one is not gated by BtwLog.DEBUG.
            BtwLog.d("--> Full response was: " + response);

            return response;
        }
    }

    /**
     * Finds the package that contains callerClazz and compares only its first signature, as the
     * hex text from toCharsString, with expectedSignature by exact string equality. A missing
     * package yields false; any other exception propagates to the caller.
     */
    public static boolean isSignedWithProperKey(Context context, Class<?> callerClazz) {

        boolean isGenuine = false;

        try {
            ComponentName comp = new ComponentName(context, callerClazz);

            PackageInfo pinfo = (context.getPackageManager()).getPackageInfo(comp.getPackageName(), PackageManager.GET_SIGNATURES);

            android.content.pm.Signature[] signatures = pinfo.signatures;

            if (BtwLog.DEBUG) {
                for (int i = 0; i < signatures.length; i++) {
                    BtwLog.d(signatures[i].toCharsString());
                }
            }

            if (expectedSignature.equals(signatures[0].toCharsString())) {
                // this app has been signed with the valid key
                isGenuine = true;
                BtwLog.d("package has been signed with the proper key");
            } else {
                // this app has been signed with an invalid key
                BtwLog.d("package signed with a invalid key");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return isGenuine;
    }

    /**
     * Hex text in the exact form toCharsString produces, so a change in case or added whitespace
     * would make every comparison fail.
     */
    private static String expectedSignature = "308201e53082014ea00302010202044e644a30300d06092a864886f70d01010505003037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f6964204465627567301e170d3131303930353034303430305a170d3431303832383034303430305a3037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f696420446562756730819f300d06092a864886f70d010101050003818d0030818902818100aef57e2ab320044b4c3f9a11d708036eb1d572510653e5c3ad78997392e0acca16c9ddd24ede5499276138684fdec6d899ed7713d86a95809f63e98aa5c19585f9872092c01348b8abba2537014772102e9ff720312b0b3ad88624bd6aa73d04b974974e607f3d873b7add68c1c9cd1caf1694e96764843d7b41c971538366730203010001300d06092a864886f70d01010505000381810055529cee02d28ce53b5f2bbd10d917cd33843d06d4a8d382bc8f8007de4967ca0a55869de28cd38c1603c1e3cc225e7362ff76590ac9c2dbc16917e73dc0f6af3146952e252e373cc9ee57000f10b6f6bddba4c036b64b8349c3c3239a44c88823beeb3c4cd2a5dc63f86a9c148166aa91f79bd264d16c8bd725cb085fa9ae12";

    public static boolean isDebuggerAttached() {
        // Reports only a Java-level debugger connection at the moment of the call.
        return Debug.isDebuggerConnected();
    }
    
    /**
     * Returns false only when ANDROID_ID is non-null, Build.MODEL is not "google_sdk" and the
     * build tags lack "test-keys"; a null ID or an SDK model gives true.
     */
    public static boolean isAndroidIdValid(Context context) {

        /* check for emulator */
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (androidId != null && !"google_sdk".equalsIgnoreCase(Build.MODEL)) {
            if (BtwLog.DEBUG)
                BtwLog.d("android_id: " + androidId);

            String buildTags = android.os.Build.TAGS;
            if (buildTags == null || !buildTags.contains("test-keys")) {
                return false;
            }
            if (BtwLog.DEBUG)
                BtwLog.d("buildTags: " + buildTags);
        }

        return true;
    }

    /**
     * Scores seven property groups one point each and needs more than 4, i.e. at least five
     * matches. For example product "sdk_x86", brand and device "generic_x86", model "Android SDK
     * built for x86" and hardware "goldfish" give 5, so true; equals is case-sensitive while the
     * fingerprint test is a substring match.
     */
    public static boolean isEmulator() {

        int rating = 0;
        
		if ((Build.PRODUCT.equals("sdk")) || (Build.PRODUCT.equals("google_sdk"))
				|| (Build.PRODUCT.equals("sdk_x86"))
				|| (Build.PRODUCT.equals("vbox86p")))
         {
             rating++;
         }
		
		if ((Build.MANUFACTURER.equals("unknown"))
				|| (Build.MANUFACTURER.equals("Genymotion"))) {
			rating++;
		}

		if ((Build.BRAND.equals("generic")) || (Build.BRAND.equals("generic_x86"))) {
            rating++;
        }
		
		if ((Build.DEVICE.equals("generic")) || (Build.DEVICE.equals("generic_x86"))
				|| (Build.DEVICE.equals("vbox86p"))) {
            rating++;
        }
		
		if ((Build.MODEL.equals("sdk")) || (Build.MODEL.equals("google_sdk"))
				|| (Build.MODEL.equals("Android SDK built for x86"))) {
            rating++;
        }
		
		if ((Build.HARDWARE.equals("goldfish")) || (Build.HARDWARE.equals("vbox86"))) {
            rating++;
        }

		if ((Build.FINGERPRINT.contains("generic/sdk/generic"))
				|| (Build.FINGERPRINT.contains("generic_x86/sdk_x86/generic_x86"))
				|| (Build.FINGERPRINT.contains("generic/google_sdk/generic"))
				|| (Build.FINGERPRINT.contains("generic/vbox86p/vbox86p"))) {
            rating++;
        }
        return rating > 4;
    }

}
