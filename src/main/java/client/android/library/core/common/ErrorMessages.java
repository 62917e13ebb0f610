/*
 * Holds two fixed lists of candidate resource paths, one for manifest files and one for license
 * files, plus a set of static network error strings. The error strings stay empty until
 * loadErrorMessages fills them from the app's string resources.
 */
package client.android.library.core.common;

import android.content.Context;

import app.client.android.library.core.utils.CoreUtils;

public final class ErrorMessages {
    public static final class ResourcePaths {
        /**
         * The array reference is final, but because the array is public its elements can still be
         * reassigned by any caller.
         */
        public static final String[] manifestPaths = {"res/www/Manifest.xml",
                "res/Manifest.xml",
                "res/www/AppManifest.xml",
                "res/AppManifest.xml"};
        public static final String[] licensePaths = {"res/mcore.mobile.lic",
                "res/morpheus.mobile.lic",
                "res/able.mobile.lic"};
    }
    public static class ErrorMessageHolder {
        /**
         * Each message starts as an empty string rather than null, so code that reads one before
         * loading gets "" instead of failing.
         */
        public static String connectionError = "";
        public static String timeoutError = "";
        public static String networkError = "";
        public static String urlError = "";
        public static String internalError = "";
    }
    /**
     * Needs a valid Context and must run before the holder fields are read. Each call overwrites
     * all five fields with whatever CoreUtils.getStringResource returns for the given resource
     * name.
     */
    public static void loadErrorMessages(Context context) {
        ErrorMessageHolder.connectionError = CoreUtils.getStringResource(context, "mp_network_connection_error");
        ErrorMessageHolder.timeoutError = CoreUtils.getStringResource(context, "mp_network_timeout");
        ErrorMessageHolder.networkError = CoreUtils.getStringResource(context, "mp_network_error");
        ErrorMessageHolder.urlError = CoreUtils.getStringResource(context, "mp_network_url_error");
        ErrorMessageHolder.internalError = CoreUtils.getStringResource(context, "error_msg_internal_network1");
    }
}
