/*
 * Keeps one image in native memory, held as a ByteBuffer, and runs native edits and document
 * searches on it. saveBitmapToNative must be called first. Until then, every other public method
 * does nothing, returns null, or returns DocumentArea.FIND_FAIL. The crop, resize, rotate and
 * perspective methods pass the held buffer to native void calls and keep the same reference, and
 * getBitmapFromNativeImage reads a Bitmap back from it. releaseNativeImage frees the buffer and
 * clears the field, so later calls behave as if no image was ever saved.
 */
package com.cylazo.dioimage;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.nio.ByteBuffer;

public class BitmapEdit {

    /**
     * A null value means no image is held. Only saveBitmapToNative sets this field, and only
     * releaseNativeImage clears it.
     */
    private ByteBuffer mNativeImage = null;

    static {
        // Runs DioImage's static initializer, which loads the native libraries before any native
        // method of this class can be called.
        DioImage.init();
    }

    /**
     * The Rect edges are passed in left, top, right, bottom order. roi is only read when an image
     * is held, so a null roi fails only in that case.
     */
    public void cropNativeImage(Rect roi) {
        if (mNativeImage == null) {
            return;
        }
        cropBitmap(roi.left, roi.top, roi.right, roi.bottom, mNativeImage);
    }

    /**
     * The roi array and the three flags go to native code unchanged. The int result is returned as
     * the caller's status code.
     */
    public int findCompareNativeImage(int find_type, int[] roi, boolean doc_feature, boolean use_diff_color_filter, boolean use_special_finder){
        if (mNativeImage == null) {
            return DocumentArea.FIND_FAIL;
        }
        return findCompare(find_type, roi, mNativeImage, doc_feature, use_diff_color_filter, use_special_finder);
    }

    /**
     * Only find_type, roi and use_special_finder come from the caller. The other settings are
     * fixed, as the comment below notes.
     */
    public int findCompareUseHistogramNativeImage(int find_type, int[] roi, boolean use_special_finder){
        if (mNativeImage == null) {
            return DocumentArea.FIND_FAIL;
        }
        // Histogram compare function 3, with document features and without the color filter or ID card vertices
        return findSelectFunction(find_type, DocumentArea.FIND_TYPE_GRAY_HSV_COMPARE, roi, mNativeImage, true, false, use_special_finder, false);
    }



    public int findNativeImage(int find_type, int[] roi, boolean doc_feature, boolean use_diff_color_filter) {
        if (mNativeImage == null) {
            return DocumentArea.FIND_FAIL;
        }
        return find(find_type, roi, mNativeImage, doc_feature, use_diff_color_filter);
    }
    
    public Bitmap getBitmapFromNativeImage() {
        if (mNativeImage == null) {
            return null;
        }
        return getBitmap(mNativeImage);
    }

    public void perspectiveNativeImage(int[] roi, int target_width,
            int target_height) {
        if (mNativeImage == null) {
            return;
        }
        perspectiveBitmap(roi, target_width, target_height, mNativeImage);
    }

    /**
     * Clearing the field after the native release means a second call returns early instead of
     * releasing the same buffer twice.
     */
    public void releaseNativeImage() {
        if (mNativeImage == null) {
            return;
        }
        releaseBitmap(mNativeImage);
        mNativeImage = null;
    }
    
    public void resizeNativeImage(int width, int height) {
        if (mNativeImage == null) {
            return;
        }
        resizeBitmap(width, height, mNativeImage);
    }

    public void rotateNativeImage(int degree) {
        if (mNativeImage == null) {
            return;
        }
        rotateBitmap(degree, mNativeImage);
    }

    public void saveBitmapToNative(Bitmap bitmap) {
        // Releasing first matters because assigning a new buffer would drop the only reference to
        // the old one without releaseBitmap ever being called on it.
        if(mNativeImage != null) releaseNativeImage();
        mNativeImage = saveBitmap(bitmap);
    }

    /**
     * These private native declarations are reached only through the public wrappers above, which
     * check the held buffer first.
     */
    private native void cropBitmap(int left, int top, int right, int bottom,
            ByteBuffer image);

    private native int findCompare(int find_type, int[] roi, ByteBuffer image, boolean doc_feature, boolean use_diff_color_filter, boolean use_special_finder);

    private native int findSelectFunction(int find_type, int compareHistogram_func, int[] roi, ByteBuffer image, boolean doc_feature, boolean use_diff_color_filter, boolean use_special_finder, boolean use_get_idcard_vertices);


    private native int find(int find_type, int[] roi, ByteBuffer image,
            boolean doc_feature, boolean use_diff_color_filter);

    private native Bitmap getBitmap(ByteBuffer image);

    private native void perspectiveBitmap(int[] roi, int target_width,
            int target_height, ByteBuffer image);
    
    private native void releaseBitmap(ByteBuffer image);

    private native void resizeBitmap(int target_width, int target_height,
            ByteBuffer image);
    
    private native void rotateBitmap(int degree, ByteBuffer image);
    
    private native ByteBuffer saveBitmap(Bitmap bitmap);
}
