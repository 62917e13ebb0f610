/*
 * Keeps an off-screen ARGB bitmap the size of the view, which callers draw on through the Canvas
 * from getOverlayCanvas; onDraw copies that bitmap to the screen. A layout change rebuilds the
 * bitmap and canvas, and detaching releases them. Callers set a matrix, clear the canvas, draw on
 * it, then call invalidateOverlay to show the result.
 */
package com.rallelix.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

class CameraOverlayView extends View {
    public CameraOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    public CameraOverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CameraOverlayView(Context context) {
		super(context);
	}

	private Canvas mCanvas;
    private Bitmap mCanvasBitmap;
    private Matrix mMatrix;
	
    @Override
    protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mCanvas != null) {
		    // The canvas is detached before the bitmap is recycled, so it never holds a recycled
		    // bitmap.
		    mCanvas.setBitmap(null);
		    mCanvas = null;
		}
		if (mCanvasBitmap != null && !mCanvasBitmap.isRecycled()) {
		    mCanvasBitmap.recycle();
		    mCanvasBitmap = null;
		}
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (changed) {
		    if (mCanvas != null) {
		    mCanvas.setBitmap(null);
		    mCanvas = null;
		    }
		    if (mCanvasBitmap != null) {
		    mCanvasBitmap.recycle();
		    mCanvasBitmap = null;
		    }
		    // For example, bounds 0,0,1080,1920 give a 1080x1920 bitmap at four bytes per pixel.
		    int width = right - left;
		    int height = bottom - top;
		    // A zero-sized layout leaves both fields null, so getOverlayCanvas returns null and
		    // onDraw draws nothing.
		    if (width > 0 && height > 0) {
		    mCanvasBitmap = Bitmap.createBitmap(width, height,
		    Bitmap.Config.ARGB_8888);
		    }
		    if (mCanvasBitmap != null) {
		    mCanvas = new Canvas(mCanvasBitmap);
		    }
		}
    }

    @Override
    protected void onDraw(Canvas canvas) {
		if (mCanvasBitmap != null) {
		    canvas.drawBitmap(mCanvasBitmap, 0, 0, null);
		}
    }

	/**
	 * The matrix is applied and stored only while a canvas exists. A canvas rebuilt in onLayout
	 * starts with the identity matrix, while mMatrix keeps its old value.
	 */
	public void setMatrix(Matrix txMatrix) {
		  if (mCanvas != null) {
		mMatrix = txMatrix;

		   mCanvas.setMatrix(txMatrix);		  
		  }
	}

	public void invalidateOverlay() {
		invalidate();
	}

	public Matrix getCanvasMatrix() {
		  return mMatrix;
	}

	public Canvas getOverlayCanvas() {
		  return mCanvas;
	}
	
	public void clearOverlayCanvas() {
		  if (mCanvas != null) {
		   // CLEAR zeroes every pixel, alpha included; drawing transparent with the default mode
		   // would leave the pixels unchanged.
		   mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		  }
	}
}
