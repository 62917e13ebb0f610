/*
 * Callback that PageBaseView passes straight on to its PageWorkView.
 */
package com.rennedor.pdfform.engine;

public interface OnCompletePageListener {
	void onCompletedPage();
}
