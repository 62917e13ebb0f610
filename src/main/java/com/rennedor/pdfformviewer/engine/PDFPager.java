/*
 * Per-page record of native render width, height and resolution, plus the page's annotation list,
 * which getAnnotItemList returns directly for callers to change.
 */
package com.rennedor.pdfformviewer.engine;

import java.util.ArrayList;

public class PDFPager {

	protected int mPageNum = 0;

	protected ArrayList<PDFAnnotInfo> marrAnnotItem = null;

	public int mPdfRenderHgt;
	public int mPdfRenderWid;
	public int mPdfResoultion;

	public boolean mbFormAddEnd = false;

	public PDFPager() {

		marrAnnotItem = new ArrayList<PDFAnnotInfo>();
	}

	public ArrayList<PDFAnnotInfo> getAnnotItemList() {
		return marrAnnotItem;
	}
}
