/*
 * Callbacks for tap, double tap and left or right swipe, without event details.
 */
package com.rennedor.pdfform.engine;

public interface OnGestureListener {
	void onSingleTap();
	void onDoubleTap();
	void onSwipeRight();
	void onSwipeLeft();

}
