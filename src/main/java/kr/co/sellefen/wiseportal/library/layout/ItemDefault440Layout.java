package kr.co.sellefen.wiseportal.library.layout;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Item Default Layout 시 화면구성 Layout 클라스(440)
 *
 */
public class ItemDefault440Layout extends LinearLayout {

	/**
	 * 생성자
	 * @param context Application Context
	 */
	public ItemDefault440Layout(Context context) {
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
				AbsListView.LayoutParams.MATCH_PARENT, 0, 1));
		setId(0);

		//default item layout
		LinearLayout defaultItemLayoutP440 = new LinearLayout(context);
		defaultItemLayoutP440.setOrientation(LinearLayout.HORIZONTAL);
		defaultItemLayoutP440.setLayoutParams(new LinearLayout.LayoutParams(
				0, AbsListView.LayoutParams.MATCH_PARENT, 440.0f));
		defaultItemLayoutP440.setId(2);
		
		addView(defaultItemLayoutP440);
	}
}
