/*
 * Callback reporting how much of an image has loaded so far, as current against total.
 */
package com.nostra13.universalimageloader.core.listener;

import android.view.View;

public interface ImageLoadingProgressListener {
   void onProgressUpdate(String imageUri, View view, int current, int total);
}
