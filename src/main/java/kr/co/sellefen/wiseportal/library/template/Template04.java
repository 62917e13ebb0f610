/*
 * Shows a button grid with a header, built by CommonUtil2.buildButtonGridWithHeader from the
 * controller and current URL inside the id-1 container of the default layout that initContentView
 * installs, and sets referrer "4".
 */
package kr.co.sellefen.wiseportal.library.template;

import android.widget.LinearLayout;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;

public class Template04 extends BaseTemplate {

	@Override
	public void populateLayout() {
		LinearLayout parentLayout = (LinearLayout) getBaseInstance2().getTemplateLayout().findViewById(1);
		CommonUtil2.buildButtonGridWithHeader(appContext, parentLayout, getBaseInstance2().getController(), getBaseInstance2().getCurrentUrl(), clickListener);	
	}

	@Override
	public void initContentView() {

		getBaseInstance2().setTemplateLayout(new DefalutTemplateLayout(this));
		setContentView(getBaseInstance2().getTemplateLayout());

		getBaseInstance2().setReferrer("4");
	}

}
