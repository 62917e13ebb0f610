package kr.co.sellefen.wiseportal.library.layout;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Item Default Layout 클라스
 *
 */
public class ItemDefaultLayout extends LinearLayout {

	/**
	 * 생성자
	 * @param context Application Context
	 */
	public ItemDefaultLayout(Context context) {
		super(context);
		initLayout(context);
	}
	
	/**
	 * Item Default Layout 초기화
	 * @param context Application Context
	 */
	private void initLayout(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
		setId(0);
		setGravity(Gravity.CENTER_VERTICAL);
	}
}
