package kr.co.sellefen.wiseportal.library.template;

import android.widget.LinearLayout;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;
import kr.co.sellefen.wiseportal.library.model.ParsedData;

public class Template31 extends BaseTemplate {
			
	
	@Override
	public void populateLayout(){

		LinearLayout drawLayout = (LinearLayout) getBaseInstance().getContentLayout().findViewById(1);
		
		ParsedData parsedData = getBaseInstance().getParsedData();
		
		if(parsedData == null)
			getBaseInstance().setParsedData(new ParsedData());
		
		CommonUtil2.populateList(appContext, 
				   drawLayout, 
				   getBaseInstance().getTemplateData(), 
				   getBaseInstance().getParsedData(), 
				   getBaseInstance().getSiteKey(),
				   clickListener,
				   getBaseInstance().isDataAvailable());
		
	}

	
	@Override
	public void initContentView() {
		getBaseInstance().setContentLayout(new DefalutTemplateLayout(this));
		setContentView(getBaseInstance().getContentLayout());
		getBaseInstance().setTemplateName("31");
	}

}
