/*
 * Shows a grid of buttons built by CommonUtil2.addButtonGrid from the template info and parsed
 * data, with templateId "23" and the default layout set up in initContentView.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.widget.LinearLayout;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;
import kr.co.sellefen.wiseportal.library.model.ParsedData;

/**
 * 그리드 레이아웃 템플릿
 */
public class Template23 extends BaseTemplate {

	/** view component들 생성 */
	@Override
	public void populateLayout() {

		LinearLayout mainLayout = (LinearLayout) getBaseInstance2()
				.getContentLayout().findViewById(1);

		// Parsed data is created here if missing, because the grid builder receives it directly.
		if (getBaseInstance2().getParsedData() == null) {
			getBaseInstance2().setParsedData(new ParsedData());
		}

		CommonUtil2.addButtonGrid(this, mainLayout, getBaseInstance2()
				.getTemplateInfo(), getBaseInstance2().getParsedData(),
				getBaseInstance2().getSiteDir(), clickListener,
				getBaseInstance2().isDataFlag());
	}

	/** 각 클래스 별 templateId, contentLayout(xml) 설정 */
	@Override
	public void initContentView() {

		getBaseInstance2().setLayout(new DefalutTemplateLayout(this));
		setContentView(getBaseInstance2().getContentLayout());
		getBaseInstance2().setTemplateId("23");
	}

}
