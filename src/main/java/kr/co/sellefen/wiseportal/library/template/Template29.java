package kr.co.sellefen.wiseportal.library.template;

import android.widget.LinearLayout;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;

public class Template29 extends BaseTemplate {

	@Override
	public void populateLayout() {

		LinearLayout drawLayout = (LinearLayout) getBaseInstance().getContentLayout().findViewById(1);
			
		CommonUtil2.populateImageLayout(this,
										drawLayout, 
										getBaseInstance().getTemplateData(), 
										getBaseInstance().getSiteKey(), 
										clickListener);

	}

	@Override
	public void initContentView() {
		getBaseInstance().setContentLayout(new DefalutTemplateLayout(this));
		setContentView(getBaseInstance().getContentLayout());
		getBaseInstance().setTemplateName("29");
	}
	

}
