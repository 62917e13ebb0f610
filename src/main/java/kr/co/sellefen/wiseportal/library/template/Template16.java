/*
 * Shows a video template. initContentView installs the default layout and marks it as template 16.
 * populateLayout then passes container 1, the template data, the resource app id, the click
 * listener and the layout config to CommonUtil2.createVideoLayout.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.widget.LinearLayout;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;

public class Template16 extends BaseTemplate {
	@Override
	public void populateLayout(){
		LinearLayout linear = (LinearLayout) this.getBaseInstance2().getTemplateLayout()
				.findViewById(1);
		CommonUtil2.createVideoLayout(this, linear,
				this.getBaseInstance2().getTemplateData(), this.getBaseInstance2().getResourceAppId(), clickListener,
				this.getBaseInstance2().getLayoutConfig());
	}
	
	@Override
	public void initContentView(){
		this.getBaseInstance2().setTemplateLayout(new DefalutTemplateLayout(this));
		this.setContentView(this.getBaseInstance2().getTemplateLayout());
		this.getBaseInstance2().setTemplateNumber("16");
	}
}
