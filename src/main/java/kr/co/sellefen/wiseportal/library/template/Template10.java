/*
 * Shows a TYPE=10 list page. initContentView creates the default layout and registers template id
 * "10"; populateLayout then finds container view id 1 in that layout, substitutes an empty record
 * list when none is set, and passes the template info, site directory, shared click listener,
 * records and data flag to the list-page builder.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.widget.LinearLayout;

import java.util.ArrayList;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;

/**
 * 
 * @ClassName : Template10
 * @Description : 이 [ Template10 ] 클래스는 TYPE=10 Template 입니다.
 * 
 */
public class Template10 extends BaseTemplate {
	/**
	 * Template의 View를 생성하는 함수
	 * 
	 * @see kr.co.sellefen.wiseportal.library.template.BaseTemplate#populateLayout()
	 */
	@Override
	public void populateLayout() {
		// 기본레이아웃의 컨테이너를 가져온다.
		LinearLayout linearLayout = (LinearLayout) getBaseInstance2().getLayoutView().findViewById(1);

		if (getBaseInstance2().getRecordList() == null) {
			getBaseInstance2().setRecordList(new ArrayList<String>());
		}

		CommonUtil2.buildListPage(appContext, linearLayout,
				getBaseInstance2().getTemplateInfo(), getBaseInstance2().getSiteDir(), clickListener,
				getBaseInstance2().getRecordList(), getBaseInstance2().isDataFlag());
	}

	@Override
	public void initContentView() {
		// 레이아웃 처리
		getBaseInstance2().setLayout(new DefalutTemplateLayout(this));
		setContentView(getBaseInstance2().getLayoutView());

		getBaseInstance2().setTemplateId("10");
	}
}
