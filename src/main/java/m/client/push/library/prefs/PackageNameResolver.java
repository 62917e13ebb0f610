package m.client.push.library.prefs;

import android.content.Context;

/**
 * The app id sent to the push server: the package name.
 */
class PackageNameResolver {

    static String resolve(Context context) {
        return context.getPackageName();
    }
}
