/*
 * Builds a 60dp-high horizontal list row with id 0 holding one ImageView of 293dp by 60dp with id
 * 1. The row's horizontal gravity centres the image across its width.
 */
package kr.co.sellefen.wisemobile.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kr.co.sellefen.wiseportal.library.common.DisplayUtil;

public class ItemImageLayout extends LinearLayout {

	public ItemImageLayout(Context context) {
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context) {
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		int linear_height = DisplayUtil.dipToPx(context, 60.0F);
		this.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, linear_height));
		this.setId(0);

		int width = DisplayUtil.dipToPx(context, 293.0F);
		int height = DisplayUtil.dipToPx(context, 60.0F);
		ImageView imageView = new ImageView(context);
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(width,
				height, Gravity.CENTER_VERTICAL);
		imageView.setLayoutParams(fp);
		// The fixed ids, 0 for the row and 1 for the image, let both be found with findViewById.
		imageView.setId(1);
		this.addView(imageView);

	}
}
