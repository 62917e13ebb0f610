/*
 * Builds a list row with a 67 by 60 dp ImageView (id 1) followed by a 193 by 60 dp monospace
 * TextView (id 2). Each child has a 13-dp left margin, and the row's height wraps its children.
 */
package kr.co.sellefen.wiseportal.library.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.sellefen.wiseportal.library.common.DisplayUtil;

/**
 * Item Layout 클라스
 *
 */
public class ItemImageTextLayout extends LinearLayout {

	/**
	 * 생성자
	 * @param context Application Context
	 */
	public ItemImageTextLayout(Context context) {
		super(context);
		initLayout(context);
	}
	
	/**
	 * Item Layout 초기화
	 * @param context Application Context
	 */
	private void initLayout(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		// Used as the row height. With WRAP_CONTENT, the row takes the tallest child, here 60 dp.
		int widthParam = AbsListView.LayoutParams.WRAP_CONTENT;
		
		setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, widthParam));
		setId(0);
		setGravity(Gravity.CENTER_VERTICAL);

		int imgWidthParam = DisplayUtil.dipToPx(context, 67.0F);
		int imgHeightParam = DisplayUtil.dipToPx(context, 60.0F);
		int marginImg = DisplayUtil.dipToPx(context, 13.0F);
		
		// Wrapping width and height in MarginLayoutParams lets the margin be set, and
		// LinearLayout.LayoutParams(lp) then copies size and margins into params this LinearLayout
		// accepts.
		MarginLayoutParams lp = new MarginLayoutParams
				(new LayoutParams(imgWidthParam, imgHeightParam));
		
		lp.setMargins(marginImg, 0, 0, 0);
		
		ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(lp));
		
		imageView.setId(1);
		
		addView(imageView);
		
		// Horizontally the row needs 13+67+13+193 = 286 dp; wider screens leave the remainder
		// empty on the right.
		int imgWidthParam2 = DisplayUtil.dipToPx(context, 193.0F);
		int imgHeightParam2 = DisplayUtil.dipToPx(context, 60.0F);
		int marginImg2 = DisplayUtil.dipToPx(context, 13.0F);
		
		MarginLayoutParams lp2 = new MarginLayoutParams
				(new LayoutParams(imgWidthParam2, imgHeightParam2));
		
		lp2.setMargins(marginImg2, 0, 0, 0);
		
		TextView itemLabel = new TextView(context);
		itemLabel.setLayoutParams(new LinearLayout.LayoutParams(lp2));
		
		// Centers the label's text vertically within its 60-dp height, in line with the image.
		itemLabel.setGravity(Gravity.CENTER_VERTICAL);
		itemLabel.setId(2);
		itemLabel.setTypeface(Typeface.MONOSPACE);
		
		addView(itemLabel);
	
	}
}
