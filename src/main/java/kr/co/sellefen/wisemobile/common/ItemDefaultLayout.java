/*
 * Builds an empty horizontal list row with id 0 that fills its parent in both directions and
 * centres any added children vertically.
 */
package kr.co.sellefen.wisemobile.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;

public class ItemDefaultLayout extends LinearLayout {

	public ItemDefaultLayout(Context context) {
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context) {
		this.setOrientation(LinearLayout.HORIZONTAL);
		// AbsListView.LayoutParams sizes the row as a child of a list view such as ListView.
		this.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		this.setId(0);
		this.setGravity(Gravity.CENTER_VERTICAL);

	}
}
