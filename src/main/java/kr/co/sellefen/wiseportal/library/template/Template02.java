/*
 * Concrete template that installs a DefalutTemplateLayout as the content view, tags the PortalView
 * with referrer "2", and fills the layout's view with id 1 with a button grid.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.widget.LinearLayout;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;

public class Template02 extends BaseTemplate {

	@Override
	public void populateLayout() {
		// Relies on the layout set in initContentView; the child with id 1 is cast to
		// LinearLayout, and clicks on the grid go through clickListener.
		LinearLayout view = (LinearLayout) this.getBaseInstance2().getTemplateLayout().findViewById(1);
		CommonUtil2.buildButtonGrid(appContext, view, getBaseInstance2().getController(), this.getBaseInstance2().getCurrentUrl(), clickListener);

	}

	@Override
	public void initContentView() {

		this.getBaseInstance2().setTemplateLayout(new DefalutTemplateLayout(this));
		setContentView(this.getBaseInstance2().getTemplateLayout());

		// If we need a referrer, set this line
		this.getBaseInstance2().setReferrer("2");
	}
}
