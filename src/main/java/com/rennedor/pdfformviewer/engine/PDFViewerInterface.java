/*
 * Operations a PDF viewer offers its host: freehand drawing, page switching through a PDFPager,
 * reading the displayed size and scale, zoom mode and releasing resources.
 */
package com.rennedor.pdfformviewer.engine;

public interface PDFViewerInterface {

	void Clean();

	void clearFreeDraw();

	void freeDrawEnd();

	void freeDrawStart();

	int getCurrImageHeight();

	int getCurrImageWidth();

	float getImageScale();

	boolean isZoomMode();

	void movePage(PDFPager infoItem);

	void removeFreeDraw();

	void setFreeDrawColor(int color);

	void setFreeDrawSize(int drawSize);

	void setZoomMode(boolean isZoomMode);
}
