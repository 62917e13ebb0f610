/*
 * Builds a horizontal list row with an ImageView (id 1) and a monospace TextView (id 2) side by
 * side, both 60dp high and vertically centred. The row itself wraps its content's height and gets id 0. Each
 * child's size and 13dp left margin are set by wrapping LinearLayout.LayoutParams in
 * MarginLayoutParams and copying back.
 */
package kr.co.sellefen.wisemobile.common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.sellefen.wiseportal.library.common.DisplayUtil;

public class ItemImageTextLayout extends LinearLayout {

	public ItemImageTextLayout(Context context) {
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context) {
		this.setOrientation(LinearLayout.HORIZONTAL);
		int linear_height = AbsListView.LayoutParams.WRAP_CONTENT;
		this.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, linear_height));
		this.setId(0);
		this.setGravity(Gravity.CENTER_VERTICAL);

		// Set up a list entry
		int width = DisplayUtil.dipToPx(context, 67.0F);
		int height = DisplayUtil.dipToPx(context, 60.0F);
		int left_margin = DisplayUtil.dipToPx(context, 13.0F);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				height);
		// The LinearLayout.LayoutParams constructor that takes MarginLayoutParams keeps width,
		// height and margins, so the 13dp left margin reaches the image.
		ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(lp);
		mp.setMargins(left_margin, 0, 0, 0);

		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(mp));
		imageView.setId(1);
		this.addView(imageView);

		// Set up a list entry
		int e_width = DisplayUtil.dipToPx(context, 193.0F);
		int e_height = DisplayUtil.dipToPx(context, 60.0F);
		// Across the row the children take 13 + 67 + 13 + 193 = 286dp of width.
		int e_left_margin = DisplayUtil.dipToPx(context, 13.0F);
		LinearLayout.LayoutParams e_lp = new LinearLayout.LayoutParams(e_width,
				e_height);
		ViewGroup.MarginLayoutParams e_mp = new ViewGroup.MarginLayoutParams(
				e_lp);
		e_mp.setMargins(e_left_margin, 0, 0, 0);

		TextView textView = new TextView(context);
		textView.setLayoutParams(new LinearLayout.LayoutParams(e_mp));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setId(2);
		textView.setTypeface(Typeface.MONOSPACE);
		this.addView(textView);

	}
}
