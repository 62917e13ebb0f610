/*
 * Value holder pairing a rendered Bitmap with a view size and the rectangle it covers; the
 * constructor stores all three references as given, without copying.
 */
package com.rennedor.pdfformviewer.engine;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

public class PDFPatchInfo {
    public Bitmap bm = null;
    public Point patchViewSize = null;
    public Rect patchArea = null;
    public PDFPatchInfo(final Bitmap bm, final Point viewSize, final Rect patchArea) {
        patchViewSize = viewSize;
        this.patchArea = patchArea;
        this.bm = bm;
    }
}
