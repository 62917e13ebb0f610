/*
 * Runs a service-communication page through a PortalController created by reflection as a
 * FileUploader. initContentView creates and connects the handler, and populateLayout asks it to
 * build the menu. Incoming messages that name an .xml file reset the base state and reload history
 * and data. A non-empty message marks the service as running and shows loading, and an active
 * service is paused. onReady sends the handler's user agent, and onStop may finish the activity
 * and always closes the handler's view when one exists.
 */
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

		// The send data is cleared first, so the previous value is not kept if getUserAgent
		// throws.
		getBaseInstance2().setSendData("");
		getBaseInstance2().setSendData(serviceHandler.getUserAgent());

		WiseLog.logInfo("wisemobile [ Template24 ] class", "sendDataValue : " + getBaseInstance2().getSendDataValue());
	}

	/** view component들 생성 */
	@Override
	public void populateLayout() {

		LinearLayout mainLayout = (LinearLayout) getBaseInstance2()
				.getContentLayout().findViewById(1);

		serviceHandler.createMenu(this, mainLayout, getBaseInstance2().getSiteDir(), clickListener, getBaseInstance2().isDataFlag(),
				getBaseInstance2().getResultList(), getBaseInstance2().getParsedData());
	}

	/** 각 클래스 별 templateId, contentLayout(xml) 설정 */
	@Override
	public void initContentView() {

		getBaseInstance2().setLayout(new DefalutTemplateLayout(this));
		setContentView(getBaseInstance2().getContentLayout());
		getBaseInstance2().setTemplateId("24");

		try {
			// On failure only the stack trace is printed, and serviceHandler is left null for the
			// connect call below.
			serviceHandler = (PortalController)FileUploader.class.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// The connect flag is true only on the first run while the service is active; firstRun is
		// then cleared, so the flag passes true at most once per instance.
		serviceHandler.connect(this, getBaseInstance2().getTemplateInfo(),
				getBaseInstance2().isServiceActive() && firstRun,
				getBaseInstance2().getPhoneNumber(),
				getBaseInstance2().getAppState(),
				getBaseInstance2().getLayoutXml(),
				getBaseInstance2().getSocket());

		if (getBaseInstance2().isServiceActive() && firstRun) {
			firstRun = false;
		}
	}

	/**
	 * The field initializer runs at construction, before initContentView reads it.
	 */
	private boolean firstRun = true;
	private PortalController serviceHandler;

	/**
	 * An empty message skips the reload and loading steps, but it still pauses an active service
	 * and clears the active flag.
	 */
	@Override
	protected void onMessageReceived(String data) {

		WiseLog.logDebug("wisemobile [ Template24 ] class", "receiveForServiceMessage : " + data);

		if (WMPCommon.isNotEmpty(data)) {
			// A message ending in ".xml" is stored as the XML name, the state is reset, and
			// history and the data listener are given the current result list and parsed data.
			if (data.endsWith(".xml")) {
				getBaseInstance2().setXmlName(data);
				getBaseInstance2().resetState();
				serviceHandler.showHistory(getBaseInstance2().getResultList());
				serviceHandler.setDataListener(getBaseInstance2().getParsedData());
			}
			getBaseInstance2().setServiceRunning(true);
			// 로딩화면 표시
			serviceHandler.setLoadingVisible(true);
		}

		if (getBaseInstance2().isServiceActive()) {
			// 백그라운드로 전환
			serviceHandler.pause();
			getBaseInstance2().setServiceActive(false);
		}
	}

	@Override
	protected void onStop() {

		WiseLog.logWarn("wisemobile [ Template24 ] class", "=============== Tempalte24 onStop() 호출 : " + getBaseInstance2().getNowTemplateXml() + " // finishFlg : " + getBaseInstance2().isFinishFlag());

		// Outside STANDALONE state the activity finishes only when both the finish flag and the
		// cancelled flag are set.
		if(getBaseInstance2().getTemplateInfo() != null && !getBaseInstance2().getAppState().equals("STANDALONE")){
			if(getBaseInstance2().isFinishFlag()){
				
				if(getBaseInstance2().isCancelled()){
					WiseLog.logInfo("wisemobile [ Template24 ] class", "onStop() : finish()  getBaseInstance2().getCancel() " + getBaseInstance2().isCancelled());
					finish();
				}else{
					WiseLog.logInfo("wisemobile [ Template24 ] class", "onStop() : finish()  getBaseInstance2().getCancel() " + getBaseInstance2().isCancelled());
				}
			}
		}

		// The null check covers a handler that failed to be created.
		if(serviceHandler != null)		serviceHandler.finishView();

		super.onStop();
	}
}
