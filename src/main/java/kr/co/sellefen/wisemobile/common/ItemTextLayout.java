/*
 * Builds a 60dp-high horizontal list row with id 0 holding a single monospace TextView with id 2.
 * The text view is 293dp wide and 60dp high, vertically centred and set 13dp in from the left.
 */
package kr.co.sellefen.wisemobile.common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.sellefen.wiseportal.library.common.DisplayUtil;

public class ItemTextLayout extends LinearLayout {

	public ItemTextLayout(Context context) {
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context) {
		this.setOrientation(LinearLayout.HORIZONTAL);
		int linear_height = DisplayUtil.dipToPx(context, 60.0F);
		this.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, linear_height));
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setId(0);

		// Set up a list entry
		int e_width = DisplayUtil.dipToPx(context, 293.0F);
		int e_height = DisplayUtil.dipToPx(context, 60.0F);
		int e_left_margin = DisplayUtil.dipToPx(context, 13.0F);
		LinearLayout.LayoutParams e_lp = new LinearLayout.LayoutParams(e_width,
				e_height);
		// Wrapping in MarginLayoutParams and copying into new LinearLayout.LayoutParams is how the
		// 13dp left margin gets attached. The row content spans 13 + 293 = 306dp.
		ViewGroup.MarginLayoutParams e_mp = new ViewGroup.MarginLayoutParams(
				e_lp);
		e_mp.setMargins(e_left_margin, 0, 0, 0);

		TextView textView = new TextView(context);
		textView.setLayoutParams(new LinearLayout.LayoutParams(e_mp));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		// Id 2 matches the text view id in ItemImageTextLayout, and this row has no child with id
		// 1.
		textView.setId(2);
		textView.setTypeface(Typeface.MONOSPACE);
		this.addView(textView);

	}
}
