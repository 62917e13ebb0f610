package androidx.transition;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewGroup;

class ViewGroupUtils {

    private static boolean suppressLayoutSupported = true;

    static ViewGroupOverlayImpl createImpl(ViewGroup viewGroup) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? new ViewGroupOverlayApi18(viewGroup) : ViewGroupOverlayApi14.createFrom(viewGroup);
    }

    // Stops trying once the platform turns out not to have suppressLayout.
    @SuppressLint({"NewApi"})
    private static void suppressLayoutReflective(ViewGroup viewGroup, boolean suppress) {
        if (suppressLayoutSupported) {
            try {
                viewGroup.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                suppressLayoutSupported = false;
            }
        }
    }

    static void suppressLayout(ViewGroup viewGroup, boolean suppress) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.Q) {
            viewGroup.suppressLayout(suppress);
        } else if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            suppressLayoutReflective(viewGroup, suppress);
        } else {
            ViewGroupUtilsApi14.suppressLayout(viewGroup, suppress);
        }
    }
}
