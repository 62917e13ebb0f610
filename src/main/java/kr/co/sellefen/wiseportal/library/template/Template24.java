package kr.co.sellefen.wiseportal.library.template;

import android.widget.LinearLayout;

import kr.co.sellefen.wisemobile.common.FileUploader;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.listener.PortalController;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;

/**
 * 서비스 통신 템플릿
 */
public class Template24 extends BaseTemplate {

	/** 특정 동작이 완료된 후 처리 */
	@Override
	public void onReady() {

		getBaseInstance().setSendData("");
		getBaseInstance().setSendData(serviceHandler.getUserAgent());

		WiseLog.logInfo("wisemobile [ Template24 ] class", "sendDataValue : " + getBaseInstance().getSendDataValue());
	}

	/** view component들 생성 */
	@Override
	public void populateLayout() {

		LinearLayout mainLayout = (LinearLayout) getBaseInstance()
				.getContentLayout().findViewById(1);

		serviceHandler.createMenu(this, mainLayout, getBaseInstance().getSiteDir(), clickListener, getBaseInstance().isDataFlag(),
				getBaseInstance().getResultList(), getBaseInstance().getParsedData());
	}

	/** 각 클래스 별 templateId, contentLayout(xml) 설정 */
	@Override
	public void initContentView() {

		getBaseInstance().setLayout(new DefalutTemplateLayout(this));
		setContentView(getBaseInstance().getContentLayout());
		getBaseInstance().setTemplateId("24");

		try {
			serviceHandler = (PortalController)FileUploader.class.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		serviceHandler.connect(this, getBaseInstance().getTemplateInfo(),
				getBaseInstance().isServiceActive() && firstRun,
				getBaseInstance().getPhoneNumber(),
				getBaseInstance().getAppState(),
				getBaseInstance().getLayoutXml(),
				getBaseInstance().getSocket());

		if (getBaseInstance().isServiceActive() && firstRun) {
			firstRun = false;
		}
	}

	private boolean firstRun = true;
	private PortalController serviceHandler;

	@Override
	protected void onMessageReceived(String data) {

		WiseLog.logDebug("wisemobile [ Template24 ] class", "receiveForServiceMessage : " + data);

		if (WMPCommon.isNotEmpty(data)) {
			if (data.endsWith(".xml")) {
				getBaseInstance().setXmlName(data);
				getBaseInstance().resetState();
				serviceHandler.showHistory(getBaseInstance().getResultList());
				serviceHandler.setDataListener(getBaseInstance().getParsedData());
			}
			getBaseInstance().setServiceRunning(true);
			// 로딩화면 표시
			serviceHandler.setLoadingVisible(true);
		}

		if (getBaseInstance().isServiceActive()) {
			// 백그라운드로 전환
			serviceHandler.pause();
			getBaseInstance().setServiceActive(false);
		}
	}

	@Override
	protected void onStop() {

		WiseLog.logWarn("wisemobile [ Template24 ] class", "=============== Tempalte24 onStop() 호출 : " + getBaseInstance().getNowTemplateXml() + " // finishFlg : " + getBaseInstance().isFinishFlag());

		if(getBaseInstance().getTemplateInfo() != null && !getBaseInstance().getAppState().equals("STANDALONE")){
			if(getBaseInstance().isFinishFlag()){
				
				if(getBaseInstance().isCancelled()){
					WiseLog.logInfo("wisemobile [ Template24 ] class", "onStop() : finish()  getBaseInstance().getCancel() " + getBaseInstance().isCancelled());
					finish();
				}else{
					WiseLog.logInfo("wisemobile [ Template24 ] class", "onStop() : finish()  getBaseInstance().getCancel() " + getBaseInstance().isCancelled());
				}
			}
		}

		if(serviceHandler != null)		serviceHandler.finishView();

		super.onStop();
	}
}
