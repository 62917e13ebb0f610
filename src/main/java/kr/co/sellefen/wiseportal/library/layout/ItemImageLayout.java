/*
 * Builds one list row (AbsListView params) of fixed 60-dp height, horizontal and centered, holding
 * a single ImageView with id 1. The row itself gets id 0.
 */
package kr.co.sellefen.wiseportal.library.layout;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kr.co.sellefen.wiseportal.library.common.DisplayUtil;

/**
 * Item Layout 클라스
 *
 */
public class ItemImageLayout extends LinearLayout {

	/**
	 * 생성자
	 * @param context Application Context
	 */
	public ItemImageLayout(Context context) {
		super(context);
		initLayout(context);
	}
	
	/**
	 * Item Layout 초기화
	 * @param context Application Context
	 */
	private void initLayout(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		// Despite the name, this value is the row height, passed as the second argument.
		int widthParam = DisplayUtil.dipToPx(context, 60.0F);
		
		setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, widthParam));
		setId(0);

		// The 293 by 60 dp image has the same height as the row, so it fills the row vertically.
		int imgWidthParam = DisplayUtil.dipToPx(context, 293.0F);
		int imgHeightParam = DisplayUtil.dipToPx(context, 60.0F);
		
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				imgWidthParam, imgHeightParam, Gravity.CENTER_VERTICAL));
		imageView.setId(1);
		
		addView(imageView);
	}
}
