/*
 * Finds a document area in a Bitmap or a raw preview byte array through native code, reporting an
 * int status and passing a roi array along. The constants are the status codes and the type
 * selectors these calls use. The public histogram wrappers fix compareHistogram_func to
 * FIND_TYPE_GRAY_HSV_COMPARE (3), doc_feature to true and use_diff_color_filter to false, then
 * forward to private natives. The static block loads the native libraries before any native call.
 */
package com.cylazo.dioimage;

import android.graphics.Bitmap;

public class DocumentArea {
    public static final int FAIL_LOAD_MODEL = 6;
    public static final int FIND_BUSINESSCARD = 1;

    public static final int FIND_DOCUMENT = 2;
    /**
     * FIND_FAIL is the value BitmapEdit returns when it holds no image.
     */
    public static final int FIND_FAIL = 2;

    public static final int FIND_IDCARD = 0;
    public static final int FIND_ORIENTATION_HORIZONTAL = 512;
    public static final int FIND_ORIENTATION_NON_FIXED = 768;
    public static final int FIND_ORIENTATION_VERTICAL = 256;

    public static final int FIND_RECT_WRONG = 3;
    public static final int FIND_SUCCESS = 1;
    public static final int FIND_SUCCESS_BOTTOM = 10;
    public static final int FIND_SUCCESS_DOG = 5;
    public static final int FIND_SUCCESS_HIST = 4;
    public static final int FIND_SUCCESS_LEFT = 7;
    public static final int FIND_SUCCESS_RIGHT = 9;
    public static final int FIND_SUCCESS_TOP = 8;

    public static final int FIND_SUCCESS_WRONG_DIRECTION = 11;
    public static final int FIND_TYPE_GRAY_CANNY = 1;
    public static final int FIND_TYPE_GRAY_HSV_COMPARE = 3;

    public static final int FIND_TYPE_GRAY_HSV_COMPARE_IDCARD_VERTICES = 4;
    public static final int FIND_TYPE_HSV_CANNY = 2;

    static {
        DioImage.init();
    }
    
    private DocumentArea() {

    }

    public static native int find(int find_type, Bitmap bitmap,
        boolean doc_feature, boolean use_diff_color_filter, int[] roi);

    public static native int findOnPreview(int find_type, byte[] image,
        int width, int height, int stride, boolean doc_feature, int[] roi);

    public static native int findOnPreviewCrop(int find_type, byte[] image,
        int width, int height, int left, int top, int right, int bottom,
        int stride, boolean doc_feature, int[] roi);

    /**
     * The arguments are reordered for the native call: image, width and height first, then the
     * crop edges, then find_type and the fixed histogram settings. Both the special finder and the
     * ID card vertices flag are forced off, and roi is passed through as given.
     */
    public static int findOnPreviewCrop_compareHistogram(int find_type,
        byte[] image, int width, int height, int left, int top, int right,
        int bottom, int[] roi) {
        boolean use_special_finder = false;
        boolean use_get_idcard_verticies = false;
        return findSelectFunctionOnPreviewCrop(image, width, height, left, top,
            right, bottom, find_type, FIND_TYPE_GRAY_HSV_COMPARE,
            true, false,
            use_special_finder, use_get_idcard_verticies, roi);
    }

    /**
     * This uses the same fixed histogram settings as the crop variant, but without crop edges.
     * Here the last flag is deep_debug_log rather than the ID card vertices flag, and it is also
     * forced off.
     */
    public static int findOnPreview_compareHistogram(int find_type, byte[] image,
        int width, int height, int[] roi) {
        boolean use_special_finder = false;
        boolean deep_debug_log = false;

        return findSelectFunctionOnPreview(image, width,
            height, find_type, FIND_TYPE_GRAY_HSV_COMPARE, true, false,
            use_special_finder, deep_debug_log, roi);
    }

    /**
     * These are private, so within this class they are reached only through the two preview
     * wrappers above, which supply the fixed settings.
     */
    private native static int findSelectFunctionOnPreview(byte[] image, int width,
        int height, int find_type, int compareHistogram_func, boolean doc_feature,
        boolean use_diff_color_filter, boolean use_special_finder, boolean deep_debug_log, int[] roi);

    private native static int findSelectFunctionOnPreviewCrop(byte[] image, int width, int height,
        int left, int top, int right, int bottom, int find_type, int compareHistogram_func,
        boolean doc_feature, boolean use_diff_color_filter, boolean use_special_finder,
        boolean use_get_idcard_verticies, int[] roi);

    public static native int find_compare(int find_type, Bitmap bitmap,
        boolean doc_feature, boolean use_diff_color_filter, int[] roi);

    /**
     * This is the Bitmap counterpart of the preview wrappers. The caller chooses only
     * use_special_finder, and the ID card vertices lookup is always off.
     */
    public static int find_compare_useHistogram(int find_type, Bitmap bitmap,
        boolean use_special_finder, int[] roi) {
        boolean use_get_idcard_verticies = false;
        return find_select_function(bitmap, find_type, FIND_TYPE_GRAY_HSV_COMPARE, true,
            false, use_special_finder, use_get_idcard_verticies, roi);
    }

    private native static int find_select_function(Bitmap bitmap, int find_type,
        int compareHistogram_func, boolean doc_feature, boolean use_diff_color_filter,
        boolean use_special_finder, boolean use_get_idcard_verticies, int[] roi);

    public native static float getAspectRatio(int[] roi, int width, int height);

    public native static void getPerspectiveImage(Bitmap src, Bitmap dst,
        int[] roi);

    /**
     * Loading and releasing the ID card vertices model are separate calls with no arguments, so
     * the caller controls how long the model stays loaded between them.
     */
    public native static void loadIDCardVerticesModel();

    public native static void releaseIDCardVerticesModel();
}
