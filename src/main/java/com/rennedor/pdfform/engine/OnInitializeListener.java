/*
 * Callback that PageBaseView fires once, right after first creating its PageWorkView.
 */
package com.rennedor.pdfform.engine;

public interface OnInitializeListener {
	void onInitialized();
}
