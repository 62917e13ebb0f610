/*
 * Shows a TYPE=12 radio-button screen and reports the checked button as send data. populateLayout
 * builds the RadioGroup inside container view id 1; onReady, which needs that group, stores the
 * checked id as the send data value before deferring to the base class. initContentView also marks
 * input as required.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.util.ArrayList;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;

/**
 * 
 * @ClassName : Template12
 * @Description : 이 [ Template12 ] 클래스는 TYPE=12 Radio Template 입니다.
 * 
 */
public class Template12 extends BaseTemplate {

	RadioGroup radioGroup;

	/**
	 * Template의 View를 생성하는 함수
	 * 
	 * @see kr.co.sellefen.wiseportal.library.template.BaseTemplate#populateLayout()
	 */
	@Override
	public void populateLayout() {
		// 기본레이아웃의 컨테이너를 가져온다.
		LinearLayout linearLayout = (LinearLayout) getBaseInstance2().getLayoutView().findViewById(1);

		// 데이터 처리
		if (getBaseInstance2().getRecordList() == null) {
			getBaseInstance2().setRecordList(new ArrayList<String>());
		}

		radioGroup = CommonUtil2.createRadioGroupLayout(BaseTemplate.appContext, linearLayout,
				getBaseInstance2().getTemplateInfo(), getBaseInstance2().getSiteDir(), clickListener,
				getBaseInstance2().getRecordList(), getBaseInstance2().isDataFlag());
	}

	@Override
	public void onReady() {
		StringBuffer originSB = new StringBuffer("");

		// The new value is only the id, prefixed with '#' when a value was already stored: checked
		// id 3 gives "#3" if the previous value was non-empty and "3" otherwise, and the previous
		// value is not kept.
		int id = radioGroup.getCheckedRadioButtonId();
		if (id != -1) {
			if (!WMPCommon.isEmpty(getBaseInstance2().getSendDataValue())) {
				originSB.append("#");
			}
			originSB.append(id);
		} else {
			originSB.append("");
			getBaseInstance2().setEmptyValue(true);
		}

		getBaseInstance2().setSendDataValue(originSB.toString());

		WiseLog.logInfo("wisemobile [ Template12 ] class", "sendDataValue : "
				+ getBaseInstance2().getSendDataValue());

		// The base onReady runs only after the new value is stored.
		super.onReady();
	}

	@Override
	public void initContentView() {
		// 레이아웃 처리
		getBaseInstance2().setLayout(new DefalutTemplateLayout(this));
		setContentView(getBaseInstance2().getLayoutView());

		getBaseInstance2().setTemplateId("12");
		getBaseInstance2().setFlagRequired(true);
	}
}
