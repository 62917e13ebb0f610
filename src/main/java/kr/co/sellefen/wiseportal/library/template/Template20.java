package kr.co.sellefen.wiseportal.library.template;

import android.widget.LinearLayout;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;

/**
 * 수신결과 단순 text 보여주는 template
 */
public class Template20 extends BaseTemplate {

	/** view component들 생성 */
	@Override
	public void populateLayout() {
		
		LinearLayout mainLayout = (LinearLayout) getBaseInstance2()
				.getContentLayout().findViewById(1);

		// Text layout 생성
		CommonUtil2.addNineButtonLayout(appContext, mainLayout, getBaseInstance2()
				.getTemplateInfo(), getBaseInstance2().getSiteDir(),
				clickListener);
	}

	/** 각 클래스 별 templateId, contentLayout(xml) 설정 */
	@Override
	public void initContentView() {

		getBaseInstance2().setLayout(new DefalutTemplateLayout(this));
		setContentView(getBaseInstance2().getContentLayout());
		getBaseInstance2().setTemplateId("20");
	}
}
