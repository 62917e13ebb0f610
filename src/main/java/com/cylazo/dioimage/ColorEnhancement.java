/*
 * Static native image operations on Bitmaps: binarization, brightness and contrast changes,
 * sharpening, softening, background removal and TIFF saving. Most methods take an input and an
 * output Bitmap, while removeBackground takes a single Bitmap. The private constructor prevents
 * instances, and the static block loads the native libraries first.
 */
package com.cylazo.dioimage;

import android.graphics.Bitmap;

public class ColorEnhancement {
    public static final int TIFF_SAVE_JPEG2000 = 1;
    public static final int TIFF_SAVE_BINARY_IMAGE = 2;

    static {
        DioImage.init();
    }

    private ColorEnhancement() {

    }

    public static native void getBinarizationImage(Bitmap src, Bitmap dst,
            int offset);

    public static native void imageProcessAuto(Bitmap input, Bitmap output);

    public static native void imageProcessBinarizationAdaptive(Bitmap input,
            Bitmap output, int threshold, int option);

    public static native void imageProcessBrightness(Bitmap input,
            Bitmap output, int brightness);

    public static native void imageProcessContrast(Bitmap input, Bitmap output,
            int contrast);

    public static native void imageProcessContrastBrightness(Bitmap input,
            Bitmap output, int level, int option);

    /**
     * Reports the native outcome of the save as a boolean, which callers can check.
     */
    public static native boolean imageProcessSaveToTiff(Bitmap input,
            String path, int format, float xdpi, float ydpi);

    public static native void imageProcessSharpen(Bitmap input, Bitmap output,
            int threshold);

    public static native void imageProcessSoften(Bitmap input, Bitmap output,
            int threshold);

    public static native void removeBackground(Bitmap input);
}
