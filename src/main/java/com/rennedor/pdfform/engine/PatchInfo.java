package com.rennedor.pdfform.engine;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

class PatchInfo {
	public PatchInfo(Bitmap bm, Point pvs, Rect pa) {
		this.bm = bm;
		this.patchViewSize = pvs;
		this.patchArea = pa;
	}

	public Bitmap bm;			// 보여 져야 하는 pdf문서 부분에 해당하는 부분을 추출해 놓은 Bitmap
	public Point patchViewSize;
	public Rect patchArea;

}
