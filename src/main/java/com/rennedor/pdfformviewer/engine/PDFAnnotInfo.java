/*
 * Holds one freehand annotation on a page: brush size and colour, form id, page number, drawn path
 * and touched points. GetRoundRC turns the points into a padded bounding rectangle.
 */
package com.rennedor.pdfformviewer.engine;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

public class PDFAnnotInfo {
	public int mAnnotType;
	public int mBrSize;
	public int mBrClr = Color.argb(255, 0, 0, 0);
	public String mFormId = new String();
	public int mPageNum = 1;

	public Path mAnnotPath = null;
	public ArrayList<Point> mArrAnnotPoint = null;

	public ArrayList<Integer> mArrTouchType = null;

	public PDFAnnotInfo(){
		mArrAnnotPoint = new ArrayList<Point>();
		mArrTouchType = new ArrayList<Integer>();
		mAnnotPath = new Path();
	}

	public Rect GetRoundRC(){
		Rect roundrc = new Rect();
		int _left=Integer.MAX_VALUE;
		int _top=Integer.MAX_VALUE;
		int _right=0;
		int _bottom=0;


		// With no points there is no area, so the caller gets null rather than an empty rectangle.
		if (mArrAnnotPoint.size()==0)
			return null;

		Point pt;
		for (int i=0;i< mArrAnnotPoint.size();i++){
			pt = mArrAnnotPoint.get(i);
			if (_left >= pt.x)
				_left=pt.x;
			if (_right <= pt.x)
				_right=pt.x;
			if (_top >= pt.y)
				_top=pt.y;
			if (_bottom <= pt.y)
				_bottom=pt.y;
		}

		// margin around the points based on the brush size
		float round =(float)mBrSize - ((float)mBrSize/(float)4);
		// The margin is three quarters of the brush size, rounded: size 8 gives 6, and size 5
		// gives 3.75 + 0.5, truncated to 4.
		int rple = (int)(round+(float)0.5);

		roundrc.left  =_left-rple;
		roundrc.top   =_top -rple;
		roundrc.right =_right+rple;
		roundrc.bottom=_bottom+rple;
	

		return roundrc;
	}
}
