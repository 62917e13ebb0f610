/*
 * Single-method hook that takes a bitmap and returns the bitmap to use in its place.
 */
package com.nostra13.universalimageloader.core.processor;

import android.graphics.Bitmap;

public interface BitmapProcessor {
   Bitmap process(Bitmap bitmap);
}
