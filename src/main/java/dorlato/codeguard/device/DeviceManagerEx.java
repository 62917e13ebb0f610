/*
 * Evaluates a JSON array of root-detection rules and reports whether any of them matches the
 * device. Rules are parsed into RootPolicy objects and disabled ones are dropped. The rest are
 * tried in list order, skipping any whose osType is not 1, each according to its type: installed
 * package, existing file, build-tag substring or a command run. The first hit stores its
 * description in the static matchedPath and returns true. An install-app rule whose package is
 * missing falls through to the command step with the same description.
 */
package dorlato.codeguard.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import dorlato.codeguard.util.BtwLog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceManagerEx {

    /**
     * Description of the last matching rule, never reset after a negative result.
     */
    public static String matchedPath = "";

    /**
     * The meaning of description depends on policy: a package name, a file path, a tag substring
     * or a command line.
     */
    static class RootPolicy {
        /**
         * POLICY_AND_INSTALLAPP : 11
         * POLICY_AND_FILENAME : 12
         * POLICY_AND_BUILDKEY : 13
         * POLICY_AND_SHALLCMD : 14
         */

        public static final int POLICY_INSTALL_APP = 11;
        public static final int POLICY_FILENAME = 12;
        public static final int POLICY_BUILD_KEY = 13;
        public static final int POLICY_SHELL_CMD = 14;

        public String description = "";
        public int policy = 0;
        public boolean enabled = false;
        public int osType = 0;

        public RootPolicy() {

        }

        /**
         * Keys that are missing or JSON null keep their defaults, and a parse or type error stops
         * at that field. For example {"policy":14,"enabled":"yes"} sets policy, but getBoolean
         * throws on "yes", so enabled stays false and the rule is later dropped.
         */
        public RootPolicy(String jsonstring){
            try {
                JSONObject o = new JSONObject(jsonstring);
                this.description = o.isNull("description") ? "" : o.getString("description");
                this.policy = o.isNull("policy") ? 0 : o.getInt("policy");
                this.osType = o.isNull("osType") ? 0 : o.getInt("osType");
                this.enabled = o.isNull("enabled") ? false : o.getBoolean("enabled");
            }catch (Exception e){

            }
        }
    }

    /**
     * Any JSONException while reading the array or an element returns false before any rule is
     * run, discarding rules already collected.
     */
    public static boolean checkRootPolicies(Context context, String policies) {

        ArrayList<RootPolicy> rcl = new ArrayList<RootPolicy>();

        // Collect and filter enabled root checking items from policies
        try
        {
            JSONArray aj = new JSONArray(policies);
            for (int i = 0; i < aj.length(); ++i) {
                RootPolicy cl = new RootPolicy(aj.getString(i));
                if (cl.enabled) {
                    rcl.add(cl);
                }
            }
            BtwLog.d("isRooted rcl");
        }
        catch (org.json.JSONException e)
        {
            return false;
        }

        for(RootPolicy cl : rcl) {

            // Only osType 1 is evaluated; the default 0 and any other value are skipped.
            if (cl.osType != 1)
                continue;

            // Cases that return or continue never reach the command step below; only
            // POLICY_SHELL_CMD and a not-installed POLICY_INSTALL_APP break out to it, and the
            // default 0 policy is skipped.
            switch (cl.policy) {

                case RootPolicy.POLICY_INSTALL_APP:
                    ApplicationInfo info = null;
                    {
                        PackageManager pm = context.getPackageManager();
                        try {
                            info = pm.getApplicationInfo(cl.description, PackageManager.GET_ACTIVITIES);
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                    }
                    BtwLog.d("isRooted POLICY_AND_INSTALLAPP");
                    if(info != null && !TextUtils.isEmpty(info.packageName)) {
                        matchedPath = cl.description;
                        return true;
                    }
                    // not installed: the description is also tried as a shell command below
                    break;

                case RootPolicy.POLICY_FILENAME:
                    try {
                        File file = new File(cl.description);
                        BtwLog.d("isRooted POLICY_AND_FILENAME");
                        if (file.exists()) {
                            matchedPath = cl.description;
                            return true;
                        }
                    } catch (Exception e) {
                    }
                    continue;

                case RootPolicy.POLICY_BUILD_KEY:
                    String buildTags = android.os.Build.TAGS;
                    BtwLog.d("isRooted POLICY_AND_BUILDKEY : " + buildTags + " , " + Build.PRODUCT + Build.MANUFACTURER + " , "
                        + Build.BRAND + " , " + Build.DEVICE + " , " + Build.MODEL + ", " + Build.HARDWARE + " , " + Build.FINGERPRINT);
                    // Substring test, e.g. description "test-keys" matches tags
                    // "dev-keys,test-keys"; null tags never match.
                    if (buildTags != null && buildTags.contains(cl.description)) {
                        matchedPath = cl.description;
                        return true;
                    }
                    continue;

                case RootPolicy.POLICY_SHELL_CMD:
                    break;

                default:
                    continue;
            }

            // Runtime.exec(String) splits the description on whitespace without a shell, so pipes
            // or quotes are not interpreted. Success means the process started; it is destroyed at
            // once and its output and exit status are ignored, while a start failure moves on to
            // the next rule.
            Runtime runtime = Runtime.getRuntime();
            try {
                Process process = runtime.exec(cl.description);
                matchedPath = cl.description;
                process.destroy();

                BtwLog.d("isRooted POLICY_AND_SHALLCMD");
                return true;
            } catch (Exception e) {
            }
        }


        return false;
    }
}
