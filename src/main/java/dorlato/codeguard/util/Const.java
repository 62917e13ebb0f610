/*
 * Holds fixed strings: a product name and version, preference key names, a package name, and
 * getters that decode Base64 literals each time they are called. unzipArchive uses the three
 * entry-marker getters as substrings to pick which archive entries to extract.
 */
package dorlato.codeguard.util;

public class Const {
    public final static String PRODUCT_NAME = "CODEGUARD";
    public final static String VERSION = "V2.14.10";

    /**
     * Each call decodes afresh and builds the String with the platform default charset.
     */
    public static String getFirstDecoded(){
        return new String(Base64.decode("Q29kZUd1YXJk"));
    }

    public static String getSecondDecoded(){
        return new String(Base64.decode("SW1hZ2VEZWNvZGVy"));
    }

    public static String getThirdDecoded(){
        return new String(Base64.decode("bGliQ29kZUd1YXJkLnNv"));
    }

    public static String getFourthDecoded(){
        return new String(Base64.decode("bGliSW1hZ2VEZWNvZGVyLnNv"));
    }

    /**
     * Matched with String.contains against the entry's full target path, so the result may occur
     * anywhere in the path.
     */
    public static String getFirstEntryMarker(){
        return new String(Base64.decode("Y2xhc3Nlcy5kZXg="));
    }

    public static String getSecondEntryMarker(){
        return new String(Base64.decode("Lk1G"));
    }
    public static String getThirdEntryMarker(){
        return new String(Base64.decode("LlNG"));
    }

    public final static String PREF_FILE = "CodeGuardPref";
    public final static String KEY_ENGINE_MD = "ENGINE_MD";
    public final static String KEY_ENGINE_VERSION = "ENGINE_VERSION";

    public final static String KEY_IP = "IP";
    public final static String KEY_USER_AGENT = "user_agent";
    public final static String KEY_APP_VERSION = "app_version";
    public final static String KEY_APK_LAST = "apk_last";

    public final static String KEY_CERT = "CERT";

    public final static String PACKAGE_NAME = "kr.co.dorlato.CodeGuard";
}
