/*
 * Shows a TYPE=08 screen whose content depends on the last send payload and send target held in
 * the shared singleton. initContentView creates the default layout and registers template id "8";
 * populateLayout then finds container view id 1, turns empty payload and target into empty
 * strings, substitutes an empty ParsedData when none is set, and passes all of it with this
 * activity to the layout builder. Any exception from the builder opens ConnectErrorActivity with
 * type 1, finishes this screen and logs the stack trace.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.content.Intent;
import android.widget.LinearLayout;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.ConnectErrorActivity;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;
import kr.co.sellefen.wiseportal.library.model.ParsedData;

/**
 * 
 * @ClassName : Template08
 * @Description : 이 [ Template08 ] 클래스는 TYPE=08 Template 입니다.
 * 
 */
public class Template08 extends BaseTemplate {

	/**
	 * Template의 View를 생성하는 함수
	 * 
	 * @see kr.co.sellefen.wiseportal.library.template.BaseTemplate#populateLayout()
	 */
	@Override
	public void populateLayout() {
		// 기본레이아웃의 컨테이너를 가져온다.
		LinearLayout linearLayout = (LinearLayout) getBaseInstance2().getLayoutView().findViewById(1);

		String revData = wiseSingleton.getSendPayload();
		String revTarget = wiseSingleton.sendTarget;

		if (WMPCommon.isEmpty(revData))
			revData = "";
		if (WMPCommon.isEmpty(revTarget))
			revTarget = "";

		// 데이터 처리
		if (getBaseInstance2().getParsedData() == null) {
			getBaseInstance2().setParsedData(new ParsedData());
		}

		try {
			CommonUtil2.populateLayout(appContext, linearLayout,
					getBaseInstance2().getTemplateInfo(), getBaseInstance2().getParsedData(), clickListener,
					getBaseInstance2().getSiteDir(), revData, revTarget, getBaseInstance2().isDataFlag(),
					this);
		} catch (Exception e) {
			Intent i = new Intent(getApplicationContext(), ConnectErrorActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("type", 1);
			startActivity(i);
			finish();

			e.printStackTrace();
			WiseLog.logStackTrace("WMP", e);
			return;
		}
	}

	@Override
	public void initContentView() {
		// 레이아웃 처리
		getBaseInstance2().setLayout(new DefalutTemplateLayout(this));
		setContentView(getBaseInstance2().getLayoutView());

		getBaseInstance2().setTemplateId("8");
	}
}
