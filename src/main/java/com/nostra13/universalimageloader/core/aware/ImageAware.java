/*
 * Contract for a view wrapper that an image loader sizes images for and delivers drawables or
 * bitmaps into, reporting success as a boolean and whether the view was collected.
 */
package com.nostra13.universalimageloader.core.aware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public interface ImageAware {
   int getWidth();

   int getHeight();

   ViewScaleType getScaleType();

   View getWrappedView();

   boolean isCollected();

   int getId();

   boolean setImageDrawable(Drawable drawable);

   boolean setImageBitmap(Bitmap bitmap);
}
