/*
 * Holds one image object placed on a PDF page. setPoint centers the bitmap from
 * MAPConfig.getObjectImg() on a point and stores its top-left corner and size in page coordinates.
 * DrawObject then maps that box through the view matrix with GetRoundRC and stretches the bitmap
 * into it. Width and height stay zero until setPoint runs with a non-null bitmap.
 */
package com.rennedor.pdfform.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class MAPObject {
	public int mPageNum = 1;				// 사용자가 선택한 오브젝트 항목의 페이지 번호 (1부터)
	
	private Bitmap objectBitmap;

	private float posx, posy, x, y, wid, hgt, widGap, hgtGap;

	public MAPObject() {

		widGap = 0;
		hgtGap = 0;

		objectBitmap = MAPConfig.getObjectImg();

	}

	protected void DrawObject(Canvas canvas, Matrix mMatrix) {
		if (objectBitmap != null) {

			RectF frameRc = GetRoundRC(mMatrix);
			Rect bitmapRc = new Rect(0, 0, objectBitmap.getWidth(), objectBitmap.getHeight());
			canvas.drawBitmap(objectBitmap, bitmapRc, frameRc, null);
		}
	}



	/**
	 * Only the scale and translation entries of the matrix are used, so any rotation or skew in it
	 * is ignored.
	 */
	public RectF GetRoundRC(Matrix drawMatrix) {
		RectF outRect = new RectF();
		float m[] = new float[9];
		drawMatrix.getValues(m);
		outRect.left = x * m[Matrix.MSCALE_X] + m[Matrix.MTRANS_X];
		outRect.top = y * m[Matrix.MSCALE_Y] + m[Matrix.MTRANS_Y];
		outRect.right = outRect.left + wid * m[Matrix.MSCALE_X];
		outRect.bottom = outRect.top + hgt * m[Matrix.MSCALE_Y];

		return outRect;
	}
	
	public float getHeight() {
		return hgt;
	}

	public float getWidth() {
		return wid;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/**
	 * Example: a 40x20 bitmap set at (100, 50) gives x=80 and y=40. With no bitmap the gaps stay
	 * 0, and the point itself becomes the corner.
	 */
	public void setPoint(float x, float y) {

		this.posx = x;
		this.posy = y;

		if (objectBitmap != null) {
			wid = objectBitmap.getWidth();
			hgt = objectBitmap.getHeight();
			widGap = wid / 2;
			hgtGap = hgt / 2;
		}

		this.x = posx - widGap;
		this.y = posy - hgtGap;
	}

}
