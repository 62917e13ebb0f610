/*
 * Sizes a SurfaceView to the largest rectangle of a given width:height ratio that fits in the
 * space its parent offers. setAspectRatio stores the ratio and requests a new layout, and
 * onMeasure then shrinks one side to match it. While either part of the ratio is zero, the view
 * takes the full offered size.
 */
package com.zenratix.customer.mobile.service.webscanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Surface View Auto Fit Custom class
 *
 */
public class AutoFitSurfaceView extends SurfaceView {
	
	private int aspectWidth = 0; 
	private int aspectHeight = 0;

	public AutoFitSurfaceView(Context context) {
		super(context);
	}

	public AutoFitSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AutoFitSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 화면에 맞게 비율을 재계산 해주는 함수
	 */
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    int width = MeasureSpec.getSize(widthMeasureSpec);
	    int height = MeasureSpec.getSize(heightMeasureSpec);
	    
	    if (this.aspectWidth == 0 || this.aspectHeight == 0) {
	    	setMeasuredDimension(width, height);
	    	return;
	    }
	    // Example: 1080x1920 offered with ratio 3:4 gives 1920*3/4 = 1440, which is wider than
	    // 1080, so the view becomes 1080x1440. Integer division rounds down.
	    if (width < (height * this.aspectWidth / this.aspectHeight)) {
	        setMeasuredDimension(width, width * this.aspectHeight / this.aspectWidth);
	    } else {
	        setMeasuredDimension(height * this.aspectWidth / this.aspectHeight, height);
	    }
	}

	/**
	 * Surface View의 비율을 설정한다.
	 * @param aspectWidth 비율 Width(너비)
	 * @param aspectHeight 비율 Height(높이)
	 */
	public void setAspectRatio(int aspectWidth, int aspectHeight) {
	    // Negative values are rejected, while zero is accepted and turns the ratio off.
	    if (aspectWidth < 0 || aspectHeight < 0) {
	        throw new IllegalArgumentException("Size cannot be negative.");
	    }
	    this.aspectWidth = aspectWidth;
	    this.aspectHeight = aspectHeight;
	    requestLayout();
	}

}
