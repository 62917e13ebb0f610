/*
 * Holds one freehand annotation: owning form id, page, brush colour and size, touch points, touch
 * types and drawing path. The constructor defaults to opaque black on page 1 with empty
 * collections.
 */
package com.rennedor.pdfform.engine;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

public class MAPAnnotInfo {
	
	public String mFormId;
	public int mPageNum;
	public int mBrClr; 
	public int mAnnotType;
	public int mBrSize;
	public ArrayList<Point> mArrAnnotPoint;
	public Path mAnnotPath;
	public ArrayList<Integer> mArrTouchType;
	
	public MAPAnnotInfo()
	{
		mBrClr = Color.argb(255, 0, 0, 0);
		mFormId = new String();
		mPageNum = 1;
		mAnnotPath = null;
		mArrAnnotPoint = null;
		mArrTouchType = null;
		mArrAnnotPoint = new ArrayList<Point>();
		mArrTouchType = new ArrayList<Integer>();
		mAnnotPath = new Path();
	}
	
	/**
	 * Returns the bounding box of the points, padded by about three quarters of the brush size, or
	 * null when there are no points. right and bottom start at 0. Example: brush size 10 gives
	 * (int)(10 - 2.5 + 0.5) = 8 pixels of padding on each side.
	 */
	public Rect GetRoundRC()
	{
		Rect RC = new Rect();
		int left, right, top, bottom;

		if(mArrAnnotPoint.size() == 0)
			return null;
		
		top = left = Integer.MAX_VALUE;
		bottom = right = 0;
		for(int i = 0; i< mArrAnnotPoint.size(); i++)
		{
			Point point = mArrAnnotPoint.get(i);
			if(left >= point.x)
				left = point.x;
			if(right <= point.x)
				right = point.x;
			if(top >= point.y)
				top = point.y;
			if(bottom <= point.y)
				bottom = point.y;
		}
		int plus_border = (int)(mBrSize-mBrSize/4.0F+0.5F);
		RC.left = left - plus_border;
		RC.top = top - plus_border;
		RC.right = right + plus_border;
		RC.bottom = bottom + plus_border;
		
		return RC;
	}
	
	
}
