package com.cylazo.dioimage;

import android.graphics.Bitmap;

public class BlurDetection {
	
	static {
		DioImage.init();
	}
	
	/**
	 * Measures the rate of blur of the input image.
	 * @param bitmap input image. 
	 * @return rate of blur
	 */
	public static native double getBlurValue(Bitmap bitmap, boolean is_sharp, boolean excute_dynamic_filter);


    /**
     * Measures the rate of blur of the input image.
     * @param data the image data as a byte array.
     * @param width the width of the input image.
     * @param height the height of the input image.
     * @return rate of blur
     */
    public static double getBlurValue2(byte[] data, int width, int height) {
        return getBlurValue2(data, width, height,false,false);
    }

    /**
     * Measures the rate of blur of the input image.
     * @param data the image data as a byte array.
     * @param width the width of the input image.
     * @param height the height of the input image.
     * @return rate of blur
     */
    public static native double getBlurValue2(byte[] data, int width, int height,
            boolean enforce_remove_old_shadow_value, boolean enforce_set_old_shadow_value);


    /**
	 * @param data input image of byte array
	 * @param width the width of the image
	 * @param height the height of the image
     * @return rate of blur
	 */
    public static native double getBlurValue2_convolve3x3(byte[] data, int width, int height,
            int[] h_threshold);

	/**
	 * @param bitmap input image
     * @return rate of blur
	 */
    public static native double getBlurValue_convolve3x3(Bitmap bitmap,
            int[] h_threshold);
}
