/*
 * Contract for a page view that a reader drives: page data through setPage; input, zoom and
 * signature modes; object and free-draw start, end, clear and remove actions; drawing color and
 * size; and the current image size and scale. PageBaseView implements it mostly by forwarding to
 * its PageWorkView.
 */
package com.rennedor.pdfform.engine;

public interface ReaderViewInterface {
	public void Clean();
	public boolean isZoomMode();
	public void setZoomMode(boolean zoom);
	public void setZoomInSignMode(boolean mode);
	public boolean getZoomInSignMode();

	public boolean isInputMode();
	public void setInputMode(boolean input);
	public void setPage(MAPPager page);
	public void setSignatureUIMode(boolean mode);
	public void CancelSigMode();
	public int getWorkMode();
	public boolean getSignatureUIMode();

	public float  getImageScale();

	public int getCurrImageWidth();
	public int getCurrImageHeight();
	
	public void objectDrawStart();
	public void objectDrawEnd();
	public void clearObjectDraw();
	public void removeObjectDraw();

	public void setFreeDrawColor(int iColor);
	public void setFreeDrawSize(int size);


	public void freeDrawStart();
	public void freeDrawEnd();
	public void clearFreeDraw();
	public void removeFreeDraw();
	
	void formDraw();

}
