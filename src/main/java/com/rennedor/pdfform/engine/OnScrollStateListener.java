/*
 * Callbacks for scroll state changes and for scroll events, both taking int values.
 */
package com.rennedor.pdfform.engine;

public interface OnScrollStateListener {
	void onScrollStateChanged(int state);
	void onScroll(int l, int t);
}
