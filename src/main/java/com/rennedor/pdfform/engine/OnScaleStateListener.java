/*
 * Callback that reports a new scale factor as a single float.
 */
package com.rennedor.pdfform.engine;

public interface OnScaleStateListener {
	void onScale(float scale);
}
