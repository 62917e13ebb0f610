/*
 * Shows text content for template 31, built from the template data and parsed data into the layout
 * that initContentView sets up.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.widget.LinearLayout;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;
import kr.co.sellefen.wiseportal.library.model.ParsedData;

public class Template31 extends BaseTemplate {
			
	
	@Override
	public void populateLayout(){

		LinearLayout drawLayout = (LinearLayout) getBaseInstance2().getContentLayout().findViewById(1);
		
		ParsedData parsedData = getBaseInstance2().getParsedData();
		
		// Substitutes an empty ParsedData when none was set, so addTextContentView always receives
		// a non-null value.
		if(parsedData == null)
			getBaseInstance2().setParsedData(new ParsedData());
		
		CommonUtil2.addTextContentView(appContext, 
				   drawLayout, 
				   getBaseInstance2().getTemplateData(), 
				   getBaseInstance2().getParsedData(), 
				   getBaseInstance2().getSiteKey(),
				   clickListener,
				   getBaseInstance2().isDataAvailable());
		
	}

	
	@Override
	public void initContentView() {
		getBaseInstance2().setContentLayout(new DefalutTemplateLayout(this));
		setContentView(getBaseInstance2().getContentLayout());
		getBaseInstance2().setTemplateName("31");
	}

}
