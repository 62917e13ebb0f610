package m.client.push.library.prefs;

import android.content.Context;

/**
 * The project id of the app when the config names none: the package name.
 */
public class AppInfo {

    public static String getProjectId(Context context) {
        return context.getPackageName();
    }
}
