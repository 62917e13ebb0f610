/*
 * Saves SharedPreferences edits through the asynchronous apply when the Editor class offers it,
 * and otherwise through the synchronous commit. The apply method is looked up once by reflection
 * when the class loads.
 */
package app.client.android.library.core.utils;

import android.content.SharedPreferences;

import java.lang.reflect.Method;

public class PreferencesCompat {
    private static final Method applyMethod = findApplyMethod();

    public static void applyOrCommit(SharedPreferences.Editor editor) {
        if (applyMethod != null) {
            try {
                applyMethod.invoke(editor);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached when apply is not found or invoking it throws, so the edit is still saved.
        editor.commit();
    }

    private static Method findApplyMethod() {
        try {
            Class clz = SharedPreferences.Editor.class;
            return clz.getMethod("apply");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
