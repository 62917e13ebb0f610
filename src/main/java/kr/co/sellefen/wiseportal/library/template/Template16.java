package kr.co.sellefen.wiseportal.library.template;

import android.widget.LinearLayout;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;

public class Template16 extends BaseTemplate {
	@Override
	public void populateLayout(){
		LinearLayout linear = (LinearLayout) this.getBaseInstance().getTemplateLayout()
				.findViewById(1);
		CommonUtil2.createTemplateLayout(this, linear,
				this.getBaseInstance().getTemplateData(), this.getBaseInstance().getResourceAppId(), clickListener,
				this.getBaseInstance().getLayoutConfig());
	}
	
	@Override
	public void initContentView(){
		this.getBaseInstance().setTemplateLayout(new DefalutTemplateLayout(this));
		this.setContentView(this.getBaseInstance().getTemplateLayout());
		this.getBaseInstance().setTemplateNumber("16");
	}
}
