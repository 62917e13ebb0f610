/*
 * Fills template 29's content layout with a button grid built from the template data and site key
 * and wired to the shared click listener; initContentView sets up that layout and must run before
 * populateLayout.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.widget.LinearLayout;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;

public class Template29 extends BaseTemplate {

	@Override
	public void populateLayout() {

		LinearLayout drawLayout = (LinearLayout) getBaseInstance2().getContentLayout().findViewById(1);
			
		CommonUtil2.buildButtonGrid2(this,
										drawLayout, 
										getBaseInstance2().getTemplateData(), 
										getBaseInstance2().getSiteKey(), 
										clickListener);

	}

	@Override
	public void initContentView() {
		getBaseInstance2().setContentLayout(new DefalutTemplateLayout(this));
		setContentView(getBaseInstance2().getContentLayout());
		getBaseInstance2().setTemplateName("29");
	}
	

}
